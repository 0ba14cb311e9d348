/*
 * Base for voice SDK implementations. Only the voice listener is left to subclasses, and the face
 * hooks do nothing.
 */
package com.ixdario.appsdk.commlib.api;

import android.content.Context;

public abstract class AbstractVoiceSdk implements AppSdkApi {
    /**
     * Static: setAAID on any instance changes the value for all of them.
     */
    public static String AAID;

    public void setAAID(String str) {
        AAID = str;
    }

    @Override
    public String getAAID() {
        return AAID;
    }

    @Override
    public void setFaceListener(Object obj, Context context) {
    }

    @Override
    public void setFaceListener(Object obj, Context context, String str) {
    }

    @Override
    public abstract void setVoiceListener(Object obj, Context context, String str);
}
