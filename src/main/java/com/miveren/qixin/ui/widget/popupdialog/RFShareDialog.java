/*
 * Builds a share confirmation dialog that previews what is being shared (an image, a piece of
 * text, or a file or card) together with the contact's avatar and name, a message field and two
 * buttons. Callers chain the setters to store values, then call show, which sets the window
 * content, looks up every view and fills them from the stored fields; getShareMessage and close
 * act on the dialog after that. The dlg and window objects come from BaseDialogWindow through
 * initWindow.
 */
package com.miveren.qixin.ui.widget.popupdialog;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.global.RuiXinEnum;

public class RFShareDialog extends BaseDialogWindow {
    private String strContent;
    private String fileContent;
    private String fileName;
    private String fileSize;
    private String fileType;
    private String imagePath;
    // 分享类型
    private RuiXinEnum.FileType shareType;
    // 联系人头像
    private String contactImageUrl;
    // 联系人名称
    private String contactRealNameStr;
    private String cardImageUrl;
    private Context mContext;
    private String strTip;
    /**
     * Button captions default to these until setLeftButton or setRightButton replaces them.
     */
    private String strLeft = "确定";
    private String strRight = "取消";
    /**
     * Stay null unless the matching button setter is called.
     */
    private View.OnClickListener onClickListenerLeft;
    private View.OnClickListener onClickListenerRight;
    private TextView contentTv;
    private TextView shareFileTypeTv;
    private TextView shareFileSizeTv;
    private TextView shareFileContentTv;
    private TextView realNameTextView;
    private SimpleDraweeView contactImage;
    private SimpleDraweeView imageView;
    private SimpleDraweeView shareImage;
    private SimpleDraweeView shareFileImg;
    private TextView txtRight;
    private TextView txtLeft;
    private LinearLayout btnLeft;
    private LinearLayout btnRight;
    private EditText shareMessagEd;
    private RelativeLayout shareContentRelativeLayout;
    private RelativeLayout shareImageRelativeLayout;
    private RelativeLayout shareFileRelativeLayout;

    /**
     * Views are only looked up in show, so every view field stays null until show has run.
     */
    public   RFShareDialog(Context context){
        initWindow(context);
        mContext=context;
    }
    /**
     * 方法名：close
     * <p>功能描述：关闭自定义对话框</p>
     */
    public void close() {
        // Cancels then dismisses the underlying dialog; the button setters use this as the action
        // for a null listener.
        dlg.cancel();
        dlg.dismiss();
    }
    /**
     * 方法名：getShareMessage
     * <p>功能描述：获取分享时輸入的内容</p>
     * @return java.lang.String
     */
    public String getShareMessage(){
        // Reads the message field, which only exists after show has run; before that the field is
        // null.
        return shareMessagEd.getText().toString();
    }
    /**
     * 方法名：setCardImage
     * <p>功能描述：名片分享的头像</p>
     * @param cardImageUrl
     * @return com.miveren.qixin.ui.widget.popupdialog.RFShareDialog
     */
    public RFShareDialog setCardImage(String cardImageUrl){
        this.cardImageUrl = cardImageUrl;
        return this;
    }
    /**
     * 方法名：setContent
     * <p>功能描述：文字分享的內容</p>
     * @param content
     * @return com.miveren.qixin.ui.widget.popupdialog.RFShareDialog
     */
    public RFShareDialog setContent(String content){
        strContent = content;
        return this;
    }
    /**
     * 方法名：setFileContent
     * <p>功能描述：文件分享显示的内容</p>
     * @param fileContent
     * @return com.miveren.qixin.ui.widget.popupdialog.RFShareDialog
     */
    public RFShareDialog setFileContent(String fileContent){
        this.fileContent = fileContent;
        return this;
    }
    /**
     * 方法名：setFileName
     * <p>功能描述：文件名</p>
     * @param fileName
     * @return com.miveren.qixin.ui.widget.popupdialog.RFShareDialog
     */
    public RFShareDialog setFileName(String fileName){
        this.fileName = fileName;
        return this;
    }
    /**
     * 方法名：setFileSize
     * <p>功能描述：文件大小</p>
     * @param fileSize
     * @return com.miveren.qixin.ui.widget.popupdialog.RFShareDialog
     */
    public RFShareDialog setFileSize(String fileSize){
        this.fileSize = fileSize;
        return this;
    }
    /**
     * 方法名：setFileType
     * <p>功能描述：文件类型</p>
     * @param fileType
     * @return com.miveren.qixin.ui.widget.popupdialog.RFShareDialog
     */
    public RFShareDialog setFileType(String fileType){
        this.fileType = fileType;
        return this;
    }
    /**
     * 方法名：setImageUrl
     * <p>功能描述：图片路径</p>
     * @param imageUrl
     * @return com.miveren.qixin.ui.widget.popupdialog.RFShareDialog
     */
    public RFShareDialog setImageUrl(String imageUrl){
        this.imagePath = imageUrl;
        return this;
    }
    /**
     * 方法名：setLeftButton
     * <p>功能描述：左边按钮</p>
     * @param text
     * @param listener  按钮事件，为空时点击关闭对话框
     * @return com.miveren.qixin.ui.widget.popupdialog.RFShareDialog
     */
    public RFShareDialog setLeftButton(CharSequence text,View.OnClickListener listener) {
        // text must not be null because it is converted with toString.
        strLeft = text.toString();
        if(listener==null) {
            onClickListenerLeft = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            };
        }else{
            onClickListenerLeft = listener;
        }
        return this;
    }
    /**
     * 方法名：setRightButton
     * <p>功能描述：右边按钮</p>
     * @param text
     * @param listener  按钮事件，为空时点击关闭对话框
     * @return com.miveren.qixin.ui.widget.popupdialog.RFShareDialog
     */
    public RFShareDialog setRightButton(CharSequence text, View.OnClickListener listener) {
        // text must not be null because it is converted with toString.
        strRight = text.toString();
        if(listener==null){
            onClickListenerRight = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            };
        }else{
            onClickListenerRight = listener;
        }
        return this;
    }
    /**
     * 方法名：setShareContactImage
     * <p>功能描述：头像</p>
     * @param image
     * @return com.miveren.qixin.ui.widget.popupdialog.RFShareDialog
     */
    public RFShareDialog setShareContactImage(String image) {
        contactImageUrl=image;
        return this;
    }
    /**
     * 方法名：setShareContactName
     * <p>功能描述：名称</p>
     * @param name
     * @return com.miveren.qixin.ui.widget.popupdialog.RFShareDialog
     */
    public RFShareDialog setShareContactName(String name) {
        contactRealNameStr=name;
        return this;
    }
    /**
     * 方法名：setShareType
     * <p>功能描述：分享类型</p>
     * @param type
     * @return com.miveren.qixin.ui.widget.popupdialog.RFShareDialog
     */
    public RFShareDialog setShareType(RuiXinEnum.FileType type) {
        this.shareType= type;
        return this;
    }
    /**
     * 方法名：show
     * <p>功能描述：显示对话框</p>
     */
    public  void show(){
        // The isShowing check lets show be called again on an open dialog without showing it
        // twice; the content view and every lookup below are still redone, so each call binds
        // fresh views.
        if(!dlg.isShowing()){
            dlg.show();
        }
        dlg.setCanceledOnTouchOutside(true);//设置点击屏幕外部Dialog消失
        initWindow();
        // Clearing this flag lets the message field's soft keyboard come up in the dialog window.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(AppResources.LayoutRes2.popup_share_dialog_white_new);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f; // 	浮点或百分比：透明程度
        lp.gravity = Gravity.CENTER_HORIZONTAL; // 对齐方式：（水平居中）
        lp.screenOrientation = 1;// 横竖屏模式：1竖屏/2横屏
        window.setAttributes(lp);
        // 背景变暗
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        //文字分享
        contentTv=window.findViewById(AppResources.IdRes2.popup_share_content_tv);
        //文件分享
        shareFileImg=window.findViewById(AppResources.IdRes2.share_file_img);
        //分享时留言
        shareMessagEd=window.findViewById(AppResources.IdRes2.popup_share_content_ed);
        //分享后按钮
        btnLeft=window.findViewById(AppResources.IdRes2.btnLeft);
        btnRight=window.findViewById(AppResources.IdRes2.btnRight);
        txtLeft=window.findViewById(AppResources.IdRes2.txtLeft);
        txtRight=window.findViewById(AppResources.IdRes2.txtRight);
        //联系人头像
        contactImage=window.findViewById(AppResources.IdRes2.share_contact_image);
        //联系人名称
        realNameTextView=window.findViewById(AppResources.IdRes2.real_name_textview);
        //文字分享布局
        shareContentRelativeLayout=window.findViewById(AppResources.IdRes2.share_content_layout);
        //图片分享布局
        shareImageRelativeLayout=window.findViewById(AppResources.IdRes2.share_image_layout);
        //分享文件类型（doc pdf等）
        shareFileTypeTv=window.findViewById(AppResources.IdRes2.share_file_type_tv);
        //分享文件大小
        shareFileSizeTv=window.findViewById(AppResources.IdRes2.share_file_size_tv);
        //分享文件名称
        shareFileContentTv=window.findViewById(AppResources.IdRes2.share_file_content_tv);
        //分享图片
        imageView=window.findViewById(AppResources.IdRes2.share_imageview);
        //文件分享布局
        shareFileRelativeLayout=window.findViewById(AppResources.IdRes2.share_file_layout);
        //名片分享头像
        shareImage=window.findViewById(AppResources.IdRes2.share_image);
        // Both header images start hidden; only the file branch below shows one of them.
        shareImage.setVisibility(View.GONE);
        shareFileImg.setVisibility(View.GONE);

        contentTv.setText(strContent);
        // Focus is cleared before the listener is attached, so the hint swap only starts on the
        // first real focus change.
        shareMessagEd.clearFocus();
        shareMessagEd.setOnFocusChangeListener(mOnFocusChangeListener);
        //图片分享
        if (imagePath!=null&&!TextUtils.isEmpty(imagePath.toString())) {
            shareContentRelativeLayout.setVisibility(View.GONE);
            shareImageRelativeLayout.setVisibility(View.VISIBLE);
            shareFileRelativeLayout.setVisibility(View.GONE);
            Uri uri=Uri.parse("file://"+imagePath);
            imageView.setImageURI(uri);
        } else if (strContent != null && !TextUtils.isEmpty(strContent)) {//文字分享
            shareContentRelativeLayout.setVisibility(View.VISIBLE);
            shareFileRelativeLayout.setVisibility(View.GONE);
            shareImageRelativeLayout.setVisibility(View.GONE);
            contentTv.setText(strContent);
        } else if (fileContent != null && !TextUtils.isEmpty(fileContent)) {//文件分享
            shareContentRelativeLayout.setVisibility(View.GONE);
            shareImageRelativeLayout.setVisibility(View.GONE);
            shareFileRelativeLayout.setVisibility(View.VISIBLE);
            // A missing file type is taken from the name after its first dot and written back to
            // the field, so later show calls reuse it: for report.v2.pdf the dot is at 6, so the
            // type becomes v2.pdf; a name with no dot gives -1 + 1 = 0 and the whole name is used.
            if (fileType==null||TextUtils.isEmpty(fileType)){
                if (fileName!=null&&!TextUtils.isEmpty(fileName)){
                    fileType=fileName.substring(TextUtils.indexOf(fileName,".")+1,fileName.length());
                }
            }
            // If neither type nor name was set, fileType is still null here and the text view
            // shows it as empty.
            shareFileTypeTv.setText(fileType);
            if (fileContent != null && !TextUtils.isEmpty(fileContent)) {
                shareFileContentTv.setText(fileContent);
            }
            // For FILE_TYPE_SHARE the card image is shown, and a missing URL falls back to the
            // built-in default avatar resource, which is also written back to cardImageUrl; any
            // other type shows an icon chosen from the file name.
            if (shareType== RuiXinEnum.FileType.FILE_TYPE_SHARE){
                if (cardImageUrl==null||TextUtils.isEmpty(cardImageUrl)){//默认头像
                    cardImageUrl=FileUtils3.getResourceUri(AppResources.DrawableRes2.common_avatar).toString();
                }
                shareImage.setImageURI(Uri.parse(cardImageUrl));
                shareFileImg.setVisibility(View.GONE);
                shareImage.setVisibility(View.VISIBLE);
            }else {
                int resId= FileUtils3.getFileIconRes(fileName);
                shareFileImg.setImageURI(FileUtils3.getResourceUri(resId));
                shareFileImg.setVisibility(View.VISIBLE);
                shareImage.setVisibility(View.GONE);
            }
            // Size text is only set when given, so otherwise the layout's own text remains.
            if (fileSize!=null&&!TextUtils.isEmpty(fileSize)){
                shareFileSizeTv.setText(fileSize);
            }
        }

        // An empty avatar URL leaves the image view untouched, while an empty name clears the name
        // text.
        if (contactImageUrl!=null&&!TextUtils.isEmpty(contactImageUrl)){
            contactImage.setImageURI(contactImageUrl);
        }

        if (contactRealNameStr!=null&&!TextUtils.isEmpty(contactRealNameStr)){
            realNameTextView.setText(contactRealNameStr);
        }else{
            realNameTextView.setText("");
        }
        // These listeners are whatever the button setters stored; if a setter was never called the
        // button gets a null listener and keeps the default caption.
        txtLeft.setText(strLeft);
        btnLeft.setOnClickListener(onClickListenerLeft);
        txtRight.setText(strRight);
        btnRight.setOnClickListener(onClickListenerRight);
    }

    /**
     * Blanks the message field's hint while it has focus and restores it from the string resource
     * when focus leaves; the id check ties it to the message field, the only view it is attached
     * to in show.
     */
    View.OnFocusChangeListener mOnFocusChangeListener=new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (view.getId() == AppResources.IdRes2.popup_share_content_ed) {
                if (hasFocus){
                    shareMessagEd.setHint("");

                }else {
                    shareMessagEd.setHint(mContext.getResources().getString(AppResources.StringRes.jitongshiliuyan));
                }
            }
        }
    };
}
