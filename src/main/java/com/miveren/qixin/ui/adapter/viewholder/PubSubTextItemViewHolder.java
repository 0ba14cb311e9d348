/*
 * Holds the views of a plain text pub-sub message: the time banner, bubble layout, sender avatar
 * and an EmojiconTextView for the text, kept in pubsubTextItemTitle. The constructor inflates the
 * layout unattached, looks each view up once, and leaves all content and visibility to binding
 * code.
 */
package com.miveren.qixin.ui.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.miveren.qixin.AppResources.IdRes2;
import com.miveren.qixin.AppResources.LayoutRes2;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.ui.widget.emoji.EmojiconTextView;

/**
 * 文本纯文本的Item
 */

public class PubSubTextItemViewHolder extends BaseViewHolder {
 
    public RelativeLayout pubsubTextItemLayout;
    public TextView chatMsgTimeText;
    public EmojiconTextView pubsubTextItemTitle;
    public PersonAvatarView chatMsgUserheadImg;

    public PubSubTextItemViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(LayoutRes2.ui_pubsub_im_text_item, parent, false));
        chatMsgTimeText = itemView.findViewById(IdRes2.chat_msg_time_text);
        pubsubTextItemLayout = itemView.findViewById(IdRes2.pubsub_text_item_layout);
        pubsubTextItemTitle = itemView.findViewById(IdRes2.pubsub_text_item_title);
        chatMsgUserheadImg = itemView.findViewById(IdRes2.chat_msg_userhead_img);
    }
}
