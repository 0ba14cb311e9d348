/*
 * Shows one contact's profile card and the actions a user can take on it. onCreate reads
 * contactJid from the intent, and init builds the views, shows a loading dialog, adjusts the
 * layout for the build flags and for the logged-in account, wires every clickable view to one
 * listener, and then fetches the contact's UserInfo asynchronously. The fetch callback stores it
 * in contact, works out isLoginUser and isActive, and renders the header, favorite state and body.
 * Click handlers read contact to save it to the phone's address book, chat, email, dial, start
 * VoIP or RongCallKit calls, recommend the app, or add and remove the contact from the roster. A
 * receiver registered in onResume and unregistered in onPause removes the contact and closes the
 * page when a matching dimission broadcast arrives.
 */
package com.miveren.qixin.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.facebook.stetho.common.LogUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.miveren.qixin.R;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.module.manager.contact.VCardManager;
import com.miveren.qixin.module.manager.contact.RosterManager;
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
import com.miveren.qixin.ui.adapter.UserOrganizationAdapter;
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
import java.util.List;
import java.util.Map;

/**
 * Implements ShareManager.ShareIntentCallback so that intentFinish can report the result after
 * shareToAccount forwards this contact's card.
 */
public class BaseUserInfoActivity extends BaseFingerprintActivity implements ShareManager.ShareIntentCallback {


    //UI------------------------------------------------START
    private ScrollView wholeScrollView;                           //整体ScrollView
    private RelativeLayout headerRootLayout;                      //头部背景

    //title layout
    private RelativeLayout headerLayout;                          //头像下面部分

    private RelativeLayout titleBarLayout;                        //标题栏布局
    private RelativeLayout titleBarBackLayout;                    //左侧返回按钮布局
    private ImageView titleBarBackImage;                          //左侧返回按钮
    private RelativeLayout titleBarExtendLayout;                  //右侧扩展按钮布局
    private RelativeLayout titleBarFavoriteLayout;                //右侧收藏按钮布局
    private ImageView titleBarFavoriteImage;                      //右侧收藏按钮


    private RelativeLayout titleBarShareLayout;                   //右侧扩展分享按钮布局
    //header layout
    private RelativeLayout headerHeadLayout;                      //头像布局
    private PersonAvatarView headerHeadAvatarImage;                    //头像
    private TextView headerHeadUsernameTV;                        //用户名
    /**
     * In builds where GlobalConfig.isPartyBuild is true, this header button replaces the title-bar
     * favorite icon. showFavorite and setFavorite swap its background, text and text colour
     * between the favorited and not-favorited looks.
     */
    private Button headerFavoriteLayout;                    //headerView中的收藏按钮
    private LinearLayout headerOperateLayout;                     //操作栏布局
    private LinearLayout headerOperateSaveCardLayout;             //存名片
    private LinearLayout headerOperateSendMsgLayout;              //发送信息
    private LinearLayout headerOperateVedioLayout;                //视频聊天
    private LinearLayout headerOperateAudioLayout;                //音频聊天
    private LinearLayout headerOperateRecommendLayout;            //Layout推荐应用
    private TextView headerOperateRecommendTV;                    //推荐移动端
    //body layout
    private LinearLayout bodyExtendOrgListLayout;       //扩展机构列表layout
    private ListViewInScrollView bodyExtendOrgListLV;   //扩展机构列表
    private LinearLayout bodyExtendOrgListBaseDivider;  //扩展基础信息分割线
    private LinearLayout bodyBaseLayout;                //基础信息布局
    private LinearLayout bodyBaseOrgLayout;             //所属机构布局
    private TextView bodyBaseOrgTitleTV;                //所属机构标题
    private TextView bodyBaseOrgContentTV;              //所属机构内容
    private RelativeLayout bodyBaseEmailLayout;         //邮箱
    private View bodyBaseEmailTopLine;                  //邮箱顶部分割线
    private TextView bodyBaseEmailContentTV;            //邮箱内容
    private RelativeLayout bodyBaseCellphoneLayout;     //手机号
    private View bodyBaseCellphoneTopLine;              //手机号顶部分割线
    private TextView bodyBaseCellphoneContentTV;        //手机号内容
    private RelativeLayout bodyBaseTelphoneLayout;      //电话
    private View bodyBaseTelphoneTopLine;               //电话顶部分割线
    private TextView bodyBaseTelphoneContentTV;         //电话内容
    //UI------------------------------------------------END

    //数据------------------------------------------------START
    private UserOrganizationAdapter orgAdapter;      //扩展机构列表的适配器
    /**
     * Built in onCreate with the single dimission action. onResume reuses it on every registration
     * of unFollowrBroadcastReceiver.
     */
    private IntentFilter mfilter;
    /**
     * Shared progress dialog. init, setFavorite and disFavoriteDimissionVcard each put a new
     * dialog here, and showDetail, getVcardFailed and the roster callbacks dismiss whichever
     * dialog is current, so a later operation takes over the reference of an earlier one.
     */
    private RFProgressDialog mDialog;
    /**
     * Taken from RuixinManagerLocator in onCreate and used by disFavoriteDimissionVcard.
     * setFavorite fetches its own RosterManager from the locator on each tap.
     */
    private RosterManager rosterManager;

    /**
     * Read from the "contactJid" intent extra and can be null. It keys the vCard fetch, roster
     * lookups, avatar saving, the self check in filterView and the jid match in the dimission
     * receiver.
     */
    private String contactJid;
    /**
     * Set only when the intent carries a "contactStatus" extra, and otherwise left null.
     */
    private String contactStatus;
    private Handler mHandler = new Handler();
    /**
     * Stays null until the fetch returns a UserInfo with a non-empty username. The chat, email and
     * phone handlers check it before use.
     */
    private UserInfo contact = null;
    private boolean isConnectionAvailable = false;
    /**
     * Set in onResult: it becomes false when info.getIsActive() is exactly "1" and true for any
     * other value, including null. showHeader uses it to pick the avatar state and which operate
     * buttons appear.
     */
    private boolean isActive = false; // 用户是否存在，即是否为已离职的

    private VCardManager vCardManager;
    /**
     * Whether contactJid is in the roster. showFavorite and setFavorite refresh it, and the
     * dimission handler reads the last stored value to decide between removal and a plain notice.
     */
    private boolean isFavorite;
    //数据------------------------------------------------END

    private boolean isLoginUser = false;//是否为自己

    /**
     * Holds the organisation names shown in bodyExtendOrgListLV. showOrgList declares a local
     * String with the same name, so there the field is reached through this.orgList.
     */
    private List<String> orgList = new ArrayList<String>();

    /**
     * The order matters. Views must be bound before the dialog, filterView or the listeners touch
     * them, and the loading dialog is shown before the request so that showDetail or
     * getVcardFailed can dismiss it when the callback arrives. contactJid must already be set by
     * onCreate for filterView and requestUserInfo.
     */
    private void init() {
        initView();

        mDialog = new RFProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setIndeterminate(false);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage(this.getResources().getString(R.string.global_loading));
        if (!mDialog.isShowing()) {
            mDialog.show();
        }

        filterView();

        //监听按钮事件
        setControlListener();

        requestUserInfo();
    }

    /**
     * Binds every view field against activity_userinfo, so setContentView must run before this.
     * Each later method assumes these lookups succeeded.
     */
    private void initView() {
        //整体Scroll
        wholeScrollView = findViewById(R.id.sl_userinfo_wholeview);

        //header
        headerRootLayout = findViewById(R.id.rl_userinfo_header_base);         //头部背景
        headerLayout = findViewById(R.id.rl_userinfo_header);                   //Header布局

        //titleBar
        titleBarLayout = findViewById(R.id.rl_userinfo_title_bar);                             //标题栏
        titleBarBackLayout = findViewById(R.id.rl_userinfo_title_bar_back);                    //标题栏－返回
        titleBarBackImage = findViewById(R.id.iv_userinfo_title_bar_back_pic);
        titleBarExtendLayout = findViewById(R.id.rl_userinfo_title_bar_extend);                //标题栏－1扩展功能
        titleBarFavoriteLayout = findViewById(R.id.rl_userinfo_title_bar_favorite);            //标题栏－1扩展功能－收藏按钮
        titleBarFavoriteImage = findViewById(R.id.iv_userinfo_title_bar_favorite_pic);              //标题栏－1扩展功能－收藏按钮－图片

        titleBarShareLayout = findViewById(R.id.rl_userinfo_title_bar_share);                  //标题栏－2扩展功能
        //header
        headerHeadLayout = findViewById(R.id.rl_userinfo_head_user_header);  //头像布局
        headerHeadAvatarImage = findViewById(R.id.pa_userinfo_head_user_header_avatar);            //头像图片
        headerHeadUsernameTV = findViewById(R.id.tv_userinfo_head_user_header_name);              //用户名
        headerFavoriteLayout = findViewById(R.id.btn_userinfo_head_user_header_favorite);              //收藏
        headerOperateLayout = findViewById(R.id.ll_userinfo_head_operate);                  //操作栏目
        headerOperateSaveCardLayout = findViewById(R.id.ll_userinfo_head_operate_save_card);    //存名片
        headerOperateSendMsgLayout = findViewById(R.id.ll_userinfo_head_operate_send_msg);     //发消息
        headerOperateVedioLayout = findViewById(R.id.ll_userinfo_head_operate_vedio);        //视频聊天
        headerOperateAudioLayout = findViewById(R.id.ll_userinfo_head_operate_audio);        //音频聊天
        headerOperateRecommendLayout = findViewById(R.id.ll_userinfo_head_operate_recommend_app);  //推荐
        headerOperateRecommendTV = findViewById(R.id.userinfo_recommend_textview);                //推荐文字
        //body extend
        bodyExtendOrgListLayout = findViewById(R.id.ll_userinfo_body_extend_org_list);                   //扩展机构列表
        bodyExtendOrgListLV = findViewById(R.id.lv_userinfo_body_extend_org_list_body);           //扩展机构列表body
        bodyExtendOrgListBaseDivider = findViewById(R.id.ll_userinfo_body_extend_org_list_base_divider);  //扩展基础信息分割线

        //body base
        bodyBaseLayout = findViewById(R.id.ll_userinfo_body_base);          //基础信息布局
        bodyBaseOrgLayout = findViewById(R.id.ll_userinfo_body_base_org);                  //Org
        bodyBaseOrgTitleTV = findViewById(R.id.tv_userinfo_body_base_org_title);               //Org_title
        bodyBaseOrgContentTV = findViewById(R.id.tv_userinfo_body_base_org_content);            //Org_content
        bodyBaseEmailLayout = findViewById(R.id.rl_userinfo_body_base_email);                 //Email
        bodyBaseEmailTopLine = findViewById(R.id.view_userinfo_body_base_email_top_line);           //EmailTopLine
        bodyBaseEmailContentTV = findViewById(R.id.tv_userinfo_body_base_email_content);          //EmailContent
        bodyBaseCellphoneLayout = findViewById(R.id.rl_userinfo_body_base_cellphone);           //Cellphone
        bodyBaseCellphoneTopLine = findViewById(R.id.view_userinfo_body_base_cellphone_top_line);     //CellphoneTopLine
        bodyBaseCellphoneContentTV = findViewById(R.id.tv_userinfo_body_base_cellphone_content);    //CellphoneContent
        bodyBaseTelphoneLayout = findViewById(R.id.rl_userinfo_body_base_telphone);               //Telphone
        bodyBaseTelphoneTopLine = findViewById(R.id.view_userinfo_body_base_telphone_top_line);       //TelphoneTopLine
        bodyBaseTelphoneContentTV = findViewById(R.id.tv_userinfo_body_base_telphone_content);      //TelphoneContent
    }

    /**
     * Chooses which favorite control is visible and which back icon is drawn. When isPartyBuild is
     * true, the header button is shown and the close icon is used; otherwise the title-bar
     * favorite and the back arrow are used.
     */
    private void filterView() {
        if (GlobalConfig.isPartyBuild) {
            titleBarFavoriteLayout.setVisibility(View.GONE);
            headerFavoriteLayout.setVisibility(View.VISIBLE);
            titleBarBackImage.setBackground(getResources().getDrawable(R.drawable.contact_nv_close_normal));
        } else {
            titleBarFavoriteLayout.setVisibility(View.VISIBLE);
            headerFavoriteLayout.setVisibility(View.GONE);
            titleBarBackImage.setBackground(getResources().getDrawable(R.drawable.nv_back_normal));
        }


        // Runs before the fetch, so it can only compare the requested jid with the account's
        // userId. A null or empty contactJid skips the check. showHeader hides the same bars again
        // once the fetched username confirms the logged-in user.
        if (StringUtils.isNotEmpty(contactJid) && contactJid.equals(RuixinManagerLocator.getInstance().getAccountInterface().userId())) {
            titleBarExtendLayout.setVisibility(View.GONE);
            headerOperateLayout.setVisibility(View.GONE);

        }

    }

    /**
     * All twelve clickable views share mOnClickListener, which tells them apart by view id. A new
     * clickable view needs both a registration here and a branch in that id chain.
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
     * Dispatches each click on v.getId(). The ids are distinct, so at most one branch runs per
     * click. Several branches start activities or dialogs that read contact or the displayed
     * TextViews, so their results depend on whether the fetch has completed.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @SuppressLint("CheckResult")
        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            // Hands the contact's jid to ShareManager. The forwarding result comes back through
            // intentFinish.
            if (viewId == R.id.rl_userinfo_title_bar_share) {
                ShareManager.shareToAccount(BaseUserInfoActivity.this, contactJid);
            } else if (viewId == R.id.ll_userinfo_head_operate_save_card) {
                // Builds the three entries of the save-card dialog. The callback below acts on
                // their positions, 0, 1 and 2, so reordering these adds would change which action
                // runs.
                List<String> list = new ArrayList<>();
                list.clear();
                list.add(getResources().getString(R.string.cjxlxr));
                list.add(getResources().getString(R.string.tjdxylxr));
                list.add(getResources().getString(R.string.quxiao));

                if (StringUtils.isNotEmpty(list) && list.size() > 0) {
                    RFListDialog dialog = new RFListDialog(BaseUserInfoActivity.this, list);
                    dialog.show(true);
                    // Position 0 opens the system editor for a new contact, position 1 opens
                    // insert-or-edit so the user can add the data to an existing contact, and
                    // position 2 only cancels.
                    dialog.getSonforum((parent, view, position, id) -> {
                        if (position == 0) {

                            Intent intent = new Intent(Intent.ACTION_INSERT);
                            // Intent.setType replaces the previous type on each call, so after
                            // these three calls the intent carries only RawContacts.CONTENT_TYPE.
                            intent.setType("vnd.android.cursor.dir/person");
                            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                            intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                            intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                            // The extras come from the rendered TextViews, not from contact. The
                            // company is whatever bodyBaseOrgContentTV shows, which showOrg fills
                            // with the position only in builds where isPartyBuild is false.
                            intent.putExtra(ContactsContract.Intents.Insert.PHONE, bodyBaseCellphoneContentTV.getText());
                            intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                            intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, bodyBaseTelphoneContentTV.getText());
                            intent.putExtra(ContactsContract.Intents.Insert.NAME, headerHeadUsernameTV.getText());
                            intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, bodyBaseEmailContentTV.getText());
                            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, bodyBaseOrgContentTV.getText());
                            startActivity(intent);
                        } else if (position == 1) {
                            Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                            intent.setType("vnd.android.cursor.item/person");
                            // As with the insert branch, only the last setType survives, so the
                            // intent carries RawContacts.CONTENT_ITEM_TYPE.
                            intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                            intent.setType(ContactsContract.RawContacts.CONTENT_ITEM_TYPE);
                            intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                            intent.putExtra(ContactsContract.Intents.Insert.PHONE, bodyBaseCellphoneContentTV.getText());
                            intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                            intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, bodyBaseTelphoneContentTV.getText());
                            intent.putExtra(ContactsContract.Intents.Insert.NAME, headerHeadUsernameTV.getText());
                            intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, bodyBaseEmailContentTV.getText());
                            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, bodyBaseOrgContentTV.getText());
                            startActivity(intent);

                        } else if (position == 2) {
                            dialog.close();
                        }
                        // Runs after every position, so each choice, including the two that start
                        // activities, dismisses the list dialog.
                        dialog.close();
                    });
                }
            } else if (viewId == R.id.ll_userinfo_head_operate_send_msg) {
                // 发送信息
                if (contact != null) {
                    // Opens RuiXinCommonChatActivity for the loaded contact, passing its username
                    // and real name as the "username" and "displayName" extras. Before the fetch
                    // completes, the tap does nothing.
                    Intent composeMessageIntent = new Intent();
                    composeMessageIntent
                            .setClass(BaseUserInfoActivity.this, RuiXinCommonChatActivity.class);
                    composeMessageIntent.putExtra(
                            "username", contact.getUsername());
                    composeMessageIntent.putExtra("displayName", contact.getRealName());
                    startActivity(composeMessageIntent);
                }
            } else if (viewId == R.id.rl_userinfo_body_base_email) {
                if (contact != null) {
                    // Opens the email action list. That dialog's handlers read contact.getEmail()
                    // and the email TextView again when an option is chosen.
                    onCreateDialog(contact.getEmail());
                }
            } else if (viewId == R.id.rl_userinfo_body_base_telphone) {
                // VoIP-enabled builds route the desk phone through the conference picker when either
                // VOIP or telephone-conference calling is authorised. Otherwise it dials directly
                // through telephoneCall.
                if (contact != null && contact.getTelephone() != null && !StringUtils.isEmpty(contact.getTelephone())) {
                    if (GlobalConfig.isVoipEnabled) {
                        if (VoipUtils.isCallsAuthed(BaseUserInfoActivity.this, AppConstants.VOIP_CONFERENCE_TYPE)) {
                            // Both authorised branches pass the type "mobile" with the desk number
                            // as the accountJid argument. Only the fallback path dials through
                            // telephoneCall.
                            startVOIPSelectConversationActivity("mobile", contact.getTelephone());
                        } else if (VoipUtils.isCallsAuthed(BaseUserInfoActivity.this, AppConstants.TELEPHONE_CONFERENCE_TYPE)) {
                            startVOIPSelectConversationActivity("mobile", contact.getTelephone());
                        } else {
                            telephoneCall();
                        }
                    } else {
                        telephoneCall();
                    }
                }
            } else if (viewId == R.id.rl_userinfo_body_base_cellphone) {
                // The number prefers contact.getCallingNumber() and falls back to the cellphone.
                // For example, a null calling number with cellphone "5551234" gives number
                // "5551234"; an empty calling number also falls back. With no contact loaded, the
                // number stays empty and the tap does nothing.
                String number = "";
                if (contact != null) {
                    if (contact.getCallingNumber() != null && !TextUtils.isEmpty(contact.getCallingNumber())) {
                        number = contact.getCallingNumber();
                    } else {
                        number = contact.getCellphone();
                    }
                }
                if (!StringUtils.isEmpty(number)) {
                    // Same routing as the desk phone. The fallback here is the commonFunction
                    // call-or-text dialog, which dials or texts contact.getCellphone() rather than
                    // the number chosen above.
                    if (GlobalConfig.isVoipEnabled) {
                        if (VoipUtils.isCallsAuthed(BaseUserInfoActivity.this, AppConstants.VOIP_CONFERENCE_TYPE)) {
                            startVOIPSelectConversationActivity("mobile", number);

                        } else if (VoipUtils.isCallsAuthed(BaseUserInfoActivity.this, AppConstants.TELEPHONE_CONFERENCE_TYPE)) {
                            startVOIPSelectConversationActivity("mobile", number);
                        } else {
                            commonFunction();
                        }
                    } else {
                        commonFunction();
                    }
                }
            } else if (viewId == R.id.rl_userinfo_title_bar_back) {
                // Closes the page with the same exit animation the back key uses.
                backLastPage();

            } else if (viewId == R.id.rl_userinfo_title_bar_favorite) {
                setFavorite();
            } else if (viewId == R.id.ll_userinfo_head_operate_recommend_app) {
                // Shows the recommend popup with three buttons: SMS, email and QR code. Each
                // button closes the popup before acting.
                PopUpDialogRecommend recommend = new PopUpDialogRecommend(BaseUserInfoActivity.this);
                recommend.setSmsButton("",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                recommend.close();
                                // Opens the messaging app through ACTION_VIEW with the mms-sms
                                // type. The sms_body holds the recommendation string filled with
                                // EnvUrls.getRecommendUrl.
                                Intent data = new Intent(Intent.ACTION_VIEW);

                                data.putExtra("sms_body", getString(R.string.recommendstring_qixin,
                                        EnvUrls.getRecommendUrl(getApplicationContext())));
                                data.setType("vnd.android-dir/mms-sms");
                                startActivity(data);
                            }
                        })
                        .setEmailButton("",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        recommend.close();
                                        // When the "system:RMail" sub-application is registered,
                                        // the recommendation is composed in it: an RMVerifyModel
                                        // carries the contact's email and name, compose type 1 and
                                        // the recommendation content, and RMVerifyManager's
                                        // runnable runs on a new thread. Otherwise it falls back
                                        // to a system mail intent.
                                        if (SubApplicationManager.getInstance().isAppRegisted("system:RMail", BaseUserInfoActivity.this)) {
                                            RMVerifyModel model = new RMVerifyModel();
                                            model.setContext(BaseUserInfoActivity.this);
                                            model.setUserEmail(contact.getEmail());
                                            model.setUserName(contact.getRealName());
                                            model.setGotoComposeType(1);
                                            model.setMailContent(getString(R.string.recommendstring_email_content, EnvUrls.getRecommendUrl(getApplicationContext())));
                                            new Thread(RMVerifyManager.getInstance(model).runnable).start();
                                        } else {
                                            try {
                                                Uri uri = Uri.parse("mailto:@.com");
                                                // startActivity throws when no activity handles
                                                // ACTION_SENDTO. The catch turns that into a toast
                                                // instead of a crash.
                                                final Intent itx = new Intent(Intent.ACTION_SENDTO, uri);
                                                itx.putExtra(Intent.EXTRA_TEXT, getString(R.string.recommendstring_email_content,
                                                        EnvUrls.getRecommendUrl(getApplicationContext())));
                                                itx.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.recommendstring_email_title));
                                                startActivity(itx);
                                            } catch (Exception e) {
                                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.dbqndsjyxzswfsy), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                })
                        .setQRCodeButton("",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        recommend.close();
                                        // The QR popup receives the recommendation URL and the
                                        // launcher icon decoded as a Bitmap.
                                        PopUpDialogQRCode dialogQRCode = new PopUpDialogQRCode(BaseUserInfoActivity.this,
                                                EnvUrls.getRecommendUrl(getApplicationContext()), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                                        dialogQRCode.show();
                                    }
                                }).show();
            } else if (viewId == R.id.ll_userinfo_head_operate_vedio) {
                // 开始视频聊天
                if (GlobalConfig.isInitialized && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(getApplicationContext())) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 10);
                        return;
                    }
                }
                // Any network state other than OFFLINE counts as connected. The callee is the
                // contact's username, and an unloaded contact yields "", which leads to the
                // not-available toast.
                boolean connAvailable = (NetworkStateMonitor.getInstance().getNetworkState(context) != NetworkState.OFFLINE);
                String fromId = contact != null ? contact.getUsername() : "";

                if (connAvailable && !StringUtils.isEmpty(fromId)) {
                    LogUtil.i("calling " + fromId + " ...");
                    // RongCallKit.isCalling guards against starting a second call while one is in
                    // progress. In that case only a toast is shown.
                    if (RongCallKit.isCalling()) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.zhengzaitonghua), Toast.LENGTH_SHORT).show();
                    } else {
                        RongCallKit.startSingleCall(BaseUserInfoActivity.this, fromId, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
                }
            } else if (viewId == R.id.ll_userinfo_head_operate_audio) {
                // 开始音频聊天
                if (GlobalConfig.isInitialized && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(getApplicationContext())) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 10);
                        return;
                    }
                }
                boolean connAvailable = (NetworkStateMonitor.getInstance().getNetworkState(context) != NetworkState.OFFLINE);
                String fromId = contact != null ? contact.getUsername() : "";
                if (connAvailable && !StringUtils.isEmpty(fromId)) {
                    if (RongCallKit.isCalling()) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.zhengzaitonghua), Toast.LENGTH_SHORT).show();
                    } else {
                        LogUtil.i("calling " + fromId + " ...");
                        RongCallKit.startSingleCall(BaseUserInfoActivity.this, fromId, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
                }
            } else if (viewId == R.id.btn_userinfo_head_user_header_favorite) {
                setFavorite();
            }
        }
    };

    /**
     * ACTION_CALL dials immediately without showing the dialer. Callers reach it only after the
     * CALL_PHONE request succeeds on API 23 and above, and an empty cellphone makes it do nothing.
     */
    private void callPhone() {
        if (StringUtils.isNotEmpty(contact.getCellphone())) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + contact.getCellphone()));
            startActivity(intent);
        }
    }

    /**
     * Offers a call and a text message to the contact's cellphone. On API 23 and above, the call
     * goes through permissionManage.requestPermission with request code 105, and callPhone runs
     * only when that call returns true.
     */
    private void commonFunction() {
        List<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.call_mobile));
        list.add(getResources().getString(R.string.send_text));

        RFListDialog dialog = new RFListDialog(BaseUserInfoActivity.this, list);
        dialog.show(true);
        dialog.getSonforum((parent, view, position, id) -> {
            // The chosen entry is matched by comparing its string with the resources, not by
            // position.
            String item = list.get(position);
            if (item.equals(getResources().getString(R.string.call_mobile))) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (permissionManage.requestPermission(Manifest.permission.CALL_PHONE, 105)) {
                        callPhone();
                    }
                } else {
                    callPhone();
                }
            } else if (item.equals(getResources().getString(R.string.send_text))) {
                // The smsto: URI with ACTION_VIEW opens a message draft addressed to the
                // cellphone, without sending anything.
                Uri uri = Uri.parse("smsto:" + contact.getCellphone());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
            dialog.close();
        });
    }

    //--------------------------------Dialog-----Start

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 10 from the overlay-permission screen. If the permission is
        // still missing, it shows a "not granted" toast; the interrupted call is not retried
        // either way.
        if (requestCode == 10) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, "not granted", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Three-entry list for the email row. Position 0 composes mail, position 1 copies the address,
     * and position 2 cancels. Each handler reads contact.getEmail() or the email TextView
     * directly.
     */
    private void onCreateDialog(String email) {
        List<String> list = new ArrayList<>();
        list.clear();
        list.add(getResources().getString(R.string.fayoujian));
        list.add(getResources().getString(R.string.fuzhi));
        list.add(getResources().getString(R.string.cancel_action));
        RFListDialog dialog = new RFListDialog(BaseUserInfoActivity.this, list);
        dialog.show(true);
        dialog.getSonforum((parent, view, position, id) -> {
            switch (position) {
                case 0:
                    // With the RMail sub-application registered, the address goes to RMVerifyModel
                    // as both user email and mail address, with an empty user name. Otherwise a
                    // generic ACTION_SEND intent of type message/rfc822 is offered through a
                    // chooser.
                    if (SubApplicationManager.getInstance().isAppRegisted("system:RMail", this)) {
                        RMVerifyModel model = new RMVerifyModel();
                        model.setContext(this);
                        model.setUserEmail(contact.getEmail());
                        model.setUserName("");
                        model.setGotoComposeType(1);
                        model.setMailAddress(contact.getEmail());
                        new Thread(RMVerifyManager.getInstance(model).runnable).start();
                    } else {
                        // The recipient is taken from the displayed email text, which showBody set
                        // from contact.getEmail().
                        String aEmailList[] = {bodyBaseEmailContentTV.getText().toString()};
                        Intent data = new Intent(Intent.ACTION_SEND);
                        data.setType("message/rfc822");
                        data.putExtra(Intent.EXTRA_EMAIL, aEmailList);
                        data.putExtra(Intent.EXTRA_SUBJECT, "");
                        data.putExtra(Intent.EXTRA_TEXT, "");
                        startActivity(Intent.createChooser(data, getResources().getString(R.string.qxzyjlyy)));
                    }
                    break;
                case 1:
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The email address is used both as the ClipData label and as the copied text,
                    // with MIME type text/plain.
                    ClipData clip = new ClipData(contact.getEmail(), new String[]{"text/plain"}, new ClipData.Item(contact.getEmail()));
                    cmb.setPrimaryClip(clip);
                    RFToast.show(BaseUserInfoActivity.this, getString(R.string.browser_copy_success));
                    break;
                case 2:
                    dialog.close();
                    break;
            }
            // Runs after every position, so the list closes whichever option was picked.
            dialog.close();
        });

    }

    /**
     * Posts to the main thread through an RxAndroid worker, since this callback may arrive from
     * another thread. The toast depends only on whether RuixinManagerLocator reports a connection
     * at that moment, not on pickerType, hint or requestCode.
     */
    @Override
    public void intentFinish(String pickerType, String hint, int requestCode) {
        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(() -> {
            if (RuixinManagerLocator.getInstance().isConnected())
                RFToast.show(BaseUserInfoActivity.this, getString(R.string.zhuanfachenggong));
            else
                RFToast.show(BaseUserInfoActivity.this, getString(R.string.zhuanfashibai));
        });
    }

    //--------------------------------Fuction接口方法-----Start


    private void backLastPage() {
        finish();
        // overridePendingTransition has to follow finish directly to replace the default exit
        // animation with alpha_in and slide_right_out.
        overridePendingTransition(R.anim.alpha_in, R.anim.slide_right_out);
    }

    /**
     * Fetches the contact's UserInfo for contactJid, passing false as the second argument. Both
     * callbacks switch to the UI thread with runOnUiThread before touching views, and either one
     * ends the loading dialog that init showed.
     */
    private void requestUserInfo() {

        //获取用户信息
        vCardManager.fetchUserInfoAsync(contactJid, false, new ResultCallback<UserInfo>() {
            @Override
            public void onError(int errorCode, final String message) {
                // On error, the default avatar is shown, the loading dialog is dismissed and the
                // detail rows are hidden by getVcardFailed. A single-button dialog then finishes
                // the activity when its button is tapped.
                runOnUiThread(() -> {
                    headerHeadAvatarImage.showAvatar(null, PersonAvatarView.AvatarState.UNUSED, PersonAvatarView.AvatarSize.AVATAR_LARGE); // 默认头像
                    getVcardFailed(message);
                    new RFSingleButtonDialog(RuixinApp.getContext())
                            .setContent(getString(R.string.hqyhxxsbqshzs))
                            .setNegativeButton(getString(R.string.hao), view1 -> finish()).show();

                });
            }

            @Override
            public void onResult(final UserInfo info) {
                runOnUiThread(() -> {
                    // A result that fails StringUtils.isNotEmpty, or that has an empty username,
                    // is treated as a failed fetch and leaves contact null.
                    if (!StringUtils.isNotEmpty(info) || !StringUtils.isNotEmpty(info.getUsername())) {
                        headerHeadAvatarImage.showAvatar(null, PersonAvatarView.AvatarState.UNUSED, PersonAvatarView.AvatarSize.AVATAR_LARGE); // 默认头像
                        getVcardFailed(getString(R.string.contact_vcard_etching_failed));
                    } else {
                        contact = info;
                        // Compares the fetched username with the logged-in account's userId, so
                        // opening one's own card sets isLoginUser.
                        if (contact.getUsername().equals(RuixinManagerLocator.getInstance().getAccountInterface().userId())) {
                            isLoginUser = true;
                        }
                        if (contact != null) {
                            // Example: getIsActive() "1" gives isActive false; "0" or null gives
                            // true. showDetail then renders with that value.
                            isActive = "1".equals(info.getIsActive()) ? false : true;
                            showDetail();
                        } else {
                            getVcardFailed(getString(R.string.contact_vcard_etching_failed));
                        }
                        titleBarBackLayout.setOnClickListener(mOnClickListener);
                    }
                });
            }
        });
    }

    /**
     * Builds a mail-contact record from a UserInfo: account name, origin 1, email as the mail id,
     * the real name with its pinyin, alpha initial and sort key from PinyinUtils, and the current
     * time. RMDBContactsManager then adds the record or updates an existing one.
     */
    private void saveContacts(UserInfo contents) {
        RMDBMailContacts envelope = new RMDBMailContacts();
        getSharedPreferences("RMCONTACTMAP", Context.MODE_MULTI_PROCESS).edit();
        envelope.setAccountId(RuixinApp.getInstance().getAccountName());
        envelope.setOrigin(1);
        envelope.setMailId(contents.getEmail());
        String realName = contents.getRealName();
        envelope.setMailRealname(realName);
        envelope.setMailPinyin(PinyinUtils.getPinyin(realName));
        envelope.setMailAlpha(PinyinUtils.getAlphaInitial(realName));
        String sortKey = PinyinUtils.getSortKey(realName);
        envelope.setMailSortKey(sortKey);
        envelope.setUpdateTime(System.currentTimeMillis());
        RMDBContactsManager.getInstance(BaseUserInfoActivity.this).addOrupdataRecordWithInsert(
                envelope);
    }

    /**
     * Dials contact.getTelephone() with ACTION_CALL. On API 23 and above, it dials only when
     * permissionManage.requestPermission for CALL_PHONE, code 105, returns true. An empty
     * telephone does nothing.
     */
    private void telephoneCall() {
        if (StringUtils.isNotEmpty(contact.getTelephone())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionManage.requestPermission(Manifest.permission.CALL_PHONE, 105)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + contact.getTelephone()));
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + contact.getTelephone()));
                startActivity(intent);
            }
        }
    }

    /**
     * Runs when the dimission broadcast names this contact. It relies on the isFavorite value last
     * stored by showFavorite or setFavorite. If the contact was favorited, it removes the contact
     * from the roster under a progress dialog and finishes the page on both success and failure.
     * Otherwise it dismisses a showing dialog, or shows a notice whose button finishes the page.
     */
    private void disFavoriteDimissionVcard() {
        LogUtils.debug("disFavoriteDimissionVcard");
        rosterManager.isInRoster(contactJid);
        if (isFavorite) {
            mDialog = new RFProgressDialog(BaseUserInfoActivity.this);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setIndeterminate(false);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage(getResources().getString(R.string.dqcylxryjlzzzscdqcylxr));
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
            rosterManager.removeContactIds(new ResultCallback<Boolean>() {
                @Override
                public void onError(int errorCode, String message) {
                    // Re-enables the favorite controls and dismisses the progress dialog before
                    // logging and finishing, so the page does not close with a dialog still up.
                    titleBarFavoriteImage.setEnabled(true);
                    titleBarFavoriteLayout.setEnabled(true);
                    headerFavoriteLayout.setEnabled(true);
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    LogUtils.error(getResources().getString(R.string.scdqcylxrsb));
                    finish();
                }

                @Override
                public void onResult(Boolean result) {
                    // A true result means the contact left the roster, so both favorite controls
                    // switch to the not-favorited look before the toast.
                    if (result) {
                        if (GlobalConfig.isPartyBuild) {
                            titleBarFavoriteImage.setBackgroundResource(R.drawable.nv_favorite_ennable);
                            headerFavoriteLayout.setBackgroundResource(R.drawable.userinfo_favorite_ennable);
                            headerFavoriteLayout.setText(getResources().getString(R.string.favorite_ennable));
                            headerFavoriteLayout.setTextColor(ContextCompat.getColor(BaseUserInfoActivity.this, R.color.pb_userinfo_favorite_red));
                        } else {
                            titleBarFavoriteImage.setBackgroundResource(R.drawable.nv_favorite_ennable);
                            headerFavoriteLayout.setBackgroundResource(R.drawable.userinfo_favorite_ennable);
                            headerFavoriteLayout.setText(getResources().getString(R.string.favorite_ennable));
                            headerFavoriteLayout.setTextColor(ContextCompat.getColor(BaseUserInfoActivity.this, R.color.pb_userinfo_favorite_red));
                        }
                        titleBarFavoriteImage.setEnabled(true);
                        titleBarFavoriteLayout.setEnabled(true);
                        headerFavoriteLayout.setEnabled(true);
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.yscdqcylxr), Toast.LENGTH_SHORT).show();
                    } else {
                        titleBarFavoriteImage.setEnabled(true);
                        titleBarFavoriteLayout.setEnabled(true);
                        headerFavoriteLayout.setEnabled(true);
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        LogUtils.error(getResources().getString(R.string.scdqcylxrsb));
                    }
                    // Finishes the page after either result of the removal.
                    finish();
                }
            }, contactJid);
        } else {
            // Skipped while the page is already finishing. If a progress dialog is showing, it is
            // only dismissed; otherwise the notice dialog is shown.
            if (!this.isFinishing()) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                } else {
                    new RFSingleButtonDialog(BaseUserInfoActivity.this).setContent(getResources().getString(R.string.gyhbzqytxlz)).setNegativeButton(getResources().getString(R.string.queding), view1 -> {
                        finish();
                    }).show();
                }
            }
        }
    }

    /**
     * True while the activity has not begun finishing.
     */
    private boolean isActivityAlive() {
        return !this.isFinishing();
    }

    /**
     * Shared failure path. It dismisses the loading dialog if there is one, shows the message, and
     * passes null to viewStatue for each row, which sets the email, telephone and cellphone rows,
     * their top lines and the org row to GONE.
     */
    private void getVcardFailed(String message) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        RFToast.show(BaseUserInfoActivity.this, message);

        viewStatue(bodyBaseEmailLayout, null);
        viewStatue(bodyBaseEmailTopLine, null);
        viewStatue(bodyBaseTelphoneLayout, null);
        viewStatue(bodyBaseTelphoneTopLine, null);
        viewStatue(bodyBaseCellphoneLayout, null);
        viewStatue(bodyBaseCellphoneTopLine, null);
        viewStatue(bodyBaseOrgLayout, null);
    }

    /**
     * Toggles roster membership for contactJid. All three favorite controls are disabled first so
     * repeated taps cannot start overlapping requests, and every exit path below enables them
     * again. When offline, it re-enables them and returns before any dialog is created.
     */
    private void setFavorite() {
        titleBarFavoriteImage.setEnabled(false);
        titleBarFavoriteLayout.setEnabled(false);
        headerFavoriteLayout.setEnabled(false);

        RosterManager roster = RuixinManagerLocator.getInstance().getRosterManager();
        if (!NetworkUtils.isConnected()) {
            titleBarFavoriteImage.setEnabled(true);
            titleBarFavoriteLayout.setEnabled(true);
            headerFavoriteLayout.setEnabled(true);
            RFToast.show(BaseUserInfoActivity.this, this.getResources().getString(R.string.wlljsbqjcwl));
            return;
        }
        // Membership is read from the roster at tap time, not from the cached field, so the toggle
        // reflects the roster's current state.
        isFavorite = roster.isInRoster(contactJid);

        mDialog = new RFProgressDialog(BaseUserInfoActivity.this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setIndeterminate(false);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage(getString(R.string.caozuozhong));
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        if (isFavorite) {
            // Removal path. A true result switches both controls to the not-favorited look and
            // shows a toast; a false result or an error only re-enables the controls, dismisses
            // the dialog and logs.
            roster.removeContactIds(new ResultCallback<Boolean>() {
                @Override
                public void onError(int errorCode, String message) {
                    runOnUiThread(() -> {
                        titleBarFavoriteImage.setEnabled(true);
                        titleBarFavoriteLayout.setEnabled(true);
                        headerFavoriteLayout.setEnabled(true);
                        mDialog.dismiss();
                        LogUtils.error(getResources().getString(R.string.scdqcylxrsb));
                    });
                }

                @Override
                public void onResult(Boolean result) {
                    runOnUiThread(() -> {
                        if (result) {
                            titleBarFavoriteImage.setBackgroundResource(R.drawable.nv_favorite_ennable);
                            headerFavoriteLayout.setBackgroundResource(R.drawable.userinfo_favorite_ennable);
                            headerFavoriteLayout.setText(getResources().getString(R.string.favorite_ennable));
                            headerFavoriteLayout.setTextColor(ContextCompat.getColor(BaseUserInfoActivity.this, R.color.pb_userinfo_favorite_red));
                            titleBarFavoriteImage.setEnabled(true);
                            titleBarFavoriteLayout.setEnabled(true);
                            headerFavoriteLayout.setEnabled(true);
                            mDialog.dismiss();
                            RFToast.show(BaseUserInfoActivity.this, getResources().getString(R.string.yscdqcylxr));
                        } else {
                            titleBarFavoriteImage.setEnabled(true);
                            titleBarFavoriteLayout.setEnabled(true);
                            headerFavoriteLayout.setEnabled(true);
                            mDialog.dismiss();
                            LogUtils.error(getResources().getString(R.string.scdqcylxrsb));
                        }

                    });
                }
            }, contactJid);
        } else {
            // The logged-in user cannot add themself, so this branch undoes the disabled state and
            // shows a toast without calling the roster.
            if (isLoginUser) {
                runOnUiThread(() -> {
                    titleBarFavoriteImage.setEnabled(true);
                    titleBarFavoriteLayout.setEnabled(true);
                    headerFavoriteLayout.setEnabled(true);
                    mDialog.dismiss();
                    RFToast.show(BaseUserInfoActivity.this, getResources().getString(R.string.bntjzjwcylxr));
                });
            } else {
                // Arrays.asList wraps the single jid because addContacts takes a list. On success
                // both controls show the favorited look; on failure or error a failure toast is
                // shown.
                roster.addContacts(Arrays.asList(contactJid), new ResultCallback<Boolean>() {
                    @Override
                    public void onError(int errorCode, String message) {
                        runOnUiThread(() -> {
                            titleBarFavoriteImage.setEnabled(true);
                            titleBarFavoriteLayout.setEnabled(true);
                            headerFavoriteLayout.setEnabled(true);
                            mDialog.dismiss();
                            RFToast.show(BaseUserInfoActivity.this, getResources().getString(R.string.tjwcylxrsb));
                        });
                    }

                    @Override
                    public void onResult(Boolean result) {
                        runOnUiThread(() -> {
                            if (result) {
                                if (GlobalConfig.isPartyBuild) {
                                    titleBarFavoriteImage.setBackgroundResource(R.drawable.contact_info_nv_favorited);
                                    headerFavoriteLayout.setBackgroundResource(R.drawable.userinfo_favorited);
                                    headerFavoriteLayout.setText(getResources().getString(R.string.favorited));
                                    headerFavoriteLayout.setTextColor(ContextCompat.getColor(BaseUserInfoActivity.this, R.color.white));
                                } else {
                                    titleBarFavoriteImage.setBackgroundResource(R.drawable.contact_info_nv_favorited);
                                    headerFavoriteLayout.setBackgroundResource(R.drawable.userinfo_favorited);
                                    headerFavoriteLayout.setText(getResources().getString(R.string.favorited));
                                    headerFavoriteLayout.setTextColor(ContextCompat.getColor(BaseUserInfoActivity.this, R.color.white));
                                }
                                titleBarFavoriteImage.setEnabled(true);
                                titleBarFavoriteLayout.setEnabled(true);
                                headerFavoriteLayout.setEnabled(true);
                                mDialog.dismiss();
                                RFToast.show(BaseUserInfoActivity.this, getResources().getString(R.string.ytjwcylxr));
                            } else {
                                titleBarFavoriteImage.setEnabled(true);
                                titleBarFavoriteLayout.setEnabled(true);
                                headerFavoriteLayout.setEnabled(true);
                                mDialog.dismiss();
                                RFToast.show(BaseUserInfoActivity.this, getResources().getString(R.string.tjwcylxrsb));
                            }

                        });
                    }
                });
            }
        }
    }

    /**
     * Dismisses the loading dialog, then renders the header, favorite state and body in that
     * order. It relies on contact, isLoginUser and isActive being set first by onResult.
     */
    private void showDetail() {
        if (mDialog != null) {
            mDialog.dismiss();
        }

        showHeader();
        showFavorite();
        showBody();
    }

    /**
     * For the logged-in user, the operate and extend bars are hidden and the header background is
     * set to one third of the screen height using integer division. For example, 2400 px gives
     * 800.
     */
    private void showHeader() {
        headerHeadUsernameTV.setText(contact.getRealName());
        String md5 = contact.getMd5();
        if (isLoginUser) {
            headerOperateLayout.setVisibility(View.GONE);
            titleBarExtendLayout.setVisibility(View.GONE);
            int height = this.getResources().getDisplayMetrics().heightPixels/3;
            headerRootLayout.getLayoutParams().height = height;
        }
        // For isActive contacts, the avatar comes from the URL when it is non-empty. Otherwise, a
        // non-empty avatar blob is saved through AvatarHelper under contactJid before showAvatar
        // is called; failing both, the default avatar is shown. Video and audio buttons appear
        // only when GlobalConfig.isInitialized is true; otherwise the recommend button replaces
        // them.
        if (isActive) {
            if (StringUtils.isNotEmpty(contact.getAvatarUrl())) {
                headerHeadAvatarImage.showAvatar(contact.getAvatarUrl(), PersonAvatarView.AvatarState.USED, PersonAvatarView.AvatarSize.AVATAR_LARGE);
            } else if (contact.getAvatarBlob() != null && contact.getAvatarBlob().length > 0) {
                AvatarHelper.saveAvatarBytes(contact.getAvatarBlob(), contactJid);
                headerHeadAvatarImage.showAvatar(contact.getAvatarUrl(), PersonAvatarView.AvatarState.USED, PersonAvatarView.AvatarSize.AVATAR_LARGE);
            } else {
                headerHeadAvatarImage.showAvatar(null, PersonAvatarView.AvatarState.USED, PersonAvatarView.AvatarSize.AVATAR_LARGE); // 默认头像
            }
            if (GlobalConfig.isInitialized){
                headerOperateVedioLayout.setVisibility(View.VISIBLE);
                headerOperateAudioLayout.setVisibility(View.VISIBLE);
                headerOperateRecommendLayout.setVisibility(View.GONE);
            }else {
                headerOperateVedioLayout.setVisibility(View.GONE);
                headerOperateAudioLayout.setVisibility(View.GONE);
                headerOperateRecommendLayout.setVisibility(View.VISIBLE);
            }

        } else {
            // A contact with isActive false gets the UNUSED avatar state and only the recommend
            // button.
            headerHeadAvatarImage.showAvatar(contact.getAvatarUrl(), PersonAvatarView.AvatarState.UNUSED, PersonAvatarView.AvatarSize.AVATAR_LARGE); // 头像
            headerOperateVedioLayout.setVisibility(View.GONE);
            headerOperateAudioLayout.setVisibility(View.GONE);
            headerOperateRecommendLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Queries the roster for contactJid. If the query throws, the error is logged and isFavorite
     * keeps its previous value, which is false on first load. Both favorite controls are then
     * styled to match.
     */
    private void showFavorite() {
        try {
            isFavorite = RuixinManagerLocator.getInstance().getRosterManager().isInRoster(contactJid);
        } catch (Exception e) {
            LogUtils.error(e);
        }
        if (isFavorite) {
            titleBarFavoriteImage.setBackgroundResource(R.drawable.contact_info_nv_favorited);
            headerFavoriteLayout.setBackgroundResource(R.drawable.userinfo_favorited);
            headerFavoriteLayout.setText(getResources().getString(R.string.favorited));
            headerFavoriteLayout.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            titleBarFavoriteImage.setBackgroundResource(R.drawable.nv_favorite_ennable);
            headerFavoriteLayout.setBackgroundResource(R.drawable.userinfo_favorite_ennable);
            headerFavoriteLayout.setText(getResources().getString(R.string.favorite_ennable));
            headerFavoriteLayout.setTextColor(ContextCompat.getColor(this, R.color.pb_userinfo_favorite_red));
        }
    }

    /**
     * Fills the three contact rows, then hides any row, together with its top divider, whose value
     * is null or blank, before handing over to showOrg.
     */
    private void showBody() {
        bodyBaseEmailContentTV.setText(contact.getEmail());
        bodyBaseTelphoneContentTV.setText(contact.getTelephone());
        bodyBaseCellphoneContentTV.setText(contact.getCellphone());

        viewStatue(bodyBaseEmailLayout, contact.getEmail());
        viewStatue(bodyBaseEmailTopLine, contact.getEmail());
        viewStatue(bodyBaseTelphoneLayout, contact.getTelephone());
        viewStatue(bodyBaseTelphoneTopLine, contact.getTelephone());
        viewStatue(bodyBaseCellphoneLayout, contact.getCellphone());
        viewStatue(bodyBaseCellphoneTopLine, contact.getCellphone());
        showOrg();
    }

    /**
     * Calls vCardManager.getMultiCompanies with the contact's multi-company list, then lays out
     * organisation data by build. When isPartyBuild is true, the extended list replaces the single
     * org row, and the base block hides when email, cellphone and telephone are all empty.
     * Otherwise the base block also counts the position, which fills the org row under the
     * R.string.unit title.
     */
    private void showOrg() {
        vCardManager.getMultiCompanies(contact.getMultiCompanyList());

        if (GlobalConfig.isPartyBuild) {
            bodyExtendOrgListLayout.setVisibility(View.VISIBLE);
            bodyBaseOrgLayout.setVisibility(View.GONE);
            if (StringUtils.isEmpty(contact.getEmail()) && StringUtils.isEmpty(contact.getCellphone()) && StringUtils.isEmpty(contact.getTelephone())) {
                bodyExtendOrgListBaseDivider.setVisibility(View.GONE);
                bodyBaseLayout.setVisibility(View.GONE);
            } else {
                bodyExtendOrgListBaseDivider.setVisibility(View.VISIBLE);
                bodyBaseLayout.setVisibility(View.VISIBLE);
            }
            showOrgList();
        } else {
            bodyExtendOrgListLayout.setVisibility(View.GONE);
            bodyExtendOrgListBaseDivider.setVisibility(View.GONE);
            if (StringUtils.isEmpty(contact.getEmail()) && StringUtils.isEmpty(contact.getCellphone()) && StringUtils.isEmpty(contact.getTelephone()) && StringUtils.isEmpty(contact.getPosition())) {
                bodyBaseLayout.setVisibility(View.GONE);
            } else {
                bodyBaseLayout.setVisibility(View.VISIBLE);
                bodyBaseOrgTitleTV.setText(getResources().getString(R.string.unit));
                bodyBaseOrgContentTV.setText(contact.getPosition());
            }

        }

    }

    /**
     * Parses the org list as a JSON array of objects and collects each "org_name". For example,
     * [{"org_name":"A"},{"org_name":"B"}] shows rows A and B. Any parse error, such as a
     * non-object element or a missing key, is caught and the adapter is not replaced. An empty
     * string shows one row holding the position, or "" when it is null.
     */
    private void showOrgList() {
        String orgList = contact.getOrgList();
        if (StringUtils.isNotEmpty(orgList)) {
            try {
                JsonParser parser = new JsonParser();
                JsonArray array = parser.parse(orgList).getAsJsonArray();
                this.orgList.clear();
                for (JsonElement e : array) {
                    this.orgList.add(e.getAsJsonObject().get("org_name").getAsString());
                }
                orgAdapter = new UserOrganizationAdapter(this.orgList, this);
                bodyExtendOrgListLV.setAdapter(orgAdapter);
                // Called after each new adapter is set on bodyExtendOrgListLV.
                RMSettingActivity.setListViewHeightBasedOnChildren(bodyExtendOrgListLV);
            } catch (Exception e) {
            }
        } else {
            this.orgList.clear();
            String orgName = contact.getPosition() != null ? contact.getPosition() : "";
            this.orgList.add(orgName);
            orgAdapter = new UserOrganizationAdapter(this.orgList, this);
            bodyExtendOrgListLV.setAdapter(orgAdapter);
            RMSettingActivity.setListViewHeightBasedOnChildren(bodyExtendOrgListLV);
        }
    }


    /**
     * A view is VISIBLE only when str is non-empty after trimming. Null, "" and "   " all give
     * GONE, while " a " gives VISIBLE.
     */
    private void viewStatue(View view, String str) {
        boolean visable = StringUtils.isEmpty(str) || StringUtils.isEmpty(str.trim()) ? false : true;
        int visabirity = visable ? View.VISIBLE : View.GONE;
        view.setVisibility(visabirity);
    }
    //--------------------------------Fuction接口方法-----End

    //--------------------------------性能优化-----Start

    @Override
    protected void onCreate(Bundle icicle) {
        // setContentView must precede init, because initView binds against this layout. contactJid
        // and both managers are assigned before init, since filterView and requestUserInfo read
        // them.
        super.onCreate(icicle);
        setContentView(R.layout.activity_userinfo);
        mfilter = new IntentFilter();
        // The only action unFollowrBroadcastReceiver is registered for.
        mfilter.addAction("com.miveren.ruixin.dimission_vcard");
        contactJid = getIntent().getStringExtra("contactJid");
        rosterManager = RuixinManagerLocator.getInstance().getRosterManager();
        vCardManager = RuixinManagerLocator.getInstance().getVCardManager();
        if (getIntent().getStringExtra("contactStatus") != null) {
            contactStatus = getIntent().getStringExtra("contactStatus");
        }
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver is active only while the page
        // is in the foreground. A broadcast sent while the page is paused is not received here.
        this.unregisterReceiver(unFollowrBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from within this app. Registering on
        // every resume matches the unregister on every pause.
        ContextCompat.registerReceiver(this, unFollowrBroadcastReceiver, mfilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs backLastPage, which finishes with the custom animation. The event is
        // still passed to super.onKeyDown afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backLastPage();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Acts only when the broadcast's "jid" extra equals this page's contactJid. Then it runs the
     * dimission removal, which closes the page.
     */
    public BroadcastReceiver unFollowrBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("jid").equals(contactJid)) {
                disFavoriteDimissionVcard();
            }
        }
    };

    //--------------------------------性能优化-----End

    private RXCallingModel getRXCallingModel(String accountJid) {
        // Builds a one-entry callee list with the contact's username as jid, the passed number as
        // num, and the real name. That list is placed into the model returned by
        // VoipUtils.getRXCallingModel, after the callback number is set to "".
        List<Map<String, String>> mList = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        map.put("jid", contact.getUsername());
        map.put("num", accountJid);
        map.put("realname", contact.getRealName());
        mList.add(map);
        RXCallingModel callingModel = VoipUtils.getRXCallingModel();
        callingModel.setCtdCallbackNum("");
        callingModel.setCalledInfo(mList);
        return callingModel;
    }


    private SubApplication getUCSubApplication() {
        // Looks up the sub-application registered as "DF:RXUC" and returns its SubApplication.
        SubApplication subApplication = SubApplicationManager.getInstance().getISubApplication("DF:RXUC").getSubApplication();
        return subApplication;
    }


    /**
     * 弹出语音会议选择通话方式
     */
    private void startVOIPSelectConversationActivity(String type, String accountJid) {

        // getRXCallingModel runs on the io scheduler, and the intent is built on the main thread.
        // The Disposable goes into disposableList, and errors reach an empty handler, so a failure
        // opens nothing. The intent carries the call type, the callee number and the logged-in
        // user's own mobile, fixed and short numbers.
        disposableList.add(Single.fromCallable(() -> getRXCallingModel(accountJid))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    Intent intent = new Intent(BaseUserInfoActivity.this, VOIPSelectConversationActivity.class);
                    // VoIP-enabled builds pass "change" true plus one flag per authorised call type:
                    // enterprise, voip and conference. Other builds pass only "change" false.
                    if (GlobalConfig.isVoipEnabled) {
                        intent.putExtra("change",true);
                        if (VoipUtils.isCallsAuthed(BaseUserInfoActivity.this,AppConstants.TELEPHONE_CONFERENCE_TYPE)) {
                            intent.putExtra("enterprise", true);
                        } else {
                            intent.putExtra("enterprise", false);
                        }
                        if (VoipUtils.isCallsAuthed(BaseUserInfoActivity.this,AppConstants.VOIP_CONFERENCE_TYPE)) {
                            intent.putExtra("voip", true);
                        } else {
                            intent.putExtra("voip", false);
                        }
                        if (VoipUtils.isCallsAuthed(BaseUserInfoActivity.this,AppConstants.CONFERENCE_CALL_TYPE)) {
                            intent.putExtra("conference", true);
                        } else {
                            intent.putExtra("conference", false);
                        }
                    } else {
                        intent.putExtra("change",false);
                    }

                    intent.putExtra("RXCALLINGMODEL", model);
                    intent.putExtra("flag", type);
                    intent.putExtra("number", accountJid);
                    UserInfo info = RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo();
                    // The caller's mobile prefers the account's calling number and falls back to
                    // its cellphone. For example, a null calling number with cellphone "5559876"
                    // gives "5559876".
                    String mobile = (info.getCallingNumber() != null && !TextUtils.isEmpty(info.getCallingNumber()) ? info.getCallingNumber() : info.getCellphone());
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("fix", info.getTelephone());
                    intent.putExtra("short", info.getVoipNumber());
                    startActivity(intent);
                }, e -> {
                }));

    }
}
