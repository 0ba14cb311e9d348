/*
 * Drives the personal tab: binds the header, the company line and the menu rows of
 * fragment_tab_settings, and sends every tap through one shared listener to the matching screen or
 * action. On each start it creates a permission helper and fetches the signed-in user's info
 * asynchronously. The callback stores the result in userInfo and posts refreshUserView to the
 * handler's thread. Settings, my QR code and the mail single sign-on recommend path do nothing or
 * fall back while userInfo is still null. Any RESULT_OK delivered to onActivityResult, such as
 * from the settings screen started with request code 0, logs the user out and opens the login
 * screen.
 */
package com.miveren.ruixin.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.storage.db.entity.UserMultiCompany;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.itcommunity.http.ITCommunityEngine;
import com.miveren.qixin.subapps.rxmail.model.RMVerifyModel;
import com.miveren.qixin.subapps.rxmail.ui.compose.verify.RMVerifyManager;
import com.miveren.qixin.subapps.scan.activity.ScanActivity;
import com.miveren.qixin.ui.activity.AboutActivity;
import com.miveren.qixin.ui.activity.FeedbackActivity;
import com.miveren.qixin.ui.activity.MajorUserMultiCompanyActivity;
import com.miveren.qixin.ui.activity.MyFavouriteActivity;
import com.miveren.qixin.ui.activity.MyQrCodeActivity;
import com.miveren.qixin.ui.activity.PersonalInfoActivity;
import com.miveren.qixin.ui.activity.ShakeActivity;
import com.miveren.qixin.ui.base.DisposableFragment;
import com.miveren.qixin.ui.widget.PopUpDialogQRCode;
import com.miveren.qixin.ui.widget.PopUpDialogRecommend;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.ImageUtils;
import com.miveren.qixin.utils.PermissionHelper;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.AppUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;
import com.miveren.ruixin.activity.RegisterLoginActivity;
import com.miveren.ruixin.activity.RuixinLoginActivity;
import com.miveren.ruixin.activity.SettingActivity;

import java.util.List;

public class MineFragment extends DisposableFragment {
    public static final String TAG = "MineFragment";

    private LinearLayout personalInfoLayout;
    private LinearLayout headerLayout;
    private LinearLayout headerCoverLayout;
    private TextView personNameText;
    private TextView defaultMechanismText;
    private TextView serviceLineText;
    private TextView companyNameText;
    private TextView companyNameArrow;
    private CheckBox notifyCheckBox;
    private SimpleDraweeView userHeadImage;
    private RelativeLayout feedbackLayout;
    private RelativeLayout recommendLayout;
    private RelativeLayout scanCodeLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout shakeLayout;
    private RelativeLayout qrCodeLayout;
    private RelativeLayout favouriteLayout;
    private RelativeLayout settingLayout;
    /**
     * Null until the first successful fetch; the gated click branches check it before use.
     */
    private UserInfo userInfo;
    private PermissionHelper permissionHelper;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment; fetch callbacks use it to reach the views from that thread.
     */
    private Handler handler = new Handler();

    /**
     * With a bitmap, crops it to the header's layout height, sets it as the header background and
     * tints the cover white at alpha 0xE0 of 0xFF; with null, the cover becomes fully transparent.
     */
    private void setHeaderBackground(Bitmap userHeaderBitmap) {
        if (userHeaderBitmap != null) {
            Bitmap headerBitmap = AvatarHelper.scaleAndCropBitmap(userHeaderBitmap, getActivity(), headerLayout.getLayoutParams().height);
            if (StringUtils.isNotEmpty(headerBitmap)) {
                final Drawable drawable = ImageUtils.bitmapToDrawable(headerBitmap);
                headerLayout.setBackground(drawable);
            }
            headerCoverLayout.setBackgroundColor(Color.parseColor("#E0FFFFFF"));
        } else {
            headerCoverLayout.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        }
    }

    /**
     * Redraws the name, the avatar and the company line from userInfo and the company manager;
     * with no user the name is blank and the default avatar is shown.
     */
    private void refreshUserView() {
        String mechanismStr="";
        if (userInfo != null) {
            personNameText.setText(userInfo.getRealName());

            // The avatar URL is used only when the stored avatar blob is non-empty; an empty or
            // null blob falls back to the bundled common_avatar resource.
            if (userInfo.getAvatarBlob()!=null && userInfo.getAvatarBlob().length>0) {
                userHeadImage.setImageURI(userInfo.getAvatarUrl());
            } else {
                setHeaderBackground(null);
                userHeadImage.setImageURI(FileUtils3.getResourceUri(R.drawable.common_avatar, AppUtils.getAppPackageName()));
            }

        } else {
            personNameText.setText("");
            setHeaderBackground(null);
            userHeadImage.setImageURI(FileUtils3.getResourceUri(R.drawable.common_avatar, AppUtils.getAppPackageName()));
        }
        // 确定公司名
        try {
            UserMultiCompany defaultUserMultiCompany = RuixinManagerLocator.getInstance().getUserMultiCompanyManager().getMajorCompany();
            mechanismStr = defaultUserMultiCompany.getCompanyName();
        } catch (Exception e) {
            LogUtils.e(e);
        }
        List<UserMultiCompany> userMultiCompanyList = RuixinManagerLocator.getInstance().getUserMultiCompanyManager().getCompanies();
        // With zero or one company the name is a plain label: clicks are disabled, the
        // default-company marker is hidden and the arrow is gone.
        if (userMultiCompanyList == null || userMultiCompanyList.size() <= 1) {
            companyNameText.setText(mechanismStr);
            // 设置默认机构不可点击
            companyNameText.setClickable(false);
            defaultMechanismText.setVisibility(View.INVISIBLE);
            // 隐藏箭头
            companyNameArrow.setVisibility(View.GONE);
        } else {
            // With two or more companies an empty major company name hides the arrow and leaves
            // the text as it was.
            if (StringUtils.isNotEmpty(mechanismStr)) {
                companyNameText.setText(mechanismStr);
                // Together with setMaxLines(1), setMaxEms(10) and END ellipsize this keeps a long
                // company name on one line, cut with an ellipsis.
                companyNameText.setSingleLine(false);
                companyNameText.setMaxLines(1);
                companyNameText.setMaxEms(10);
                companyNameText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                // 显示箭头
                companyNameArrow.setVisibility(View.VISIBLE);
            } else {
                companyNameArrow.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Requests the info for the current account id; the result callback may arrive on another
     * thread, so every view update in it goes through handler.
     */
    private void requestUserInfo() {
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(RuixinManagerLocator.getInstance().getAccountInterface().userId(), false, new ResultCallback<UserInfo>() {
            @Override
            public void onResult(UserInfo result) {
                // Only a non-null result replaces userInfo, so a failed fetch keeps the user
                // loaded earlier and its gated actions stay available.
                if (result != null) {
                    userInfo = result;
                    handler.post(() -> {
                        if (userInfo != null) {
                            refreshUserView();
                        } else {
                            RFToast.show(getActivity(), getResources().getString(R.string.hqgrxxsb));
                            setHeaderBackground(null);
                        }
                    });
                } else {
                    // For a null result or an error only the header cover is reset; name and
                    // avatar keep what they showed before.
                    handler.post(() -> setHeaderBackground(null));
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.e(msg);
                handler.post(() -> setHeaderBackground(null));
            }
        });
    }

    /**
     * Called from onStart, so a new PermissionHelper is built on each start, before any tap can
     * reach the scan or hotline branches.
     */
    public void initData() {
        permissionHelper = new PermissionHelper(getActivity());
    }


    /**
     * 点击事件
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The ids are checked in two chains, the first for feedback and company and the second
            // for the rest; each id matches one branch at most.
            int id = v.getId();
            if (id == R.id.feedback_layout) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), FeedbackActivity.class);
                startActivity(intent);
            } else if (id == R.id.contact_info_company_name) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MajorUserMultiCompanyActivity.class);
                startActivity(intent);
            }

            // 打开个人信息
            if (id == R.id.contact_userhead_img) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), PersonalInfoActivity.class);
                startActivity(intent);

            } else if (id == R.id.setting_layout) {  // 设置
                // Settings opens only once userInfo has loaded; it passes the login info list, or
                // "" when that is null, and starts for a result with code 0 so that a logout there
                // comes back through onActivityResult.
                if (userInfo != null) {
                    Intent intent = new Intent();
                    intent.putExtra("login_info_list", userInfo.getLoginInfoList()!= null ? userInfo.getLoginInfoList() : "");
                    intent.setClass(getActivity(), SettingActivity.class);
                    startActivityForResult(intent,0);
                }

            } else if (id == R.id.recommend_layout) { // 推荐
                // Each of the three recommend buttons closes the dialog before running its action.
                final PopUpDialogRecommend popUpDialogRecommend = new PopUpDialogRecommend(getActivity());
                popUpDialogRecommend.setSmsButton("", button -> {
                    popUpDialogRecommend.close();
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
                        intent.putExtra("sms_body", getString(R.string.recommendstring_qixin,getString(R.string.recommendstring_url)));
                        // The MMS-SMS MIME type is set only below Android O.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            intent.setType("vnd.android-dir/mms-sms");
                        }
                        startActivity(intent);
                    } catch (Exception e) {
                        // The catch turns a failed launch, such as no app handling the intent,
                        // into a short toast.
                        Toast.makeText(getContext(), getResources().getString(R.string.dbqnddxzswfsy),Toast.LENGTH_SHORT).show();
                    }
                }).setEmailButton("", button -> {
                    popUpDialogRecommend.close();
                    // Mail single sign-on is used only when the user is loaded and the
                    // "system:RMail" sub-app is registered; the model carries the user's email and
                    // name, the recommend subject and body, and compose type 1, and the manager's
                    // runnable runs on a new thread.
                    if (userInfo != null && SubApplicationManager.getInstance().isAppRegisted("system:RMail",getActivity())) {
                        // 跳转邮件单点登录
                        final RMVerifyModel model = new RMVerifyModel();
                        model.setContext(getActivity());
                        model.setUserEmail(userInfo.getEmail());
                        model.setUserName(userInfo.getRealName());
                        model.setGotoComposeType(1);
                        model.setMailContent(getActivity().getString(R.string.recommendstring_email_content, getString(R.string.recommendstring_url)));
                        model.setMailSubject(getActivity().getString(R.string.recommendstring_email_title));
                        Thread putThread = new Thread(RMVerifyManager.getInstance(model).runnable);
                        putThread.start();
                    } else {
                        // Fallback: a mailto SENDTO intent with the same subject and body; a
                        // launch failure shows a toast.
                        try {
                            Uri uri = Uri.parse("mailto:@.com");
                            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                            intent.putExtra(Intent.EXTRA_TEXT, getActivity().getString(R.string.recommendstring_email_content, getString(R.string.recommendstring_url)));
                            intent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.recommendstring_email_title));
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.dbqndsjyxzswfsy),Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setQRCodeButton("", button -> {
                    popUpDialogRecommend.close();
                    // The QR popup encodes the recommend URL with the launcher icon.
                    PopUpDialogQRCode popUpDialogQRCode = new PopUpDialogQRCode(getActivity(), getString(R.string.recommendstring_url), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                    popUpDialogQRCode.show();
                }).show();

            } else if (id == R.id.about_qixin) {  // 关于
                Intent intent = new Intent();
                intent.setClass(getActivity(), AboutActivity.class);
                startActivity(intent);
            } else if (id == R.id.shake_layout) {  // 摇一摇
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShakeActivity.class);
                startActivity(intent);
            } else if (id == R.id.qr_code_layout) { // 我的二维码
                // My QR code needs the loaded account, name, department and avatar URL, so the tap
                // does nothing before userInfo is set.
                if (userInfo != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MyQrCodeActivity.class);
                    intent.putExtra("account", userInfo.getUsername());
                    intent.putExtra("name", userInfo.getRealName());
                    intent.putExtra("org", userInfo.getDepartment());
                    intent.putExtra("avatarUrl",userInfo.getAvatarUrl());
                    startActivity(intent);
                }
            } else if (id == R.id.favourite_layout) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyFavouriteActivity.class);
                startActivity(intent);
            } else if (id == R.id.setting_scan_code_layout) { // 扫一扫
                // The scanner opens only when requestPermission returns true for CAMERA (request
                // code 102); a false return ends this tap here.
                if (permissionHelper.requestPermission(Manifest.permission.CAMERA, 102)) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ScanActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.alpha_out);
                }

            }else if(id == R.id.service_line){//点击服务热线
                Intent intent = new Intent();
                // From Android M, CALL_PHONE must be requested at run time (request code 105);
                // below M the call starts directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (permissionHelper.requestPermission(Manifest.permission.CALL_PHONE, 105)) {
                        intent.setAction(Intent.ACTION_CALL);
                        // The number dialed is whatever text the hotline view shows, prefixed with
                        // "tel:".
                        intent.setData(Uri.parse("tel:" + serviceLineText.getText().toString()));
                        startActivity(intent);
                    }
                }else{
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + serviceLineText.getText().toString()));
                    startActivity(intent);
                }

            }
        }
    };




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so any RESULT_OK result runs this logout sequence.
        if (resultCode == Activity.RESULT_OK) {
            RuixinApp.getInstance().setAddFriendMsg("");
            // The account id is read before logout(true) runs further down and is passed to the IT
            // community engine only when it is non-empty.
            final String accountId = RuixinManagerLocator.getInstance().getAccountInterface().userId();
            if(StringUtils.isNotEmpty(accountId)) {
                ITCommunityEngine.getInstance().onUserLogout(accountId);
            }
            Intent intent = new Intent();

            // Build type 104 opens RegisterLoginActivity without task flags; other builds open
            // RuixinLoginActivity and clear the task with NEW_TASK and CLEAR_TASK.
            if(GlobalConfig.currentBuildType == 104) {
                intent = new Intent(getActivity(), RegisterLoginActivity.class);
            } else {
                intent.setClass(getActivity(), RuixinLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            intent.putExtra("isShared", false);
            intent.putExtra("clearPassword", 1);
            intent.putExtra("loginStatus", "logout");

            // The logout status is saved in the default shared preferences as well as sent in the
            // intent extra.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("loginStatus", "logout");
            editor.apply();
            RuixinManagerLocator.getInstance().getAccountManager().logout(true);


            RuixinApp.getInstance().clear();

            // The login screen is started before the host activity finishes, and the fade
            // transition applies to that switch.
            startActivity(intent);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            // 退出时置空未读数
            RuixinManagerLocator.getInstance().getUnreadNumberManager().updateBadgeCount(0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Changes the host activity's whole window to ADJUST_PAN, not only this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return inflater.inflate(R.layout.fragment_tab_settings, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onViewCreated, so views and listeners exist when the fetch result
        // comes back; refetching on each start picks up edits made on other screens.
        initData();
        requestUserInfo();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG,"onViewCreated");
        feedbackLayout = view.findViewById(R.id.feedback_layout);
        personalInfoLayout = view.findViewById(R.id.settings_personal_info_layout);
        headerLayout = view.findViewById(R.id.ll_contact_info_header);
        headerCoverLayout = view.findViewById(R.id.ll_contact_info_header_cover);
        recommendLayout = view.findViewById(R.id.recommend_layout);
        scanCodeLayout = view.findViewById(R.id.setting_scan_code_layout);
        aboutLayout = view.findViewById(R.id.about_qixin);
        shakeLayout = view.findViewById(R.id.shake_layout);
        qrCodeLayout = view.findViewById(R.id.qr_code_layout);
        favouriteLayout = view.findViewById(R.id.favourite_layout);

        personNameText = view.findViewById(R.id.contact_info_person_name);
        defaultMechanismText = view.findViewById(R.id.contact_info_defaultmechanism);

        notifyCheckBox = view.findViewById(R.id.notify_able_cb);
        userHeadImage = view.findViewById(R.id.contact_userhead_img);
        settingLayout = view.findViewById(R.id.setting_layout);
        serviceLineText = view.findViewById(R.id.service_line);//服务热线

        companyNameText = view.findViewById(R.id.contact_info_company_name);
        companyNameArrow = view.findViewById(R.id.contact_info_company_name_arrow);

        companyNameText.setOnClickListener(clickListener);
        userHeadImage.setOnClickListener(clickListener);
        recommendLayout.setOnClickListener(clickListener);
        shakeLayout.setOnClickListener(clickListener);
        aboutLayout.setOnClickListener(clickListener);
        qrCodeLayout.setOnClickListener(clickListener);
        favouriteLayout.setOnClickListener(clickListener);
        settingLayout.setOnClickListener(clickListener);
        scanCodeLayout.setOnClickListener(clickListener);
        serviceLineText.setOnClickListener(clickListener);//监听电话热线
        // setFlags replaces every paint flag with underline alone, which drops anti-aliasing; the
        // next line turns it back on.
        serviceLineText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//添加下划线
        serviceLineText.getPaint().setAntiAlias(true);//抗锯齿
        // The feedback row is wired only when the inflated layout contains it.
        if(feedbackLayout != null) {
            feedbackLayout.setOnClickListener(clickListener);
        }

    }


}
