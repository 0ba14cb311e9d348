/*
 * Holds logger settings: a debug flag, a provider of user data and a reporter for errors and
 * messages. Instances come only from Builder.build(), which copies the builder's current values,
 * so later builder calls leave an option that is already built unchanged. Values that are never
 * set keep their defaults: debug is false and both providers are null, so callers must handle null
 * providers.
 */
package com.daltalix.sdk.logger;

import android.content.Context;

public final class LoggerOption {

    private boolean debug;
    private DataProvider<String> userDataProvider;
    private ReportProvider reportProvider;

    private LoggerOption(Builder builder) {
        this.userDataProvider = builder.userDataProvider;
        this.reportProvider = builder.reportProvider;
        this.debug = builder.debug;
    }

    public ReportProvider getReportProvider() {
        return reportProvider;
    }

    public DataProvider<String> getUserDataProvider() {
        return userDataProvider;
    }

    public boolean isDebug() {
        return this.debug;
    }

    public static class Builder {
        private boolean debug;
        private DataProvider<String> userDataProvider;
        private ReportProvider reportProvider;

        public Builder setUserDataProvider(DataProvider<String> userDataProvider) {
            this.userDataProvider = userDataProvider;
            return this;
        }

        public Builder setReportProvider(ReportProvider reportProvider) {
            this.reportProvider = reportProvider;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public LoggerOption build() {
            return new LoggerOption(this);
        }
    }

    /**
     * The option stores the provider rather than a value, so the data is read when getData is
     * called, not at build time.
     */
    public interface DataProvider<T> {
        T getData();
    }

    /**
     * Two overloads let a reporter receive either a Throwable or a plain message, each together
     * with a Context.
     */
    public interface ReportProvider {
        void report(Context context, Throwable e);

        void report(Context context, String msg);
    }

}
