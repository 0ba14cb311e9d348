package android.utils;

/**
 * Every getter returns the same fixed value, whichever cloud mode is active.
 */
public final class ServerConfig2 {
    /**
     * get web socket scheme, wss in both public and private cloud mode
     * @return web socket scheme
     */
    public static String getWebSocketScheme(){
        // The result is not used; wss is returned in either mode.
        PrivateCloudUtils.isPrivateCloudMode();
        return "wss";
    }

    /**
     * get WebSocket port, 443 in both public and private cloud mode
     * @return web socket port
     */
    public static int getWebSocketPort(){
        PrivateCloudUtils.isPrivateCloudMode();
        return 443;
    }

    /**
     * get http scheme, https for public and private cloud
     * @return http scheme
     */
    public static String getHttpScheme(){
        return "https";
    }

    /**
     * get Http port, 443 for public and private cloud
     * @return http port
     */
    public static int getHttpPort(){
        return 443;
    }
}
