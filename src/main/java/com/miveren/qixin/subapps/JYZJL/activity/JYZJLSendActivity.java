/*
 * Lets the user compose a post with a title of at most 30 characters, a body of at most 300
 * characters, and either up to three images or one mp4 video, then publishes it through the
 * "uploadHSE" interface. pathList is the central state: capture, album and intent extras append to
 * it or replace it, MediaUtil keeps a copy for later restoring, and addPhoto redraws the thumbnail
 * strip from it. On submit, attachments are uploaded on background threads through
 * FileTransferUtils, and their returned ids gather in fileIDHSE. Once every attachment is in,
 * sendHSE posts the text and ids and shows either a confirmation or an error. onCreate runs
 * initView, which reads the extras and seeds pathList, and then checkHasHint, which shows the
 * one-time hint dialog.
 */
package com.miveren.qixin.subapps.JYZJL.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.R;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.callback.FileCallback;
import com.miveren.qixin.module.manager.ServerTimeHelper;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.MiddleWhatServiceHttpPost;
import com.miveren.qixin.storage.db.entity.FileTransferConfig;
import com.miveren.qixin.subapps.hse.utils.ContainsEmojiEditText;
import com.miveren.qixin.subapps.hse.utils.HseBitmapUtils;
import com.miveren.qixin.subapps.hse.utils.MediaUtil;
import com.miveren.qixin.subapps.itcommunity.activity.ITCommunityBaseActivity;
import com.miveren.qixin.transfer.model.FileTransferInfo;
import com.miveren.qixin.ui.activity.AlbumActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFListDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.BitmapLoader;
import com.miveren.qixin.utils.RuixinException.RuixinException;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.global.ServerUrls;
import com.miveren.qixin.utils.CameraLauncher;
import com.miveren.qixin.utils.AccountCacheUtils;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.FileTransferUtils;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.ImageUtils;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.FilePathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JYZJLSendActivity extends ITCommunityBaseActivity implements OnClickListener {
    /**
     * Limits each submit to one failure toast even when several uploads fail. Submit resets it to
     * false, and the first failure callback that shows a toast sets it to true.
     */
    private boolean wasShownError = false;
    private ImageView addPhotoBtn;
    private LinearLayout addPhotoLayout;
    private LinearLayout sendContentLayout;
    HorizontalScrollView pickPhotosLayout;
    private ContainsEmojiEditText edContent;
    private ContainsEmojiEditText edContentTitle;
    /**
     * The add button refuses once pathList.size() is greater than this value. With the value 2, a
     * third image can still be added, and the fourth attempt shows the "at most 3" toast.
     */
    private int photoNum = 2;
    private RelativeLayout relativelayoutSunmit;
    private TextView title;

    private boolean checkStatus;
    /**
     * Attachment ids for the current submit, merged into the request parameters. Keys run
     * "address1", "address2" and so on. Values are "0,<fileId>" for an image and "1,<fileId>" for
     * the single video. The map is cleared at the start of each submit.
     */
    private Map<String, String> fileIDHSE = new HashMap<String, String>();
    /**
     * Counts image uploads that have succeeded in the current submit. The post goes out when it
     * equals pathList.size(), so with three images sendHSE runs on the third success.
     */
    private int photoNumChange = 0;
    private String videoPath = null;
    /**
     * The size of the current video as returned by FileUtils3.getFileSize(path, 3). Anything above
     * 5 is rejected, and the value is displayed with an "M" suffix on the video thumbnail.
     */
    private double videoSize;
    /**
     * Remembers whether the user picked photo or video, so that permissionGranted can resume the
     * matching capture after the camera permission check.
     */
    private boolean isTakePhoto = true;
    private String uptime;
    private String jid;
    private String content;
    private String contentTitle;
    private String remarksString;
    /**
     * Read from the "hintUrl" key of the remarks JSON extra. It is loaded in the hint dialog only
     * if isWebUrl accepts it.
     */
    private String hintUrl;
    private String place;
    private long lastUpTime;
    // 图片名称集合
    private List<String> pathList = new ArrayList<String>();
    // 图片名称
    private String imageName;

    // 视频名称
    private String videoName;
    private String subAppId,subAppName;
    /**
     * When true, a successful post only finishes this screen instead of opening JYZJLListActivity.
     */
    private boolean shareFlag = false;
    public static final String HSEADDARRANGEINFO = "com.miveren.qixin.subapps.hse.hseaddarrangeinforecever";
    /**
     * Spinner shown while a submit is running. It is dismissed on a validation failure, no
     * network, an upload failure, or the end of sendHSE.
     */
    private RFProgressDialog mDialog;


    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Blanks the switch extra, so that if initView reads this intent again it takes the branch
        // that restores pathList from MediaUtil instead of re-applying the original datasource.
        getIntent().putExtra("HSEACTIVITYSWITCH", "");
        if(requestCode == CameraLauncher.REQUEST_CODE_VIDEO && resultCode == Activity.RESULT_OK){


            // A null name means this instance did not start the recording, so the name saved by
            // takeShoot is taken from MediaUtil.
            if(videoName == null){
                videoName = MediaUtil.getInstance().getVideoName();
            }
            //视频路径
            videoPath = this.getVideoDirectory()+videoName;

            videoSize = FileUtils3.getFileSize(videoPath,3);
            // An oversized video is not added. The dialog's button clears pathList, which drops
            // nothing else, because the video option is only offered while pathList is empty.
            if(videoSize>5){//如果视频太大，不进行存储
                final RFSingleButtonDialog rf = new RFSingleButtonDialog(this);
                rf.setContent(getResources().getString(
                        R.string.nlzdspcgscdx)+"\n"+getResources().getString(R.string.qszfbldxzxlz)).setNegativeButton("确定", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        rf.close();
                        pathList.clear();
                    }
                }).show();
            }else{
                // An accepted video becomes the only entry, and it is mirrored to MediaUtil before
                // the thumbnails are redrawn.
                pathList.add(videoPath);
                MediaUtil.getInstance().setPathList(pathList);
                addPhoto();
            }

        }else if(requestCode == CameraLauncher.REQUEST_CODE_PHOTO && resultCode == Activity.RESULT_OK){
            if(imageName == null){
                imageName = MediaUtil.getInstance().getImageName();
            }
            // The photo was written to getFileDirectory() plus imageName by takePhotos, so the
            // same path is rebuilt here and appended after any earlier photos.
            pathList.add(getFileDirectory()+imageName);
            MediaUtil.getInstance().setPathList(pathList);
            addPhoto();
        }else if(requestCode == 200 && resultCode == Activity.RESULT_OK){
            if (pathList != null) {
                pathList.clear();
            }

            pathList = intent.getExtras().getStringArrayList("pathList");
            MediaUtil.getInstance().setPathList(pathList);
            addPhoto();
        }
    }

    /**
     * 创建相册选择对话框
     */
    private void ShowPickDialog() {
        List<String> pathList2 = new ArrayList<String>();
        pathList2.add(getResources().getString(R.string.paizhao));
        pathList2.add(getResources().getString(R.string.shipin));
        pathList2.add(getResources().getString(R.string.xiangce));
        if(pathList.size()==0){
            final RFListDialog forumDialogWhite = new RFListDialog(this, pathList2);
            forumDialogWhite.show(true);
            forumDialogWhite.getSonforum(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (position == 0){
                        isTakePhoto = true;
                        // If the camera check fails nothing is launched here. permissionGranted
                        // later uses isTakePhoto to choose the capture.
                        if (permissionManage.checkPermission(Manifest.permission.CAMERA)) {
                            takePhotos();
                        }
                    }else if(position == 1){
                        isTakePhoto = false;
                        if (permissionManage.checkPermission(Manifest.permission.CAMERA)) {
                            takeShoot();
                        }
                    }else{
                        Intent intent = new Intent();
                        intent.setClass(JYZJLSendActivity.this, AlbumActivity.class);
                        intent.putExtra("subapp", "HSE");
                        intent.putStringArrayListExtra("pathListHas", (ArrayList<String>)pathList);
                        // The code 200 must match the album branch in onActivityResult.
                        startActivityForResult(intent, 200);
                    }
                    forumDialogWhite.close();
                }

            });
        }else{
            // A video cannot be added next to existing images, so only photo and album remain.
            pathList2.remove(1);
            final RFListDialog forumDialogWhite = new RFListDialog(this, pathList2);
            forumDialogWhite.show(true);
            forumDialogWhite.getSonforum(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    //拍照
                    if(position == 0){
                        isTakePhoto = true;
                        if (permissionManage.checkPermission(Manifest.permission.CAMERA)) {
                            takePhotos();
                        }
                    }
                    else{
                        Intent intent = new Intent();
                        intent.setClass(JYZJLSendActivity.this, AlbumActivity.class);
                        intent.putExtra("subapp", "HSE");
                        intent.putStringArrayListExtra("pathListHas", (ArrayList<String>)pathList);
                        startActivityForResult(intent, 200);
                    }
                    forumDialogWhite.close();
                }

            });
        }
    }

    /**
     * 添加图片
     */
    private void addPhoto(){
        linearLayoutAddView();
        viewFromPathList();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyzjl_taking_photos);
        initView();
        edContentTitle.requestFocus();
        checkHasHint();
    }

    @Override
    public void permissionGranted(int resultFlag) {
        super.permissionGranted(resultFlag);

        if (isTakePhoto) {
            takePhotos();
        } else {
            takeShoot();
        }
    }

    //添加视图
    private void linearLayoutAddView(){
        //先将原有的View全部删除

        for(int i = addPhotoLayout.getChildCount()-2;i > -1;i--){

            // Starts at childCount-2 and goes downward, so indices stay valid while views are
            // removed and the last child survives. With 4 children, indices 2, 1 and 0 are removed
            // and index 3 stays.
            addPhotoLayout.removeViewAt(i);

        }

        //视频
        if(pathList.size()> 0 && (pathList.get(0)).substring((pathList.get(0)).lastIndexOf("."), (pathList.get(0)).length()).equals(".mp4")){


            final RelativeLayout add_pic_item = (RelativeLayout) LayoutInflater.from(JYZJLSendActivity.this).inflate(R.layout.hse_add_video_item, null);
            ImageView image = add_pic_item.findViewById(R.id.add_video);
            final ImageView delete_image = add_pic_item.findViewById(R.id.delete_video);
            TextView videosize = add_pic_item.findViewById(R.id.hse_video_size);
            videosize.setText(videoSize+"M");


            // Draws a 100×100 MINI_KIND thumbnail of the video, with the default picture as
            // fallback if no frame can be taken.
            Bitmap bitmap2 = HseBitmapUtils.getVideoThumbnail(pathList.get(0), 100, 100, MediaStore.Images.Thumbnails.MINI_KIND);

            if(bitmap2 != null){
                image.setImageBitmap(bitmap2);
            }else{
                //加载默认图片
                image.setImageResource(R.drawable.common_pic_normal);}

            // Index 0 places the video card ahead of the kept last child.
            addPhotoLayout.addView(add_pic_item, 0);

            delete_image.setOnClickListener(new OnClickListener() {

                @Override

                public void onClick(View v) {
                    // Removes the entry from both MediaUtil and pathList so the two stay in step,
                    // then refreshes the button and the row.
                    MediaUtil.getInstance().clearPathList(0);
                    pathList.remove(0);
                    viewFromPathList();
                    linearLayoutAddView();
                }

            });

        }else{

            if(pathList != null){
                for(int i = 0; i < pathList.size(); i++){
                    final RelativeLayout add_pic_item = (RelativeLayout) LayoutInflater.from(JYZJLSendActivity.this).inflate(R.layout.weibo_add_photo_item, null);
                    final ImageView image = add_pic_item.findViewById(R.id.add_image);
                    final ImageView delete_image = add_pic_item.findViewById(R.id.delete_image);
                    //本地图片
                    Bitmap bitmap = BitmapLoader.getInstance().loadBitmap(pathList.get(i), null, new BitmapLoader.ImageLoadCallback() {

                        @Override
                        public void onImageLoader(Bitmap bitmap, String url) {
                            if (bitmap != null && image != null) {
                                image.setImageBitmap(bitmap);
                            }
                        }
                    });
                    if(bitmap != null){
                        image.setImageBitmap(bitmap);
                    }else{
                        //加载默认图片
                        image.setImageResource(R.drawable.common_pic_normal);}
                    // Inserting at i keeps pathList order and leaves the kept last child at the
                    // end.
                    addPhotoLayout.addView(add_pic_item, i);
                    // A final copy of i for the listener. Every delete rebuilds the whole row, so
                    // the captured indices always match the current pathList.
                    final int p = i;
                    delete_image.setOnClickListener(new OnClickListener() {

                        @Override

                        public void onClick(View v) {
                            MediaUtil.getInstance().clearPathList(p);
                            pathList.remove(p);
                            viewFromPathList();
                            linearLayoutAddView();
                        }

                    });

                }
            }
        }
    }


    private void hideKeyboard() {
        // peekDecorView returns null before the window has a decor view. In that case there is no
        // keyboard to hide.
        View view = getWindow().peekDecorView();//获取当前的View
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }



    /**
     * 初始化布局
     */

    private void initView() {
        edContent = findViewById(R.id.jcxc_taking_photos_edittext);
        edContentTitle = findViewById(R.id.jyzjl_content_title);
        tvSubmit = findViewById(R.id.jcxc_taking_photos_submit_btn);
        addPhotoBtn = findViewById(R.id.jcxc_taking_photos_add_photo_btn);
        addPhotoLayout = findViewById(R.id.jcxc_taking_photos_add_photo_layout);
        sendContentLayout = findViewById(R.id.jcxc_send_content_layout);
        relativelayoutSunmit = findViewById(R.id.jcxc_taking_photos_rl_submit);
        title = findViewById(R.id.jcxc_taking_photos_organization_title);
        pickPhotosLayout = findViewById(R.id.jcxc_taking_photos_scoll_layout);
        relativelayoutSunmit.setOnClickListener(this);
        addPhotoBtn.setOnClickListener(this);
        edContentTitle.setOnClickListener(this);
        findViewById(R.id.jcxc_taking_photos_rl_back).setOnClickListener(this);
        initProgressDialog();
        Intent intent = this.getIntent();
        subAppId = intent.getStringExtra("subAppId");
        subAppName = intent.getStringExtra("subAppName");
        if(intent.hasExtra("remarks")){
            remarksString=intent.getStringExtra("remarks");
            if(remarksString!=null&& !TextUtils.isEmpty(remarksString)){
                try {
                    // A remarks string that is not valid JSON is only logged, and hintUrl stays
                    // null, so the hint dialog loads its default page.
                    JSONObject jsonObject = new JSONObject(remarksString);
                    hintUrl = jsonObject.optString("hintUrl");
                } catch (JSONException e1) {
                    LogUtils.error(e1);
                }
            }
        }
        if(intent.hasExtra("isShareFlag")){
            shareFlag = intent.getBooleanExtra("isShareFlag",false);
        }

        // The switch extra decides the initial attachments. Null leaves pathList empty. A
        // non-empty value applies "datasource". An empty value restores the list held by
        // MediaUtil.
        String str = intent.getStringExtra("HSEACTIVITYSWITCH");
        //获取焦点时候改变layout_weight的值
        edContent.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) edContent.getLayoutParams();
                    localLayoutParams.weight = 0;
                    edContent.setLayoutParams(localLayoutParams);

                }else{

                    LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) edContent.getLayoutParams();
                    localLayoutParams.weight = 1;
                    edContent.setLayoutParams(localLayoutParams);

                }
            }
        });

        edContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns. At exactly 300 characters the toast still appears, but submit
                // rejects only lengths over 300 after trimming.
                if(s.toString().length() >= 300){
                    RFToast.show(JYZJLSendActivity.this, "分享内容输入不得超过300字");
                }
            }
        });

        edContentTitle.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) edContentTitle.getLayoutParams();
                    localLayoutParams.weight = 0;
                    edContentTitle.setLayoutParams(localLayoutParams);

                }else{

                    LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) edContentTitle.getLayoutParams();
                    localLayoutParams.weight = 1;
                    edContentTitle.setLayoutParams(localLayoutParams);

                }
            }
        });

        edContentTitle.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same warning-only rule for the title. Submit rejects only trimmed titles longer
                // than 30.
                if(s.toString().length() >= 30){
                    RFToast.show(JYZJLSendActivity.this, "标题输入不得超过30字");
                }
            }
        });

        if (str != null) {
            if (!TextUtils.isEmpty(str)) {
                //照片
                if ("camera".equals(getIntent().getStringExtra("datasource"))) {
                    // A camera source adds the single picturePath extra to the list.
                    pathList.add(getIntent().getStringExtra("picturePath"));
                    addPhoto();
                }
                //相册
                else if ("album".equals(getIntent().getStringExtra("datasource"))) {
                    if (pathList != null) {
                        pathList.clear();
                    }
                    // An album source replaces the list with the passed "pathList" extra.
                    pathList = getIntent().getExtras().getStringArrayList("pathList");
                    addPhoto();
                }
                //视频
                else if ("video".equals(getIntent().getStringExtra("datasource"))) {

                    videoPath = getIntent().getStringExtra("videoPath");
                    videoSize = FileUtils3.getFileSize(videoPath, 3);
                    // The video passes the same size limit as in onActivityResult. Here the button
                    // only closes the dialog, and nothing is added.
                    if (videoSize > 5) {//如果视频太大，不进行存储

                        final RFSingleButtonDialog rf = new RFSingleButtonDialog(this);
                        rf.setContent(getResources().getString(
                                R.string.nlzdspcgscdx) + "\n" + getResources().getString(R.string.qszfbldxzxlz)
                        ).setNegativeButton(getString(R.string.queding), new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                rf.close();
                            }
                        }).show();
                    } else {
                        pathList.add(videoPath);
                        addPhoto();
                    }
                }
            }else{
                // Refills the existing list object from MediaUtil rather than replacing it, then
                // redraws even when MediaUtil had nothing.
                if(pathList!=null){
                    if(MediaUtil.getInstance().getPathList()!=null){
                        pathList.clear();
                        pathList.addAll(MediaUtil.getInstance().getPathList());
                    }
                }
                addPhoto();
            }
        }
    }
    //根据pathList的数量控制添加按钮的显示
    private void viewFromPathList() {
        if (pathList.size() == 0) {
            addPhotoBtn.setVisibility(View.VISIBLE);
        } else {
            if (pathList.size() > 0) {
                addPhotoBtn.setVisibility(View.VISIBLE);

            }

            if(pathList.size() == 1 && (pathList.get(0)).substring((pathList.get(0)).lastIndexOf("."), (pathList.get(0)).length()).equals(".mp4")){
                addPhotoBtn.setVisibility(View.GONE);
            }

            if(pathList.size() == 3){
                addPhotoBtn.setVisibility(View.GONE);
            }
        }
    }




    /**
     * 初始化进度条
     */
    private void initProgressDialog() {
        // Back can cancel the spinner, but touches outside it cannot.
        mDialog = new RFProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setIndeterminate(false);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("提交中......");
    }
    private TextView tvSubmit;

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.jcxc_taking_photos_rl_back) {
            this.finish();
            this.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
        } else if (i == R.id.jcxc_taking_photos_rl_submit) {
            // Resets the per-submit state, so a retry after a failure starts with no ids, a zero
            // counter and the error toast available again.
            wasShownError = false;
            photoNumChange = 0;
            fileIDHSE.clear();
            if(mDialog == null){
                initProgressDialog();
            }

            String content = edContent.getText().toString().trim();
            String title = edContentTitle.getText().toString().trim();

            // Checks run in order: empty title (message c13003), empty body (c13004), body over
            // 300, title over 30. Only when all pass is the spinner shown.
            if (TextUtils.isEmpty(title)) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                String strError = RuixinException.ErrorMessageResolver.getInstance()
                        .resolveMessage("c13003", null, this);
                // An error toast appears only if the code resolves to a non-empty message.
                if(strError!=null&&!TextUtils.isEmpty(strError)){
                    RFToast.show(this, strError);
                }
                return;
            }

            if (TextUtils.isEmpty(content)) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                String strError = RuixinException.ErrorMessageResolver.getInstance()
                        .resolveMessage("c13004", null, this);
                if(strError!=null&&!TextUtils.isEmpty(strError)){
                    RFToast.show(this, strError);
                }
                return;
            }
            if(content.length()>300){
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                RFToast.show(this, "分享内容输入不得超过300字");
                return;
            }

            if(title.length()>30){
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                RFToast.show(this, "标题输入不得超过30字");
                return;
            }else{
                mDialog.show();
            }


            //检查有无图片
            if (pathList != null && pathList.size() > 0) {
                // Connectivity is checked before any thread starts, and a failure dismisses the
                // spinner and returns.
                if (!NetworkUtils.isConnected()) {
                    String strError = RuixinException.ErrorMessageResolver.getInstance()
                            .resolveMessage("c00001", null, JYZJLSendActivity.this);
                    if (strError != null&&!TextUtils.isEmpty(strError)) {
                        RFToast.show(JYZJLSendActivity.this, strError);
                    }
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    return;
                }

                // A video is sent on one thread, and its upload callback posts. Images are sent
                // one after another on a single thread. Empty paths are skipped, and the image
                // upload callbacks post once every image has reported success.
                if((pathList.get(0)).substring((pathList.get(0)).lastIndexOf("."), (pathList.get(0)).length()).equals(".mp4")){
                    new Thread(new Runnable(){

                        @Override
                        public void run() {
                            sendVideo(pathList.get(0));
                        }
                    }).start();
                }else{
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for(int i=0;i<pathList.size();i++){
                                if(TextUtils.isEmpty(pathList.get(i))){
                                    continue;
                                }
                                sendImage(pathList.get(i));
                            }
                        }
                    }).start();
                }
            } else {//没有图片

                if (!NetworkUtils.isConnected()) {
                    String strError = RuixinException.ErrorMessageResolver.getInstance()
                            .resolveMessage("c00001", null, JYZJLSendActivity.this);
                    if (strError != null&&!TextUtils.isEmpty(strError)) {
                        RFToast.show(JYZJLSendActivity.this, strError);
                    }
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    return;
                }

                // With no attachments, sendHSE runs right away with the empty map. It blocks on
                // the network, so it runs off the UI thread.
                new Thread(new Runnable(){

                    @Override
                    public void run() {
                        sendHSE(fileIDHSE);
                    }}
                ).start();
            }

        } else if (i == R.id.jcxc_taking_photos_add_photo_btn) {
            hideKeyboard();
            //限制图片的数量
            if(pathList.size() > photoNum){
                RFToast.show(this, "最多添加3张图片");
            }else if(pathList.size() > 0 &&(pathList.get(0)).substring((pathList.get(0)).lastIndexOf("."), (pathList.get(0)).length()).equals(".mp4")){
                RFToast.show(this, "最多添加1个视频");
            }else{
                ShowPickDialog();
            }
        }
    }
    /**
     * 拍照
     */
    private void takePhotos(){
        // Capture needs mounted external storage. The directory is created if missing, and the
        // name comes from the current time with ".jpg". It is stored in MediaUtil too, so
        // onActivityResult can rebuild the path.
        String status = Environment.getExternalStorageState();
        //判断SD卡是否存在
        if(status.equals(Environment.MEDIA_MOUNTED)){

            File dir = new File(getFileDirectory());
            //判断目录是否存在
            if(!dir.exists()){
                dir.mkdirs();
            }
            imageName = DateUtils2.getCurrentTimeName() + ".jpg";
            MediaUtil.getInstance().setImageName(imageName);
            File out = new File(getFileDirectory(), imageName);
            CameraLauncher.getInstance().takePhoto(JYZJLSendActivity.this, out);
        }else{
            RFToast.show(this, "请检查是否插入SD卡");
        }
    }

    /**
     * Shows the recording notice first, and starts recording only from its button. The video is
     * named from the current time with ".mp4" in getVideoDirectory(). Without mounted storage,
     * message c00005 is shown instead.
     */
    private void takeShoot(){
        final RFSingleButtonDialog rf = new RFSingleButtonDialog(this);
        rf.setContent(getResources().getString(
                R.string.psdspsz)+"\n"+getResources().getString(R.string.qingbuyaochaoguo)
        ).setNegativeButton(getResources().getString(R.string.queding), new OnClickListener() {

            @Override
            public void onClick(View v) {
                rf.close();
                //检测内存卡是否可用
                String status = Environment.getExternalStorageState();
                if(status.equals(Environment.MEDIA_MOUNTED)){

                    File dir = new File(getVideoDirectory());

                    if(!dir.exists()){
                        dir.mkdirs();
                    }
                    videoName = DateUtils2.getCurrentTimeName() + ".mp4";
                    MediaUtil.getInstance().setVideoName(videoName);
                    File out = new File(getVideoDirectory(), videoName);
                    CameraLauncher.getInstance().recordVideo(JYZJLSendActivity.this, out);

                }else{
                    String strError = RuixinException.ErrorMessageResolver.getInstance()
                            .resolveMessage("c00005", null, JYZJLSendActivity.this);
                    if(strError!=null&&!TextUtils.isEmpty(strError))
                        RFToast.show(JYZJLSendActivity.this, strError);
                }
            }
        }).show();

    }

    @SuppressLint("WorldReadableFiles")
    private void sendVideo(String filePath){

        FileTransferConfig config = RuixinManagerLocator.getInstance().getFileTransferManager().getFileTransferConfig();
        FileTransferInfo info = new FileTransferInfo();
        info.setProgress(3);
        info.setConfig(config);
        info.setFileName(
                RuixinApp.getInstance().getAccountName() + "@" + ServerUrls.getEnvName());
        info.setFilePath("HSE");
        info.setFileType(RuiXinEnum.FileType.FILE_TYPE_VIDEO);
        info.setFileSize(2);
        info.setDownloadUrl(filePath);
        FileTransferUtils.uploadFileAsync(info, new FileTransferUtils.TransferCallback() {
            @Override
            public void onDownloadFailed(int errorCode,String fileId) {
                if (mDialog != null && JYZJLSendActivity.this != null
                        && !JYZJLSendActivity.this.isFinishing())
                    mDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!wasShownError) {
                            wasShownError = true;
                            String com = "c00001";


                            String strError = RuixinException.ErrorMessageResolver.getInstance()
                                    .resolveMessage(com, null, JYZJLSendActivity.this);
                            if(strError!=null&&!TextUtils.isEmpty(strError))
                                RFToast.show(JYZJLSendActivity.this, strError);
                        }
                    }
                });
            }

            @Override
            public void onUploadFailed(int errorCode,String fileId, String errorMsg) {

            }

            @Override
            public void onSuccess(String fileId, JSONObject info) {
                // The video is always "address1", with type prefix "1,". The post is sent directly
                // from this callback.
                fileIDHSE.put("address1", "1," + fileId);
                sendHSE(fileIDHSE);
            }

            @Override
            public void onProgressChanged(int max, String progress) {

            }
        });
    }

    public void sendImage(final String filePath){
        // Each call handles one path, and image count tracking happens inside the upload
        // callbacks.
        sendImageInternal(filePath);
    }

    public void sendImages(final List<String> pathList){

        for(String path : pathList){
            sendImageInternal(path);
        }

    }

    /**
     * 把图片发送到文件服务器
     * @param filePath 文件路径
     */
    @SuppressLint("SimpleDateFormat")
    private void sendImageInternal(final String filePath){

        String imageSavePath = AccountCacheUtils
                .getCacheDir(RuixinApp.getInstance().getAccountName(), 4, 4608);
        File dir = new File(imageSavePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String imagePath = imageSavePath + FilePathUtils.getFileName(filePath);

        ImageUtils.uploadImage(this, filePath, imagePath, new FileCallback() {
            @Override
            public void onSuccess(File file) {
                FileTransferConfig config = RuixinManagerLocator.getInstance()
                        .getFileTransferManager().getFileTransferConfig();
                FileTransferInfo info = new FileTransferInfo();
                info.setProgress(3);
                info.setConfig(config);
                info.setFileName(
                        RuixinApp.getInstance().getAccountName() + "@" + ServerUrls.getEnvName());
                info.setFilePath("HSE");
                info.setFileType(RuiXinEnum.FileType.FILE_TYPE_IMAGE);
                info.setFileSize(2);
                info.setDownloadUrl(file.getAbsolutePath());
                FileTransferUtils.uploadFileAsync(info, new FileTransferUtils.TransferCallback() {

                    // A failed transfer closes the spinner and shows at most one toast for the
                    // whole submit.
                    @Override
                    public void onDownloadFailed(int errorCode, String s) {
                        if (mDialog != null && JYZJLSendActivity.this != null && !JYZJLSendActivity.this.isFinishing())
                            mDialog.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!wasShownError) {
                                    wasShownError = true;
                                    RFToast.show(JYZJLSendActivity.this, getResources().getString(R.string.wfljdfwqqjcndwlszhshzs));
                                }
                            }
                        });
                    }

                    @Override
                    public void onUploadFailed(int errorCode, String s, String s1) {

                    }

                    @Override
                    public void onSuccess(String fileId, JSONObject info) {
                        Log.i("tag", "------------OnSuccess---------" + fileId);
                        photoNumChange++;
                        // Keys follow the order in which uploads complete, not pathList order. For
                        // example, if the second image finishes first, it becomes "address1".
                        fileIDHSE.put("address" + photoNumChange, "0," + fileId);
                        // The post goes out only when every entry in pathList has succeeded. A
                        // failure leaves the count short, so nothing is posted.
                        if (pathList.size() == photoNumChange) {
                            sendHSE(fileIDHSE);
                        }
                    }

                    @Override
                    public void onProgressChanged(int max, String progress) {

                    }
                });
            }

            @Override
            public void onFailed(String message) {
                // No upload starts for that file, so the post can never go out: the progress
                // dialog is closed and the failure shown.
                LogUtils.error("JYZJLSendActivity", message);
                // Both dialog and toast work run on the UI thread, because this failure may be
                // reported from another thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mDialog != null && !JYZJLSendActivity.this.isFinishing())
                            mDialog.dismiss();
                        if (!wasShownError) {
                            wasShownError = true;
                            RFToast.show(JYZJLSendActivity.this, getResources().getString(R.string.shangchuanshibai));
                        }
                    }
                });
            }
        });
    }


    /**
     * 发布HSE信息
     */
    private void sendHSE(Map<String, String> url){

        jid = RuixinApp.getInstance().getAccountName();
        content = edContent.getText().toString();
        contentTitle = edContentTitle.getText().toString();
        lastUpTime = new Date().getTime();
        uptime = Long.toString(lastUpTime);
        //文件信息
        Map<String, String> addrMap = new HashMap<String, String>();
        addrMap.putAll(url);
        Map<String, String> arrange = new HashMap<String, String>();
        arrange.put("jid", jid);
        arrange.put("description", content);
        arrange.put("topicTitle",contentTitle);
        arrange.put("subAppId", JYZJLListActivity.subAppId);
        arrange.put("token", RuixinManagerLocator.getInstance().getAccountInterface().token());
        arrange.put("timestamp", String.valueOf(ServerTimeHelper.getInstance().getServerTimeSeconds()));

        // The attachment entries go in last. Their "addressN" keys never collide with the fixed
        // keys.
        arrange.putAll(addrMap);

        String json = MiddleWhatServiceHttpPost.invokeInterfaceMode(
                "uploadHSE",
                arrange,// 参数map
                "hse",
                true,
                60 * 1000).getBody();

        // Any non-null body counts as success, and its content is not inspected.
        if(json != null){
            if (mDialog != null && !this.isFinishing()) {
                mDialog.dismiss();
            }
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // This local confirmation dialog hides the progress field of the same name
                    // inside the runnable.
                    final RFSingleButtonDialog mDialog = new RFSingleButtonDialog(JYZJLSendActivity.this);
                    mDialog.setContent(getResources().getString(R.string.ndxxytj)).setNegativeButton(getResources().getString(R.string.queding),
                            new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Unless shareFlag is set, the list screen is reopened with
                                    // the same subapp extras and FLAG_ACTIVITY_CLEAR_TOP. The send
                                    // screen finishes in both cases.
                                    if(!shareFlag){
                                        Intent intent = new Intent();
                                        intent.putExtra("subAppId", subAppId);
                                        if(subAppName!=null){
                                            intent.putExtra("subAppName", subAppName);
                                        }
                                        intent.putExtra("remarks", remarksString);
                                        intent.setClass(JYZJLSendActivity.this, JYZJLListActivity.class);
                                        // 可以清空当前activity的task栈
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                    JYZJLSendActivity.this.finish();
                                }
                            }).show();
                }
            });
        } else {
            // A null body means the call failed. The spinner closes and the network error c00001
            // is shown.
            if (mDialog != null && !this.isFinishing()) {
                mDialog.dismiss();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String strError = RuixinException.ErrorMessageResolver.getInstance()
                            .resolveMessage("c00001", null, JYZJLSendActivity.this);
                    if(strError!=null&&!TextUtils.isEmpty(strError))
                        RFToast.show(JYZJLSendActivity.this, strError);
                }
            });
        }
    }

    /**
     * Captured photos and prepared images use the same arguments (4, 4608), so both live in this
     * account cache directory.
     */
    private String getFileDirectory() {
        String result = AccountCacheUtils
                .getCacheDir(RuixinApp.getInstance().getAccountName(), 4, 4608);
        return result;
    }

    /**
     * Videos use the same helper with 4864 as the last argument instead of 4608.
     */
    private String getVideoDirectory() {
        String result = AccountCacheUtils
                .getCacheDir(RuixinApp.getInstance().getAccountName(), 4, 4864);
        return result;
    }

    /**
     * Preferences are kept per email in "jyzjl<email>". The hint is shown while "checkstatus" is
     * false or missing.
     */
    private void checkHasHint() {

        SharedPreferences sp = getSharedPreferences("jyzjl" + RuixinApp.getInstance().getEmail(), Context.MODE_PRIVATE);

        checkStatus = sp
                .getBoolean("checkstatus", false);
        if(!checkStatus){
            showHintdialog(true);
        }
    }

    /**
     * Shows the hint page in a dialog that back and outside touches cannot dismiss. When isFirst
     * is true the cancel button is hidden, so only the enter button closes it.
     */
    private void showHintdialog(Boolean isFirst){
        AlertDialog dlg = new android.app.AlertDialog.Builder(this).create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                dlg.dismiss();
            }

        });

        dlg.show();

        Window window = dlg.getWindow();
        window.setContentView(R.layout.jyzjl_hint);
        Button hint_cancle_button = window.findViewById(R.id.hint_cancel);
        WebView hint_webview = window.findViewById(R.id.hint_webview);
        Button enterTakePhoto = window.findViewById(R.id.enter_take_photo_button);
        if(isFirst){
            hint_cancle_button.setVisibility(View.GONE);
        }else{
            hint_cancle_button.setVisibility(View.VISIBLE);
        }
        hint_webview.getSettings().setJavaScriptEnabled(true);
        hint_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        hint_webview.getSettings().setSupportMultipleWindows(true);
        hint_webview.setWebViewClient(new WebViewClient());
        hint_webview.setWebChromeClient(new WebChromeClient());
        // Only an http or https hintUrl with a host is loaded. Any other value falls back to the
        // fixed default page.
        if(hintUrl !=null && !TextUtils.isEmpty(hintUrl) && isWebUrl(hintUrl)){
            hint_webview.loadUrl(hintUrl);
        }else{
            hint_webview.loadUrl("http://portal.example:66/conference/tips/smile.html");
        }

        CheckBox checkBox = window.findViewById(R.id.hint_check);


        hint_cancle_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        // Marks the hint as seen as soon as it is displayed, so it appears once per email unless
        // the checkbox later stores false.
        SharedPreferences.Editor editor =
                getSharedPreferences("jyzjl" + RuixinApp.getInstance().getEmail(), Context.MODE_PRIVATE).edit();
        editor.putBoolean("checkstatus", true);
        editor.putString("subAppId", subAppId);
        editor.putString("subAppName", subAppName);
        editor.putString("userID",RuixinApp.getInstance().getAccountName() );
        editor.apply();

        // Each toggle writes the checkbox state to "checkstatus". Leaving it unchecked after a
        // change stores false, and the hint shows again on the next visit.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
                SharedPreferences.Editor editor =
                        getSharedPreferences("jyzjl" + RuixinApp.getInstance().getEmail(), Context.MODE_PRIVATE).edit();
                editor.putBoolean("checkstatus", isCheck);
                editor.putString("subAppId", subAppId);
                editor.putString("subAppName", subAppName);
                editor.putString("userID",RuixinApp.getInstance().getAccountName() );
                editor.apply();
            }
        });

        enterTakePhoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });


    }

    private static boolean isWebUrl(String url) {
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && !TextUtils.isEmpty(uri.getHost());
    }
}
