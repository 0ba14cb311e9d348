/*
 * Lets the user write a post with a text, a place and a glory/exposure type, attach either images
 * or one video, upload that media and then submit the post. Media paths collect in pathList from
 * the camera, the video recorder or the album (through onActivityResult), or from intent extras
 * read in initView. Each change rebuilds the thumbnail strip through addPhoto. On submit, onClick
 * validates the inputs and starts asynchronous uploads: images are compressed first, a video is
 * sent as is. Upload callbacks store the returned file IDs in fileIDHSE, and once the expected
 * count arrives sendHSE posts the text fields together with those IDs.
 */
package com.miveren.qixin.subapps.MMK.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.callback.FileCallback;
import com.miveren.qixin.transfer.model.FileTransferInfo;
import com.miveren.qixin.module.manager.ServerTimeHelper;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.MiddleWhatServiceHttpPost;
import com.miveren.qixin.storage.db.entity.FileTransferConfig;
import com.miveren.qixin.subapps.hse.utils.ContainsEmojiEditText;
import com.miveren.qixin.subapps.hse.utils.HseBitmapUtils;
import com.miveren.qixin.subapps.hse.utils.MediaUtil;
import com.miveren.qixin.subapps.itcommunity.activity.ITCommunityBaseActivity;
import com.miveren.qixin.ui.activity.AlbumActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFListDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.BitmapLoader;
import com.miveren.qixin.utils.CameraLauncher;
import com.miveren.qixin.utils.AccountCacheUtils;
import com.miveren.qixin.utils.RuixinException.RuixinException;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.global.ServerUrls;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.FileTransferUtils;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.ImageUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.FilePathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * pathList, fileIDHSE, photoNumChange and mDialog are shared between the UI handlers and the
 * upload callbacks, so the submit click must create mDialog and reset the counter before any
 * upload result arrives.
 */
@SuppressLint("WorldReadableFiles")
public class MMKSendActivity extends ITCommunityBaseActivity implements View.OnClickListener {

    /**
     * Used as the log tag when image compression fails.
     */
    private static String Tag = "MMKSendActivity";
    private TextView tvSubmit;
    private ContainsEmojiEditText edContent;
    private ContainsEmojiEditText edHiddenPlace;
    private ImageView addPhotoBtn;// 加号控件
    private LinearLayout addPhotoLayout;
    private LinearLayout sendContentLayout;
    private RelativeLayout relativelayoutSunmit;
    private LinearLayout emergencyPlaceLayout;
    private TextView title;

    HorizontalScrollView pickPhotosLayout;


    public static final String HSEADDARRANGEINFO = "com.miveren.qixin.subapps.hse.hseaddarrangeinforecever";

    private RFProgressDialog mDialog;

    private String imageName;// 相片的文件名
    private String videoName;// 视频的文件名
    /**
     * The add button compares pathList.size() with this value using >, so a list of 3 paths (3 >
     * 2) is refused while a list of 2 still opens the picker.
     */
    private int photoNum = 2;// 可添加图片数量，实际数量在此数值基础上+1，即可添加3张图片
    /**
     * Size of the selected video as returned by FileUtils3.getFileSize with unit argument 3;
     * values above 5 are rejected, and the thumbnail label shows it with an "M" suffix.
     */
    private double videoSize;

    /**
     * Maps "addressN" keys to "type,id" strings, with type "0" for an image and "1" for a video;
     * upload callbacks fill it, sendHSE merges it into the request, and each submit clears it
     * first.
     */
    private Map<String, String> fileIDHSE = new HashMap<>();
    private String jid;
    private String place;
    private String content;
    private String uptime;
    /**
     * Device wall-clock time in milliseconds, sent as "uptime"; the separate "timestamp" field
     * uses server time in seconds instead.
     */
    private long lastUpTime;

    /**
     * Counts image uploads that have succeeded in the current submit; when it equals
     * pathList.size() the post is sent, and its value also numbers the address keys.
     */
    private int photoNumChange = 0;
    /**
     * Set from a recording or from the "videoPath" extra; it is added to pathList only when the
     * size check passes.
     */
    private String videoPath = null;
    private String contentType = "0";// 0、光荣榜 1、曝光台

    RadioGroup mmkGloryExposureSelect;
    RadioButton mmkGloryButton;
    RadioButton mmkExposureButton;

    /**
     * When the first entry ends in ".mp4" the whole list is treated as a single video; an album
     * result or the "album" extra replaces this reference with the list it returns.
     */
    private List<String> pathList = new ArrayList<String>();  // 记录所有已添加的图片路径


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.mmk_taking_photos);
        initView();
        // The focus listener set in initView is already registered at this point, so requesting
        // focus gives the text field its focused layout weight of 0 from the start.
        edContent.requestFocus();
    }

    /**
     * 显示选择框,可选择摄像照片视频或本地选择  相册或者相机
     */
    private void ShowPickDialog() {//相机相册
        // The order of the items fixes the click positions: 0 is the camera, 1 the video recorder
        // and 2 the album.
        final List<String> itemList = new ArrayList<String>();
        itemList.add(getResources().getString(AppResources.StringRes.paizhao));
        itemList.add(getResources().getString(AppResources.StringRes.shipin));
        itemList.add(getResources().getString(AppResources.StringRes.xiangce));
        // The video option is offered only while nothing is attached, because a video must be the
        // only entry in pathList.
        if (pathList.size() == 0) {
            final RFListDialog ricfitListDialogWhite = new RFListDialog(this,
                    itemList);
            ricfitListDialogWhite.show(true);
            ricfitListDialogWhite.getSonforum(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (position == 0) {// 打开照相机
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                            // The camera writes straight to this file, so the directory has to
                            // exist before takePhoto is called.
                            File imageFileDir = new File(getFileDirectory());
                            if (!imageFileDir.exists()) {
                                imageFileDir.mkdirs();
                            }
                            // The name is also kept in MediaUtil, so onActivityResult can rebuild
                            // the path if the imageName field has been lost.
                            imageName = DateUtils2.currentTimeString()
                                    + ".jpg";
                            MediaUtil.getInstance().setImageName(imageName);
                            File imageFile = new File(getFileDirectory(),
                                    imageName);
                            CameraLauncher.getInstance().takePhoto(
                                    MMKSendActivity.this, imageFile);
                        } else {
                            // Shown when external storage is not mounted; the toast appears only
                            // if the resolver returns a non-empty text.
                            String msg = RuixinException.ErrorMessageResolver.getInstance()
                                    .resolveMessage("c00005", null,
                                            MMKSendActivity.this);
                            if (msg != null && !TextUtils.isEmpty(msg)) {
                                RFToast.show(MMKSendActivity.this, msg);
                            }

                        }
                    } else if (position == 1) {
                        // Choosing video first shows a notice dialog; recording starts only after
                        // the user taps its confirm button, which also closes the dialog.
                        final RFSingleButtonDialog dlg = new RFSingleButtonDialog(
                                MMKSendActivity.this);
                        dlg.setContent(getResources().getString(AppResources.StringRes.psdspsz) + "\n" + getResources().getString(AppResources.StringRes.qingbuyaochaoguo)).setNegativeButton(getResources().getString(AppResources.StringRes.queding),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dlg.close();
                                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                                            File videoFileDir = new File(getVideoDirectory());
                                            if (!videoFileDir.exists()) {
                                                videoFileDir.mkdirs();
                                            }
                                            videoName = DateUtils2.currentTimeString() + ".mp4";
                                            MediaUtil
                                                    .getInstance()
                                                    .setVideoName(videoName);
                                            File videoFile = new File(
                                                    getVideoDirectory(),
                                                    videoName);
                                            CameraLauncher
                                                    .getInstance()
                                                    .recordVideo(
                                                            MMKSendActivity.this,
                                                            videoFile);
                                        } else {
                                            String msg = RuixinException.ErrorMessageResolver
                                                    .getInstance()
                                                    .resolveMessage("c00005", null,
                                                            MMKSendActivity.this);
                                            if (msg != null
                                                    && !TextUtils
                                                    .isEmpty(msg)) {
                                                RFToast.show(
                                                        MMKSendActivity.this, msg);
                                            }
                                        }
                                    }
                                }).show();
                    } else {
                        // The album receives the paths already chosen as "pathListHas" and answers
                        // under request code 200, which onActivityResult handles by replacing
                        // pathList.
                        Intent i = new Intent();
                        i.setClass(MMKSendActivity.this,
                                AlbumActivity.class);
                        i.putExtra("subapp", "HSE");
                        i.putStringArrayListExtra("pathListHas",
                                (ArrayList<String>) pathList);


                        MMKSendActivity.this.startActivityForResult(i,
                                200);
                    }
                    // The list dialog is closed after any choice, including when the storage check
                    // fails.
                    ricfitListDialogWhite.close();
                }
            });
        } else {
            // With media already attached, the video item is removed, so position 0 stays the
            // camera and position 1 now means the album.
            itemList.remove(1);
            final RFListDialog ricfitListDialogWhite = new RFListDialog(this,
                    itemList);
            ricfitListDialogWhite.show(true);
            ricfitListDialogWhite.getSonforum(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (position == 0) {// 打开照相机
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                            File imageFileDir = new File(getFileDirectory());
                            if (!imageFileDir.exists()) {
                                imageFileDir.mkdirs();
                            }
                            imageName = DateUtils2.currentTimeString() + ".jpg";
                            MediaUtil.getInstance().setImageName(imageName);
                            File imageFile = new File(getFileDirectory(), imageName);
                            CameraLauncher.getInstance().takePhoto(MMKSendActivity.this, imageFile);
                        } else {
                            String msg = RuixinException.ErrorMessageResolver.getInstance()
                                    .resolveMessage("c00005", null,
                                            MMKSendActivity.this);
                            if (msg != null && !TextUtils.isEmpty(msg)) {
                                RFToast.show(MMKSendActivity.this, msg);
                            }
                        }
                    } else {
                        // Any position other than 0 opens the album here, because only two items
                        // remain in this list.
                        Intent i = new Intent();
                        i.setClass(MMKSendActivity.this,
                                AlbumActivity.class);
                        i.putExtra("subapp", "HSE");
                        i.putStringArrayListExtra("pathListHas", (ArrayList<String>) pathList);
                        MMKSendActivity.this.startActivityForResult(i, 200);
                    }
                    ricfitListDialogWhite.close();
                }
            });
        }
    }

    /**
     * 处理拍照、录像及相册选择的返回结果
     */
    @Override
    @SuppressLint("SimpleDateFormat")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An empty switch value makes initView take its branch that restores pathList from
        // MediaUtil instead of reading the camera, album or video extras again.
        getIntent().putExtra("HSEACTIVITYSWITCH","");
        // camera && video
        if (requestCode == CameraLauncher.REQUEST_CODE_VIDEO && resultCode == RESULT_OK) {// 视频摄像
            // Falls back to the name stored in MediaUtil when the recording was started, in case
            // this field is null when the result arrives.
            if (videoName == null) {
                videoName = MediaUtil.getInstance().getVideoName();
            }
            // The path is the directory string followed directly by the file name, the same pair
            // used when the recording was started.
            videoPath = getVideoDirectory() + videoName;
            videoSize = FileUtils3.getFileSize(videoPath, 3);
            // A recording above the limit of 5 is not added; the user only gets a dialog, and
            // pathList is cleared when it is dismissed.
            if (videoSize > 5) {
                final RFSingleButtonDialog dialog = new RFSingleButtonDialog(this);
                dialog.setContent(getResources().getString(AppResources.StringRes.nlzdspcgscdx) + "\n" + getResources().getString(AppResources.StringRes.qszfbldxzxlz))
                        .setNegativeButton("确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.close();
                                pathList.clear();
                            }
                        }).show();
            } else {
                // An accepted video becomes the only entry in pathList, because the video option
                // is offered only when the list is empty.
                pathList.add(videoPath);
                MediaUtil.getInstance().setPathList(pathList);
                addPhoto();
            }
        } else if (requestCode == CameraLauncher.REQUEST_CODE_PHOTO && resultCode == RESULT_OK) {
            if (imageName == null) {
                imageName = MediaUtil.getInstance().getImageName();
            }
            // The photo path is appended, so camera shots add to any images already listed.
            pathList.add(getFileDirectory() + imageName);
            MediaUtil.getInstance().setPathList(pathList);
            addPhoto();
        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            // An album result replaces the whole list: the album received the current paths and
            // returns the full selection under "pathList".
            if (pathList != null) {
                pathList.clear();
            }
            pathList = data.getExtras().getStringArrayList("pathList");
            MediaUtil.getInstance().setPathList(pathList);
            addPhoto();
        }
    }

    // 获得图片存储路径
    private String getFileDirectory() {
        String fileDirectory;
        // Images and videos go to per-account cache directories that differ only in the third
        // argument passed to getCacheDir.
        fileDirectory = AccountCacheUtils.getCacheDir(RuixinApp.getInstance().getAccountName(), 4, 4608);
        return fileDirectory;
    }

    // 获得视频存储路径
    private String getVideoDirectory() {
        String videoDirectory;
        videoDirectory = AccountCacheUtils.getCacheDir(RuixinApp.getInstance().getAccountName(), 4, 4864);
        return videoDirectory;
    }

    // 添加控件,并设置listener
    private void addPhoto() {
        // Thumbnails are rebuilt first and then the add button's visibility is set from the new
        // list size.
        linearLayoutAddView();
        viewFromPathList();
    }

    /**
     * 按图片的path添加view,调用bitmaploader来实现lazy load。
     */
    private void linearLayoutAddView() {

        // Removes every child except the last one, counting down so that the indexes still to be
        // removed do not shift; with two thumbnails and one final child, i runs 1 then 0.
        for (int i = addPhotoLayout.getChildCount() - 2; i > -1; i--) {
            addPhotoLayout.removeViewAt(i);
        }
        // 如果是视频
        if (pathList.size() > 0 && pathList.get(0).substring(pathList.get(0).lastIndexOf("."), pathList.get(0).length()).equals(".mp4")) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(AppResources.LayoutRes.hse_add_video_item, null);
            final ImageView imageView = layout.findViewById(AppResources.IdRes.add_video);
            ImageView deleteView = layout.findViewById(AppResources.IdRes.delete_video);
            TextView videoSizeText = layout.findViewById(AppResources.IdRes.hse_video_size);
            videoSizeText.setText(videoSize + "M");
            // The thumbnail is taken from the video file at 100 by 100 in MINI_KIND; if none can
            // be made, the default picture is shown.
            final Bitmap bitmap = HseBitmapUtils.getVideoThumbnail(pathList.get(0), 100, 100, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(AppResources.DrawableRes.common_pic_normal);
            }

            // 把一个子View添加到指定的父View中
            addPhotoLayout.addView(layout, 0);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting removes the entry from both MediaUtil and pathList, then rebuilds
                    // the visibility and the tiles from the shorter list.
                    MediaUtil.getInstance().clearPathList(0);
                    pathList.remove(0);
                    viewFromPathList();
                    linearLayoutAddView();
                }
            });
        } else {
            for (int i = 0; i < pathList.size(); i++) {
                // 找到那个view
                RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
                        this).inflate(AppResources.LayoutRes.weibo_add_photo_item, null);
                final ImageView imageView = layout.findViewById(AppResources.IdRes.add_image);
                ImageView deleteView = layout.findViewById(AppResources.IdRes.delete_image);
                // A bitmap returned at once is shown directly; otherwise the default picture is
                // set and the callback replaces it if a non-null bitmap is delivered later.
                Bitmap bitmap = BitmapLoader.getInstance().loadBitmap(
                        pathList.get(i), null,
                        new BitmapLoader.ImageLoadCallback() {
                            @Override
                            public void onImageLoader(Bitmap bitmap_, String path) {
                                if (bitmap_ != null) {
                                    if (imageView != null) {
                                        imageView.setImageBitmap(bitmap_);
                                    }
                                }
                            }
                        });

                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageResource(AppResources.DrawableRes.common_pic_normal);
                }
                // Each tile is inserted at its list index, ahead of the child that the removal
                // loop keeps.
                addPhotoLayout.addView(layout, i);
                // The index is copied into a final variable for the listener; it stays correct
                // because every deletion rebuilds all tiles with fresh indexes.
                final int flag = i;
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MediaUtil.getInstance().clearPathList(flag);
                        pathList.remove(flag);
                        viewFromPathList();
                        linearLayoutAddView();
                    }
                });
            }
        }
    }

    /**
     * 按点击图片后path来设置相应的view的状态如是否是隐藏状态等
     */
    private void viewFromPathList() {

        // The add button is made visible for any list size and then hidden again by the checks
        // below.
        if (pathList.size() == 0) {
            addPhotoBtn.setVisibility(View.VISIBLE);// 加号按钮可见,默认pathList.size()=0
        } else if (pathList.size() > 0) {
            addPhotoBtn.setVisibility(View.VISIBLE);// 加号按钮可见,默认pathList.size()=0

        }

        // A single video hides the add button, since nothing more may be attached to it.
        if (pathList.size() == 1 && pathList.get(0).substring(pathList.get(0).lastIndexOf("."), pathList.get(0).length()).equals(".mp4")) {
            addPhotoBtn.setVisibility(View.GONE);
        }

        // Three entries hide the button; for example, after a third photo is added the button
        // disappears, and deleting one shows it again.
        if (pathList.size() == 3) {
            addPhotoBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.IdRes.mmk_taking_photos_rl_back) {
            finish();
        } else if (v.getId() == AppResources.IdRes.mmk_taking_photos_rl_submit) {
            // The progress dialog is shown before validation, so every failing check below has to
            // dismiss it before returning.
            mDialog = new RFProgressDialog(this);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // 设置ProgressDialog 是否可以按退回按键取消
            mDialog.setIndeterminate(false);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            // 设置ProgressDialog 的提示信息
            mDialog.setMessage("提交中......");
            // 让ProgressDialog显示
            mDialog.show();
            // Content and place are trimmed only for these checks; sendHSE reads the fields again
            // without trimming.
            final String content = edContent.getText().toString().trim();
            final String place = edHiddenPlace.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                String msg = RuixinException.ErrorMessageResolver.getInstance()
                        .resolveMessage("c08002", null, MMKSendActivity.this);
                if (msg != null && !TextUtils.isEmpty(msg)) {
                    RFToast.show(MMKSendActivity.this, msg);
                }
                mDialog.dismiss();
                return;
            } else if (content.length() > 300) {// 内容超过300
                String msg = RuixinException.ErrorMessageResolver.getInstance()
                        .resolveMessage("c08001", null, MMKSendActivity.this);
                String msg1 = RuixinException.ErrorMessageResolver.getInstance()
                        .resolveMessage("c03020", null, MMKSendActivity.this);
                if (msg != null && !TextUtils.isEmpty(msg)) {
                    // The toast joins two resolved messages around the literal limit "300"; it is
                    // shown only when the first message is non-empty.
                    RFToast.show(MMKSendActivity.this, msg + "300" + msg1);
                }
                mDialog.dismiss();
                return;
            } else if (pathList == null ||pathList.size() <= 0) {
                String msg = RuixinException.ErrorMessageResolver.getInstance()
                        .resolveMessage("c06012", null, MMKSendActivity.this);
                if (msg != null && !TextUtils.isEmpty(msg)) {
                    RFToast.show(MMKSendActivity.this, msg);
                }
                mDialog.dismiss();
                return;
            } else if (TextUtils.isEmpty(place)) {
                String msg = RuixinException.ErrorMessageResolver.getInstance()
                        .resolveMessage("c08003", null, MMKSendActivity.this);
                if (msg != null && !TextUtils.isEmpty(msg)) {
                    RFToast.show(MMKSendActivity.this, msg);
                }
                mDialog.dismiss();
                return;
            } else if (pathList.size() > 0) {
                // Resetting the counter and clearing the ID map keeps results of an earlier,
                // failed submit from mixing into this one.
                photoNumChange = 0;
                fileIDHSE.clear();
                // A list whose first path ends in ".mp4" is uploaded as one video; otherwise each
                // non-empty path starts its own image upload.
                if (pathList
                        .get(0)
                        .substring(pathList.get(0).lastIndexOf("."),
                                pathList.get(0).length()).equals(".mp4")) {
                    sendVideo(pathList.get(0));
                } else {
                    for (int i = 0; i < pathList.size(); i++) {
                        if (!TextUtils.isEmpty(pathList.get(i))) {
                            sendImage(pathList.get(i));
                        }
                    }
                }
            }
        } else if (v.getId() == AppResources.IdRes.mmk_taking_photos_add_photo_btn) {// 加号被点击时
            // 隐藏掉键盘
            hideKeyboard();

            // Checked before the video check, so a full list shows the limit message even if other
            // rules would also apply.
            if (pathList.size() > photoNum) {// 已有3张照片时提示已达上限
                String msg = RuixinException.ErrorMessageResolver.getInstance()
                        .resolveMessage("c06016", null, MMKSendActivity.this);
                if (msg != null && !TextUtils.isEmpty(msg)) {
                    RFToast.show(MMKSendActivity.this, msg);
                }
            } else if (pathList.size() > 0 && pathList.get(0).substring(pathList.get(0).lastIndexOf("."), pathList.get(0).length()).equals(".mp4")) {
                String msg = RuixinException.ErrorMessageResolver.getInstance()
                        .resolveMessage("c06017", null, MMKSendActivity.this);
                if (msg != null && !TextUtils.isEmpty(msg)) {
                    RFToast.show(MMKSendActivity.this, msg);
                }
            } else {
                ShowPickDialog();
            }
        }
    }

    /**
     * 隐藏掉键盘
     */
    private void hideKeyboard() {
        // peekDecorView returns null if the window has no decor view yet, in which case there is
        // nothing to hide.
        View focus = getWindow().peekDecorView();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * 初始化方法
     */
    private void initView() {
        edContent = findViewById(AppResources.IdRes.mmk_taking_photos_edittext);
        edHiddenPlace = findViewById(AppResources.IdRes.mmk_taking_photos_hiddenPlace);
        tvSubmit = findViewById(AppResources.IdRes.mmk_taking_photos_submit_btn);
        addPhotoBtn = findViewById(AppResources.IdRes.mmk_taking_photos_add_photo_btn);
        addPhotoLayout = findViewById(AppResources.IdRes.mmk_taking_photos_add_photo_layout);
        sendContentLayout = findViewById(AppResources.IdRes.mmk_send_content_layout);
        relativelayoutSunmit = findViewById(AppResources.IdRes.mmk_taking_photos_rl_submit);
        emergencyPlaceLayout = findViewById(AppResources.IdRes.mmk_taking_photos_emergencyPlace);
        title = findViewById(AppResources.IdRes.mmk_taking_photos_organization_title);
        pickPhotosLayout = findViewById(AppResources.IdRes.mmk_taking_photos_scoll_layout);
        mmkGloryExposureSelect = findViewById(AppResources.IdRes.mmk_radiogroup);
        mmkGloryButton = findViewById(AppResources.IdRes.mmk_glory_radiobutton);
        mmkExposureButton = findViewById(AppResources.IdRes.mmk_exposure_radiobutton);


        // The submit layout, the add button and the back view all send their clicks to onClick,
        // which tells them apart by view ID.
        relativelayoutSunmit.setOnClickListener(this);
        // 加号按钮注册
        addPhotoBtn.setOnClickListener(this);
        // 返回
        findViewById(AppResources.IdRes.mmk_taking_photos_rl_back).setOnClickListener(this);

        // The switch extra selects how pathList is first filled: null leaves it empty, a non-empty
        // value reads the "datasource" extras, and an empty value restores the list from
        // MediaUtil.
        final String str = getIntent().getStringExtra("HSEACTIVITYSWITCH");
        // Any checked button other than the glory button sets contentType to "1"; the field starts
        // at "0" before any change.
        mmkGloryExposureSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == mmkGloryButton.getId()) {
                    contentType = "0";
                } else {
                    contentType = "1";
                }
            }
        });

        // The text field's layout weight is 0 while it has focus and 1 once it loses focus.
        edContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    LinearLayout.LayoutParams contentWeight = (LinearLayout.LayoutParams) edContent.getLayoutParams();
                    contentWeight.weight = 0;
                    edContent.setLayoutParams(contentWeight);
                } else {
                    LinearLayout.LayoutParams contentWeight = (LinearLayout.LayoutParams) edContent.getLayoutParams();
                    contentWeight.weight = 1;
                    edContent.setLayoutParams(contentWeight);
                }
            }
        });

        if (str != null) {
            if (!TextUtils.isEmpty(str)) {
                // The "camera" source adds one path from the "picturePath" extra to the list.
                if ("camera".equals(getIntent().getStringExtra("datasource"))) {
                    pathList.add(getIntent().getStringExtra("picturePath"));
                    addPhoto();
                } else if ("album".equals(getIntent().getStringExtra("datasource"))) {
                    if (pathList != null) {
                        pathList.clear();
                    }
                    pathList = getIntent().getExtras().getStringArrayList("pathList");
                    addPhoto();
                } else if ("video".equals(getIntent().getStringExtra("datasource"))) {
                    videoPath = getIntent().getStringExtra("videoPath");
                    videoSize = FileUtils3.getFileSize(videoPath, 3);
                    if (videoSize > 5) {
                        final RFSingleButtonDialog dialog = new RFSingleButtonDialog(this);
                        dialog.setContent(getResources().getString(AppResources.StringRes.nlzdspcgscdx) + "\n" + getResources().getString(AppResources.StringRes.qszfbldxzxlz))
                                .setNegativeButton(getString(AppResources.StringRes.queding), new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.close();
                                    }
                                }).show();
                    } else {
                        pathList.add(videoPath);
                        addPhoto();
                    }
                }
            } else {
                // Restores the paths kept in MediaUtil, but only when MediaUtil holds a list;
                // addPhoto runs in either case.
                if (pathList != null && MediaUtil.getInstance().getPathList() != null) {
                    pathList.clear();
                    pathList.addAll(MediaUtil.getInstance().getPathList());
                }
                addPhoto();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Uploads each path through sendImageInternal without resetting photoNumChange or fileIDHSE,
     * which the submit path does first.
     */
    public void sendImages(List<String> pathList) {
        for (String filePath : pathList) {
            sendImageInternal(filePath);
        }
    }

    /**
     * 提交HSE信息
     *
     * @param data 已上传文件的ID
     */
    private void sendHSE(Map<String, String> data) {
        // Reads the place and content fields again at send time, untrimmed, and sends the account
        // name as "jid".
        jid = RuixinApp.getInstance().getAccountName();
        place = edHiddenPlace.getText().toString();
        content = edContent.getText().toString();
        lastUpTime = new Date().getTime();
        uptime = Long.toString(lastUpTime);

        Map<String, String> dateMMK = new HashMap<String, String>();
        dateMMK.put("jid", jid);

        dateMMK.put("place", place);

        dateMMK.put("description", content);

        dateMMK.put("uptime", uptime);

        // subAppId comes from a static field of MMKListActivity.
        dateMMK.put("subAppId", MMKListActivity.subAppId);
        dateMMK.put("contentType", contentType);

        final String token = RuixinManagerLocator.getInstance().getAccountInterface().token();

        dateMMK.put("token", token);
        // The timestamp is server time in seconds from ServerTimeHelper, unlike uptime, which is
        // device time in milliseconds.
        long serverTime = ServerTimeHelper.getInstance().getServerTimeSeconds();
        dateMMK.put("timestamp", String.valueOf(serverTime));

        // The file entries are added last, so one request carries both the text fields and every
        // "addressN" value.
        dateMMK.putAll(data);
        // The request is made directly in this method with 60000 passed as the timeout argument;
        // only its body is used.
        String hseResult = MiddleWhatServiceHttpPost.invokeInterfaceMode("uploadHSE", dateMMK, "hse", true, 60000).getBody();
        // Any non-null body counts as success; the progress dialog is dismissed in both branches
        // before the result is shown.
        if (hseResult != null) {
            mDialog.dismiss();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Confirming the success dialog closes this activity.
                    final RFSingleButtonDialog dialog1 = new RFSingleButtonDialog(MMKSendActivity.this);
                    dialog1.setContent(getResources().getString(AppResources.StringRes.ndxxytj))
                            .setNegativeButton(getResources().getString(AppResources.StringRes.queding),
                                    new View.OnClickListener() {//设置，并给确定按钮添加监听
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    }).show();
                }
            });
        } else {
            mDialog.dismiss();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String msg = RuixinException.ErrorMessageResolver.getInstance()
                            .resolveMessage("c06002", null, MMKSendActivity.this);
                    if (msg != null && !TextUtils.isEmpty(msg)) {
                        RFToast.show(MMKSendActivity.this, msg);
                    }
                }
            });
        }
    }

    /**
     * 发送照片
     */
    public void sendImage(String filePath) {
        // Only delegates; submit goes through this method for each image path.
        sendImageInternal(filePath);
    }

    @SuppressLint("WorldReadableFiles")
    private void sendVideo(String videoPath) {
        // The video is not compressed; the upload carries the local path, the account@environment
        // file name and the video file type.
        FileTransferConfig config = RuixinManagerLocator.getInstance().getFileTransferManager().getFileTransferConfig();
        FileTransferInfo fileTransferInfo = new FileTransferInfo();
        fileTransferInfo.setProgress(3);
        fileTransferInfo.setConfig(config);
        fileTransferInfo.setFileName(RuixinApp.getInstance().getAccountName() + "@" + ServerUrls.getEnvName());
        fileTransferInfo.setFilePath("HSE");
        fileTransferInfo.setFileType(RuiXinEnum.FileType.FILE_TYPE_VIDEO);
        fileTransferInfo.setFileSize(2);
        fileTransferInfo.setDownloadUrl(videoPath);
        FileTransferUtils.uploadFileAsync(fileTransferInfo, new FileTransferUtils.TransferCallback() {
            @Override
            public void onProgressChanged(int progress, String id) {
            }

            @Override
            public void onSuccess(String id, JSONObject fileKeyParams) {
                // A video is sent as the single entry "address1" with type prefix "1", and the
                // post follows at once because one upload is all that is expected.
                fileIDHSE.put("address1", "1," + id);
                sendHSE(fileIDHSE);
            }

            @Override
            public void onDownloadFailed(int errorCode, String id) {
                // On a failed transfer the progress dialog is dismissed and the c06003 message is
                // shown on the UI thread.
                mDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String msg = RuixinException.ErrorMessageResolver.getInstance()
                                .resolveMessage("c06003", null, MMKSendActivity.this);
                        if (msg != null && !TextUtils.isEmpty(msg)) {
                            RFToast.show(MMKSendActivity.this, msg);
                        }
                    }
                });

            }

            @Override
            public void onUploadFailed(int errorCode, String id, String tokenUrl) {

            }
        });
    }

    @SuppressLint("SimpleDateFormat")
    private void sendImageInternal(String filePath) {

        // The same per-account image directory as getFileDirectory; it is created if missing
        // because the compressed copy is written into it.
        String cacheDir = AccountCacheUtils.getCacheDir(RuixinApp.getInstance().getAccountName(), 4, 4608);
        final File imageFileDir = new File(cacheDir);
        if (!imageFileDir.exists()) {
            imageFileDir.mkdirs();
        }
        // The compressed copy keeps the original file name inside the cache directory; the upload
        // starts only from onSuccess, using the compressed file.
        ImageUtils.compressImage(MMKSendActivity.this, filePath, cacheDir + FilePathUtils.getFileName(filePath), new FileCallback() {
            @Override
            public void onSuccess(File file) {
                FileTransferConfig config = RuixinManagerLocator.getInstance().getFileTransferManager().getFileTransferConfig();
                FileTransferInfo fileTransferInfo = new FileTransferInfo();

                fileTransferInfo.setProgress(3);
                fileTransferInfo.setConfig(config);

                fileTransferInfo.setFileName(RuixinApp.getInstance().getAccountName() + "@" + ServerUrls.getEnvName());
                fileTransferInfo.setFilePath("HSE");
                fileTransferInfo.setFileType(RuiXinEnum.FileType.FILE_TYPE_IMAGE);
                fileTransferInfo.setFileSize(2);
                // The compressed file, not the original path, goes in the download-URL field of
                // the transfer info.
                fileTransferInfo.setDownloadUrl(file.getAbsolutePath());
                FileTransferUtils.uploadFileAsync(fileTransferInfo, new FileTransferUtils.TransferCallback() {
                    @Override
                    public void onProgressChanged(int progress, String id) {
                    }

                    @Override
                    public void onSuccess(String id, JSONObject fileKeyParams) {
                        Log.i("tag", "------------OnSuccess---------" + id);
                        // Keys are numbered in the order uploads finish; with three images the IDs
                        // land in address1 to address3 as "0,id".
                        photoNumChange++;
                        fileIDHSE.put("address" + photoNumChange, "0" + "," + id);
                        // 所有图片都上传完成后再提交
                        if (pathList.size() == photoNumChange) {
                            sendHSE(fileIDHSE);
                        }
                    }

                    @Override
                    public void onDownloadFailed(int errorCode, String id) {
                        // A failed image transfer dismisses the dialog and shows c06002.
                        mDialog.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String msg = RuixinException.ErrorMessageResolver.getInstance()
                                        .resolveMessage("c06002", null, MMKSendActivity.this);
                                if (msg != null && !TextUtils.isEmpty(msg)) {
                                    RFToast.show(MMKSendActivity.this, msg);
                                }
                            }
                        });

                    }

                    @Override
                    public void onUploadFailed(int errorCode, String id, String tokenUrl) {

                    }
                });
            }
            @Override
            public void onFailed(String info) {
                // If compression fails the error is logged, and no upload is started for that
                // image.
                LogUtils.error(Tag, info);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                        String msg = RuixinException.ErrorMessageResolver.getInstance()
                                .resolveMessage("c06002", null, MMKSendActivity.this);
                        if (msg != null && !TextUtils.isEmpty(msg)) {
                            RFToast.show(MMKSendActivity.this, msg);
                        }
                    }
                });
            }
        });
    }
}
