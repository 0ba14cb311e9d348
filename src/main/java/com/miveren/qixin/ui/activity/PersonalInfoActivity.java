/*
 * Shows the signed-in user's profile and lets them replace their avatar. Each onResume calls
 * initData, which wires the click handlers and fetches the user's card asynchronously. The result
 * is kept in userInfo and drawn on the UI thread by showBody and showOrg. Changing the avatar goes
 * through the camera or the album, then a crop activity; every stage writes into the same
 * temporary file avatarFile and returns through onActivityResult by request code. setPicToView
 * then stores a compressed copy locally and uploads the cropped image, which needs userInfo to
 * have been loaded first.
 */
package com.miveren.qixin.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.R;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.module.manager.contact.VCardManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.rxmail.ui.setting.RMSettingActivity;
import com.miveren.qixin.ui.adapter.PersonalMultiCompanyRoleParentAdapter;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.ListViewInScrollView;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.CameraLauncher;
import com.miveren.qixin.utils.FileProviderUtils;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.ImageUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.ObjectUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;
import com.miveren.qixin.utils.global.GlobalConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedList;

/**
 * 个人信息界面
 */
public class PersonalInfoActivity extends BaseFingerprintActivity {

    private RelativeLayout backLayout;
    private SimpleDraweeView avatarImage;
    private TextView nameText;
    private RelativeLayout emailLayout;
    private TextView emailText;
    private RelativeLayout telphoneLayout;
    private TextView telText;
    private RelativeLayout cellphoneLayout;
    private TextView cellphoneText;
    private ImageView cellphoneArrow;
    private RelativeLayout avatarLayout;
    private ListViewInScrollView orgListLV;
    private LinearLayout orgListDividerLayout;
    private LinearLayout orgInfoLayout;
    private TextView pbOrgText;

    private TextView pbRolyText;
    private TextView departmentText;


    private Handler handler = new Handler();
    private VCardManager vCardManager;
    private String selfUniqueName;
    /**
     * Temporary image named after the user id plus "temp". The camera, the copy in startPhotoZoom,
     * the crop output and the upload in setPicToView all use this one file, and it is deleted once
     * the upload answers.
     */
    private File avatarFile;
    /**
     * Set only by the fetch callback in initData. It stays null until a fetch succeeds, and
     * setPicToView will not upload without it.
     */
    private UserInfo userInfo;

    /**
     * Re-encodes the bitmap as JPEG, lowering quality by 10 from 100 until the data is under 9 KiB
     * or quality 20 has been tried. It then decodes the last result back into a Bitmap, so the
     * quality loss is kept in what it returns.
     */
    private static Bitmap compressByQuality(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;

        do {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        } while (baos.toByteArray().length / 1024 > 8 && quality > 10);

        ByteArrayInputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(inputStream, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        initView();
        selfUniqueName = RuixinManagerLocator.getInstance().getAccountInterface().userId();
        avatarFile = AvatarHelper.getAvatarFile(selfUniqueName + "temp");
    }

    View.OnClickListener clickListener = v -> {
        int id = v.getId();
        if (id == R.id.rl_personal_info_avatar_layout || id == R.id.sdv_personal_info_avatar) {
            // Party builds show the avatar but ignore taps on it.
            if (!GlobalConfig.isPartyBuild) {
                changeAvatar();
            }
        } else if (id == R.id.rl_personal_info_title_bar_back) {
            finish();
        } else if (id == R.id.rl_personal_info_cellphone_layout) {
            // initData attaches this listener to the cellphone row only in its clickable case.
            startActivity(new Intent(this, ResetMobileNumberActivity.class));
        }
    };

    private void ShowPickDialog() {
        final RFDialog dialog = new RFDialog(this);
        dialog.setContent(getResources().getString(R.string.shezhitouxiang))
                .setLeftButton(getResources().getString(R.string.paizhao), view -> {
                    // takePhoto is handed avatarFile, which case 105 of onActivityResult later
                    // reads, so mounted external storage is required; otherwise only a toast is
                    // shown.
                    if (!Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        RFToast.show(PersonalInfoActivity.this, getResources().getString(R.string.no_sdcard));
                    } else {
                        CameraLauncher.getInstance().takePhoto(PersonalInfoActivity.this, avatarFile);
                    }
                    dialog.close();
                }).setRightButton(getResources().getString(R.string.xiangce), v -> {
                    Intent intentFromGallery = new Intent();
                    intentFromGallery.setClass(PersonalInfoActivity.this, AlbumActivity.class);
                    intentFromGallery.putExtra("tag", "setHeader");
                    // Request code 104 brings the chosen image back through onActivityResult into
                    // startPhotoZoom.
                    startActivityForResult(intentFromGallery, 104);
                    dialog.close();
                }).show();
    }

    /**
     * 修改头像
     */

    private void changeAvatar() {
        // When GlobalConfig.currentBuildType is 105 the avatar cannot be changed. Otherwise the dialog
        // opens only if the camera permission check passes; permissionGranted also opens it.
        if (GlobalConfig.currentBuildType != 105) {
            if (permissionManage.checkPermission(Manifest.permission.CAMERA)) {
                ShowPickDialog();
            }
        }
    }

    /**
     * 获取vcard信息失败
     */
    private void getVcardFailed(String error) {
        LogUtils.error("获取用户信息失败,错误原因：" + error);
        RFToast.show(this, error);
        // With no card data, the email, telephone and cellphone rows are hidden rather than left
        // empty.
        viewStatue(emailLayout, null);
        viewStatue(telphoneLayout, null);
        viewStatue(cellphoneLayout, null);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        backLayout = findViewById(R.id.rl_personal_info_title_bar_back);
        avatarImage = findViewById(R.id.sdv_personal_info_avatar);
        nameText = findViewById(R.id.tv_personal_info_name);
        emailLayout = findViewById(R.id.rl_personal_info_email_layout);
        emailText = findViewById(R.id.tv_personal_info_email);
        telphoneLayout = findViewById(R.id.rl_personal_info_telphone_layout);
        telText = findViewById(R.id.tv_personal_info_telphone);
        cellphoneLayout = findViewById(R.id.rl_personal_info_cellphone_layout);
        cellphoneText = findViewById(R.id.tv_personal_info_cellphone);
        cellphoneArrow = findViewById(R.id.iv_personal_info_cellphone);
        avatarLayout = findViewById(R.id.rl_personal_info_avatar_layout);
        orgListLV = findViewById(R.id.lv_personal_info_org_list_body);
        orgListDividerLayout = findViewById(R.id.ll_personal_info_org_list_divider);
        orgInfoLayout = findViewById(R.id.lv_personal_info_org_body);
        pbOrgText = findViewById(R.id.contact_info_pb_party_origin);
        pbRolyText = findViewById(R.id.contact_info_pb_party_roly);
    }


    /**
     * 初始化数据
     */
    public void initData() {
        // Runs on every resume, so the profile is fetched again whenever the screen returns,
        // including after the album, camera or crop activities close.
        vCardManager = RuixinManagerLocator.getInstance().getVCardManager();
        selfUniqueName = RuixinManagerLocator.getInstance().getAccountInterface().userId();
        avatarFile = AvatarHelper.getAvatarFile(selfUniqueName + "temp");
        backLayout.setOnClickListener(clickListener);
        avatarLayout.setOnClickListener(clickListener);
        avatarImage.setOnClickListener(clickListener);
        // The cellphone number cannot be edited in party builds or when the user id contains
        // "____mobile". In those cases the row is not clickable and its arrow is hidden.
        if (GlobalConfig.isPartyBuild || selfUniqueName.contains("____mobile")) {
            cellphoneLayout.setClickable(false);
            cellphoneArrow.setVisibility(View.GONE);
        } else {
            cellphoneLayout.setClickable(true);
            cellphoneLayout.setOnClickListener(clickListener);
            cellphoneArrow.setVisibility(View.VISIBLE);
        }

        vCardManager.fetchUserInfoAsync(selfUniqueName, false, new ResultCallback<UserInfo>() {
            @Override
            public void onError(int errorCode, String message) {
                // The callbacks may arrive off the main thread, so view work is posted with
                // runOnUiThread.
                runOnUiThread(() -> PersonalInfoActivity.this.getVcardFailed(message));
            }

            @Override
            public void onResult(UserInfo result) {
                // Stored before posting, so showBody and a later avatar upload read the same
                // result.
                userInfo = result;
                runOnUiThread(() -> {
                    showBody();
                });
            }
        });
    }

    /**
     * 显示界面内容
     */
    private void showBody() {
        // Texts are set even for empty values; viewStatue then hides each row whose value is null
        // or empty.
        avatarImage.setImageURI(userInfo.getAvatarUrl());
        nameText.setText(userInfo.getRealName());
        emailText.setText(userInfo.getEmail());
        telText.setText(userInfo.getTelephone());
        cellphoneText.setText(userInfo.getCellphone());
        viewStatue(emailLayout, userInfo.getEmail());
        viewStatue(telphoneLayout, userInfo.getTelephone());
        viewStatue(cellphoneLayout, userInfo.getCellphone());
        showOrg();
    }


    /**
     * 设置用户公司
     */
    private void showOrg() {
        // When GlobalConfig.currentBuildType is 101 the multi-company list is shown; any other value
        // shows a single department and position instead.
        if (GlobalConfig.currentBuildType == 101) {
            LinkedList<VCardManager.VcardMultiCompany> companyList = vCardManager.getMultiCompanies(userInfo.getMultiCompanyList());
            if (companyList != null && companyList.size() > 0) {
                orgListLV.setVisibility(View.VISIBLE);
                orgListDividerLayout.setVisibility(View.VISIBLE);
                PersonalMultiCompanyRoleParentAdapter adapter = new PersonalMultiCompanyRoleParentAdapter(companyList, this);
                orgListLV.setAdapter(adapter);
                RMSettingActivity.setListViewHeightBasedOnChildren(orgListLV);
            } else {
                orgListLV.setVisibility(View.GONE);
                orgListDividerLayout.setVisibility(View.GONE);
            }
            orgInfoLayout.setVisibility(View.GONE);
        } else {
            orgListLV.setVisibility(View.GONE);
            orgListDividerLayout.setVisibility(View.GONE);
            orgInfoLayout.setVisibility(View.VISIBLE);
            pbOrgText.setText(userInfo.getDepartment());
            pbRolyText.setText(userInfo.getPosition());
        }
    }

    /**
     * Uses GONE, so a row with a null or empty value also takes no space; any other value shows
     * the row.
     */
    private void viewStatue(View v, String text) {
        int visiable;
        if (StringUtils.isEmpty(text)) {
            visiable = View.GONE;
        } else {
            visiable = View.VISIBLE;
        }
        v.setVisibility(visiable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // Album result: only the returned data is checked, and its URI goes to startPhotoZoom.
            case 104:
                if (data != null) {
                    startPhotoZoom(data.getData());
                }
                break;
            // Camera result: the photo is expected in avatarFile, so cropping starts only when the
            // result is OK and that file exists.
            case 105:
                if (resultCode == RESULT_OK && avatarFile.exists())
                    startPhotoZoom(Uri.fromFile(avatarFile));
                break;
            // Crop result: setPicToView reads the cropped image from avatarFile first and falls
            // back to the intent's extras.
            case 106:
                if (resultCode == RESULT_OK && avatarFile.exists()) {
                    setPicToView(data);
                }

                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    // 权限授予回调，弹出头像选择对话框
    @Override
    public void permissionGranted(int requestCode) {
        super.permissionGranted(requestCode);
        ShowPickDialog();
    }


    // 裁剪图片方法实现
    public void startPhotoZoom(Uri uri) {
        // Copies the picked image into avatarFile, replacing any earlier file because onReplace
        // returns true, so the crop always reads from that one file. A null or empty uri skips the
        // copy, and the crop then uses whatever avatarFile already holds.
        if (ObjectUtils.isNotEmpty(uri)) {
            try {
                if (FileUtils3.copyFile(new File(new URI(uri.toString())), avatarFile, new FileUtils3.ReplaceConfirm() {
                    @Override
                    public boolean onReplace() {
                        return true;
                    }
                })) {
                    LogUtils.info("文件由" + uri + "到" + avatarFile.getPath());
                } else {
                    LogUtils.error("上传头像相册选择复制头像失败");
                }
            } catch (URISyntaxException e) {
                LogUtils.error("上传头像相册选择复制头像失败" + e.getMessage());
            }
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri uri1;
        Uri outputUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri1 = FileProvider.getUriForFile(this, FileProviderUtils.getFileProviderAuthority(this), avatarFile);
            outputUri = Uri.fromFile(avatarFile);
        } else {
            uri1 = Uri.fromFile(avatarFile);
            outputUri = Uri.fromFile(avatarFile);

        }

        intent.setDataAndType(uri1, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("scale", true);
        // The crop writes its result back into avatarFile, which is where setPicToView looks
        // first.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);

        // 返回数据
        intent.putExtra("return-data", true);
        // Request code 106 routes the crop result through onActivityResult to setPicToView.
        startActivityForResult(intent, 106);
    }


    /**
     * 保存裁剪后的头像并上传更新
     */
    private void setPicToView(Intent data) {
        Bitmap photo;
        final RFProgressDialog dialogWhite = new RFProgressDialog(this);


        // The bitmap comes from avatarFile when that file exists. Only otherwise is the "data"
        // extra from the crop used, falling back to the file again if the extra is missing.
        if (FileUtils3.isFileExists(avatarFile)) {
            photo = ImageUtils.getBitmap(avatarFile);
        } else if (data != null && (data.getExtras() != null)) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                photo = extras.getParcelable("data");
                if (photo == null || "".equals(photo)) {
                    photo = ImageUtils.getBitmap(avatarFile);
                }
            } else {
                photo = null;
            }
        } else {
            photo = ImageUtils.getBitmap(avatarFile);
        }

        if (ObjectUtils.isNotEmpty(photo)) {
            // Showing and dismissing this dialog and every toast below are scheduled on the main
            // thread worker, since the upload callbacks may run elsewhere.
            AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                dialogWhite.setMessage(getString(R.string.gengxinzhong));
                dialogWhite.show();
            });
            try {
                // Two copies are produced: the quality-reduced bitmap is saved locally under the
                // user id, while the uploaded bytes are the file re-read from avatarFile and
                // encoded as JPEG.
                AvatarHelper.saveAvatarBitmap(compressByQuality(photo), selfUniqueName);
                byte[] avatarSourceData = ImageUtils.bitmapToBytes(ImageUtils.getBitmap(avatarFile), Bitmap.CompressFormat.JPEG);
                // Uploading needs the loaded profile; if the fetch has not finished or has failed,
                // only the failure toast is shown.
                if (userInfo != null) {
                    RuixinManagerLocator.getInstance().getVCardManager().updateAvatar(avatarSourceData, userInfo, new ResultCallback<UserInfo>() {
                        @Override
                        public void onError(int errorCode, String message) {
                            AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.gengxinshibai), Toast.LENGTH_SHORT).show();
                                FileUtils3.deleteFile(avatarFile);
                                dialogWhite.dismiss();
                            });
                        }

                        @Override
                        public void onResult(UserInfo result) {
                            AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                                // The avatar view switches to the URL returned with the updated
                                // profile, and the temp file is removed on success as well as on
                                // error.
                                avatarImage.setImageURI(result.getAvatarUrl());
                                FileUtils3.deleteFile(avatarFile);
                                dialogWhite.dismiss();
                            });
                        }
                    });
                } else {
                    AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.gengxinshibai), Toast.LENGTH_SHORT).show();
                        dialogWhite.dismiss();
                    });
                }
            } catch (Exception e) {
                // Any exception from compressing, saving or reading the file ends in the same
                // failure toast and dismisses the dialog.
                AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.gengxinshibai), Toast.LENGTH_SHORT).show();
                    dialogWhite.dismiss();
                });

            }
        } else {
            // No usable bitmap came from the file or the extras, so the update fails the same way.
            AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.gengxinshibai), Toast.LENGTH_SHORT).show();
                dialogWhite.dismiss();
            });

        }
    }

}
