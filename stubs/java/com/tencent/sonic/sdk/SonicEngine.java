// Stand-in for the VasSonic SDK (com.tencent.sonic.sdk), no page acceleration: the engine singleton that makes sessions.
package com.tencent.sonic.sdk;

public class SonicEngine {

    private static SonicEngine instance;

    private final SonicRuntime runtime;
    private final SonicConfig config;

    private SonicEngine(SonicRuntime runtime, SonicConfig config) {
        this.runtime = runtime;
        this.config = config;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (instance == null) {
            instance = new SonicEngine(runtime, config);
        }
        return instance;
    }

    public static synchronized boolean isGetInstanceAllowed() {
        return instance != null;
    }

    public static synchronized SonicEngine getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SonicEngine.createInstance has not been called");
        }
        return instance;
    }

    public SonicRuntime getRuntime() {
        return runtime;
    }

    public SonicConfig getConfig() {
        return config;
    }

    public SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
        // The SDK can hand back a preloaded session for the same url, or refuse one. This stub
        // makes a new session for every non-null url.
        return url == null ? null : new SonicSession(url, sessionConfig);
    }
}
