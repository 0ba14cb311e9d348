/*
 * Binds one outgoing voice message. It shows the duration text stored in the message's file-size
 * field and widens the bubble in step with that duration. It also tags the views so that code
 * given the bubble can reach the audio file path. culateWidth maps the duration to a width between
 * 80 dp and 230 dp.
 */
package com.miveren.qixin.ui.adapter.viewholder;

import android.text.TextUtils;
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
import com.miveren.qixin.utils.DensityUtils;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

public class ChatSendVoiceViewHolder extends RuixinChatSendViewHolder {
    private LinearLayout chatMsgContentContainer;
    private LinearLayout chatMsgContentView;
    private RelativeLayout chatMsgContentLayout;
    private ImageView chatMsgContentVoice;
    private TextView chatMsgContentVoiceDuration;


    public ChatSendVoiceViewHolder(int resId, ViewGroup parentView,
                                   List<Map<String, SoftReference<String>>> nameCaches, OnRecycleItemClickListener onRecycleItemCLickListener,
                                   OnIMImgClickListener onUserheadImgClickListener) {

        super(resId, parentView, nameCaches, onRecycleItemCLickListener, onUserheadImgClickListener);
        chatMsgContentContainer = (LinearLayout) getView(AppResources.IdRes2.chat_msg_content_container);
        chatMsgContentView = (LinearLayout) getView(AppResources.IdRes2.chat_msg_content_view);
        chatMsgContentLayout = (RelativeLayout) getView(AppResources.IdRes2.chat_msg_content_layout);
        chatMsgContentVoice = (ImageView) getView(AppResources.IdRes2.chat_msg_content_voice);
        chatMsgContentVoiceDuration = (TextView) getView(AppResources.IdRes2.chat_msg_content_voice_duration);
    }



    @Override
    public void setData(RuixinBaseMessage message, int position, AsyncCallBack asyncCallBack) {
        super.setData(message, position, asyncCallBack);
        RuixinFileMessage fileMessage = (RuixinFileMessage) message;
        // A null message casts to null, so this guard skips all binding for it.
        if (fileMessage != null) {
            String duration = fileMessage.getFileSize();
            if (!TextUtils.isEmpty(duration)) {
                // The raw string is displayed with a trailing double quote. Parsing for the width
                // happens separately, so a non-numeric value is still shown.
                chatMsgContentVoiceDuration.setText(duration + "\"");
                // Fallback used when the string is not an integer; 20 falls in the shortest band
                // and gives 80 dp.
                int time = 20;
                try{
                    time = Integer.parseInt(duration);
                }catch (Exception e){

                }

                // The width changes only when a duration is present; otherwise the layout params
                // are left as they were.
                ViewGroup.LayoutParams layoutParams =  chatMsgContentLayout.getLayoutParams();
                layoutParams.width = culateWidth(time);
                chatMsgContentLayout.setLayoutParams(layoutParams);
            }
            // The icon carries the file path and the bubble carries the icon, so code holding the
            // bubble can reach both.
            chatMsgContentVoice.setTag(fileMessage.getFilePath());
            chatMsgContentLayout.setTag(chatMsgContentVoice);
            chatMsgContentLayout.setOnClickListener(obtainClickListener(position));
            chatMsgContentLayout.setOnLongClickListener(obtainLongClickListener(position));
        }
    }

    /**
     * Three bands: up to 21 gives 80 dp, above 60 gives 230 dp, and in between the width is
     * second*230/60 dp using integer division. Examples: 30 gives 6900/60 = 115 dp, 22 gives
     * 5060/60 = 84 dp, and 60 gives 230 dp. Negative values fall into the first band.
     */
    private int culateWidth(int second){
        int width = 0;

        if(second <= 21){
            width = DensityUtils.dpToPx(getContext(), 80);
        }
        else if(second > 60){
            width = DensityUtils.dpToPx(getContext(), 230);
        }
        else{
            width = DensityUtils.dpToPx(getContext(), second * 230/60);
        }

        return width;

    }
}
