/*
 * Launches face capture and relays its result: setFaceListener stores the caller's listener in a
 * static field, then starts FaceCollectActivity with this object as the serializable
 * "faceResponse" extra. The activity later calls onGetSourceInfo, which forwards the image bytes
 * and status text to that stored listener.
 */
package com.miveren.rxfacerecognition;

import android.content.Context;
import android.content.Intent;

import com.ixdario.appsdk.commlib.api.AbstractFaceSdk;
import com.ixdario.appsdk.commlib.api.SourceInfoListener;
import com.miveren.rxfacerecognition.activity.FaceCollectActivity;

import java.io.Serializable;

public class FacePlugins extends AbstractFaceSdk implements SourceInfoListener, Serializable {
    private static final long serialVersionUID = -7060210544600464481L;
    /**
     * Shared by all instances. It must be set by setFaceListener before the activity delivers a
     * result, and the most recent call decides who receives each result.
     */
    private static com.ixdario.appsdk.commlib.FaceResultListener faceListener;

    private static String aaid = "004A#01B0";
    public FacePlugins() {
        // Registers the plugin's fixed identifier with the base SDK class on construction.
        setFaceAAID(aaid);
    }

    @Override
    public void onGetSourceInfo(byte[] bytes, String s) {
        faceListener.onSourceInfo(bytes,s);
    }

    @Override
    public void setFaceListener(Object objectListener, Context context) {
        Intent intent = null;
        intent = new Intent();
        faceListener = (com.ixdario.appsdk.commlib.FaceResultListener) objectListener;
        intent.setClass(context, FaceCollectActivity.class);
        intent.putExtra("faceResponse", this);
        context.startActivity(intent);
    }

    @Override
    public void setFaceListener(Object objectListener, Context context,String secretKey) {
        // The base class sees the key first. The key also travels as the "secretKey" extra, so the
        // activity encrypts the image with it.
        super.setFaceListener(objectListener, context,secretKey);
        Intent intent = null;
        intent = new Intent();
        faceListener = (com.ixdario.appsdk.commlib.FaceResultListener) objectListener;
        intent.setClass(context, FaceCollectActivity.class);
        intent.putExtra("faceResponse", this);
        intent.putExtra("secretKey",secretKey);
        context.startActivity(intent);
    }
}
