/*
 * Contract for a pluggable SDK: it reports an AAID and takes face or voice listeners.
 */
package com.ixdario.appsdk.commlib.api;

import android.content.Context;

public interface AppSdkApi {
    String getAAID();

    void setFaceListener(Object obj, Context context);

    void setFaceListener(Object obj, Context context, String str);

    void setVoiceListener(Object obj, Context context, String str);
}
