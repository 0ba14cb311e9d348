// Stand-in for the native face SDK (com.dravelin.FaceSDK): one collected face frame with its face facts.
package com.dravelin.FaceSDK;

import com.dravelin.facedetectv1small.FaceDetect;

public class FaceFrame {
    private final FaceDetect.FaceInfo faceInfo;
    private final long time = System.currentTimeMillis();

    public FaceFrame(FaceDetect.FaceInfo faceInfo) {
        this.faceInfo = faceInfo;
    }

    public FaceDetect.FaceInfo getFaceInfo() {
        return faceInfo;
    }

    public int getQuality() {
        return faceInfo == null ? 0 : faceInfo.c;
    }

    public long getTime() {
        return time;
    }
}
