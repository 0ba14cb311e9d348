// Stand-in for the video SDK's native call engine entry points (vulture.module.call.sdk.CallSdkJni, a JNI class whose
// native library is absent here).
package vulture.module.call.sdk;

import android.content.res.AssetManager;
import android.util.Log;

public final class CallSdkJni {

    private CallSdkJni() {
    }

    /** Loads the face-detect model from the app assets; without the native library there is nothing to load into. */
    public static void initFaceDetectModel(AssetManager assets) {
        Log.w("CallSdkJni", "initFaceDetectModel: no call engine in this build");
    }
}
