/*
 * Binds an outgoing file message into a chat row. The delivery status, read from the message's
 * linked index record, decides the progress bar's value and visibility and the status text. The
 * file name picks the type icon shown next to the name and size. Clicks and long-clicks on the
 * file card go through the send-message base class's listener factories. The card is also tagged
 * with its progress bar, so a click handler can reach the bar from the clicked view.
 */
package com.miveren.qixin.ui.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinFileMessage;
import com.miveren.qixin.ui.listener.OnIMImgClickListener;
import com.miveren.qixin.ui.listener.OnRecycleItemClickListener;
import com.miveren.qixin.ui.widget.roundcornerprogressbar.RoundCornerProgressBar;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.rfutils.utils.LogUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatSendFileViewHolder extends RuixinChatSendViewHolder {

    /**
     * Counts the binds of this holder; each bind tags the file layout with the current count.
     */
    private int bindCount = 0;

    private LinearLayout chatMsgContentContainer;
    private LinearLayout chatMsgContentView;
    private RelativeLayout chatMsgContentLayout;
    private LinearLayout filetransferLayout;
    private SimpleDraweeView filetransferImg;
    private TextView filetransferName;
    private TextView filetransferSize;
    private TextView filetransferStatus;
    private RoundCornerProgressBar filetransferNumberprobar;

    public ChatSendFileViewHolder(int res, ViewGroup parent, List<Map<String, SoftReference<String>>> map, OnRecycleItemClickListener onItemClickListener,
                                  OnIMImgClickListener onIMImgClickListener) {
        super(res, parent, map,onItemClickListener,onIMImgClickListener);

        chatMsgContentContainer = getView(AppResources.IdRes2.chat_msg_content_container);
        chatMsgContentView = getView(AppResources.IdRes2.chat_msg_content_view);
        chatMsgContentLayout = getView(AppResources.IdRes2.chat_msg_content_layout);
        filetransferLayout = getView(AppResources.IdRes2.filetransfer_layout);
        filetransferImg = getView(AppResources.IdRes2.filetransfer_img);
        filetransferName = getView(AppResources.IdRes2.filetransfer_name);
        filetransferSize = getView(AppResources.IdRes2.filetransfer_size);
        filetransferStatus = getView(AppResources.IdRes2.filetransfer_status);
        filetransferNumberprobar = getView(AppResources.IdRes2.filetransfer_numberprobar);
    }

    /**
     * The message must be a RuixinFileMessage. Its messageIndexToOne relation must also resolve to
     * a non-null target, because getMsgStatus is called on that target directly.
     */
    @Override
    public void setData(final RuixinBaseMessage message, final int position, AsyncCallBack callback) {
        super.setData(message, position, callback);
        RuixinFileMessage fileMessage = (RuixinFileMessage)message;
        RuixinMessage.MsgStatus status = fileMessage.messageIndexToOne.getTarget().getMsgStatus();
        // Each listed case sets the bar's progress from getFileProgress, which must not be null
        // since it is unboxed with intValue. Statuses without a case change nothing here.
        switch (status){
            case SENDING:
                filetransferNumberprobar.setProgress(fileMessage.getFileProgress().intValue());
                // While sending, the bar is shown. Only the completed states below hide it.
                filetransferNumberprobar.setVisibility(View.VISIBLE);
                filetransferStatus.setText(getContext().getResources().getString(AppResources.StringRes.zhengzaifasong));
                // Logs the sending label followed by the raw progress value on every bind while a
                // send is in progress.
                LogUtils.log(getContext().getResources().getString(AppResources.StringRes.zhengzaifasong)+fileMessage.getFileProgress());
                break;
            // RECEIVED, SENDSUCCESS and RECEIVESUCCESS are handled alike: the bar is hidden and
            // the completed text is shown.
            case RECEIVED:
                filetransferNumberprobar.setProgress(fileMessage.getFileProgress().intValue());
                filetransferNumberprobar.setVisibility(View.GONE);
                filetransferStatus.setText(getContext().getResources().getString(AppResources.StringRes.fasongwancheng));
                break;
            case SENDSUCCESS:
                filetransferNumberprobar.setProgress(fileMessage.getFileProgress().intValue());
                filetransferNumberprobar.setVisibility(View.GONE);
                filetransferStatus.setText(getContext().getResources().getString(AppResources.StringRes.fasongwancheng));
                break;
            // A failed send sets the failed text and the progress but leaves the bar's visibility
            // untouched. A bar shown during sending therefore stays shown with its last progress.
            case SENDFAILED:
                filetransferNumberprobar.setProgress(fileMessage.getFileProgress().intValue());
                filetransferStatus.setText(getContext().getResources().getString(AppResources.StringRes.fasongshibai));
                break;
            case RECEIVESUCCESS:
                filetransferNumberprobar.setProgress(fileMessage.getFileProgress().intValue());
                filetransferNumberprobar.setVisibility(View.GONE);
                filetransferStatus.setText(getContext().getResources().getString(AppResources.StringRes.fasongwancheng));
                break;
        }


        Map<String, Object> params = new HashMap<String, Object>();
        params.put("messageID", message.getMessageId());
        params.put("name", message.getAccount());
        params.put("id", fileMessage.getFileId());
        params.put("path", fileMessage.getFileUri());
        params.put("fileName", fileMessage.getFileName());
        params.put("fileLength", fileMessage.getFileSize());
        params.put("fileInfo",fileMessage.getFileInfo());
        params.put("state",status+"");
        filetransferLayout.setTag(bindCount);
        bindCount += 1;

        // The icon depends only on the file name, through the type FileUtils3 derives from it, so
        // the file's content never affects it.
        String fileName = fileMessage.getFileName();
        int fileType = FileUtils3.getFileType(fileName);
        filetransferImg.setImageURI(FileUtils3.getResourceUri(fileType));

        filetransferName.setText(fileName);
        // The size is shown as the stored string, with no unit formatting here.
        filetransferSize.setText(fileMessage.getFileSize());
        // Tagging the card with the progress bar lets the click handler reach this row's bar from
        // the clicked card view.
        filetransferLayout.setTag(filetransferNumberprobar);
        filetransferLayout.setOnClickListener(obtainClickListener(position));
        filetransferLayout.setOnLongClickListener(obtainLongClickListener(position));
    }
}
