// Stand-in for the liveness SDK core (liveness.sdk.core.face): builds the guide rectangle a face must sit in, in the
// 480x640 portrait frame the detection works on (the middle 70% of the width, a 4:5 box centred a little above middle).
package liveness.sdk.core.face;

import android.content.Context;

import com.dravelin.facedetectv1small.FaceDetect;

public class DetectorBuilder {
    private static final int FRAME_WIDTH = 480;
    private static final int FRAME_HEIGHT = 640;

    private final Context context;

    public DetectorBuilder(Context context) {
        this.context = context;
    }

    public FaceDetect.Detector build() {
        FaceDetect.Detector guide = new FaceDetect.Detector();
        int width = FRAME_WIDTH * 7 / 10;
        int height = width * 5 / 4;
        guide.left = (FRAME_WIDTH - width) / 2;
        guide.right = guide.left + width;
        guide.top = (FRAME_HEIGHT - height) * 2 / 5;
        guide.bottom = guide.top + height;
        guide.score = 1f;
        // The same box under the short names that the face-position check reads.
        guide.a = guide.left;
        guide.b = guide.top;
        guide.c = guide.right;
        guide.d = guide.bottom;
        return guide;
    }
}
