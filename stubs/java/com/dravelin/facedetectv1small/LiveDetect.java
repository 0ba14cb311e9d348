// Stand-in for the native face SDK (com.dravelin.facedetectv1small, libFaceLiveDetect.so is absent): liveness states, requested movements and face
// regions of the liveness engine (b_2).
package com.dravelin.facedetectv1small;

public class LiveDetect {

    public enum THIDMovementLiveState {
        NoError, IsLive, NotLive, NoFace, NotSingleFace, Bad3DStructure, BadColor, BadContinuity,
        FaceDetectError, BadMovementType, LiveDetectError
    }

    /** Indexed by the action codes of the configuration (0 gaze ... 9 blink). */
    public enum THIDMovementType {
        KeepStill, ShakeHead, NodHead, TurnLeft, TurnRight, Reserved5, Reserved6, OpenMouth, Reserved8, Blink,
        Reserved10
    }

    /** A region the engine reports for a face. */
    public static class b_2 {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }
}
