/*
 * Binds an outgoing call record as a text bubble with an audio or video icon. It extends
 * RuixinChatReceivedViewHolder but inflates the send-side layout ui_chat_item_send_text. The
 * constructor hides that layout's send-failure icon, status text and progress bar. setData shows
 * the call text, picks the icon from the media type, and attaches both click and long-click
 * handlers for the position.
 */
package com.miveren.qixin.ui.adapter.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinCallMessage;
import com.miveren.qixin.ui.listener.OnIMImgClickListener;
import com.miveren.qixin.ui.listener.OnRecycleItemClickListener;
import com.miveren.qixin.ui.widget.emoji.EmojiconTextView;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.LinkUtils;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

public class ChatSendVoipViewHolder extends RuixinChatReceivedViewHolder {
    private RelativeLayout chatMsgContentLayout;
    private EmojiconTextView chatMsgContentText;

    public ChatSendVoipViewHolder(ViewGroup parentView,
                                  List<Map<String, SoftReference<String>>> nameCaches, OnRecycleItemClickListener onRecycleItemCLickListener,
                                  OnIMImgClickListener onUserheadImgClickListener) {
        super(AppResources.LayoutRes2.ui_chat_item_send_text, parentView, nameCaches, onRecycleItemCLickListener, onUserheadImgClickListener);
        chatMsgContentLayout = (RelativeLayout) getView(AppResources.IdRes2.chat_msg_content_layout);
        chatMsgContentLayout.setClickable(true);
        chatMsgContentText = (EmojiconTextView) getView(AppResources.IdRes2.chat_msg_content_text);
        // INVISIBLE hides these status views but keeps the space they take up in the layout.
        getView(AppResources.IdRes2.chat_msg_sendFail).setVisibility(View.INVISIBLE);
        getView(AppResources.IdRes2.show_message_textview).setVisibility(View.INVISIBLE);
        getView(AppResources.IdRes2.chat_msg_progressbar).setVisibility(View.INVISIBLE);
        chatMsgContentLayout.setClickable(true);
    }

    @Override
    public void setData(RuixinBaseMessage data, int position, AsyncCallBack asyncCallBack) {
        // The base class binds the common parts of the row first. The cast then requires a
        // RuixinCallMessage; any other subtype throws ClassCastException.
        super.setData(data, position, asyncCallBack);
        RuixinCallMessage callMessage = (RuixinCallMessage) data;
        String textMessage = callMessage.getText();
        chatMsgContentText.setText(textMessage);
        LinkUtils.linkifyChatText(chatMsgContentText, null);
        Drawable drawable = null;
        // Only CALL_MEDIA_TYPE_AUDIO gets the audio icon; every other media type, unknown ones
        // included, gets the video icon.
        if (callMessage.getMediaType() == RuiXinEnum.MediaType.CALL_MEDIA_TYPE_AUDIO) {
            drawable = getContext().getResources().getDrawable(AppResources.DrawableRes2.im_audio_right);
        } else {
            drawable = getContext().getResources().getDrawable(AppResources.DrawableRes2.im_video_right);
        }
        // The drawable goes in the left slot at its intrinsic size, so it sits before the text.
        chatMsgContentText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        chatMsgContentLayout.setOnLongClickListener(obtainLongClickListener(position));
        chatMsgContentLayout.setOnClickListener(obtainClickListener(position));
    }
}
