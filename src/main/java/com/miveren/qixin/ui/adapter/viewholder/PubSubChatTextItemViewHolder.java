/*
 * Holds the views of one text-message row in a pubsub chat list. From the inflated
 * ui_pubsub_im_chat_text_item layout it looks up the content containers, emoji-capable text,
 * status view, send-failure icon, progress bar and avatar once, so an adapter can set them
 * directly.
 */
package com.miveren.qixin.ui.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.ui.widget.emoji.EmojiconTextView;

public class PubSubChatTextItemViewHolder extends BaseViewHolder {
    public LinearLayout chatMsgContentContainer;
    public LinearLayout chatMsgContentView;
    public RelativeLayout chatMsgContentLayout;
    public EmojiconTextView chatMsgContentText;
    public RelativeLayout sendMessageReceived;
    public ImageView chatMsgSendFail;
    public ProgressBar chatMsgProgressbar;
    public PersonAvatarView chatMsgUserheadImg;
    /**
     * Starts false; this class neither reads nor changes it.
     */
    public boolean isInflate= false;

    public PubSubChatTextItemViewHolder(Context mContext, ViewGroup mParent) {

        // Inflated against mParent without attaching, so the parent only provides layout params.
        super(LayoutInflater.from(mContext).inflate(AppResources.LayoutRes2.ui_pubsub_im_chat_text_item, mParent, false));

        chatMsgContentContainer = itemView.findViewById(AppResources.IdRes2.chat_msg_content_container);
        chatMsgContentView = itemView.findViewById(AppResources.IdRes2.chat_msg_content_view);
        chatMsgContentLayout = itemView.findViewById(AppResources.IdRes2.chat_msg_content_layout);
        chatMsgContentText = itemView.findViewById(AppResources.IdRes2.chat_msg_content_text);
        // The sendMessageReceived field is bound to the view with id show_message_type.
        sendMessageReceived = itemView.findViewById(AppResources.IdRes2.show_message_type);
        chatMsgSendFail = itemView.findViewById(AppResources.IdRes2.chat_msg_sendFail);
        chatMsgProgressbar = itemView.findViewById(AppResources.IdRes2.chat_msg_progressbar);
        chatMsgUserheadImg = itemView.findViewById(AppResources.IdRes2.chat_msg_userhead_img);

    }

}
