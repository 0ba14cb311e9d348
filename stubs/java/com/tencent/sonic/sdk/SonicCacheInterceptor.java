// Stand-in for the VasSonic SDK (com.tencent.sonic.sdk), no page acceleration: supplies cached page data for a session (null for none), else asks the next interceptor.
package com.tencent.sonic.sdk;

public abstract class SonicCacheInterceptor {

    private final SonicCacheInterceptor nextInterceptor;

    public SonicCacheInterceptor(SonicCacheInterceptor next) {
        this.nextInterceptor = next;
    }

    public SonicCacheInterceptor next() {
        return nextInterceptor;
    }

    public abstract String getCacheData(SonicSession session);
}
