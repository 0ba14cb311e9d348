/*
 * Binds one outgoing plain-text chat message. After RuixinChatSendViewHolder has bound the common
 * parts of the row, setData puts the message text into an emoji-capable text view, passes that
 * view to LinkUtils, and attaches a long-click handler for the current adapter position.
 */
package com.miveren.qixin.ui.adapter.viewholder;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinTextMessage;
import com.miveren.qixin.ui.listener.OnIMImgClickListener;
import com.miveren.qixin.ui.listener.OnRecycleItemClickListener;
import com.miveren.qixin.ui.widget.emoji.EmojiconTextView;
import com.miveren.qixin.utils.LinkUtils;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

public class ChatSendTextViewHolder extends RuixinChatSendViewHolder {

    public LinearLayout chatMsgContentContainer;
    public LinearLayout chatMsgContentView;
    public RelativeLayout chatMsgContentLayout;
    public EmojiconTextView chatMsgContentText;

    public ChatSendTextViewHolder(int resId,
                                  ViewGroup parentView, List<Map<String, SoftReference<String>>> nameCaches, OnRecycleItemClickListener onRecycleItemCLickListener
                                  , OnIMImgClickListener onUserheadImgClickListener) {


        super(resId, parentView, nameCaches, onRecycleItemCLickListener, onUserheadImgClickListener);

        chatMsgContentContainer = (LinearLayout) getView(AppResources.IdRes2.chat_msg_content_container);
        chatMsgContentView = (LinearLayout) getView(AppResources.IdRes2.chat_msg_content_view);
        chatMsgContentLayout = (RelativeLayout) getView(AppResources.IdRes2.chat_msg_content_layout);
        chatMsgContentText = (EmojiconTextView) getView(AppResources.IdRes2.chat_msg_content_text);

    }

    @Override
    public void setData(RuixinBaseMessage message, int position, AsyncCallBack asyncCallBack) {
        super.setData(message, position, asyncCallBack);
        // Throws ClassCastException if a message of another subtype reaches this holder, so the
        // adapter's view-type choice must match the message type.
        RuixinTextMessage ruixinTextMessage = (RuixinTextMessage) message;
        String textMessage = ruixinTextMessage.messageText;
        chatMsgContentText.setText(textMessage);
        // Runs after setText so that it acts on this message's text rather than on the text left
        // from the previous bind.
        LinkUtils.linkifyChatTextWithType(chatMsgContentText,null,-1);
        // This class sets no click handler on the bubble, only a long-click one tied to the
        // current position.
        chatMsgContentLayout.setOnLongClickListener(obtainLongClickListener(position));
    }

}
