/*
 * Runs a feedback screen where the user types a suggestion, can edit a prefilled contact number
 * and can attach up to three photos from the camera or an album picker. On submit, each photo is
 * compressed and uploaded asynchronously. Each successful upload adds an entry to fileIDFeedback
 * and increments photoNumChange, and the last one triggers sendFeedback, which posts the form map
 * with account and device fields. A submit with no photos calls sendFeedback directly on a worker
 * thread. The isSeanding flag and the shared progress dialog mDialog span the whole submit and are
 * reset on every failure path.
 */
package com.miveren.qixin.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.callback.FileCallback;
import com.miveren.qixin.transfer.model.FileTransferInfo;
import com.miveren.qixin.module.manager.ServerTimeHelper;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpapi.ApiRegistry;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.FileTransferConfig;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.hse.utils.MediaUtil;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.AccountCacheUtils;
import com.miveren.qixin.utils.BitmapLoader;
import com.miveren.qixin.utils.CameraLauncher;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.FileTransferUtils;
import com.miveren.qixin.utils.ImageUtils;
import com.miveren.qixin.utils.RuixinException.RuixinException;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.global.ServerUrls;
import com.miveren.rfutils.utils.AppUtils;
import com.miveren.rfutils.utils.FilePathUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class FeedbackActivity extends BaseFingerprintActivity implements View.OnClickListener {
    /**
     * Log tag used when image compression reports a failure.
     */
    private static String Tag = "FeedbackActivity";
    private EditText editText;
    private TextView tvInputNum;
    private TextView tvPhotoNum;
    private EditText etPhone;
    private ImageView ibPhoneClear;
    private ImageView addPhotoBtn;
    private TextView addPhotoText;
    // 反馈照片数
    private int photoNum = 2;
    /**
     * Holds one thumbnail item per selected photo, inserted ahead of two fixed trailing children
     * that linearLayoutAddView never removes.
     */
    private LinearLayout addPhotoLayout;
    /**
     * Spinner dialog created lazily on the first valid submit, then reused; every end of a submit
     * dismisses it if it is showing.
     */
    private RFProgressDialog mDialog;
    private String jid;

    /**
     * content, uptime and lastUpTime are only written by sendFeedback, just before the form is
     * built.
     */
    private String content;
    private String uptime;
    private long lastUpTime;
    private String description;
    /**
     * Upload results keyed "address1", "address2" and so on, each valued "0," plus the remote URL;
     * cleared at the start of every photo submit.
     */
    private Map<String, String> fileIDFeedback = new HashMap<String, String>();
    /**
     * Counts uploads that succeeded in the current submit; when it equals pathList.size(), the
     * form is posted.
     */
    private int photoNumChange = 0;
    /**
     * Blocks a second submit while one is running; set before validation and cleared by each
     * rejecting branch or failure callback, or when the thanks dialog is confirmed.
     */
    private boolean isSeanding = false;
    /**
     * Local paths of the chosen photos. An album result replaces the list and a camera result
     * appends to it; its order decides the thumbnail order.
     */
    private List<String> pathList = new ArrayList<String>();
    /**
     * Name of the pending camera file; also stored in MediaUtil so onActivityResult can still
     * rebuild the path if this field is empty when the result arrives.
     */
    private String imageName = "";

    /**
     * Offers the photo source choice: the left button takes a new photo, the right button opens
     * the album picker.
     */
    private void ShowPickDialog() {
        final RFDialog miverenPopUpDialog = new RFDialog(this);
        miverenPopUpDialog.setContent(getResources().getString(AppResources.StringRes.tupianlaiyuan))
                .setLeftButton(getResources().getString(AppResources.StringRes.paizhao), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        miverenPopUpDialog.close();
                        // The camera path needs mounted external storage; otherwise the message
                        // resolved for "c00005" is shown, but only if it is non-empty.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            File file = new File(getFileDirectory());
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            // A timestamp-based name, so each shot gets its own file;
                            // onActivityResult later appends getFileDirectory() plus this name to
                            // pathList.
                            imageName = DateUtils2.getTimestampName() + ".jpg";
                            MediaUtil.getInstance().setImageName(imageName);
                            File fileTmp = new File(getFileDirectory(), imageName);
                            CameraLauncher.getInstance().takePhoto(FeedbackActivity.this, fileTmp);
                        } else {
                            String err = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c00005", null, FeedbackActivity.this);
                            if (err != null && !TextUtils.isEmpty(err)) {
                                RFToast.show(FeedbackActivity.this, err);
                            }
                        }
                    }
                }).setRightButton(getResources().getString(AppResources.StringRes.xiangce), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(FeedbackActivity.this, AlbumActivity.class);
                // The picker gets a limit of 3 and the current selection; its result comes back
                // under request code 200, and onActivityResult replaces pathList with it.
                intent.putExtra("subapp", "Feedback");
                intent.putExtra("maxNum", 3);
                intent.putStringArrayListExtra("pathListHas", (ArrayList<String>) pathList);
                startActivityForResult(intent, 200);
                miverenPopUpDialog.close();
            }
        }).show();
    }

    /**
     * Rebuilds the thumbnail row first, then refreshes the counter text and the add button to
     * match the new pathList size.
     */
    private void addPhoto() {
        linearLayoutAddView();
        viewFromPathList();
    }


    /**
     * Posts the entity with fixed service headers and 60000 ms connect and socket timeouts.
     * Protocol and IO errors are logged and yield a null response, so callers must check for null.
     */
    public static HttpResponse doPostRequest(String url, final HttpEntity entity) {
        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader("serviceName", "Appinfo");
        httpPost.setHeader("deviceIdentifier", null);
        httpPost.setHeader("session", null);
        httpPost.setHeader("status", null);
        httpPost.setHeader("message", null);
        httpPost.setEntity(entity);
        HttpClient client = new DefaultHttpClient();
        HttpResponse response = null;
        client.getParams().setIntParameter("http.connection.timeout", 60000);
        client.getParams().setIntParameter("http.socket.timeout", 60000);
        try {
            response = client.execute(httpPost);
        } catch (ClientProtocolException e) {
            LogUtils.error(e);
        } catch (IOException e) {
            LogUtils.error(e);
        }
        return response;
    }

    /**
     * Same account cache directory that sendImageInternal compresses into, so camera files and
     * compressed copies share one folder.
     */
    private String getFileDirectory() {
        return AccountCacheUtils.getCacheDir(RuixinApp.getInstance().getAccountName(), 4, 4608);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_feedback);
        initView();
    }


    /**
     * peekDecorView returns null before the window has a decor view; in that case there is nothing
     * to hide and the call does nothing.
     */
    private void hideKeyboard() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Binds views and listeners, opens the keyboard on the suggestion field, wires the live
     * counters, and starts prefilling the contact number in the background.
     */
    private void initView() {
        editText = findViewById(AppResources.IdRes2.feedback_edittext);
        addPhotoBtn = findViewById(AppResources.IdRes2.add_photo_btn);
        addPhotoText = findViewById(AppResources.IdRes2.add_photo_text);
        addPhotoLayout = findViewById(AppResources.IdRes2.add_photo_layout);
        tvInputNum = findViewById(AppResources.IdRes2.tv_input_num);
        tvPhotoNum = findViewById(AppResources.IdRes2.tv_photo_num);
        etPhone = findViewById(AppResources.IdRes2.et_phone);
        ibPhoneClear = findViewById(AppResources.IdRes2.ib_phone_clear);
        ibPhoneClear.setOnClickListener(this);
        addPhotoBtn.setOnClickListener(this);
        findViewById(AppResources.IdRes2.rl_back).setOnClickListener(this);
        findViewById(AppResources.IdRes2.rl_submit).setOnClickListener(this);
        editText.requestFocus();
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the untrimmed length, while the submit check uses the trimmed
                // text, so leading and trailing spaces count here but not at submit.
                tvInputNum.setText(s.length() + "/" + 200);
            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // INVISIBLE rather than GONE keeps the clear button's space, so the field does not
                // shift as the user types.
                if (editable.length() > 0) {
                    ibPhoneClear.setVisibility(View.VISIBLE);
                } else {
                    ibPhoneClear.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The contact prefill only runs when an account user id is present.
        final String userid = RuixinManagerLocator.getInstance().getAccountInterface().userId();

        if (StringUtils.isNotEmpty(userid)) {

            // The user record is read on the io scheduler and applied on the main thread; records
            // with a null username are filtered out, leaving the field untouched.
            Observable.create(new ObservableOnSubscribe<UserInfo>() {
                @Override
                public void subscribe(ObservableEmitter<UserInfo> e) throws Exception {
                    e.onNext(RuixinManagerLocator.getInstance().getVCardManager().getUserInfo(userid));
                    e.onComplete();
                }
            })
                    .filter(userInfo -> userInfo.getUsername() != null).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(userInfo -> {
                        // With no landline the field shows just the cellphone; otherwise it shows
                        // both, joined as cellphone + "、" + telephone.
                        if (TextUtils.isEmpty(userInfo.getTelephone())) {
                            etPhone.setText(userInfo.getCellphone());
                        } else {
                            etPhone.setText(userInfo.getCellphone() + "、" + userInfo.getTelephone());
                        }
                    }, throwable -> LogUtils.error(throwable));
        }
    }

    public void sendImage(String imagePath) {
        sendImageInternal(imagePath);
    }

    /**
     * Each path starts its own independent compress-and-upload, so results can arrive in any
     * order.
     */
    public void sendImages(List<String> imgPathList) {
        for (String fileItem : imgPathList) {
            sendImageInternal(fileItem);
        }
    }

    @SuppressLint({"SimpleDateFormat", "WorldReadableFiles"})
    private void sendImageInternal(String imagePath) {
        String fdir = AccountCacheUtils.getCacheDir(RuixinApp.getInstance().getAccountName(), 4, 4608);
        File fd = new File(fdir);
        if (!fd.exists()) {
            fd.mkdirs();
        }
        String filePath = fdir + FilePathUtils.getFileName(imagePath);
        ImageUtils.compressImage(this, imagePath, filePath,
                new FileCallback() {
                    @Override
                    public void onSuccess(File file) {
                        // Upload starts only after compression succeeds. If compression fails, the
                        // reason is logged, the submit ends and the image never counts toward the total.
                        FileTransferConfig config = RuixinManagerLocator.getInstance().getFileTransferManager().getFileTransferConfig();
                        FileTransferInfo fileinfo = new FileTransferInfo();
                        fileinfo.setProgress(3);
                        fileinfo.setConfig(config);
                        // The uploaded file is labelled account@environment and tagged "FEEDBACK".
                        // The local compressed path travels in the download URL field as the
                        // upload source.
                        fileinfo.setFileName(RuixinApp.getInstance().getAccountName() + "@" + ServerUrls.getEnvName());
                        fileinfo.setFilePath("FEEDBACK");
                        fileinfo.setFileType(RuiXinEnum.FileType.FILE_TYPE_IMAGE);
                        fileinfo.setFileSize(3);
                        fileinfo.setDownloadUrl(file.getAbsolutePath());
                        FileTransferUtils.uploadFileAsync(fileinfo, new FileTransferUtils.TransferCallback() {
                            @Override
                            public void onProgressChanged(int progress, String fileMd5) {

                            }

                            @Override
                            public void onDownloadFailed(int status, String message) {
                                // Upload failure ends the submit: the flag is cleared and the
                                // toast shown on the UI thread. Because the counter then never
                                // reaches pathList.size(), this submit's form is never posted.
                                mDialog.dismiss();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        isSeanding = false;
                                        RFToast.show(FeedbackActivity.this, getResources().getString(AppResources.StringRes.shangchuanshibai));
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(String fileRemoteUrl, JSONObject fileInfoJson) {
                                // Keys follow the order in which uploads succeed. For example,
                                // with two photos the first success stores address1, and the
                                // second stores address2 and sees 2 == 2, so it posts the form.
                                photoNumChange++;
                                fileIDFeedback.put("address" + photoNumChange, "0," + fileRemoteUrl);
                                if (pathList.size() == photoNumChange) {
                                    sendFeedback(fileIDFeedback);
                                }
                            }

                            @Override
                            public void onUploadFailed(int errorCode, String message, String fileMd5) {
                                // Same handling as a download failure. Any other uploads still
                                // running may add entries, but the total can no longer reach
                                // pathList.size() in this submit.
                                mDialog.dismiss();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        isSeanding = false;
                                        RFToast.show(FeedbackActivity.this, getResources().getString(AppResources.StringRes.shangchuanshibai));
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onFailed(String reason) {
                        LogUtils.errorWithTag(Tag, reason);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                isSeanding = false;
                                RFToast.show(FeedbackActivity.this, getResources().getString(AppResources.StringRes.shangchuanshibai));
                            }
                        });
                    }
                });
    }

    /**
     * Runs on whichever thread calls it: the last upload callback, or the worker thread started in
     * onClick. Any UI change is therefore posted through runOnUiThread.
     */
    private void sendFeedback(final Map<String, String> fileID) {
        jid = RuixinApp.getInstance().getAccountName();
        content = editText.getText().toString();
        // up_time is the device clock in milliseconds, while timestamp is the server time in
        // seconds from ServerTimeHelper.
        lastUpTime = new Date().getTime();
        uptime = Long.toString(lastUpTime);

        final Map<String, String> values = new HashMap<String, String>();
        values.put("jid", jid);
        values.put("place", "");
        values.put("description", content);
        values.put("contact_number", etPhone.getText().toString());
        values.put("phone_type", AppUtils.getPhoneModel());
        values.put("os_version", AppUtils.getOsVersion());
        // rx_version is put twice; the later put replaces this value in the HashMap, so
        // AppUtils.getVersion() is what gets sent.
        values.put("rx_version", AppUtils.getVersionName(getPackageName(), this));
        values.put("up_time", uptime);
        values.put("device_type", "0");
        values.put("rx_device_string", GlobalConfig.androidId);
        values.put("rx_client_type", GlobalConfig.getAppCode());
        values.put("rx_version", AppUtils.getVersion());
        values.put("token", RuixinManagerLocator.getInstance().getAccountInterface().token());
        values.put("timestamp", String.valueOf(ServerTimeHelper.getInstance().getServerTimeSeconds()));
        // A no-photo submit passes null and adds no address keys; otherwise each addressN entry is
        // merged into the form.
        if (fileID != null) {
            values.putAll(fileID);
        }
        try {
            // postParams can also throw synchronously. In that case the dialog is dismissed, the
            // flag cleared and the error logged, but no toast is shown.
            ApiRegistry.getInstance().getVoiceApi().postParams(values, new ResultCallback<String>() {
                @Override
                public void onResult(String s) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The thanks dialog appears only if the activity is still alive.
                            // isSeanding stays true until the user confirms, which also finishes
                            // the screen, so the form cannot be sent twice.
                            if (FeedbackActivity.this != null && !isFinishing()) {
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                // This local dialog shadows the progress dialog field; the field
                                // has already been dismissed just above.
                                RFSingleButtonDialog mDialog = new RFSingleButtonDialog(FeedbackActivity.this);
                                mDialog.setContent(getResources().getString(AppResources.StringRes.thanks_qixin)).setNegativeButton(getResources().getString(AppResources.StringRes.queding), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        isSeanding = false;
                                        finish();
                                    }
                                }).show();
                            }
                        }
                    });
                }

                @Override
                public void onError(int i, String s) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            if (FeedbackActivity.this != null && !isFinishing()) {
                                isSeanding = false;
                                RFToast.show(FeedbackActivity.this, getResources().getString(AppResources.StringRes.tijiaoshibai));
                            }
                        }
                    });
                }
            });
        } catch (IOException e) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            });
            isSeanding = false;
            LogUtils.errorWithMessage(e.getMessage(), e);
        } catch (ServiceErrorException e) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            });
            isSeanding = false;
            LogUtils.errorWithMessage(e.getMessage(), e);
        }
    }

    /**
     * Removes every thumbnail item while keeping the two trailing children, then inserts one item
     * per path at index flag, so the row follows the pathList order. A cached bitmap is shown at
     * once; otherwise a placeholder is shown until the async load callback replaces it.
     */
    private void linearLayoutAddView() {
        int childCount = addPhotoLayout.getChildCount();
        for (int i = childCount - 3; i > -1; i--) {// 减去发布照片图片
            addPhotoLayout.removeViewAt(i);
        }
        for (int flag = 0; flag < pathList.size(); flag++) {
            RelativeLayout addPhotoItem = (RelativeLayout) LayoutInflater.from(this).inflate(AppResources.LayoutRes2.weibo_add_photo_item, null);
            final ImageView imageView = addPhotoItem.findViewById(AppResources.IdRes2.add_image);
            ImageView delteImage = addPhotoItem.findViewById(AppResources.IdRes2.delete_image);
            Bitmap bitmap = BitmapLoader.getInstance().loadBitmap(pathList.get(flag), null, new BitmapLoader.ImageLoadCallback() {
                @Override
                public void onImageLoader(Bitmap bitmap, String url) {
                    if (bitmap != null && imageView != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(AppResources.DrawableRes2.common_pic_normal);
            }
            addPhotoLayout.addView(addPhotoItem, flag);
            final int finalFlag = flag;
            delteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal uses the index captured when the row was built; the whole row is
                    // rebuilt after each deletion, so later indices are re-captured against the
                    // shortened list.
                    pathList.remove(finalFlag);
                    viewFromPathList();
                    linearLayoutAddView();
                }
            });
        }
    }

    /**
     * The counter shows n/3. The hint text shows only when the list is empty, and the add button
     * hides once three photos are chosen.
     */
    private void viewFromPathList() {
        tvPhotoNum.setText(pathList.size() + "/" + 3);
        if (pathList.size() == 0) {
            addPhotoBtn.setVisibility(View.VISIBLE);
            addPhotoText.setVisibility(View.VISIBLE);
        } else if (pathList.size() > 0) {
            addPhotoText.setVisibility(View.GONE);
            addPhotoBtn.setVisibility(View.VISIBLE);
            if (pathList.size() == 3) {
                addPhotoBtn.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An album result replaces the whole selection with the returned list, which already
        // includes any photos passed in as "pathListHas".
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                if (pathList != null) {
                    pathList.clear();
                }
                pathList = data.getExtras().getStringArrayList("pathList");
                addPhoto();
            }
        } else if (requestCode == CameraLauncher.REQUEST_CODE_PHOTO) {
            if (resultCode == RESULT_OK) {
                if (TextUtils.isEmpty(imageName)) {
                    imageName = MediaUtil.getInstance().getImageName();
                }
                pathList.add(getFileDirectory() + imageName);
                addPhoto();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes2.rl_back) {
            hideKeyboard();
            FeedbackActivity.this.finish();
        } else if (id == AppResources.IdRes2.add_photo_btn) { // 选择图片
            hideKeyboard();
            // photoNum is 2, so the check rejects only when three photos are already chosen; for
            // example, size 3 > 2 shows the limit toast.
            if (pathList.size() > photoNum) {
                RFToast.show(FeedbackActivity.this, getString(AppResources.StringRes.zhangtupian));
            } else {
                // When the camera permission is not yet granted, the pick dialog is opened later
                // from permissionGranted once request code 104 completes.
                if (permissionManage.requestPermission(Manifest.permission.CAMERA, 104)) {
                    ShowPickDialog();
                }
            }
        } else if (id == AppResources.IdRes2.rl_submit) { // 发送按钮
            if (!isSeanding) {
                isSeanding = true;
                description = editText.getText().toString().trim();
                // The trimmed suggestion must be 10 to 200 characters; for example, "too short"
                // has 9 and is rejected with the length toast.
                if (description.length() > 200 || description.length() < 10) {
                    RFToast.show(FeedbackActivity.this, getString(AppResources.StringRes.feedback_suggestion_number_limit));
                    isSeanding = false;
                } else if (TextUtils.isEmpty(description)) {
                    RFToast.show(this, getResources().getString(AppResources.StringRes.qmsndwthjy));
                    isSeanding = false;
                } else if (etPhone.getText().toString().trim().length() > 40) {
                    RFToast.show(FeedbackActivity.this, getString(AppResources.StringRes.feedback_phone_number_limit));
                    isSeanding = false;
                } else {
                    // Built once and reused. Back can cancel the dialog, but an outside touch
                    // cannot, and cancelling does not stop a running upload.
                    if (mDialog == null) {
                        mDialog = new RFProgressDialog(FeedbackActivity.this);
                        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        mDialog.setMessage(getResources().getString(AppResources.StringRes.zhengzaifasong));
                        mDialog.setIndeterminate(false);
                        mDialog.setCancelable(true);
                        mDialog.setCanceledOnTouchOutside(false);
                    }
                    mDialog.show();
                    // The counter and result map are reset first, so partial results from an
                    // earlier failed submit are not counted. Empty paths are skipped.
                    if (pathList != null && pathList.size() > 0) {
                        photoNumChange = 0;
                        fileIDFeedback.clear();
                        for (String image : pathList) {
                            if (!TextUtils.isEmpty(image)) {
                                sendImage(image);
                            }
                        }
                    } else {
                        // Without photos the post runs on a new thread, because postParams is
                        // called directly and may block.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                sendFeedback(null);
                            }
                        }).start();
                    }
                }
            }
        } else if (id == AppResources.IdRes2.ib_phone_clear) {
            // Clearing the text also triggers the phone watcher, which hides the button again.
            etPhone.setText(null);
            ibPhoneClear.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void permissionGranted(int requestCode) {
        super.permissionGranted(requestCode);
        if (requestCode == 104) {
            ShowPickDialog();
        }
    }
}
