/*
 * Binds a received call record into a chat row that reuses the received-text layout. The call
 * message's text is shown with links detected. A left icon marks the call as audio or, for any
 * other media type, video. Click and long-click on the bubble and on the avatar go through
 * listener factories of the received-message base class, all bound to the row's position.
 */
package com.miveren.qixin.ui.adapter.viewholder;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinCallMessage;
import com.miveren.qixin.ui.listener.OnIMImgClickListener;
import com.miveren.qixin.ui.listener.OnRecycleItemClickListener;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.ui.widget.emoji.EmojiconTextView;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.LinkUtils;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

public class ChatReceiveVoipViewHolder extends RuixinChatReceivedViewHolder {

    private RelativeLayout chatMsgContentLayout;
    private EmojiconTextView chatMsgContentText;
    private PersonAvatarView chatMsgImgContentLayout;

    public ChatReceiveVoipViewHolder(ViewGroup parent, List<Map<String, SoftReference<String>>> map, OnRecycleItemClickListener onItemClickListener,
                                     OnIMImgClickListener onIMImgClickListener) {
        super(AppResources.LayoutRes2.ui_chat_item_receive_text, parent, map, onItemClickListener, onIMImgClickListener);

        chatMsgContentLayout = getView(AppResources.IdRes2.chat_msg_content_layout);
        chatMsgContentText = getView(AppResources.IdRes2.chat_msg_content_text);
        chatMsgImgContentLayout = getView(AppResources.IdRes2.chat_msg_userhead_img);

        // This is set once at construction, since each bind only replaces the listeners on the
        // bubble.
        chatMsgContentLayout.setClickable(true);
    }

    /**
     * Expects a RuixinCallMessage, and the cast is unchecked. The base binding runs first, then
     * the text is set and linkified before the icon is attached.
     */
    @Override
    public void setData(RuixinBaseMessage baseMessage, int position, AsyncCallBack listener) {
        super.setData(baseMessage, position, listener);
        RuixinCallMessage message = (RuixinCallMessage) baseMessage;
        String msg = message.getText();
        chatMsgContentText.setText(msg);
        LinkUtils.linkifyChatText(chatMsgContentText, null);
        //设置图标
        Drawable drawable;
        // Only the audio type selects the audio icon. Any other media type value, not just video,
        // gets the video icon.
        if (message.getMediaType() == RuiXinEnum.MediaType.CALL_MEDIA_TYPE_AUDIO) {
            drawable = getContext().getResources().getDrawable(AppResources.DrawableRes2.im_audio_left);
        } else {
            drawable = getContext().getResources().getDrawable(AppResources.DrawableRes2.im_video_left);
        }
        // setCompoundDrawablesWithIntrinsicBounds sizes the drawable from its own dimensions, so
        // no bounds need setting. The first slot places the icon before the text.
        chatMsgContentText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        chatMsgContentLayout.setOnLongClickListener(obtainLongClickListener(position));

        chatMsgContentLayout.setOnClickListener(obtainClickListener(position));
        chatMsgImgContentLayout.setOnLongClickListener(setIMImgLongClickListener(position));
        chatMsgImgContentLayout.setOnClickListener(setIMImgClickListener(position));

    }

}
