/*
 * Binds a received voice message into a chat row. The message's file-size string is read as a
 * duration in seconds, shown as text with a seconds mark, and turned into a bubble width between a
 * fixed minimum and maximum. setData first lets the received-message base class do its own
 * binding. It then sets the unread dot and tags the bubble so the shared item click listener can
 * reach the voice view and its file path. Finally it wires click and long-click handlers for the
 * bubble and the avatar.
 */
package com.miveren.qixin.ui.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinFileMessage;
import com.miveren.qixin.ui.listener.OnIMImgClickListener;
import com.miveren.qixin.ui.listener.OnRecycleItemClickListener;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.utils.DensityUtils;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

public class ChatReceiveVoiceViewHolder extends RuixinChatReceivedViewHolder {

    private LinearLayout chatMsgContentContainer;
    private RelativeLayout chatMsgContentLayout;
    private ImageView chatMsgContentVoice;
    private TextView chatMsgContentVoiceDuration;
    private ImageView chatMsgContentVoiceIsread;
    public PersonAvatarView chatMsgImgContentLayout;

    public ChatReceiveVoiceViewHolder(int res, ViewGroup parent, List<Map<String, SoftReference<String>>> map, OnRecycleItemClickListener onItemClickListener,
                                      OnIMImgClickListener onIMImgClickListener) {
        super(res, parent, map, onItemClickListener, onIMImgClickListener);


        chatMsgContentContainer = getView(AppResources.IdRes2.chat_msg_content_container);
        chatMsgContentLayout = getView(AppResources.IdRes2.chat_msg_content_layout);
        chatMsgContentVoice = getView(AppResources.IdRes2.chat_msg_content_voice);
        chatMsgContentVoiceDuration = getView(AppResources.IdRes2.chat_msg_content_voice_duration);
        chatMsgContentVoiceIsread = getView(AppResources.IdRes2.chat_msg_content_voice_isread);
        chatMsgImgContentLayout = getView(AppResources.IdRes2.chat_msg_userhead_img);

    }

    /**
     * The message must be a RuixinFileMessage, because it is cast without a check. Every listener
     * set here captures the position given at this bind.
     */
    @Override
    public void setData(RuixinBaseMessage message, final int position, AsyncCallBack callback) {
        super.setData(message, position, callback);
        RuixinFileMessage fileMessage = (RuixinFileMessage) message;
        String timeLen = fileMessage.getFileSize();

        if (!TextUtils.isEmpty(timeLen)) {
            chatMsgContentVoiceDuration.setText(timeLen + "\"");
            // 20 is the fallback when the text is not a whole number, such as "12.5". It falls in
            // the band that yields the minimum width.
            int duration = 20;
            try {
                duration = Integer.parseInt(timeLen);
            } catch (Exception e) {
            }

            ViewGroup.LayoutParams params = chatMsgContentLayout.getLayoutParams();
            params.width = culateWidth(duration);
            chatMsgContentLayout.setLayoutParams(params);
        }

        // INVISIBLE rather than GONE keeps the dot's slot in the layout, so hiding it does not
        // move neighbouring views.
        if (fileMessage.getIsRead()) {
            chatMsgContentVoiceIsread.setVisibility(View.INVISIBLE);
        } else {
            chatMsgContentVoiceIsread.setVisibility(View.VISIBLE);
        }

        // The bubble's tag is the voice ImageView, and that view's tag is the file path. A handler
        // given the bubble view can therefore reach the path with two getTag calls.
        chatMsgContentVoice.setTag(fileMessage.getFilePath());
        chatMsgContentLayout.setTag(chatMsgContentVoice);
        chatMsgContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dot is hidden at once on tap, whether or not a listener is set, so the row
                // looks read without waiting for a rebind.
                chatMsgContentVoiceIsread.setVisibility(View.INVISIBLE);
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(view, position);
                }
            }
        });
        chatMsgContentLayout.setOnLongClickListener(obtainLongClickListener(position));
        chatMsgImgContentLayout.setOnLongClickListener(setIMImgLongClickListener(position));
        chatMsgImgContentLayout.setOnClickListener(setIMImgClickListener(position));
    }

    /**
     * Maps seconds to pixels. Up to 25 s gives 90 dp and above 60 s gives 210 dp. In between, 210
     * dp is scaled by seconds over 60 with integer division, so 30 s gives 105 dp and 26 s gives
     * 91 dp.
     */
    private int culateWidth(int timeLen) {
        int min_w = DensityUtils.dp2px(getContext(), 90);
        int max_w = DensityUtils.dp2px(getContext(), 210);
        if (timeLen <= 25) {
            return min_w;
        } else if (timeLen > 60) {
            return max_w;
        } else {
            return DensityUtils.dp2px(getContext(), (timeLen * 210 / 60));
        }
    }

}
