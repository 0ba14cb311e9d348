package com.miveren.qixin.ui.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.BoxStoreHolder;
import com.miveren.qixin.storage.db.pojo.message.RuixinFileMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinFileMessage_;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;

import io.objectbox.query.QueryBuilder;

import java.io.File;

/**
 * Shows one image full screen; a tap closes it. The image is either a chat image message, named by
 * "messageID" ("pageFlag" tells the chat it came from), or, with "isOther", the local file
 * "imageUrl".
 */
public class ChatImageActivity extends BaseFingerprintActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SimpleDraweeView imageView = new SimpleDraweeView(this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setBackgroundColor(Color.BLACK);
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> finish());
        setContentView(imageView);

        Bundle extras = getIntent().getExtras();
        String path = null;
        if (extras != null) {
            if (extras.getBoolean("isOther", false)) {
                path = extras.getString("imageUrl");
            } else {
                path = imagePath(extras.getString("messageID"));
            }
        }
        if (!TextUtils.isEmpty(path)) {
            imageView.setImageURI(Uri.fromFile(new File(path)));
        }
    }

    /**
     * The full image of the stored image message if it is on disk, else its thumbnail.
     */
    private String imagePath(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return null;
        }
        RuixinFileMessage message = BoxStoreHolder.getBoxStore().boxFor(RuixinFileMessage.class)
                .query()
                .equal(RuixinFileMessage_.messageId, messageId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .findFirst();
        if (message == null) {
            return null;
        }
        if (!TextUtils.isEmpty(message.getFilePath()) && new File(message.getFilePath()).isFile()) {
            return message.getFilePath();
        }
        return message.getFileThumbnails();
    }
}
