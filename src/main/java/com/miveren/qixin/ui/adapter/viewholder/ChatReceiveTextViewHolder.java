/*
 * Binds a received text message: setData lets the base class bind the common parts, sets the
 * message text on an emoji-capable text view and runs LinkUtils over it. It then attaches a
 * long-click listener to the bubble and click and long-click listeners to the sender avatar.
 */
package com.miveren.qixin.ui.adapter.viewholder;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinTextMessage;
import com.miveren.qixin.ui.listener.OnIMImgClickListener;
import com.miveren.qixin.ui.listener.OnRecycleItemClickListener;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.ui.widget.emoji.EmojiconTextView;
import com.miveren.qixin.utils.LinkUtils;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

public class ChatReceiveTextViewHolder extends RuixinChatReceivedViewHolder {
    private LinearLayout chatMsgContentContainer;
    private RelativeLayout chatMsgContentLayout;
    private EmojiconTextView chatMsgContentText;

    private PersonAvatarView chatMsgImgContentLayout;

    public ChatReceiveTextViewHolder(@LayoutRes int layout, ViewGroup parent,
                                     List<Map<String, SoftReference<String>>> contactLetterBitmapCacheList,
                                     OnRecycleItemClickListener onRecycleItemClickListener, OnIMImgClickListener onIMImgClickListener) {
        super(layout, parent, contactLetterBitmapCacheList, onRecycleItemClickListener, onIMImgClickListener);
        chatMsgContentContainer = getView(AppResources.IdRes2.chat_msg_content_container);
        chatMsgContentLayout = getView(AppResources.IdRes2.chat_msg_content_layout);
        chatMsgContentText = getView(AppResources.IdRes2.chat_msg_content_text);
        chatMsgImgContentLayout = getView(AppResources.IdRes2.chat_msg_userhead_img);
    }

    @Override
    public void setData(RuixinBaseMessage data, int position, AsyncCallBack callBack) {
        super.setData(data, position, callBack);
        // Callers must pass RuixinTextMessage data here; another type throws ClassCastException.
        String messageText = ((RuixinTextMessage) data).messageText;
        chatMsgContentText.setText(messageText);
        // Runs after setText because LinkUtils is given the view, not the string, so it must see
        // this message's text.
        LinkUtils.linkifyChatTextWithType(chatMsgContentText, null, 0xFF0000FF);
        // Only a long-click listener is put on the bubble; no click listener is set on it here.
        chatMsgContentLayout.setOnLongClickListener(obtainLongClickListener(position));

        // Avatar listeners for this position.
        chatMsgImgContentLayout.setOnLongClickListener(setIMImgLongClickListener(position));
        chatMsgImgContentLayout.setOnClickListener(setIMImgClickListener(position));
    }

}
