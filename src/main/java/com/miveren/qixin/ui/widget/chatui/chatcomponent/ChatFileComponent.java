/*
 * Renders a file-transfer chat bubble for a FILE message, showing a type icon, name, size, a
 * status text and a progress bar, and opens or retries the file when tapped. setMessageData stores
 * the message and its file content, then calls initView, which picks the receive or send layout by
 * message direction, binds the views and calls show. show reads the message status to fill in the
 * status text and the progress bar, then installs click handlers that run openOrDownloadFile
 * before passing the event to the base-class listeners. The isReceive flag set in initView decides
 * which status switch both show and openOrDownloadFile use.
 */
package com.miveren.qixin.ui.widget.chatui.chatcomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.storage.db.entity.BaseChatMessage;
import com.miveren.qixin.storage.db.entity.FileContent;
import com.miveren.qixin.ui.widget.roundcornerprogressbar.RoundCornerProgressBar;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.rfutils.utils.LogUtils;

import java.io.File;

public class ChatFileComponent extends BaseChatComponent {
    private RelativeLayout layoutFile;
    private ImageView imgFileTransferHead;
    private TextView tvFileTransferName;
    private TextView tvFileTransferStatus;
    private TextView tvFieTransferSize;
    private RoundCornerProgressBar rightProgressBar;
    /**
     * Filled in setMessageData from the message; show and the tap handling read the name, path,
     * size and progress from it.
     */
    private FileContent fileMsgContent;
    private BaseChatMessage mCell;

    /**
     * True when the message direction is RECEIVE; it selects both the layout and which set of
     * statuses is handled.
     */
    private boolean isReceive;

    /**
     * Construction inflates nothing; setMessageData must be called before the bubble has any
     * content.
     */
    public ChatFileComponent(Context context) {
        super(context);
    }

    public void setFileStop() {
    }

    /**
     * 架设启动文件程序
     *
     * @param fileName 文件名称
     * @param uuid     文件路径
     */
    private void openFile(String fileName, String uuid) {
        //判断文件是否存在
        File file = new File(uuid);
        // The second argument is used as a filesystem path; if nothing exists there, only a short
        // toast is shown.
        if (file.exists()) {
            FileUtils3.openFile(mContext, fileName, uuid);
        } else {
            Toast.makeText(mContext.getApplicationContext(), mContext.getResources().getString(AppResources.StringRes.wjbczhybsc), Toast.LENGTH_SHORT).show();
        }

    }

    //点击文件传输信息函数
    private void openOrDownloadFile() {
        //如果是接收到的消息
        RuixinMessage.MsgStatus msgStatus = mCell.getMsgStatus();

        // Received files: RECEIVEINIT and RECEIVEFAILED both start a download, RECEIVING only
        // shows a toast, RECEIVESUCCESS opens the file, and any other status does nothing.
        if (isReceive) {
            switch (msgStatus) {
                case RECEIVEINIT:
                    downloadFile();
                    break;
                case RECEIVING:
                    Toast.makeText(mContext.getApplicationContext(), mContext.getResources().getString(AppResources.StringRes.zhengzaixiazaizhong), Toast.LENGTH_SHORT).show();
                    break;
                case RECEIVESUCCESS:
                    openFile(fileMsgContent.getFileName(), fileMsgContent.getFilePath());
                    break;
                case RECEIVEFAILED:
                    downloadFile();
                    break;
                default:
                    break;
            }
        } else {
            //发送的消息
            switch (msgStatus) {
                // Sent files: SENDING shows a toast, SENDSUCCESS opens the file, and SENDFAILED
                // resends it.
                case SENDING:
                    //toast 文件正在上传
                    Toast.makeText(mContext.getApplicationContext(), mContext.getResources().getString(AppResources.StringRes.zhengzaifasong), Toast.LENGTH_SHORT).show();
                    break;
                case SENDSUCCESS:
                    //打开文件
                    openFile(fileMsgContent.getFileName(), fileMsgContent.getFilePath());
                    break;
                case SENDFAILED:
                    sendFile();
                    break;
                // Any other status on a sent message, for example RECEIVED, opens the file just as
                // SENDSUCCESS does.
                default:
                    openFile(fileMsgContent.getFileName(), fileMsgContent.getFilePath());
                    break;
            }

        }

    }

    private void downloadFile() {

    }

    private void sendFile() {
    }

    /**
     * 处理文件名称  处理文件大小   根据状态展示信息
     */
    private void show() {
        //根据文件名称，判断加载哪类图片
        String fileName = fileMsgContent.getFileName();
        // The icon resource is chosen from the file name alone.
        int resIds = FileUtils3.getFileIcon(fileName);
        imgFileTransferHead.setImageResource(resIds);
        //设置文件名称
        tvFileTransferName.setText(fileName);
        //设置文件大小
        tvFieTransferSize.setText(fileMsgContent.getFileSize());
        //根据消息状态 处理显示内容
        RuixinMessage.MsgStatus msgStatus = mCell.getMsgStatus();
        // Starts empty, so a status that no case matches leaves the status label blank.
        String statusText = "";
        if (isReceive) {
            switch (msgStatus) {
                case RECEIVEINIT:
                    statusText = mContext.getResources().getString(AppResources.StringRes.dianjixiazai);
                    break;
                case RECEIVING:
                    statusText = mContext.getResources().getString(AppResources.StringRes.zhengzaixiazai);
                    break;
                case RECEIVESUCCESS:
                    statusText = mContext.getResources().getString(AppResources.StringRes.yixiazai);
                    // A finished transfer forces the bar to 100 and then hides it.
                    rightProgressBar.setProgress(100);
                    rightProgressBar.setVisibility(GONE);
                    break;
                case RECEIVEFAILED:
                    statusText = mContext.getResources().getString(AppResources.StringRes.xiazaishibai);
                    // A failed transfer resets the bar to 0 but leaves it visible.
                    rightProgressBar.setProgress(0);
                    break;
                default:
                    break;
            }
        } else {
            switch (msgStatus) {
                case SENDING:
                    statusText = mContext.getResources().getString(AppResources.StringRes.zhengzaifasong);
                    // While sending, the bar shows the progress value stored in the file content
                    // at the time show runs.
                    rightProgressBar.setProgress(fileMsgContent.getFileProgress());
                    LogUtils.e(mContext.getResources().getString(AppResources.StringRes.zhengzaifasong) + fileMsgContent.getFileProgress());
                    break;
                case SENDSUCCESS:
                    statusText = mContext.getResources().getString(AppResources.StringRes.fasongwancheng);
                    rightProgressBar.setProgress(100);
                    rightProgressBar.setVisibility(GONE);
                    break;
                case SENDFAILED:
                    statusText = mContext.getResources().getString(AppResources.StringRes.fasongshibai);
                    rightProgressBar.setProgress(0);
                    break;
                // RECEIVED on a sent message is shown as completed, like SENDSUCCESS; it then
                // falls through into default, which does nothing more.
                case RECEIVED:
                    rightProgressBar.setProgress(100);
                    statusText = mContext.getResources().getString(AppResources.StringRes.fasongwancheng);
                    rightProgressBar.setVisibility(GONE);
                default:
                    break;
            }
        }

        tvFileTransferStatus.setText(statusText);
        //设置点击监听
        layoutFile.setOnClickListener((view)->{
            openOrDownloadFile();
            if(mOnClickListener != null){
                mOnClickListener.onClick(view);
            }
        });
        layoutFile.setOnLongClickListener((view)->{
            if(mLongClickListener != null){
                mLongClickListener.onLongClick(view);
            }
            // Returning true consumes the long press, so the view does not also handle it as a
            // click.
            return true;
        });

    }

    @Override
    void init(Context context, AttributeSet attributeSet) {

    }

    @Override
    void initView() {
        isReceive = mCell.getDirection() == RuixinMessage.Direction.RECEIVE;
        // Inflating with this as root attaches the layout to the component and returns the
        // component, so the lookups below search within it.
        View view = layoutInflater.inflate(isReceive ? AppResources.LayoutRes2.ui_component_file_receive : AppResources.LayoutRes2.ui_component_file_send, this);

        //获取文件类型控件的相关内容
        layoutFile = view.findViewById(AppResources.IdRes2.chat_msg_content_layout);
        imgFileTransferHead = view.findViewById(AppResources.IdRes2.filetransfer_img);
        tvFileTransferName = view.findViewById(AppResources.IdRes2.filetransfer_name);
        tvFieTransferSize = view.findViewById(AppResources.IdRes2.filetransfer_size);
        tvFileTransferStatus = view.findViewById(AppResources.IdRes2.filetransfer_status);
        rightProgressBar = view.findViewById(AppResources.IdRes2.filetransfer_numberprobar);
        // show must run after the views above are bound, because it writes into all of them.
        show();
    }

    /**
     * 向文件传输控件，传递 数据
     *
     * @param cell
     */
    @Override
    public void setMessageData(BaseChatMessage cell) {
        this.mCell = cell;
        // The file content is read before the type check, so it is stored even when the check then
        // throws.
        fileMsgContent = mCell.getFileMsgContent();
        // A message that is not FILE throws before initView, so no layout is inflated for it.
        if (this.mCell.getMsgType() != RuixinMessage.MsgType.FILE) {
            throw new RuntimeException("请确定是否使用 Chat 文件控件");
        }
        initView();
    }

    /**
     * Constructor used when the component is inflated from XML.
     */
    public ChatFileComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatFileComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChatFileComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
