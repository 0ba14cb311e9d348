/*
 * Binds a received shared-link message: setData lets the base class bind the common parts, then
 * fills the title and summary from the RuixinShareMessage. It shows the link's image from its URL,
 * or a default drawable when there is none, and attaches the position's click and long-click
 * listeners to the link card and to the sender avatar.
 */
package com.miveren.qixin.ui.adapter.viewholder;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinShareMessage;
import com.miveren.qixin.ui.listener.OnIMImgClickListener;
import com.miveren.qixin.ui.listener.OnRecycleItemClickListener;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.JsonUtils;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

public class ChatReceiveShareViewHolder extends RuixinChatReceivedViewHolder {
    private LinearLayout chatMsgContentContainer;
    private RelativeLayout chatMsgContentLayout;
    private LinearLayout sharelinkLayout;
    private TextView sharelinkTitleTv;
    private SimpleDraweeView sharelinkImageImg;
    private TextView sharelinkSummaryTv;

    public PersonAvatarView chatMsgImgContentLayout;


    public ChatReceiveShareViewHolder(@LayoutRes int resource, ViewGroup parent,
                                      List<Map<String, SoftReference<String>>> contactLetterBitmapCacheList,
                                      OnRecycleItemClickListener onRecycleItemClickListener, OnIMImgClickListener onIMImgClickListener) {
        super(resource, parent, contactLetterBitmapCacheList, onRecycleItemClickListener, onIMImgClickListener);

        // The inherited messageTime field is resolved against this layout as well.
        messageTime = getView(AppResources.IdRes2.message_time);
        chatMsgContentContainer = getView(AppResources.IdRes2.chat_msg_content_container);
        chatMsgContentLayout = getView(AppResources.IdRes2.chat_msg_content_layout);
        sharelinkLayout = getView(AppResources.IdRes2.sharelink_layout);
        sharelinkTitleTv = getView(AppResources.IdRes2.sharelink_title_tv);
        sharelinkImageImg = getView(AppResources.IdRes2.sharelink_image_img);
        sharelinkSummaryTv = getView(AppResources.IdRes2.sharelink_summary_tv);
        chatMsgImgContentLayout = getView(AppResources.IdRes2.chat_msg_userhead_img);
    }

    @Override
    public void setData(RuixinBaseMessage data, int position, AsyncCallBack callBack) {
        super.setData(data, position, callBack);
        sharelinkLayout.setOnLongClickListener(obtainLongClickListener(position));
        JsonUtils.jsonStringToMap(data.getRemark());
        // Callers must pass RuixinShareMessage data here; another type throws ClassCastException.
        RuixinShareMessage shareData = (RuixinShareMessage) data;
        sharelinkLayout.setOnClickListener(obtainClickListener(position));

        // Title and summary are set on every binding, so a recycled row shows only this message's
        // text.
        sharelinkTitleTv.setText(shareData.getShareTitle());
        sharelinkSummaryTv.setText(shareData.getShareSummary());

        // A null or empty URL falls back to the bundled default image, so the image is replaced on
        // every binding.
        if (shareData.getImageUrl() != null && !shareData.getImageUrl().isEmpty()) {
            // The URL string is handed to the drawee as is, and Fresco parses and loads it.
            sharelinkImageImg.setImageURI(shareData.getImageUrl());
        } else {
            sharelinkImageImg.setImageURI(FileUtils3.getResUri(AppResources.DrawableRes2.common_sharelink_default_image));
        }

        // Sender avatar listeners for this position, matching the other received holders.
        chatMsgImgContentLayout.setOnLongClickListener(setIMImgLongClickListener(position));
        chatMsgImgContentLayout.setOnClickListener(setIMImgClickListener(position));
    }
}
