/*
 * Binds one outgoing shared-link chat message to a card showing a title, a summary and an image.
 * The constructor hands the layout id, name caches and listeners to RuixinChatSendViewHolder and
 * looks up the card's views once. setData lets the base class bind the common parts of the row
 * first, then fills the card from the message and attaches click and long-click handlers for the
 * current adapter position.
 */
package com.miveren.qixin.ui.adapter.viewholder;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinShareMessage;
import com.miveren.qixin.ui.listener.OnIMImgClickListener;
import com.miveren.qixin.ui.listener.OnRecycleItemClickListener;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

public class ChatSendShareViewHolder extends RuixinChatSendViewHolder {
    private LinearLayout chatMsgContentContainer;
    private LinearLayout chatMsgContentView;
    private LinearLayout sharelinkLayout;
    private TextView sharelinkTitleTv;
    private SimpleDraweeView sharelinkImageImg;
    private TextView sharelinkSummaryTv;
    public ChatSendShareViewHolder(int resId, ViewGroup parentView, List<Map<String, SoftReference<String>>> nameCaches,
                                   OnRecycleItemClickListener onRecycleItemCLickListener,
                                   OnIMImgClickListener onUserheadImgClickListener) {
        super(resId, parentView, nameCaches, onRecycleItemCLickListener, onUserheadImgClickListener);

        chatMsgContentContainer = (LinearLayout) getView(AppResources.IdRes2.chat_msg_content_container);
        chatMsgContentView = (LinearLayout) getView(AppResources.IdRes2.chat_msg_content_view);
        sharelinkLayout = (LinearLayout) getView(AppResources.IdRes2.sharelink_layout);
        sharelinkTitleTv = (TextView) getView(AppResources.IdRes2.sharelink_title_tv);
        sharelinkImageImg = (SimpleDraweeView) getView(AppResources.IdRes2.sharelink_image_img);
        sharelinkSummaryTv = (TextView) getView(AppResources.IdRes2.sharelink_summary_tv);


    }

    @Override
    public void setData(RuixinBaseMessage message, int position, AsyncCallBack asyncCallBack) {
        super.setData(message, position, asyncCallBack);
        // The adapter must route only share messages here; any other RuixinBaseMessage subtype
        // makes this cast throw ClassCastException.
        RuixinShareMessage shareMessage = (RuixinShareMessage) message;

        sharelinkTitleTv.setText(shareMessage.getShareTitle());
        sharelinkSummaryTv.setText(shareMessage.getShareSummary() );
        // The URL string is handed to the Fresco view, which loads it asynchronously; setting it
        // on every bind replaces the image a recycled row showed before.
        sharelinkImageImg.setImageURI(shareMessage.getImageUrl());
        // Both handlers are rebuilt from the position on each bind, so a recycled card does not
        // keep the handlers of its previous item.
        sharelinkLayout.setOnClickListener(obtainClickListener(position));
        sharelinkLayout.setOnLongClickListener(obtainLongClickListener(position));

    }

}
