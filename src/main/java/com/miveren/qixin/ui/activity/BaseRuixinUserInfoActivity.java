/*
 * Shows a contact's profile page. It fetches the contact's user info asynchronously for the jid
 * passed in the launching intent, then fills the header, the favourite state, the email and phone
 * rows and the organisation list. One shared click listener dispatches every tap: calls, chat,
 * mail, saving to the system contacts, sharing, recommending and favouriting. `contact` stays null
 * until the fetch succeeds, so the click branches that use it check it first. Favourite changes go
 * through RosterManager behind a progress dialog with the favourite controls disabled. A broadcast
 * received while the page is resumed can remove the contact from the roster and close the page.
 */
package com.miveren.qixin.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.module.manager.contact.RosterManager;
import com.miveren.qixin.module.manager.contact.VCardManager;
import com.miveren.qixin.module.manager.ShareManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBContactsManager;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailContacts;
import com.miveren.qixin.subapps.rxmail.model.RMVerifyModel;
import com.miveren.qixin.subapps.rxmail.ui.compose.verify.RMVerifyManager;
import com.miveren.qixin.subapps.rxmail.ui.setting.RMSettingActivity;
import com.miveren.qixin.subapps.voip.model.RXCallingModel;
import com.miveren.qixin.subapps.voip.ui.VOIPSelectConversationActivity;
import com.miveren.qixin.subapps.voip.utils.VoipUtils;
import com.miveren.qixin.ui.adapter.UserMultiCompanyRoleParentAdapter;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.ListViewInScrollView;
import com.miveren.qixin.ui.widget.PopUpDialogQRCode;
import com.miveren.qixin.ui.widget.PopUpDialogRecommend;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.ui.widget.popupdialog.RFListDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.NetworkState;
import com.miveren.qixin.utils.NetworkStateMonitor;
import com.miveren.qixin.utils.constant.AppConstants;
import com.miveren.qixin.utils.global.EnvUrls;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.qixin.utils.util.PinyinUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.Single;
import io.rong.imkit.RongCallKit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BaseRuixinUserInfoActivity extends BaseFingerprintActivity implements ShareManager.ShareIntentCallback {

    private Handler mHandler = new Handler();
    private ScrollView wholeScrollView;

    private RelativeLayout headerRootLayout;//顶层
    private RelativeLayout headerLayout;
    private RelativeLayout titleBarLayout;
    private RelativeLayout titleBarBackLayout;
    private ImageView titleBarBackImage;
    private RelativeLayout titleBarExtendLayout;
    private RelativeLayout titleBarFavoriteLayout;
    private ImageView titleBarFavoriteImage;
    private RelativeLayout titleBarShareLayout;
    private RelativeLayout headerHeadLayout;
    private PersonAvatarView headerHeadAvatarImage;
    private TextView headerHeadUsernameTV;
    private Button headerFavoriteLayout;
    private LinearLayout headerOperateLayout;
    private LinearLayout headerOperateSaveCardLayout;
    private LinearLayout headerOperateSendMsgLayout;
    private LinearLayout headerOperateVedioLayout;
    private LinearLayout headerOperateAudioLayout;
    private LinearLayout headerOperateRecommendLayout;
    private TextView headerOperateRecommendTV;
    /**
     * List of the contact's company and role entries. It is filled and sized by showOrgList, which
     * showOrg calls only when VCardManager returns a non-null list.
     */
    private ListViewInScrollView bodyExtendOrgListLV;
    private LinearLayout bodyExtendOrgListBaseDivider;
    private LinearLayout bodyBaseLayout;
    private RelativeLayout bodyBaseEmailLayout;
    private TextView bodyBaseEmailContentTV;
    private RelativeLayout bodyBaseCellphoneLayout;
    private View bodyBaseCellphoneTopLine;
    private TextView bodyBaseCellphoneContentTV;
    private RelativeLayout bodyBaseTelphoneLayout;
    private View bodyBaseTelphoneTopLine;
    private TextView bodyBaseTelphoneContentTV;

    /**
     * Progress dialog. init creates it for the initial fetch, and setFavorite and
     * disFavoriteDimissionVcard each replace it with a new instance. Later dismiss and isShowing
     * calls therefore act on the most recently created dialog only.
     */
    private RFProgressDialog mDialog;
    /**
     * Set to this in onCreate. isActivityAlive reads it, and the single-button dialog in
     * disFavoriteDimissionVcard uses it to finish the page.
     */
    private Activity mActivity;

    private RosterManager rosterManager;
    private VCardManager vCardManager;

    /**
     * Key for the whole page. The fetch, both roster checks, the broadcast match, the avatar byte
     * cache, sharing and the org list adapter all use it. It is null when the intent lacks the
     * "contactJid" extra.
     */
    private String contactJid;
    /**
     * Assigned only when the intent carries "contactStatus"; otherwise it keeps its default of
     * null.
     */
    private String contactStatus;
    private String fromTreeOrgId;//通讯录中树的Id
    private boolean isFavorite;//已收藏与否
    /**
     * The loaded contact. It is set only in requestUserInfo's onResult, and only for a result
     * whose username is non-empty. Until then it is null, so click branches that need it do
     * nothing or show a toast.
     */
    private UserInfo contact = null;

    private boolean isConnectionAvailable = false;
    /**
     * True when the fetched record's isActive value is anything other than "1". showHeader uses it
     * to choose the avatar state and whether the call buttons appear. For example, "0" or null
     * gives true, and "1" gives false.
     */
    private boolean isActive = false;
    /**
     * Set once the loaded contact's username equals the logged-in user id. setFavorite then
     * refuses to add that contact to the roster.
     */
    private boolean isLoginUser = false;
    /**
     * Tells permissionGranted which number to dial once CALL_PHONE is granted. telphoneCall sets
     * it to true when it has to wait for the grant, and commonFunction clears it before its own
     * request. True means the desk telephone is dialled and false means the cellphone.
     */
    private boolean isTelphoneCallPending = false;

    /**
     * Holds the single dimission action. onResume registers the receiver with it and onPause
     * unregisters it, so the broadcast reaches this page only while it is in the foreground.
     */
    private IntentFilter mfilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent extras and the two managers are read before init runs. init calls filterView,
        // which compares contactJid with the current user, and requestUserInfo, which needs both
        // contactJid and vCardManager.
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_rx_userinfo);
        mActivity = this;

        mfilter = new IntentFilter();
        mfilter.addAction("com.miveren.ruixin.dimission_vcard");
        contactJid = getIntent().getStringExtra("contactJid");
        rosterManager = RuixinManagerLocator.getInstance().getRosterManager();
        vCardManager = RuixinManagerLocator.getInstance().getVCardManager();
        if (getIntent().getStringExtra("contactStatus") != null) {
            contactStatus = getIntent().getStringExtra("contactStatus");
        }
        fromTreeOrgId = getIntent().getStringExtra("fromTreeOrgId");

        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregisterReceiver call in onPause. Registering here instead of in
        // onCreate keeps the pairing balanced on every pause and resume cycle.
        registerReceiver(unFollowrBroadcastReceiver, mfilter);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must mirror the registration in onResume. Unregistering a receiver that is not
        // registered throws an IllegalArgumentException, so the two calls must stay in matching
        // lifecycle methods.
        unregisterReceiver(unFollowrBroadcastReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Order matters here. The views must be bound before the dialog, filterView and the listeners
     * touch them. The loading dialog is shown before the fetch starts because the fetch callbacks
     * dismiss it through showDetail or getVcardFailed.
     */
    private void init() {

        //Initialize views
        initView();

        mDialog = new RFProgressDialog(context);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setIndeterminate(false);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage(getResources().getString(AppResources.StringRes2.global_loading));
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        filterView();

        setControlListener();
        requestUserInfo();
    }

    /**
     * Shows the title-bar favourite control and hides the header favourite button; the header
     * button still gets the click listener but stays GONE. For the user's own jid, the title-bar
     * extension and the whole operation row are also hidden.
     */
    private void filterView() {

        titleBarFavoriteLayout.setVisibility(View.VISIBLE);

        headerFavoriteLayout.setVisibility(View.GONE);

        titleBarBackImage.setBackground(getResources().getDrawable(AppResources.DrawableRes2.nv_back_normal));
        // The isNotEmpty check comes first, so a missing jid skips the comparison instead of
        // calling equals on null.
        if (StringUtils.isNotEmpty(contactJid) && contactJid.equals(
                RuixinManagerLocator
                        .getInstance()
                        .getAccountInterface()
                        .userId())) {
            //如果是自己的Vcard则不显示收藏与加称呼
            titleBarExtendLayout.setVisibility(View.GONE);
            headerOperateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every view field from the layout. Each of these IDs must exist in the layout, because
     * setControlListener and the show methods dereference the fields without null checks.
     */
    private void initView() {
        wholeScrollView = findViewById(AppResources.IdRes2.sl_userinfo_wholeview);

        headerRootLayout = findViewById(AppResources.IdRes2.rl_userinfo_header_base);
        headerLayout = findViewById(AppResources.IdRes2.rl_userinfo_header);
        titleBarLayout = findViewById(AppResources.IdRes2.rl_userinfo_title_bar);
        titleBarBackLayout = findViewById(AppResources.IdRes2.rl_userinfo_title_bar_back);
        titleBarBackImage = findViewById(AppResources.IdRes2.iv_userinfo_title_bar_back_pic);
        titleBarExtendLayout = findViewById(AppResources.IdRes2.rl_userinfo_title_bar_extend);
        titleBarFavoriteLayout = findViewById(AppResources.IdRes2.rl_userinfo_title_bar_favorite);
        titleBarFavoriteImage = findViewById(AppResources.IdRes2.iv_userinfo_title_bar_favorite_pic);
        titleBarShareLayout = findViewById(AppResources.IdRes2.rl_userinfo_title_bar_share);
        headerHeadLayout = findViewById(AppResources.IdRes2.rl_userinfo_head_user_header);
        headerHeadAvatarImage = findViewById(AppResources.IdRes2.pa_userinfo_head_user_header_avatar);
        headerHeadUsernameTV = findViewById(AppResources.IdRes2.tv_userinfo_head_user_header_name);
        headerFavoriteLayout = findViewById(AppResources.IdRes2.btn_userinfo_head_user_header_favorite);
        headerOperateLayout = findViewById(AppResources.IdRes2.ll_userinfo_head_operate);

        headerOperateSaveCardLayout = findViewById(AppResources.IdRes2.ll_userinfo_head_operate_save_card);
        headerOperateSendMsgLayout = findViewById(AppResources.IdRes2.ll_userinfo_head_operate_send_msg);
        headerOperateVedioLayout = findViewById(AppResources.IdRes2.ll_userinfo_head_operate_vedio);
        headerOperateAudioLayout = findViewById(AppResources.IdRes2.ll_userinfo_head_operate_audio);
        headerOperateRecommendLayout = findViewById(AppResources.IdRes2.ll_userinfo_head_operate_recommend_app);
        headerOperateRecommendTV = findViewById(AppResources.IdRes2.userinfo_recommend_textview);

        bodyExtendOrgListLV = findViewById(AppResources.IdRes2.lv_userinfo_body_extend_org_list_body);
        bodyExtendOrgListBaseDivider = findViewById(AppResources.IdRes2.ll_userinfo_body_extend_org_list_base_divider);
        bodyBaseLayout = findViewById(AppResources.IdRes2.ll_userinfo_body_base);
        bodyBaseEmailLayout = findViewById(AppResources.IdRes2.rl_userinfo_body_base_email);
        bodyBaseEmailContentTV = findViewById(AppResources.IdRes2.tv_userinfo_body_base_email_content);
        bodyBaseCellphoneLayout = findViewById(AppResources.IdRes2.rl_userinfo_body_base_cellphone);
        bodyBaseCellphoneTopLine = findViewById(AppResources.IdRes2.view_userinfo_body_base_cellphone_top_line);
        bodyBaseCellphoneContentTV = findViewById(AppResources.IdRes2.tv_userinfo_body_base_cellphone_content);
        bodyBaseTelphoneLayout = findViewById(AppResources.IdRes2.rl_userinfo_body_base_telphone);
        bodyBaseTelphoneTopLine = findViewById(AppResources.IdRes2.view_userinfo_body_base_telphone_top_line);
        bodyBaseTelphoneContentTV = findViewById(AppResources.IdRes2.tv_userinfo_body_base_telphone_content);
    }

    /**
     * Single listener for every clickable view in setControlListener, chosen by view ID.
     * requestUserInfo also assigns it to the back control again after a successful fetch.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @SuppressLint("CheckResult")
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == AppResources.IdRes2.rl_userinfo_title_bar_share) {
                ShareManager.shareToAccount(context, contactJid);
            } else if (i == AppResources.IdRes2.ll_userinfo_head_operate_save_card) {
                // The dialog offers three rows, and the callback below acts on their positions: 0
                // inserts a new system contact, 1 inserts or edits an existing one, and 2 only
                // closes the dialog.
                List<String> list = new ArrayList<>();
                list.clear();
                list.add(context.getResources().getString(AppResources.StringRes2.cjxlxr));
                list.add(context.getResources().getString(AppResources.StringRes2.tjdxylxr));
                list.add(context.getResources().getString(AppResources.StringRes2.quxiao));
                // The list always holds three entries at this point, so the dialog is always
                // shown.
                if (StringUtils.isNotEmpty(list)
                        && list.size() > 0) {
                    RFListDialog rdg = new RFListDialog(context, list);
                    rdg.show(true);
                    // After any choice, the final close at the bottom of the callback dismisses
                    // the dialog.
                    rdg.getSonforum((parent, view, position, id) -> {
                        if (position == 0) {
                            // Each setType call replaces the previous type, so this intent carries
                            // the raw_contact directory type.
                            Intent intent = new Intent(Intent.ACTION_INSERT);
                            intent.setType("vnd.android.cursor.dir/person");
                            intent.setType("vnd.android.cursor.dir/contact");
                            intent.setType("vnd.android.cursor.dir/raw_contact");
                            intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                            // The name, phones and email are taken from the TextViews that
                            // showBody filled, not from `contact`, so they are whatever text those
                            // views hold when the dialog row is tapped.
                            intent.putExtra(ContactsContract.Intents.Insert.PHONE, bodyBaseCellphoneContentTV.getText());
                            intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                            intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, bodyBaseTelphoneContentTV.getText());
                            intent.putExtra(ContactsContract.Intents.Insert.NAME, headerHeadUsernameTV.getText());
                            intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, bodyBaseEmailContentTV.getText());
                            startActivity(intent);
                        } else if (position == 1) {
                            // ACTION_INSERT_OR_EDIT lets the user pick an existing contact to
                            // merge the same fields into. The last setType again decides the type,
                            // here the raw_contact item type.
                            Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                            intent.setType("vnd.android.cursor.item/person");
                            intent.setType("vnd.android.cursor.item/contact");
                            intent.setType("vnd.android.cursor.item/raw_contact");
                            intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                            intent.putExtra(ContactsContract.Intents.Insert.PHONE, bodyBaseCellphoneContentTV.getText());
                            intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                            intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, bodyBaseTelphoneContentTV.getText());
                            intent.putExtra(ContactsContract.Intents.Insert.NAME, headerHeadUsernameTV.getText());
                            intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, bodyBaseEmailContentTV.getText());
                            startActivity(intent);
                        } else if (position == 2) {
                            rdg.close();
                        }
                        rdg.close();
                    });
                }
            } else if (i == AppResources.IdRes2.ll_userinfo_head_operate_send_msg) {
                // Opens the chat screen with the contact's username and real name. The tap is
                // ignored until the fetch has succeeded.
                if (contact != null) {
                    Intent intent = new Intent();
                    intent.setClass(context, RuiXinCommonChatActivity.class);
                    intent.putExtra("username", contact.getUsername());
                    intent.putExtra("displayName", contact.getRealName());
                    startActivity(intent);
                }
            } else if (i == AppResources.IdRes2.rl_userinfo_body_base_email) {
                // Hands the email to onCreateDialog, which offers sending mail, copying the
                // address and cancelling.
                if (contact != null) {
                    onCreateDialog(contact.getEmail());
                }
            } else if (i == AppResources.IdRes2.rl_userinfo_body_base_telphone) {
                // The desk telephone is used only when the loaded contact has a non-empty
                // telephone field; otherwise the tap does nothing.
                if (contact != null && contact.getTelephone() != null && !StringUtils.isEmpty(contact.getTelephone())) {
                    if (GlobalConfig.isVoipEnabled) {
                        // With isVoipEnabled set, VOIP is checked before enterprise, and either one
                        // opens the same selection screen. With neither, or with isVoipEnabled unset,
                        // the number is dialled directly.
                        if (VoipUtils.isCallsAuthed(context, AppConstants.VOIP_CONFERENCE_TYPE)) {
                            startVOIPSelectConversationActivity("mobile", contact.getTelephone());
                        } else if (VoipUtils.isCallsAuthed(context, AppConstants.TELEPHONE_CONFERENCE_TYPE)) {
                            startVOIPSelectConversationActivity("mobile", contact.getTelephone());
                        } else {
                            telphoneCall();
                        }
                    } else {
                        telphoneCall();
                    }
                }
            } else if (i == AppResources.IdRes2.rl_userinfo_body_base_cellphone) {
                // The number starts empty and is filled only when the contact is loaded. The
                // calling number wins over the cellphone when it is non-empty. For example,
                // calling number "" and cellphone "138…" gives the cellphone.
                String mobileNumber = "";
                if (contact != null) {
                    if (contact.getCallingNumber() != null && !TextUtils.isEmpty(contact.getCallingNumber())) {
                        mobileNumber = contact.getCallingNumber();
                    } else {
                        mobileNumber = contact.getCellphone();
                    }
                }
                // Same VOIP-then-enterprise order as the telephone branch. The commonFunction
                // fallback dials and texts contact.getCellphone(), not mobileNumber, so a calling
                // number set on the contact is used only on the VOIP path.
                if (!StringUtils.isEmpty(mobileNumber)) {
                    if (GlobalConfig.isVoipEnabled) {
                        if (VoipUtils.isCallsAuthed(context, AppConstants.VOIP_CONFERENCE_TYPE)) {
                            startVOIPSelectConversationActivity("mobile", mobileNumber);
                        } else if (VoipUtils.isCallsAuthed(context, AppConstants.TELEPHONE_CONFERENCE_TYPE)) {
                            startVOIPSelectConversationActivity("mobile", mobileNumber);
                        } else {
                            commonFunction();
                        }
                    } else {
                        commonFunction();
                    }
                }
            } else if (i == AppResources.IdRes2.rl_userinfo_title_bar_back) {
                backLastPage();
            } else if (i == AppResources.IdRes2.rl_userinfo_title_bar_favorite) {
                setFavorite();
            } else if (i == AppResources.IdRes2.ll_userinfo_head_operate_recommend_app) {
                // The recommend popup has three buttons, and each handler closes the popup before
                // acting: SMS, email and QR code.
                final PopUpDialogRecommend popUpDialogRecommend = new PopUpDialogRecommend(context);
                popUpDialogRecommend.setSmsButton("", view -> {
                    popUpDialogRecommend.close();
                    // Opens the SMS composer with the recommendation text, which embeds the
                    // recommend URL string resource.
                    Intent sms_intent = new Intent(android.content.Intent.ACTION_VIEW);
                    sms_intent.putExtra("sms_body", context.getString(AppResources.StringRes2.recommendstring_qixin, getString(AppResources.StringRes2.recommendstring_url)));
                    sms_intent.setType("vnd.android-dir/mms-sms");
                    startActivity(sms_intent);
                }).setEmailButton("", view -> {
                    popUpDialogRecommend.close();
                    // If the mail sub-app is registered and the contact is loaded, its verify
                    // runnable runs on a new thread.
                    // Otherwise a system mailto intent is used, and a toast is shown if it cannot
                    // be started.
                    if (contact != null && SubApplicationManager.getInstance().isAppRegisted("system:RMail", context)) {
                        RMVerifyModel rmVerifyModel = new RMVerifyModel();
                        rmVerifyModel.setContext(context);
                        rmVerifyModel.setUserEmail(contact.getEmail());
                        rmVerifyModel.setUserName(contact.getRealName());
                        rmVerifyModel.setGotoComposeType(1);
                        rmVerifyModel.setMailContent(context.getString(AppResources.StringRes2.recommendstring_email_content, getString(AppResources.StringRes2.recommendstring_url)));
                        // RMVerifyManager's runnable is started on a new plain thread, so anything
                        // it does to the UI must switch back to the main thread itself.
                        new Thread(RMVerifyManager.getInstance(rmVerifyModel).runnable).start();
                    } else {
                        try {
                            Uri uri = Uri.parse("mailto:@.com");
                            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                            it.putExtra(android.content.Intent.EXTRA_TEXT, context.getString
                                    (AppResources.StringRes2.recommendstring_email_content,
                                            getString(AppResources.StringRes2.recommendstring_url)));
                            it.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(AppResources.StringRes2.recommendstring_email_title));
                            startActivity(it);
                        } catch (Exception e) {
                            Toast.makeText(
                                    getApplicationContext(),
                                    getResources().getString(AppResources.StringRes2.dbqndsjyxzswfsy),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setQRCodeButton("", view -> {
                    popUpDialogRecommend.close();
                    // The QR popup encodes the recommend URL string and shows the launcher icon
                    // beside it.
                    PopUpDialogQRCode popUpDialogQRCode = new PopUpDialogQRCode(context, getString(AppResources.StringRes2.recommendstring_url),
                            BitmapFactory.decodeResource(getResources(), AppResources.DrawableRes3.ic_launcher));
                    popUpDialogQRCode.show();
                }).show();
            } else if (i == AppResources.IdRes2.ll_userinfo_head_operate_vedio) {
                // The blocked flag is checked first and ends with a toast. Otherwise, on Android M
                // and later with calls enabled, a missing overlay permission sends the user to the
                // system settings page. That request uses code 10, which onActivityResult checks,
                // and the return means the call starts only on a later tap.
                if (GlobalConfig.AUDIO_VIDEO_CALL_BLOCKED) {
                    Toast.makeText(
                            getApplicationContext(),
                            getResources().getString(AppResources.StringRes2.chat_voice_toast),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // 插入赋予悬浮窗权限的提示框？
                    if (GlobalConfig.AUDIO_VIDEO_CALL_ENABLED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 10);
                        return;
                    }
                    // Any network state except OFFLINE counts as connected. A contact that is not
                    // loaded yet has a null userId, so it shows the same network toast.
                    boolean isNetConn = NetworkStateMonitor.getInstance().getNetworkState(context) != NetworkState.OFFLINE;
                    String userId = contact != null ? contact.getUsername() : null;
                    if (!isNetConn || StringUtils.isEmpty(userId)) {
                        Toast.makeText(
                                getApplicationContext(),
                                getResources().getString(AppResources.StringRes2.network_not_available),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        LogUtils.info("calling " + userId + " ...");
                        // RongCallKit.isCalling prevents a second call while one is in progress.
                        if (RongCallKit.isCalling()) {//检查是否正在通话
                            Toast.makeText(
                                    getApplicationContext(),
                                    getResources().getString(AppResources.StringRes2.zhengzaitonghua),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            RongCallKit.startSingleCall(context, userId, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
                        }
                    }
                }
            } else if (i == AppResources.IdRes2.ll_userinfo_head_operate_audio) {
                // Same flow as the video branch, with the audio media type. Here the log line is
                // written only after the busy check passes.
                if (GlobalConfig.AUDIO_VIDEO_CALL_BLOCKED) {
                    Toast.makeText(
                            getApplicationContext(),
                            getResources().getString(AppResources.StringRes2.chat_voice_toast),
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // 插入赋予悬浮窗权限的提示框？
                    if (GlobalConfig.AUDIO_VIDEO_CALL_ENABLED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 10);
                        return;
                    }
                    boolean isNetConn = NetworkStateMonitor.getInstance().getNetworkState(context) != NetworkState.OFFLINE;
                    String userId = contact != null ? contact.getUsername() : null;
                    if (!isNetConn || StringUtils.isEmpty(userId)) {
                        Toast.makeText(
                                getApplicationContext(),
                                getResources().getString(AppResources.StringRes2.network_not_available),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (RongCallKit.isCalling()) {//检查是否正在通话
                            Toast.makeText(
                                    getApplicationContext(),
                                    getResources().getString(AppResources.StringRes2.zhengzaitonghua),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            LogUtils.info("calling " + userId + " ...");
                            RongCallKit.startSingleCall(context, userId, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
                        }
                    }
                }
            } else if (i == AppResources.IdRes2.btn_userinfo_head_user_header_favorite) {
                setFavorite();
            }
        }
    };

    /**
     * 根据获取显示数据
     */
    private void requestUserInfo() {
        // Both callbacks hop to the UI thread before touching views. A failure shows the UNUSED
        // avatar and runs getVcardFailed, which also dismisses the loading dialog.
        vCardManager.fetchUserInfoAsync(contactJid, false, new ResultCallback<UserInfo>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                runOnUiThread(() -> {
                    headerHeadAvatarImage.showAvatar(null,
                            PersonAvatarView.AvatarState.UNUSED,
                            PersonAvatarView.AvatarSize.AVATAR_LARGE);
                    getVcardFailed(errorMessage);
                });
            }

            @Override
            public void onResult(UserInfo result) {
                runOnUiThread(() -> {
                    // A result counts as valid only when it is non-empty and has a non-empty
                    // username; anything else takes the failure path below.
                    if (StringUtils.isNotEmpty(result) && StringUtils.isNotEmpty(result.getUsername())) {
                        contact = result;
                        // The contact is written to the mail contact stores before the page is
                        // drawn, so this runs even if showDetail later throws.
                        saveContacts(result);
                        if (contact.getUsername().equals(
                                RuixinManagerLocator.getInstance().getAccountInterface().userId())) {
                            isLoginUser = true;
                        }
                        if (contact != null) {
                            // The value "1" marks a disabled contact. Any other value, including
                            // null, makes isActive true.
                            isActive = !"1".equals(result.getIsActive());
                            showDetail();
                        } else {
                            getVcardFailed(getString(AppResources.StringRes2.contact_vcard_etching_failed));
                        }
                        titleBarBackLayout.setOnClickListener(mOnClickListener);//获取Vcard后设置后退按钮可用
                    } else {
                        headerHeadAvatarImage.showAvatar(null,
                                PersonAvatarView.AvatarState.UNUSED,
                                PersonAvatarView.AvatarSize.AVATAR_LARGE);
                        getVcardFailed(getString(AppResources.StringRes2.contact_vcard_etching_failed));
                    }
                });
            }
        });
    }

    /*
     * 保存联系人到RMail
     * */
    private void saveContacts(UserInfo userInfo) {
        // Copies the contact into two stores. The "RMCONTACTMAP" preferences map username to real
        // name. The RMDB contacts table gets a record with origin 1, the email as mail ID, and
        // pinyin, alpha and sort-key fields derived from the real name for sorting.
        RMDBMailContacts rmdbMailContacts = new RMDBMailContacts();

        SharedPreferences.Editor mapEditor = getSharedPreferences("RMCONTACTMAP", Context.MODE_MULTI_PROCESS).edit();
        rmdbMailContacts.setAccountId(RuixinApp.getInstance().getAccountName());
        rmdbMailContacts.setOrigin(1);
        rmdbMailContacts.setMailId(userInfo.getEmail());
        rmdbMailContacts.setMailRealname(userInfo.getRealName());
        rmdbMailContacts.setMailPinyin(PinyinUtils.getPinyin(userInfo.getRealName()));
        rmdbMailContacts.setMailAlpha(PinyinUtils.getAlpha(userInfo.getRealName()));
        rmdbMailContacts.setMailSortKey(PinyinUtils.getSortKey(userInfo.getRealName()));
        // The update time is wall-clock milliseconds at the moment of saving.
        rmdbMailContacts.setUpdateTime(System.currentTimeMillis());

        mapEditor.putString(userInfo.getUsername(), userInfo.getRealName());
        // apply writes the preferences asynchronously and does not report failure.
        mapEditor.apply();

        RMDBContactsManager.getInstance(this).addOrupdataRecordWithInsert(rmdbMailContacts);
    }


    /**
     * 告知用户获取Vcard信息失败的情况
     */
    private void getVcardFailed(String text) {
        // Dismisses the loading dialog, toasts the message, then hides the email, telephone and
        // cellphone rows with their divider lines. viewStatue hides a view for null content.
        if (mDialog != null) {
            mDialog.dismiss();
        }

        RFToast.show(context, text);

        viewStatue(bodyBaseEmailLayout, null);
        viewStatue(bodyBaseTelphoneLayout, null);
        viewStatue(bodyBaseTelphoneTopLine, null);
        viewStatue(bodyBaseCellphoneLayout, null);
        viewStatue(bodyBaseCellphoneTopLine, null);
    }

    /**
     * overridePendingTransition runs right after finish, so the given animations replace the
     * default exit transition for this page.
     */
    private void backLastPage() {
        finish();
        overridePendingTransition(AppResources.AnimRes2.alpha_in, AppResources.AnimRes2.slide_right_out);
    }

    /*
     * set the favorite
     */
    private void setFavorite() {
        //防止多次点击进入
        titleBarFavoriteImage.setEnabled(false);
        titleBarFavoriteLayout.setEnabled(false);
        headerFavoriteLayout.setEnabled(false);

        final RosterManager rosterManager = RuixinManagerLocator.getInstance().getRosterManager();
        // Offline check: the controls are re-enabled and a toast is shown, with no dialog and no
        // roster call.
        if (!NetworkUtils.isConnected()) {
            titleBarFavoriteImage.setEnabled(true);
            titleBarFavoriteLayout.setEnabled(true);
            headerFavoriteLayout.setEnabled(true);
            RFToast.show(context, getResources().getString(AppResources.StringRes2.wlljsbqjcwl));
        } else {
            // The toggle direction comes from the roster's current state, not from the icon shown
            // on screen. A contact that is already in the roster is removed, and one that is not
            // is added.
            isFavorite = rosterManager.isInRoster(contactJid);
            mDialog = new RFProgressDialog(context);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setIndeterminate(false);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage(getString(AppResources.StringRes2.caozuozhong));
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
            // Removal path. On success, the title and header controls switch back to their
            // not-favourited look. A false result or an error only logs and re-enables the
            // controls.
            if (isFavorite) {
                ResultCallback<Boolean> resultCallback = new ResultCallback<Boolean>() {
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        runOnUiThread(() -> {
                            titleBarFavoriteImage.setEnabled(true);
                            titleBarFavoriteLayout.setEnabled(true);
                            headerFavoriteLayout.setEnabled(true);
                            mDialog.dismiss();
                            LogUtils.error(context.getResources().getString(AppResources.StringRes2.scdqcylxrsb));
                        });
                    }

                    @Override
                    public void onResult(Boolean result) {
                        runOnUiThread(() -> {//刷新UI需在主线程中执行,故转换至UI执行
                            if (result) {
                                titleBarFavoriteImage.setBackgroundResource(
                                        AppResources.DrawableRes2.nv_favorite_ennable);
                                headerFavoriteLayout.setBackgroundResource(
                                        AppResources.DrawableRes2.userinfo_favorite_ennable);
                                headerFavoriteLayout.setText(getResources().getString(
                                        AppResources.StringRes2.favorite_ennable));
                                headerFavoriteLayout.setTextColor(
                                        ContextCompat.getColor(context, AppResources.Color2.pb_userinfo_favorite_red));
                                titleBarFavoriteImage.setEnabled(true);
                                titleBarFavoriteLayout.setEnabled(true);
                                headerFavoriteLayout.setEnabled(true);
                                mDialog.dismiss();
                                RFToast.show(context, context.getResources().getString(AppResources.StringRes2.yscdqcylxr));
                            } else {
                                titleBarFavoriteImage.setEnabled(true);
                                titleBarFavoriteLayout.setEnabled(true);
                                headerFavoriteLayout.setEnabled(true);
                                mDialog.dismiss();
                                LogUtils.error(context.getResources().getString(AppResources.StringRes2.scdqcylxrsb));
                            }
                        });
                    }
                };
                // removeContactIds takes the callback first and the jid second, while addContacts
                // below takes the list first and the callback second.
                rosterManager.removeContactIds(resultCallback, contactJid);
            } else {
                // The logged-in user cannot add themselves. The click runs on the UI thread, so
                // runOnUiThread executes this block at once.
                if (isLoginUser) {
                    runOnUiThread(() -> {
                        titleBarFavoriteImage.setEnabled(true);
                        titleBarFavoriteLayout.setEnabled(true);
                        headerFavoriteLayout.setEnabled(true);
                        mDialog.dismiss();
                        RFToast.show(context, context.getResources()
                                .getString(AppResources.StringRes2.bntjzjwcylxr));
                    });
                } else {
                    // addContacts takes a list, so the single jid is wrapped in a one-element
                    // list.
                    List<String> IDList = Arrays.asList(new String[]{contactJid});
                    ResultCallback<Boolean> resultCallback = new ResultCallback<Boolean>() {
                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            runOnUiThread(() -> {
                                titleBarFavoriteImage.setEnabled(true);
                                titleBarFavoriteLayout.setEnabled(true);
                                headerFavoriteLayout.setEnabled(true);
                                mDialog.dismiss();
                                RFToast.show(context, context.getResources()
                                        .getString(AppResources.StringRes2.tjwcylxrsb));
                            });
                        }

                        @Override
                        public void onResult(Boolean result) {
                            runOnUiThread(() -> {
                                if (result) {
                                    // CONTACT_INFO_FAVORITE_STYLE changes only the title-bar icon.
                                    // The header button gets the same background, text and white
                                    // colour in both branches.
                                    if (GlobalConfig.CONTACT_INFO_FAVORITE_STYLE) {
                                        titleBarFavoriteImage.setBackgroundResource(
                                              AppResources.DrawableRes2.contact_info_nv_favorited);
                                        headerFavoriteLayout.setBackgroundResource(
                                                AppResources.DrawableRes2.userinfo_favorited);
                                        headerFavoriteLayout.setText(getResources().getString(
                                                AppResources.StringRes2.favorited));
                                        headerFavoriteLayout.setTextColor(ContextCompat.getColor(context,
                                                AppResources.Color2.white));
                                    } else {
                                        titleBarFavoriteImage.setBackgroundResource(
                                                AppResources.DrawableRes2.nv_favorited);
                                        headerFavoriteLayout.setBackgroundResource(
                                                AppResources.DrawableRes2.userinfo_favorited);
                                        headerFavoriteLayout.setText(
                                                getResources().getString(AppResources.StringRes2.favorited));
                                        headerFavoriteLayout.setTextColor(ContextCompat.getColor(context,
                                                AppResources.Color2.white));
                                    }
                                    titleBarFavoriteImage.setEnabled(true);
                                    titleBarFavoriteLayout.setEnabled(true);
                                    headerFavoriteLayout.setEnabled(true);
                                    mDialog.dismiss();
                                    RFToast.show(context, context.getResources()
                                            .getString(AppResources.StringRes2.ytjwcylxr));
                                } else {
                                    titleBarFavoriteImage.setEnabled(true);
                                    titleBarFavoriteLayout.setEnabled(true);
                                    headerFavoriteLayout.setEnabled(true);
                                    mDialog.dismiss();
                                    RFToast.show(context, context.getResources()
                                            .getString(AppResources.StringRes2.tjwcylxrsb));
                                }
                            });
                        }
                    };
                    rosterManager.addContacts(IDList, resultCallback);
                }
            }
        }
    }

    /**
     * Attaches the shared listener to twelve views. Anything clickable that is missing here never
     * reaches mOnClickListener.
     */
    private void setControlListener() {
        titleBarBackLayout.setOnClickListener(mOnClickListener);
        bodyBaseEmailLayout.setOnClickListener(mOnClickListener);
        bodyBaseTelphoneLayout.setOnClickListener(mOnClickListener);
        bodyBaseCellphoneLayout.setOnClickListener(mOnClickListener);
        titleBarFavoriteLayout.setOnClickListener(mOnClickListener);
        headerOperateSendMsgLayout.setOnClickListener(mOnClickListener);
        headerOperateSaveCardLayout.setOnClickListener(mOnClickListener);
        titleBarShareLayout.setOnClickListener(mOnClickListener);
        headerOperateRecommendLayout.setOnClickListener(mOnClickListener);
        headerOperateVedioLayout.setOnClickListener(mOnClickListener);
        headerOperateAudioLayout.setOnClickListener(mOnClickListener);
        headerFavoriteLayout.setOnClickListener(mOnClickListener);
    }

    /**
     * Dismisses the loading dialog, then draws the header, the favourite state and the body in
     * that order. showBody relies on `contact` being set, which requestUserInfo guarantees before
     * calling this. Focus then moves to the header root layout.
     */
    private void showDetail() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        showHeader();
        showFavorite();
        showBody();
        headerRootLayout.setFocusable(true);
        headerRootLayout.setFocusableInTouchMode(true);
        headerRootLayout.requestFocus();
    }

    /*
     * show the people's header info such as header head layout
     */
    private void showHeader() {

        // The header shows the real name in every case; only the avatar and the operation buttons
        // depend on isActive.
        headerHeadUsernameTV.setText(contact.getRealName());
        contact.getMd5();
        //判断contact联系人状态.状态为1为禁用
        if (isActive) {//未被禁用
            // Avatar choice for an active contact: the URL if present, otherwise avatar bytes if
            // any, otherwise a placeholder. Without a URL, the bytes are first stored through
            // AvatarHelper under contactJid before the view is shown.
            if (StringUtils.isNotEmpty(contact.getAvatarUrl())) {
                headerHeadAvatarImage.showAvatar(contact.getAvatarUrl(),
                        PersonAvatarView.AvatarState.USED,
                        PersonAvatarView.AvatarSize.AVATAR_LARGE);
            } else {
                if ((contact.getAvatarBlob() != null) && (contact.getAvatarBlob().length > 0)) {
                    AvatarHelper.saveAvatarBytes(contact.getAvatarBlob(), contactJid);
                    headerHeadAvatarImage.showAvatar(contact.getAvatarUrl(),
                            PersonAvatarView.AvatarState.USED,
                            PersonAvatarView.AvatarSize.AVATAR_LARGE);
                } else {
                    headerHeadAvatarImage.showAvatar(null,
                            PersonAvatarView.AvatarState.USED,
                            PersonAvatarView.AvatarSize.AVATAR_LARGE);
                }
            }
            // With audio and video calls enabled, the video and audio buttons are shown and the
            // recommend button is hidden; without them it is the reverse.
            if (GlobalConfig.AUDIO_VIDEO_CALL_ENABLED) {
                headerOperateVedioLayout.setVisibility(View.VISIBLE);
                headerOperateAudioLayout.setVisibility(View.VISIBLE);
                headerOperateRecommendLayout.setVisibility(View.GONE);
            } else {
                headerOperateVedioLayout.setVisibility(View.GONE);
                headerOperateAudioLayout.setVisibility(View.GONE);
                headerOperateRecommendLayout.setVisibility(View.VISIBLE);
            }
        } else {//被禁用
            // A disabled contact always gets the UNUSED avatar state and the recommend button,
            // whatever the call setting.
            headerHeadAvatarImage.showAvatar(contact.getAvatarUrl(),
                    PersonAvatarView.AvatarState.UNUSED,
                    PersonAvatarView.AvatarSize.AVATAR_LARGE);
            headerOperateVedioLayout.setVisibility(View.GONE);
            headerOperateAudioLayout.setVisibility(View.GONE);
            headerOperateRecommendLayout.setVisibility(View.VISIBLE);
        }
    }

    /*
     * show whether the contact is in favorite or not
     */
    private void showFavorite() {
        // If the roster check throws, the error is logged and isFavorite keeps its previous value,
        // false on first load. The icons then show the not-favourited state.
        try {
            isFavorite = RuixinManagerLocator.getInstance().getRosterManager().isInRoster(contactJid);
        } catch (Exception e) {
            LogUtils.error(e);
        }
        //标识判断如何显示图标
        if (isFavorite) {
            titleBarFavoriteImage.setBackgroundResource(
                    AppResources.DrawableRes2.contact_info_nv_favorited);
            headerFavoriteLayout.setBackgroundResource(
                    AppResources.DrawableRes2.userinfo_favorited);
            headerFavoriteLayout.setText(getResources().getString(
                    AppResources.StringRes2.favorited));
            headerFavoriteLayout.setTextColor(ContextCompat.getColor(context, AppResources.Color2.white));
        } else {
            titleBarFavoriteImage.setBackgroundResource(AppResources.DrawableRes2.nv_favorite_ennable);
            headerFavoriteLayout.setBackgroundResource(
                    AppResources.DrawableRes2.userinfo_favorite_ennable);
            headerFavoriteLayout.setText(getResources().getString(
                    AppResources.StringRes2.favorite_ennable));
            headerFavoriteLayout.setTextColor(ContextCompat.getColor(context,
                    AppResources.Color2.pb_userinfo_favorite_red));
        }
    }

    /*
     * show the people's body info such as email address,phone number,cell phone number
     */
    private void showBody() {
        // The text is set first, then each row and its top divider are hidden when its value is
        // empty. The telephone divider follows the telephone and the cellphone divider follows the
        // cellphone.
        bodyBaseEmailContentTV.setText(contact.getEmail());
        bodyBaseTelphoneContentTV.setText(contact.getTelephone());
        bodyBaseCellphoneContentTV.setText(contact.getCellphone());

        viewStatue(bodyBaseEmailLayout, contact.getEmail());
        viewStatue(bodyBaseTelphoneLayout, contact.getTelephone());
        viewStatue(bodyBaseTelphoneTopLine, contact.getTelephone());
        viewStatue(bodyBaseCellphoneLayout, contact.getCellphone());
        viewStatue(bodyBaseCellphoneTopLine, contact.getCellphone());
        showOrg();
    }


    /**
     * 显示联系人组织、岗位等信息;
     */
    private void showOrg() {
        // A null list from getMultiCompanies means no company or role entries, which hides the
        // list and its divider.
        LinkedList<VCardManager.VcardMultiCompany> vcardMultiCompanyLinkedList = vCardManager.getMultiCompanies(contact.getMultiCompanyList());
        if (null != vcardMultiCompanyLinkedList) {//存在兼职、主部门、兼岗等信息列表
            bodyExtendOrgListLV.setVisibility(View.VISIBLE);

            // With an org list, the base section is hidden only if email, cellphone and telephone
            // are all empty. Without one, the position also counts. For example, a contact with
            // only a position and no list still shows the base section.
            if (StringUtils.isEmpty(contact.getEmail()) && StringUtils.isEmpty(contact.getCellphone()) && StringUtils.isEmpty(contact.getTelephone())) {
                bodyExtendOrgListBaseDivider.setVisibility(View.GONE);
                bodyBaseLayout.setVisibility(View.GONE);
            } else {
                bodyExtendOrgListBaseDivider.setVisibility(View.VISIBLE);
                bodyBaseLayout.setVisibility(View.VISIBLE);
            }
            showOrgList(vcardMultiCompanyLinkedList);
        } else {//不存在主部门、兼岗等信息列表
            bodyExtendOrgListLV.setVisibility(View.GONE);
            bodyExtendOrgListBaseDivider.setVisibility(View.GONE);
            if (StringUtils.isEmpty(contact.getEmail()) &&
                    StringUtils.isEmpty(contact.getCellphone()) &&
                    StringUtils.isEmpty(contact.getTelephone()) &&
                    StringUtils.isEmpty(contact.getPosition())) {
                bodyBaseLayout.setVisibility(View.GONE);
            } else {
                bodyBaseLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置所有部门与岗位信息显示
     *
     * @param vcardMultiCompanyList 联系人的所有部门与岗位信息
     */
    private void showOrgList(LinkedList<VCardManager.VcardMultiCompany> vcardMultiCompanyList) {
        // The adapter gets the contact's juName, contactJid and fromTreeOrgId. RMSettingActivity's
        // helper then sizes the list from its children, so it must run after setAdapter.
        UserMultiCompanyRoleParentAdapter userMultiCompanyRoleParentAdapter = new UserMultiCompanyRoleParentAdapter(vcardMultiCompanyList, context);
        userMultiCompanyRoleParentAdapter.setUser(contact.getJuName(), contactJid, fromTreeOrgId);
        bodyExtendOrgListLV.setAdapter(userMultiCompanyRoleParentAdapter);
        RMSettingActivity.setListViewHeightBasedOnChildren(bodyExtendOrgListLV);
    }

    /**
     * 设置指定的view显示状态
     */
    private void viewStatue(View view, String content) {
        // Treats null and empty alike: either hides the view with GONE, and any other content
        // shows it.
        view.setVisibility(StringUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }


    /**
     * 响应点击按钮并拨打手机号功能;
     */
    private void callPhone() {
        // ACTION_CALL dials straight away, which needs the CALL_PHONE permission. Nothing happens
        // if the cellphone is empty.
        if (StringUtils.isNotEmpty(contact.getCellphone())) {
            Intent phoneIntent = new Intent();
            phoneIntent.setAction(Intent.ACTION_CALL);
            phoneIntent.setData(Uri.parse("tel:" + contact.getCellphone()));
            startActivity(phoneIntent);
        }
    }

    /**
     * The choice is matched by comparing the tapped row's text with the same string resources, not
     * by position. Rows must therefore keep distinct texts.
     */
    private void commonFunction() {
        List<String> list = new ArrayList<>();
        list.add(getResources().getString(AppResources.StringRes2.call_mobile));
        list.add(getResources().getString(AppResources.StringRes2.send_text));
        RFListDialog rdg = new RFListDialog(context, list);
        rdg.show(true);
        rdg.getSonforum((parent, view, position, id) -> {
            String plainText = list.get(position);
            if (plainText
                    .equals(getResources().getString(AppResources.StringRes2.call_mobile))) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Clearing the pending flag makes permissionGranted dial the cellphone if the
                    // grant arrives later. When requestPermission returns true, the call is placed
                    // at once instead.
                    isTelphoneCallPending = false;
                    if (permissionManage.requestPermission(Manifest.permission.CALL_PHONE, 105)) {
                        callPhone();
                    }
                } else {
                    callPhone();
                }

            } else if (plainText
                    .equals(getResources().getString(AppResources.StringRes2.send_text))) {
                // The SMS is addressed to contact.getCellphone(), the same number callPhone dials.
                Uri smsToUri = Uri.parse("smsto:" + contact.getCellphone());
                Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
                startActivity(intent);
            }
            rdg.close();
        });
    }

    @Override
    public void permissionGranted(int requestCode) {
        super.permissionGranted(requestCode);
        if (requestCode == 105) {
            if (isTelphoneCallPending) {
                isTelphoneCallPending = false;
                telphoneCall();
            } else {
                callPhone();
            }
        }
    }

    /**
     * 响应点击按钮并拨打电话
     */
    private void telphoneCall() {
        if (StringUtils.isNotEmpty(contact.getTelephone())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionManage.requestPermission(Manifest.permission.CALL_PHONE, 105)) {
                    Intent telphoneIntent = new Intent();
                    telphoneIntent.setAction(Intent.ACTION_CALL);
                    telphoneIntent.setData(Uri.parse("tel:" + contact.getTelephone()));
                    startActivity(telphoneIntent);
                } else {
                    isTelphoneCallPending = true;
                    return;
                }
            } else {
                Intent telphoneIntent = new Intent();
                telphoneIntent.setAction(Intent.ACTION_CALL);
                telphoneIntent.setData(Uri.parse("tel:" + contact.getTelephone()));
                startActivity(telphoneIntent);
            }
        }
    }

    /**
     * Handles the dimission broadcast registered in onResume. It acts only when the broadcast's
     * "jid" extra equals this page's contactJid.
     */
    public BroadcastReceiver unFollowrBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) { // 接收广播实现的方法
            String temp = intent.getStringExtra("jid");
            if (temp.equals(contactJid)) {
                disFavoriteDimissionVcard();
            }
        }
    };

    /**
     * Uses the isFavorite field as last set by showFavorite or setFavorite. If it is true, the
     * contact is removed from the roster behind a new dialog, and the page finishes after either
     * callback. If it is false, a progress dialog that is still showing is dismissed; otherwise a
     * one-button notice is shown whose confirm finishes the page.
     */
    private void disFavoriteDimissionVcard() {
        LogUtils.info("disFavoriteDimissionVcard");
        rosterManager.isInRoster(contactJid);
        if (isFavorite) {
            mDialog = new RFProgressDialog(context);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setIndeterminate(false);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage(getResources().getString(AppResources.StringRes2.dqcylxryjlzzzscdqcylxr));
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
            // These callbacks update views directly without runOnUiThread, unlike the ones in
            // setFavorite, so they assume removeContactIds calls back on the main thread.
            ResultCallback<Boolean> resultCallback = new ResultCallback<Boolean>() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    titleBarFavoriteImage.setEnabled(true);
                    titleBarFavoriteLayout.setEnabled(true);
                    headerFavoriteLayout.setEnabled(true);
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    LogUtils.error(context.getResources().getString(AppResources.StringRes2.scdqcylxrsb));
                    finish();
                }

                @Override
                public void onResult(Boolean result) {
                    if (result) {
                        if (GlobalConfig.CONTACT_INFO_FAVORITE_STYLE) {
                            titleBarFavoriteImage.setBackgroundResource(
                                    AppResources.DrawableRes2.nv_favorite_ennable);
                            headerFavoriteLayout.setBackgroundResource(
                                    AppResources.DrawableRes2.userinfo_favorite_ennable);
                            headerFavoriteLayout.setText(
                                    getResources().getString(AppResources.StringRes2.favorite_ennable));
                            headerFavoriteLayout.setTextColor(ContextCompat.getColor(context,
                                    AppResources.Color2.pb_userinfo_favorite_red));
                        } else {
                            titleBarFavoriteImage.setBackgroundResource(
                                    AppResources.DrawableRes2.nv_favorite_ennable);
                            headerFavoriteLayout.setBackgroundResource(
                                    AppResources.DrawableRes2.userinfo_favorite_ennable);
                            headerFavoriteLayout.setText(getResources()
                                    .getString(AppResources.StringRes2.favorite_ennable));
                            headerFavoriteLayout.setTextColor(ContextCompat.getColor(context,
                                    AppResources.Color2.pb_userinfo_favorite_red));
                        }

                        titleBarFavoriteImage.setEnabled(true);
                        titleBarFavoriteLayout.setEnabled(true);
                        headerFavoriteLayout.setEnabled(true);
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        Toast.makeText(
                                getApplicationContext(),
                                context.getResources()
                                        .getString(AppResources.StringRes2.yscdqcylxr),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        titleBarFavoriteImage.setEnabled(true);
                        titleBarFavoriteLayout.setEnabled(true);
                        headerFavoriteLayout.setEnabled(true);
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        LogUtils.error(context.getResources()
                                .getString(AppResources.StringRes2.scdqcylxrsb));
                    }

                    finish();
                }
            };
            rosterManager.removeContactIds(resultCallback, contactJid);
        } else {
            // The notice is shown only while mActivity is set and not finishing, so a closing page
            // does not open a new dialog.
            if (null != mActivity && isActivityAlive()) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                } else {
                    RFSingleButtonDialog dialog = new RFSingleButtonDialog(context);
                    dialog.setContent(context.getResources().getString(AppResources.StringRes2.gyhbzqytxlz))
                            .setNegativeButton(context.getResources().getString(AppResources.StringRes2.queding), view -> {
                                mActivity.finish();
                            })
                            .show();
                }
            }
        }
    }

    /**
     * Alive here means only that finish has not been called; it does not check whether the
     * activity has been destroyed.
     */
    private boolean isActivityAlive() {
        return !mActivity.isFinishing();
    }

    private SubApplication getUCSubApplication() {
        return SubApplicationManager.getInstance()
                .getISubApplication("DF:RXUC").getSubApplication();
    }

    /**
     * Builds a one-entry callee list with the contact's jid, the chosen number and the real name,
     * and sets an empty click-to-dial callback number on the model from VoipUtils. It reads
     * `contact`, so callers must only reach it after a successful fetch; both click branches do.
     */
    private RXCallingModel getRXCallingModel(String number) {
        List<Map<String, String>> calledInfo = new ArrayList<>();
        Map<String, String> calledInfoMap = new HashMap<>();
        calledInfoMap.put("jid", contact.getUsername());
        calledInfoMap.put("num", number);
        calledInfoMap.put("realname", contact.getRealName());
        calledInfo.add(calledInfoMap);
        RXCallingModel rxCallingModel = VoipUtils.getRXCallingModel();
        rxCallingModel.setCtdCallbackNum("");
        rxCallingModel.setCalledInfo(calledInfo);
        return rxCallingModel;
    }

    private void startVOIPSelectConversationActivity(String flag, String number) {
        // builds the calling model off the main thread, then opens the selection screen on the main thread
        disposableList.add(Single.fromCallable(() -> getRXCallingModel(number))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    Intent intent = new Intent(context, VOIPSelectConversationActivity.class);
                    // With isVoipEnabled set, the selection screen gets one flag per call type the user
                    // is authorised for. Unset, only "change" is sent, as false.
                    if (GlobalConfig.isVoipEnabled) {
                        intent.putExtra("change", true);
                        if (VoipUtils.isCallsAuthed(context, AppConstants.TELEPHONE_CONFERENCE_TYPE))
                            intent.putExtra("enterprise", true);
                        else
                            intent.putExtra("enterprise", false);
                        if (VoipUtils.isCallsAuthed(context, AppConstants.VOIP_CONFERENCE_TYPE))
                            intent.putExtra("voip", true);
                        else
                            intent.putExtra("voip", false);
                        if (VoipUtils.isCallsAuthed(context, AppConstants.CONFERENCE_CALL_TYPE))
                            intent.putExtra("conference", true);
                        else
                            intent.putExtra("conference", false);
                    } else {
                        intent.putExtra("change", false);
                    }
                    intent.putExtra("RXCALLINGMODEL", model);
                    // Both callers pass "mobile" as the flag.
                    intent.putExtra("flag", flag);//只传递单个号码给下个界面使用
                    intent.putExtra("number", number);
                    //传递相关点选点单号码给下个界面使用
                    UserInfo userInfo = RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo();
                    intent.putExtra("mobile",
                            userInfo.getCallingNumber() != null &&
                                    !TextUtils.isEmpty(userInfo.getCallingNumber())
                                    ? userInfo.getCallingNumber() : userInfo.getCellphone());
                    intent.putExtra("fix", userInfo.getTelephone());
                    intent.putExtra("short", userInfo.getVoipNumber());
                    startActivity(intent);
                }, throwable -> {
                }));
    }

    @Override
    public void intentFinish(String baseJson, String type, int exception) {
        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(() -> {
            if (RuixinManagerLocator.getInstance().isConnected()) {
                RFToast.show(context, getString(AppResources.StringRes2.zhuanfachenggong));
            } else {
                RFToast.show(context, getString(AppResources.StringRes2.zhuanfashibai));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    // SYSTEM_ALERT_WINDOW permission not granted
                    Toast.makeText(this, "not granted", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the page with the custom animation, then the key is still passed to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backLastPage();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Options by position: 0 sends mail, 1 copies the address, 2 cancels. The final close runs
     * after every choice. With the mail sub-app registered, its verify runnable is given
     * contact.getEmail(). Otherwise the mailto address is taken from the email TextView.
     */
    private void onCreateDialog(final String email) {
        List<String> list = new ArrayList<String>();
        list.clear();
        list.add(context.getResources().getString(AppResources.StringRes2.fayoujian));
        list.add(context.getResources().getString(AppResources.StringRes2.fuzhi));
        list.add(context.getResources().getString(AppResources.StringRes2.cancel_action));
        RFListDialog rdg = new RFListDialog(context, list);
        rdg.show(true);
        rdg.getSonforum((parent, view, position, id) -> {
            if (position == 0) {
                if (SubApplicationManager.getInstance().isAppRegisted("system:RMail", context)) {
                    //验证用户信息是否存在,根据数据库中邮件信息为判定
                    RMVerifyModel rmVerifyModel = new RMVerifyModel();
                    rmVerifyModel.setContext(context);
                    rmVerifyModel.setUserEmail(contact.getEmail());
                    rmVerifyModel.setUserName("");
                    rmVerifyModel.setGotoComposeType(1);
                    rmVerifyModel.setMailAddress(contact.getEmail());
                    new Thread(RMVerifyManager.getInstance(rmVerifyModel).runnable).start();
                } else {
                    try {
                        Uri uri = Uri.parse("mailto:" + bodyBaseEmailContentTV.getText().toString());
                        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                        // The body here uses EnvUrls.getRecommendUrl, while the recommend popup's
                        // mail button uses the recommend URL string resource.
                        it.putExtra(Intent.EXTRA_TEXT, getString(AppResources.StringRes2.recommendstring_email_content, EnvUrls.getRecommendUrl(BaseRuixinUserInfoActivity.this)));//内容
                        it.putExtra(Intent.EXTRA_SUBJECT, getString(AppResources.StringRes2.recommendstring_email_title));
                        startActivity(it);
                    } catch (Exception e) {
                        Toast.makeText(
                                getApplicationContext(),
                                getResources().getString(AppResources.StringRes2.dbqndsjyxzswfsy),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (position == 1) {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The email serves as both the clip label and its text, with the MIME type
                // text/plain.
                ClipData clip = new ClipData(contact.getEmail(), new String[]{"text/plain"}, new ClipData.Item(contact.getEmail()));
                cmb.setPrimaryClip(clip);
                RFToast.show(context, context.getString(AppResources.StringRes2.browser_copy_success));
            } else if (position == 2) {
                rdg.close();
            }
            rdg.close();
        });
    }
}
