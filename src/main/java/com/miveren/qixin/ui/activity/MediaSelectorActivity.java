/*
 * Offers three ways to get one media item: take a photo, record a video, or pick from the album,
 * and then forwards the item to a send screen. The integer UsageType extra from the launching
 * Intent selects the title in initData and the target screen in onActivityResult. Capture file
 * names are built from the current time and stored both in a field and in the MediaUtil singleton,
 * so handlerMedia can rebuild the path even when the field is null. Camera actions start only
 * after a permission check; when the permission is granted later, permissionGranted resumes the
 * action remembered in isTakePhoto.
 */
package com.miveren.qixin.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.miveren.qixin.R;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.subapps.JCXC.activity.JCXCSendActivity;
import com.miveren.qixin.subapps.MMK.activity.MMKSendActivity;
import com.miveren.qixin.subapps.hse.activity.HseSendActivity;
import com.miveren.qixin.subapps.hse.utils.MediaUtil;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.AccountCacheUtils;
import com.miveren.qixin.utils.CameraLauncher;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.RuixinException.RuixinException;
import com.miveren.rfutils.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class MediaSelectorActivity extends
        BaseFingerprintActivity implements View.OnClickListener {
    private TextView title;
    private String fromWhere;
    private String imageName;
    private String videoName;
    private String topicID;
    private String userName;
    /**
     * Remembers which camera action the user chose, so permissionGranted can resume it; onClick
     * sets it before the permission check.
     */
    private boolean isTakePhoto = true;

    /**
     * Raw integer from the "UsageType" extra, -1 when absent; it is compared with the enum values
     * and never converted to the enum.
     */
    private int usageType;

    /**
     * Integer codes for the callers of this screen. HSE, MMK and JCXC each map to a send activity,
     * while JYZJL only sets a title.
     */
    public enum UsageType {
        HSE(1), MMK(2), JCXC(3), JYZJL(4);
        private int value;

        UsageType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * Per-account image cache folder. handlerMedia joins it to the file name by plain string
     * concatenation, while takePhotos uses new File(dir, name); both must name the same file for
     * the forwarded path to match the captured one.
     */
    private String getImageDirectory() {
        return AccountCacheUtils.getCacheDir(RuixinApp.getInstance()
                .getAccountName(), 4,
                4608);
    }

    private String getVideoDirectory() {
        return AccountCacheUtils.getCacheDir(RuixinApp.getInstance()
                .getAccountName(), 4,
                4864);
    }

    /**
     * Fills in the extras that every outcome shares, then acts only on RESULT_OK for the video,
     * photo or album request codes; 200 is the code onClick uses to start AlbumActivity. Each
     * success starts the target with a datasource tag of video, camera or album, and any other
     * combination starts nothing.
     */
    private void handlerMedia(int requestCode, int resultCode, Intent data,
                              Intent intent) {
        intent.putExtra("HSEACTIVITYSWITCH", "HSEACTIVITYSWITCH");
        if (StringUtils.isNotEmpty(fromWhere)) {
            intent.putExtra("HseFromWhere", fromWhere);
        }
        if (StringUtils.isNotEmpty(topicID)) {
            intent.putExtra("topicID", topicID);
        }
        if (StringUtils.isNotEmpty("userName")) {
            intent.putExtra("userName", userName);
        }
        if (requestCode == CameraLauncher.REQUEST_CODE_VIDEO
                && resultCode == Activity.RESULT_OK) {

            // Falls back to the name saved in MediaUtil when the field is null, e.g. after this
            // activity was recreated while the camera was open.
            if (videoName == null) {
                videoName = MediaUtil.getInstance().getVideoName();
            }
            intent.putExtra("datasource", "video");
            intent.putExtra("videoPath", getVideoDirectory() + videoName);
            startActivity(intent);
            finish();
        } else if (requestCode == CameraLauncher.REQUEST_CODE_PHOTO
                && resultCode == Activity.RESULT_OK) {
            if (imageName == null) {
                imageName = MediaUtil.getInstance().getImageName();
            }
            intent.putExtra("datasource", "camera");
            intent.putExtra("picturePath", getImageDirectory() + imageName);
            startActivity(intent);
            finish();
        } else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            // Unlike the camera branches this one reads data, so it relies on AlbumActivity
            // returning an Intent; its extras are copied onto the target unchanged.
            if (data.getExtras() != null) {
                intent.putExtras(data.getExtras());
            }
            intent.putExtra("datasource", "album");
            startActivity(intent);
            finish();
        }
    }

    private void initData() {
        Intent intent = getIntent();
        fromWhere = intent.getStringExtra("HseFromWhere");
        topicID = intent.getStringExtra("topicId");
        userName = intent.getStringExtra("userName");
        // A missing or unknown value matches no branch and leaves the title as laid out.
        usageType = intent.getIntExtra("UsageType", -1);
        if (UsageType.HSE.getValue() == usageType) {
            title.setText(getString(R.string.hse));
        } else if (UsageType.MMK.getValue() == usageType) {
            title.setText(getString(R.string.mmk));
        } else if (UsageType.JCXC.getValue() == usageType) {
            title.setText(getString(R.string.jcxc));
        } else if (UsageType.JYZJL.getValue() == usageType) {
            title.setText(getString(R.string.jyzjlfenxiangjingcaineirong));
        }
    }

    private void initView() {
        title = findViewById(R.id.title);

        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.hse_selector_photograph).setOnClickListener(this);
        findViewById(R.id.hse_selector_shoot).setOnClickListener(this);
        findViewById(R.id.hse_selector_album).setOnClickListener(this);
    }

    /**
     * Proceeds only when external storage is mounted. It creates the folder if needed, records the
     * time-based .jpg name in the field and in MediaUtil, and hands the file to CameraLauncher.
     * Otherwise the message resolved for c00005 is toasted when it is non-empty.
     */
    private void takePhotos() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File cache = new File(getImageDirectory());
            if (!cache.exists()) {
                cache.mkdirs();
            }
            imageName = DateUtils2.nowTimeString() + ".jpg";
            MediaUtil.getInstance().setImageName(imageName);
            File img = new File(getImageDirectory(), imageName);
            CameraLauncher.getInstance().takePhoto(MediaSelectorActivity.this,
                    img);
        } else {
            String error = RuixinException.ErrorMessageResolver.getInstance()
                    .resolveMessage("c00005", null, MediaSelectorActivity.this);
            if (error != null && StringUtils.isNotEmpty(error)) {
                RFToast.show(MediaSelectorActivity.this, error);
            }
        }
    }

    /**
     * Shows a one-button notice first. Recording setup runs only after the user confirms, with the
     * same storage check, folder creation and two-place name bookkeeping as takePhotos, but with
     * an .mp4 name.
     */
    private void takeShoot() {
        final RFSingleButtonDialog dlg = new RFSingleButtonDialog(
                MediaSelectorActivity.this);
        dlg.setContent(
                getResources().getString(R.string.psdspsz) + "\n"
                        + getResources().getString(R.string.qingbuyaochaoguo))
                .setNegativeButton(
                        getResources().getString(R.string.queding),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dlg.close();
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    File video = new File(getVideoDirectory());
                                    if (!video.exists()) {
                                        video.mkdirs();
                                    }
                                    videoName = DateUtils2.nowTimeString()
                                            + ".mp4";
                                    MediaUtil.getInstance()
                                            .setVideoName(videoName);
                                    File videoFile = new File(
                                            getVideoDirectory(), videoName);
                                    CameraLauncher.getInstance().recordVideo(
                                            MediaSelectorActivity.this,
                                            videoFile);
                                } else {
                                    String error = RuixinException.ErrorMessageResolver
                                            .getInstance()
                                            .resolveMessage(
                                                    "c00005",
                                                    null,
                                                    MediaSelectorActivity.this);
                                    if (error != null
                                            && StringUtils.isNotEmpty(error)) {
                                        RFToast.show(
                                                MediaSelectorActivity.this,
                                                error);
                                    }
                                }
                            }
                        })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent = null;
        // Only HSE, MMK and JCXC have a send screen; for JYZJL or -1 this returns without
        // forwarding anything or finishing.
        if (UsageType.HSE.getValue() == usageType) {
            intent = new Intent(this, HseSendActivity.class);
        } else if (UsageType.MMK.getValue() == usageType) {
            intent = new Intent(this, MMKSendActivity.class);
        } else if (UsageType.JCXC.getValue() == usageType) {
            intent = new Intent(this, JCXCSendActivity.class);
        }
        if (intent == null) {
            return;
        }
        handlerMedia(requestCode, resultCode, data, intent);

        // Closes the selector after any result for a known usage type, including a cancelled
        // capture: RESULT_CANCELED matches no branch in handlerMedia, so nothing is sent, yet the
        // screen still closes.
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_back) {
            finish();
        } else if (id == R.id.hse_selector_photograph) { // 拍摄
            isTakePhoto = true;
            // When checkPermission returns false nothing starts here; permissionGranted below
            // reruns the choice stored in isTakePhoto.
            if (permissionManage.checkPermission("android.permission.CAMERA")) {
                takePhotos();
            }
        } else if (id == R.id.hse_selector_shoot) { // 录像
            isTakePhoto = false;
            if (permissionManage.checkPermission("android.permission.CAMERA")) {
                takeShoot();
            }
        } else if (id == R.id.hse_selector_album) { // 相册
            // Opens the album for a single pick with nothing preselected; the subapp extra is HSE
            // whatever the usage type, and the result comes back under request code 200.
            Intent intent = new Intent();
            intent.setClass(this, AlbumActivity.class);
            intent.putExtra("subapp", "HSE");
            intent.putStringArrayListExtra("pathListHas", new ArrayList<String>());

            intent.putExtra("maxNum", 1);
            startActivityForResult(intent, 200);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hseselector_activity);
        // initView must run first because initData writes into the title view.
        initView();
        initData();
    }

    @Override
    public void permissionGranted(int requestCode) {
        super.permissionGranted(requestCode);
        if (isTakePhoto) {
            takePhotos();
        } else {
            takeShoot();
        }
    }
}
