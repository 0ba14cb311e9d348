// Stand-in for the native face SDK (com.dravelin.FaceSDK, libFaceLiveDetect.so is absent): the liveness engine, under the
// names its callers use (e init, f process, g version). Without the engine every frame is reported as having no face.
package com.dravelin.FaceSDK;

import com.dravelin.facedetectv1small.LiveDetect;

public class FaceLiveDetect {
    private static final int VERSION = 1;
    private static boolean initialized;
    private static int[] method = new int[0];
    private static int[] params = new int[0];

    /** Starts the engine for up to maxFaces faces; params are {width, height, cropWidth, cropHeight}. */
    public static int e(int maxFaces, int timeoutSeconds, int[] params) {
        initialized = true;
        return 0;
    }

    public static int THIDInitLiveDetectChannel(int channel, int[] params) {
        return initialized ? 0 : -1;
    }

    public static int THIDSetMethod(int channel, int[] methods, int count) {
        method = java.util.Arrays.copyOf(methods, count);
        return initialized ? 0 : -1;
    }

    /** Detection parameters: action, timeout ms, max and min duration, max angle, spare. */
    public static int THIDSetParams(int channel, int[] values, int count) {
        params = java.util.Arrays.copyOf(values, count);
        return initialized ? 0 : -1;
    }

    /**
     * Processes one frame. In: result[0] mode, result[1] request, result[2] movement. Out (mode 0/1):
     * result[2] face count; (mode 0/2): result[0] code, result[1] elapsed, result[2] live state, result[3]
     * action state.
     */
    public static int f(byte[] frame, int[] result) {
        if (!initialized) {
            return -1;
        }
        int mode = result[0];
        if (mode == 0 || mode == 1) {
            result[2] = 0;
        }
        if (mode == 0 || mode == 2) {
            result[0] = 0;
            result[1] = 0;
            result[2] = LiveDetect.THIDMovementLiveState.NoFace.ordinal();
            result[3] = LiveDetect.THIDMovementLiveState.NoError.ordinal();
        }
        return 0;
    }

    public static int g() {
        return VERSION;
    }

    /** Liveness of one grayscale picture: result[2] gets the live state (NoFace without an engine). */
    public static int jniLiveDetectProcess(byte[] gray, int[] result) {
        result[2] = LiveDetect.THIDMovementLiveState.NoFace.ordinal();
        return 0;
    }
}
