package com.miveren.qixin.subapps.rxmail.engine.plugin.misc;

import android.net.Uri;

/**
 * An attachment picked for an outgoing mail, as it is loaded into a temporary file.
 */
public class Attachment {

    public enum LoadingState {
        URI_ONLY,
        COMPLETE,
        CANCELLED
    }

    public LoadingState state;
    public int loaderId;
    public Uri uri;
    public String contentType;
    public String name;
    public long size;
    /**
     * The temporary file holding the content.
     */
    public String filename;
}
