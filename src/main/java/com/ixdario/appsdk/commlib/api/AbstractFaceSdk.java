/*
 * Base for face SDK implementations. Face listeners with a context are left to subclasses, and the
 * other listener hooks do nothing.
 */
package com.ixdario.appsdk.commlib.api;

import android.content.Context;

public abstract class AbstractFaceSdk implements AppSdkApi {
    /**
     * Static, so one value is shared by every instance and every subclass.
     */
    public static String faceAAID;

    @Override
    public String getAAID() {
        return faceAAID;
    }

    public void setFaceAAID(String str) {
        faceAAID = str;
    }

    @Override
    public abstract void setFaceListener(Object obj, Context context);

    @Override
    public void setVoiceListener(Object obj, Context context, String str) {
    }

    @Override
    public void setFaceListener(Object obj, Context context, String str) {
    }
}
