/*
 * Lets the user pick a group or contact and sends the content handed over in the launching intent
 * to that chat as a message. onCreate reads the share type from the "sharetype" extra and fills
 * only the field that type uses, takes the finish callback from ShareManager's context, then
 * builds a two-tab pager. A chosen contact reaches the activity as a NameEvent; onStickyEvent
 * looks up that user's info and calls send2Contact, which shows a confirmation dialog and sends
 * through a chat session. After a successful send the callback's intentFinish is called and the
 * activity finishes.
 */
package com.miveren.qixin.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.eventbus.NameEvent;
import com.miveren.qixin.module.manager.ShareManager;
import com.miveren.qixin.module.manager.message.MessageSender;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.ui.adapter.ContactsFragmentPagerAdapter;
import com.miveren.qixin.ui.base.BaseFragmentActivity;
import com.miveren.qixin.ui.controller.InterfaceUtil;
import com.miveren.qixin.ui.fragment.PagerFragment;
import com.miveren.qixin.ui.fragment.ShareToContactFragment;
import com.miveren.qixin.ui.fragment.ShareToGroupFragment;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFShareDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.ui.widget.viewpagerindicator.TabPageIndicator2;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.qixin.utils.ThemeUtils;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/core/common/share")
public class ShareActivity extends BaseFragmentActivity {

    /**
     * These four fields start as empty strings, and onCreate overwrites only the one that matches
     * the share type, so the others stay empty.
     */
    private String accountJid = "";
    private String username = "";
    private String path = "";
    private String sharedText = "";
    private RuiXinEnum.FileType shareType;
    /**
     * Key/value payload for link and local-file shares; it is replaced by the intent's "sharebean"
     * map for those types and is serialized to JSON as a whole when a link is sent.
     */
    private Map<String, Object> shareBeanMap = new HashMap<String, Object>();

    private RelativeLayout backLayout;
    private RelativeLayout searchRelativeLayout;

    private ShareToContactFragment shareContactFragment;
    private ShareToGroupFragment shareGroupFragment;

    /**
     * Receives intentFinish(name, realName, 0) after each send that reaches its finish step.
     */
    private ShareManager.ShareIntentCallback shareFinish;

    private ViewPager mPager;
    private FragmentPagerAdapter mPagerAdapter;
    private TabPageIndicator2 mIndicator;

    /**
     * Back closes the activity; search opens the search screen with the fixed arguments shown.
     */
    View.OnClickListener mOnClickListener = v -> {
        int id = v.getId();
        if (id == AppResources.IdRes2.rl_back) {
            finish();
        } else if (id == AppResources.IdRes2.rl_search) {
            InterfaceUtil.toSingleSearchTypeActivity(ShareActivity.this, 1, "", false, true);
        }

    };

    /**
     * Builds the pager with the group fragment at index 0 and the contact fragment at index 1,
     * then binds the tab indicator to it.
     */
    private void initView() {

        backLayout = findViewById(AppResources.IdRes2.rl_back);
        searchRelativeLayout = findViewById(AppResources.IdRes2.rl_search);

        mPager = findViewById(AppResources.IdRes2.pager);
        mIndicator = findViewById(AppResources.IdRes2.indicator);

        List<PagerFragment> fragments = new ArrayList<PagerFragment>();
        shareContactFragment = ShareToContactFragment.getInstance();
        shareGroupFragment = ShareToGroupFragment.getInstance();
        fragments.add(shareGroupFragment);
        fragments.add(shareContactFragment);

        mPagerAdapter = new ContactsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mPager.setAdapter(mPagerAdapter);

        mIndicator.setViewPager(mPager);
        // Index 1 is the contact fragment, so the screen opens on the contacts tab.
        mIndicator.setCurrentItem(1);


        backLayout.setOnClickListener(mOnClickListener);
        searchRelativeLayout.setOnClickListener(mOnClickListener);
    }

    /**
     * Sends the pending share to accountName after a confirmation dialog. It stops early with a
     * toast when there is no network or when the target is the signed-in user. The dialog depends
     * on shareType: link shares get a card preview with an editable message, and every other type
     * gets a plain confirmation.
     */
    private void send2Contact(String accountName, String accountRealName, String avatarUrl) {
        if (!NetworkUtils.isConnected()) {
            RFToast.show(this, getText(AppResources.StringRes.network_is_unavailable));
            return;
        }
        if (accountName.equals(RuixinManagerLocator.getInstance().getAccountInterface().userId())) {
            RFToast.show(this, getResources().getString(AppResources.StringRes.bnxzzj));
            return;
        }
        // The session is created before the dialog so the button lambdas can capture it.
        MessageSender messageSender = RuixinManagerLocator.getInstance().getChatManager().createSession(accountName);
        if (shareType == RuiXinEnum.FileType.FILE_TYPE_SHARE_LINK) {
            //分享好友
            RFShareDialog shareDialog = new RFShareDialog(ShareActivity.this);
            // Missing keys fall back to a null card image and an empty summary, so the dialog can
            // still be built from a partial map.
            String cardImage= shareBeanMap.get("sharePic") != null ? shareBeanMap.get("sharePic").toString() : null;
            String shareSummary = shareBeanMap.get("shareSummary") != null ? shareBeanMap.get("shareSummary").toString() : "";
            shareDialog.setCardImage(cardImage)
                    .setContent(shareSummary)
                    .setShareContactImage(avatarUrl)
                    .setShareContactName(accountRealName);
            shareDialog.setRightButton(getResources().getString(AppResources.StringRes.fasong), v -> {
                // The text typed into the dialog is stored in the shared map under "shareMessage"
                // just before serialization, so it goes into the JSON that is sent.
                shareBeanMap.put("shareMessage", shareDialog.getShareMessage());
                messageSender.sendShare(JsonUtils.toJson(shareBeanMap));
                getShareFinish().intentFinish(accountName, accountRealName, 0);
                ShareActivity.this.finish();
            });
            shareDialog.setLeftButton(getResources().getString(AppResources.StringRes.quxiao), null);
            // This method can run from an asynchronous user-info callback after the activity has
            // begun finishing, and showing a dialog then is skipped.
            if(!isFinishing()) {
                shareDialog.show();
            }
        } else {
            // The message is the confirmation text, two tabs and the contact's real name. For
            // example, a 10-character prefix and the name "Li Wei" give an 18-character string,
            // and the span below colors positions 12 to 18.
            String text = getResources().getString(AppResources.StringRes.querenfasongji) + "\t\t" + accountRealName;
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // The span bounds come from indexOf, so only the first occurrence of the name in the
            // text is colored.
            style.setSpan(new ForegroundColorSpan(getResources().getColor(ThemeUtils.getThemeResourceId(this, AppResources.Attr.ruixinBlueAndPBRed))), text.indexOf(accountRealName), text.indexOf(accountRealName) + accountRealName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //分享其它
            RFDialog dialog = new RFDialog(ShareActivity.this);
            // In this dialog the left button confirms and the right button cancels, the reverse of
            // the link dialog above.
            dialog.setContent(style).
                    setLeftButton(getResources().getString(AppResources.StringRes.queding), v -> {
                        // Each case sends with the matching MessageSender call. Text and vCard
                        // shares finish right after the call returns, while image and file shares
                        // finish only from their onResult callback.
                        switch (shareType) {
                            case FILE_TYPE_TEXT:
                                messageSender.sendText(sharedText);
                                getShareFinish().intentFinish(accountName, accountRealName, 0);
                                ShareActivity.this.finish();
                                break;
                            case FILE_TYPE_IMAGE:
                                // Passes true and the image path. The activity stays open until
                                // onResult arrives, and then the callback is notified and the
                                // activity finishes.
                                try {
                                    messageSender.sendImage(
                                            true,
                                            path,
                                            new com.miveren.qixin.utils.callback.ResultCallback<RuixinBaseMessage>() {
                                                @Override
                                                public void onProgress(long completeSize, long totalSize,
                                                        boolean success) {

                                                }

                                                @Override
                                                public void onError(int errorCode, String message) {
                                                }

                                                @Override
                                                public void onResult(RuixinBaseMessage message) {
                                                    getShareFinish().intentFinish(accountName, accountRealName,
                                                            0);
                                                    ShareActivity.this.finish();
                                                }
                                            });
                                } catch (Exception e) {
                                    LogUtils.error(e);
                                }
                                break;
                            case FILE_TYPE_SHARE:
                                try {
                                    // Sends the contact card identified by accountJid, which came
                                    // from the "accountjid" extra.
                                    messageSender.sendVCard(accountJid);
                                    getShareFinish().intentFinish(accountName, accountRealName, 0);
                                    ShareActivity.this.finish();
                                } catch (Exception e) {
                                    LogUtils.error(e);
                                }
                                break;

                            // Link shares never reach this dialog because they take the earlier
                            // branch.
                            case FILE_TYPE_SHARE_LINK:
                                break;
                            case FILE_TYPE_LOCAL_FILE:
                                try {
                                    // String.valueOf turns a missing key into the text "null"
                                    // rather than throwing, so a map without "filePath" yields a
                                    // File named "null".
                                    String filePath = String.valueOf(shareBeanMap.get("filePath"));
                                    String fileName = String.valueOf(shareBeanMap.get("fileName"));
                                    String fileLength = String.valueOf(shareBeanMap.get("fileLength"));
                                    String fileInfo = String.valueOf(shareBeanMap.get("fileInfo"));
                                    File file = new File(filePath);
                                    // The size passed is File.length() narrowed to int, not the
                                    // map's "fileLength" value; File.length() is 0 when the path
                                    // does not exist.
                                    messageSender.sendFile(filePath, fileName, (int) file.length(), fileInfo, new com.miveren.qixin.utils.callback.ResultCallback<RuixinBaseMessage>() {
                                        @Override
                                        public void onResult(RuixinBaseMessage message) {
                                            getShareFinish().intentFinish(accountName, accountRealName,
                                                    0);
                                            ShareActivity.this.finish();
                                        }

                                        @Override
                                        public void onError(int errorCode, String message) {
                                            LogUtils.error(message);
                                        }

                                        @Override
                                        public void onProgress(long completeSize, long totalSize, boolean success) {
                                        }
                                    });
                                } catch (Exception e) {
                                    LogUtils.error(e);
                                }
                                break;
                        }

                    }).setRightButton(getResources().getString(AppResources.StringRes.quxiao), null)
                    .show();
        }
    }

    public String getAccountJid() {
        return accountJid;
    }

    public String getPath() {
        return path;
    }

    public Map<String, Object> getShareBeanMap() {
        return shareBeanMap;
    }

    public ShareManager.ShareIntentCallback getShareFinish() {
        return shareFinish;
    }

    public RuiXinEnum.FileType getShareType() {
        return shareType;
    }

    public String getSharedText() {
        return sharedText;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Hides the soft keyboard using the decor view's window token. peekDecorView returns null
     * before the window's decor exists, and in that case the call is skipped.
     */
    public void hideKeyboard() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_share);
        username = RuixinManagerLocator.getInstance().getAccountInterface().userId();
        // A missing extra maps the value 0 through setValue.
        shareType = RuiXinEnum.FileType.setValue(getIntent().getIntExtra("sharetype", 0));
        switch (shareType) {
            case FILE_TYPE_TEXT:
                // Text shares carry their text under the "path" key, the same key that image
                // shares use for the file path.
                sharedText = getIntent().getStringExtra("path");
                break;
            case FILE_TYPE_IMAGE:
                path = getIntent().getStringExtra("path");
                break;
            case FILE_TYPE_SHARE:
                accountJid = getIntent().getStringExtra("accountjid");
                break;

            case FILE_TYPE_SHARE_LINK:
                shareBeanMap = (Map<String, Object>) getIntent().getSerializableExtra("sharebean");
                break;
            case FILE_TYPE_LOCAL_FILE:
                shareBeanMap = (Map<String, Object>) getIntent().getSerializableExtra("sharebean");
                break;
        }

        // The context held by ShareManager must implement ShareIntentCallback, or this cast throws
        // ClassCastException.
        shareFinish = (ShareManager.ShareIntentCallback) ShareManager.getInstance().getContext();

        initView();
        // Clears any NameEvent left over as a sticky event before onStart registers, because
        // EventBus hands the latest sticky event to a sticky subscriber as soon as it registers,
        // and that would trigger a send before the user chose anyone.
        NameEvent nameEvent = EventBus.getDefault().getStickyEvent(NameEvent.class);
        if (nameEvent!= null) {
            EventBus.getDefault().removeStickyEvent(nameEvent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again after every onStop; the check avoids registering twice, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Delivered on the main thread, including the sticky copy delivered at registration.
     */
    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onStickyEvent(NameEvent nameEvent) {
        // Removed first so the next onStart registration does not deliver the same name again and
        // send a second time.
        EventBus.getDefault().removeStickyEvent(nameEvent);
        RuixinManagerLocator.getInstance().getVCardManager().queryUserInfo(nameEvent.getName(), new ResultListener<UserInfo>() {
            @Override
            public void onResult(UserInfo friendVcard) {
                // The user-info result may arrive off the main thread, and send2Contact shows
                // dialogs and toasts, so it is posted to the UI thread.
                runOnUiThread(() -> {
                    if (friendVcard != null) {
                        send2Contact(friendVcard.getUsername(), friendVcard.getRealName(), friendVcard.getAvatarUrl());
                    } else {
                        RFToast.show(ShareActivity.this, getText(AppResources.StringRes.wangluoyichang));
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so events are received only while the activity
        // is started.
        EventBus.getDefault().unregister(this);
    }

    public void setAccountJid(String accountJid) {
        this.accountJid = accountJid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
