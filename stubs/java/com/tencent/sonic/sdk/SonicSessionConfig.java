// Stand-in for the VasSonic SDK (com.tencent.sonic.sdk), no page acceleration: per-session settings: local server, cache and connection interceptors.
package com.tencent.sonic.sdk;

public class SonicSessionConfig {

    /**
     * Kept but never read by this stub. The SDK reads it when a session runs.
     */
    final boolean supportLocalServer;
    final SonicCacheInterceptor cacheInterceptor;
    final SonicSessionConnectionInterceptor connectionInterceptor;

    private SonicSessionConfig(Builder builder) {
        supportLocalServer = builder.supportLocalServer;
        cacheInterceptor = builder.cacheInterceptor;
        connectionInterceptor = builder.connectionInterceptor;
    }

    public static class Builder {
        private boolean supportLocalServer;
        private SonicCacheInterceptor cacheInterceptor;
        private SonicSessionConnectionInterceptor connectionInterceptor;

        public Builder setSupportLocalServer(boolean supportLocalServer) {
            this.supportLocalServer = supportLocalServer;
            return this;
        }

        public Builder setCacheInterceptor(SonicCacheInterceptor cacheInterceptor) {
            this.cacheInterceptor = cacheInterceptor;
            return this;
        }

        public Builder setConnectionInterceptor(SonicSessionConnectionInterceptor connectionInterceptor) {
            this.connectionInterceptor = connectionInterceptor;
            return this;
        }

        public SonicSessionConfig build() {
            return new SonicSessionConfig(this);
        }
    }
}
