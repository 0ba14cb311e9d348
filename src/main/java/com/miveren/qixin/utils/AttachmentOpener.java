/*
 * Starts AttaBrowserActivity from the held Context, passing the attachment name, the URL and the
 * body argument as Bundle extras under fixed keys that the activity reads. openAttachmentDirect
 * delegates to openAttachment unchanged.
 */
package com.miveren.qixin.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.miveren.qixin.ui.activity.AttaBrowserActivity;

public class AttachmentOpener {

    private Context context;

    public AttachmentOpener(Context context) {
        this.context = context;
    }


    public void openAttachment(String attaName, String attaUrl, String body, String type) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(context, AttaBrowserActivity.class);
        bundle.putString("attachmentName", attaName);
        bundle.putString("attachmentUrl", attaUrl);
        bundle.putString("attachmentType", body);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void openAttachmentDirect(String attaName, String attaUrl, String body, String type) {
        openAttachment(attaName, attaUrl, body, type);
    }
}
