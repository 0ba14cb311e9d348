/*
 * Binds a received file message: setData casts the message to RuixinFileMessage, seeds the
 * progress bar from the stored progress, then lets the receive status, read from the linked index
 * entity, choose the status text and whether the bar shows. The file name then picks an icon and
 * fills the name and size fields. The transfer layout carries the progress bar as its tag and gets
 * the position's click and long-click listeners, and the sender avatar gets its own pair.
 */
package com.miveren.qixin.ui.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinFileMessage;
import com.miveren.qixin.ui.listener.OnIMImgClickListener;
import com.miveren.qixin.ui.listener.OnRecycleItemClickListener;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.ui.widget.roundcornerprogressbar.RoundCornerProgressBar;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.rfutils.utils.LogUtils;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

public class ChatReceiveFileViewHolder extends RuixinChatReceivedViewHolder {
    private LinearLayout chatMsgContentContainer;
    private LinearLayout filetransferLayout;
    private SimpleDraweeView filetransferImg;
    private TextView filetransferName;
    private TextView filetransferSize;
    private TextView filetransferStatus;
    private RoundCornerProgressBar filetransferNumberprobar;
    /*需要显示联系人头像时使用*/
    public PersonAvatarView chatMsgImgContentLayout;

    public ChatReceiveFileViewHolder(@LayoutRes int resource, ViewGroup parent,
                                     List<Map<String, SoftReference<String>>> contactLetterBitmapCacheList,
                                     OnRecycleItemClickListener onRecycleItemClickListener, OnIMImgClickListener onIMImgClickListener) {
        super(resource, parent, contactLetterBitmapCacheList, onRecycleItemClickListener, onIMImgClickListener);
        // The inherited messageTime field is resolved against this layout.
        messageTime = getView(AppResources.IdRes2.message_time);
        chatMsgContentContainer = getView(AppResources.IdRes2.chat_msg_content_container);
        filetransferLayout = getView(AppResources.IdRes2.filetransfer_layout);
        filetransferImg = getView(AppResources.IdRes2.filetransfer_img);
        filetransferName = getView(AppResources.IdRes2.filetransfer_name);
        filetransferSize = getView(AppResources.IdRes2.filetransfer_size);
        filetransferStatus = getView(AppResources.IdRes2.filetransfer_status);
        filetransferNumberprobar = getView(AppResources.IdRes2.filetransfer_numberprobar);
        chatMsgImgContentLayout = getView(AppResources.IdRes2.chat_msg_userhead_img);
    }

    @Override
    public void setData(RuixinBaseMessage data, int position, AsyncCallBack callBack) {
        super.setData(data, position, callBack);
        RuixinFileMessage obtainMessage = (RuixinFileMessage) data;

        // The stored progress must be non-null; its int value stays on the bar only for RECEIVING
        // and unhandled statuses, since the other cases overwrite it.
        filetransferNumberprobar.setProgress(obtainMessage.getFileProgress().intValue());
        // The status comes from the index entity reached through messageIndexToOne; a null status
        // makes the switch below throw NullPointerException.
        RuixinMessage.MsgStatus status = obtainMessage.messageIndexToOne.getTarget().getMsgStatus();
        LogUtils.log("TAG", "position:" + position + ",msg status:" + status + ",fileName:" + obtainMessage.getFileName() + ",msgId:" + data.getMessageId());
        // Statuses without a case leave the status text and bar visibility as they were.
        switch (status) {
            // Keeps the stored progress and shows the bar while the download runs.
            case RECEIVING:
                filetransferStatus.setText(getContext().getResources().getString(AppResources.StringRes.zhengzaixiazai));
                filetransferNumberprobar.setVisibility(View.VISIBLE);
                break;

            // A failed download resets the bar to 0 but keeps it visible beside the failure text.
            case RECEIVEFAILED:
                filetransferNumberprobar.setProgress(0);
                filetransferNumberprobar.setVisibility(View.VISIBLE);
                filetransferStatus.setText(getContext().getResources().getString(AppResources.StringRes.xiazaishibai));
                break;

            // Success pins the bar at 100 and hides it.
            case RECEIVESUCCESS:
                filetransferNumberprobar.setProgress(100);
                filetransferNumberprobar.setVisibility(View.GONE);
                filetransferStatus.setText(getContext().getResources().getString(AppResources.StringRes.yixiazai));
                break;
            // RECEIVEINIT and RECEIVED render identically: an empty, visible bar with the
            // dianjixiazai text.
            case RECEIVEINIT:
                filetransferNumberprobar.setProgress(0);
                filetransferNumberprobar.setVisibility(View.VISIBLE);
                filetransferStatus.setText(getContext().getResources().getString(AppResources.StringRes.dianjixiazai));
                break;
            case RECEIVED:
                filetransferNumberprobar.setProgress(0);
                filetransferNumberprobar.setVisibility(View.VISIBLE);
                filetransferStatus.setText(getContext().getResources().getString(AppResources.StringRes.dianjixiazai));
                break;

        }

        String fileName = obtainMessage.getFileName();
        // The icon resource is chosen from the file name and turned into a resource URI for the
        // drawee.
        int type = FileUtils3.getFileIconRes(fileName);
        filetransferImg.setImageURI(FileUtils3.getResUri(type));
        filetransferName.setText(fileName);
        filetransferSize.setText(obtainMessage.getFileSize());

        // Tagging the layout with the bar lets code that holds only the clicked view reach this
        // row's progress bar through getTag().
        filetransferLayout.setTag(filetransferNumberprobar);
        filetransferLayout.setOnClickListener(obtainClickListener(position));
        filetransferLayout.setOnLongClickListener(obtainLongClickListener(position));

        // Sender avatar listeners, built for this position.
        chatMsgImgContentLayout.setOnLongClickListener(setIMImgLongClickListener(position));
        chatMsgImgContentLayout.setOnClickListener(setIMImgClickListener(position));
    }
}
