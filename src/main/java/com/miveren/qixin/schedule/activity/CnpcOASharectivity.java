/*
 * Lets the user pick a chat contact to receive shared content: text, an image, a contact card, a
 * link or a local file, selected by the "sharetype" extra. onCreate copies the payload for that
 * type into fields and builds a two-tab pager of group and contact lists. Public getters expose
 * the payload and the finish callback. While the screen is between onStart and onStop, a contact
 * picked elsewhere arrives as a sticky NameEvent. That name is resolved to a UserInfo, and
 * send2Contact confirms and sends through a session for that user. Success is reported to
 * ShareManager's context, used as a ShareIntentCallback.
 */
package com.miveren.qixin.schedule.activity;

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
import com.google.android.material.tabs.TabLayout;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.fragment.ContactShareFragment;
import com.miveren.qixin.fragment.GroupShareFragment;
import com.miveren.qixin.module.eventbus.NameEvent;
import com.miveren.qixin.module.manager.ShareManager;
import com.miveren.qixin.module.manager.message.MessageSender;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.ui.adapter.ContactsFragmentPagerAdapter;
import com.miveren.qixin.ui.base.BaseFragmentActivity;
import com.miveren.qixin.ui.controller.InterfaceUtil;
import com.miveren.qixin.ui.fragment.PagerFragment;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFShareDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.qixin.utils.ThemeUtils;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/core/common/CnpcOASharectivity")
public class CnpcOASharectivity extends BaseFragmentActivity {

    /**
     * Only the field matching the share type is filled in onCreate; the others keep these empty
     * defaults.
     */
    private String accountJid = "";
    private String username = "";
    private String path = "";
    private String sharedText = "";
    /**
     * Replaced by the intent's "sharebean" map for link and local-file shares; the link branch of
     * send2Contact also writes the typed message into it.
     */
    private Map<String, Object> shareBeanMap = new HashMap<>();
    /**
     * Taken from ShareManager's context, which must implement ShareIntentCallback or the cast in
     * onCreate throws.
     */
    private ShareManager.ShareIntentCallback shareFinishCallback;
    private RelativeLayout backLayout;
    private RelativeLayout emptySearchLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RuiXinEnum.FileType shareType;
    private FragmentPagerAdapter pagerAdapter;
    private ContactShareFragment contactListFragment;
    private GroupShareFragment groupListFragment;

    private void initView() {
        backLayout = findViewById(AppResources.IdRes2.rl_back);
        emptySearchLayout = findViewById(AppResources.IdRes2.rl_search_layout_empty);
        viewPager = findViewById(AppResources.IdRes2.pager);
        tabLayout = findViewById(AppResources.IdRes2.tablayout_placeholder);
        List<PagerFragment> fragments = new ArrayList<>();

        contactListFragment = ContactShareFragment.newInstance();
        groupListFragment = GroupShareFragment.newInstance();
        // Pager pages, and so the tabs, follow list order: groups first, contacts second.
        fragments.add(groupListFragment);
        fragments.add(contactListFragment);
        pagerAdapter = new ContactsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter((ContactsFragmentPagerAdapter) pagerAdapter);

        backLayout.setOnClickListener(clickListener);
        emptySearchLayout.setOnClickListener(clickListener);
        tabLayout.setTabIndicatorFullWidth(false);
        tabLayout.setSelectedTabIndicator(getResources().getDrawable(AppResources.DrawableRes2.tab_bottom_bg));
        // Called after the adapter is set, so the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    View.OnClickListener clickListener = v -> {
        int i = v.getId();//返回
        if (i == AppResources.IdRes2.rl_back) {
            finish();

        } else if (i == AppResources.IdRes2.rl_search_layout_empty) {
            InterfaceUtil.toSingleSearchTypeActivity(this, 1, "", false, true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_cnpc_oa_sharectivity);
        username = RuixinManagerLocator.getInstance().getAccountInterface().userId();
        // A missing extra maps 0 through setValue, so the intent should always carry "sharetype".
        shareType = RuiXinEnum.FileType.setValue(getIntent().getIntExtra("sharetype", 0));
        switch (shareType) {
            case FILE_TYPE_TEXT:
                // Text payloads travel under the "path" key, the same key used for image paths.
                sharedText = getIntent().getStringExtra("path");
                break;
            case FILE_TYPE_IMAGE:
                path = getIntent().getStringExtra("path");
                break;
            case FILE_TYPE_SHARE:
                accountJid = getIntent().getStringExtra("accountjid");
                break;
            case FILE_TYPE_SHARE_LINK:
                shareBeanMap = (Map) getIntent().getSerializableExtra("sharebean");
                break;
            case FILE_TYPE_LOCAL_FILE:
                shareBeanMap = (Map) getIntent().getSerializableExtra("sharebean");
                break;
        }

        shareFinishCallback = (ShareManager.ShareIntentCallback) ShareManager.getInstance().getContext();
        initView();
        // Remove a pending sticky event left over from an earlier share
        NameEvent event = EventBus.getDefault().getStickyEvent(NameEvent.class);
        if (event != null) {
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber registers twice, so registration is guarded for
        // repeated starts.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Sticky, so a pick made on another screen is still delivered when this one starts again. The
     * event is removed here, so a later registration does not deliver it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEvent(NameEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        // The result is posted to the UI thread before any toast or dialog is shown; onError does
        // nothing, so a failed lookup gives the user no feedback.
        RuixinManagerLocator.getInstance().getVCardManager().queryUserInfo(event.getName(), new ResultCallback<UserInfo>() {
            @Override
            public void onResult(UserInfo result) {
                runOnUiThread(() -> {
                    if (result != null) {
                        send2Contact(result.getUsername(), result.getRealName(), result.getAvatarUrl());

                    } else {
                        // A null user is reported as a network error and nothing is sent.
                        RFToast.show(CnpcOASharectivity.this, getText(AppResources.StringRes.wangluoyichang));
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorDes) {

            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with registration in onStart; while stopped, a NameEvent stays sticky until the
        // next start.
        EventBus.getDefault().unregister(this);
    }

    public void hideKeyboard() {
        // peekDecorView returns null before the window's decor exists; then there is no window
        // token and nothing is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public String getAccountJid() {
        return accountJid;
    }

    public void setAccountJid(String accountJid) {
        this.accountJid = accountJid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public ShareManager.ShareIntentCallback getShareFinish() {
        return shareFinishCallback;
    }

    public String getPath() {
        return path;
    }

    public String getSharedText() {
        return sharedText;
    }

    public RuiXinEnum.FileType getShareType() {
        return shareType;
    }

    public Map<String, Object> getShareBeanMap() {
        return shareBeanMap;
    }

    /**
     * Sends only when online and only to someone other than the logged-in user. Links get a
     * preview dialog, and every other type gets a confirm dialog. Finishing happens inside the
     * dialog handlers, or in the send callback for images and files.
     */
    private void send2Contact(String peopleId, String name, String icon) {
        if (NetworkUtils.isConnected()) {
            if (peopleId.equals(RuixinManagerLocator.getInstance().getAccountInterface().userId())) {
                RFToast.show(this, getResources().getString(AppResources.StringRes.bnxzzj));
                return;
            }

            // The session is created before either dialog appears, so both button handlers share
            // one sender, even if the user cancels.
            MessageSender messageSender = RuixinManagerLocator.getInstance().getChatManager().createSession(peopleId);
            if (shareType == RuiXinEnum.FileType.FILE_TYPE_SHARE_LINK) {
                RFShareDialog dialog = new RFShareDialog(this);
                // A missing "sharePic" gives a null card image and a missing "shareSummary" an
                // empty text.
                dialog.setCardImage(shareBeanMap.get("sharePic") != null ? shareBeanMap.get("sharePic").toString() : null).setContent(shareBeanMap.get("shareSummary") != null ? shareBeanMap.get("shareSummary").toString() : "").setShareContactImage(icon).setShareContactName(name);
                dialog.setRightButton(getResources().getString(AppResources.StringRes.fasong), v -> {
                    // The typed message is added to the map before it is serialized to JSON, so
                    // the sent payload includes it.
                    shareBeanMap.put("shareMessage", dialog.getShareMessage());
                    messageSender.sendShare(JsonUtils.toJson(shareBeanMap));
                    getShareFinish().intentFinish(peopleId, name, 0);
                    finish();
                });
                dialog.setLeftButton(getResources().getString(AppResources.StringRes.quxiao), null);
                // Skipped when the activity is already finishing, since the dialog would have no
                // live window to attach to.
                if (!isFinishing()) {
                    dialog.show();
                }

            } else {
                // Example: a prompt "Send to" with name "Li" gives "Send to\t\tLi"; indexOf finds
                // the name at 9, so the span covers indices 9 to 11.
                String querenfasongji = getResources().getString(AppResources.StringRes.querenfasongji) + "\t\t" + name;
                SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(
                        querenfasongji);
                // The color comes from a theme attribute, so it follows the current theme.
                spannableBuilder.setSpan(
                        new ForegroundColorSpan(getResources().getColor(ThemeUtils.getThemeResourceId(this, AppResources.Attr.ruixinBlueAndPBRed))),
                        querenfasongji.indexOf(name), querenfasongji.indexOf(name) + name.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                RFDialog commonDialog = new RFDialog(this);
                // In this dialog the left button confirms and the right cancels, the reverse of
                // the link dialog above.
                commonDialog.setContent(spannableBuilder).setLeftButton(getResources().getString(AppResources.StringRes.queding), v -> {
                    // 分享文本
                    switch (shareType) {
                        case FILE_TYPE_TEXT:
                            // Text is sent and reported immediately, with no send callback.
                            messageSender.sendText(sharedText);
                            CnpcOASharectivity.this.getShareFinish().intentFinish(peopleId, name, 0);
                            finish();
                            break;

                        //分享图片
                        case FILE_TYPE_IMAGE:
                            try {
                                // Reporting and finishing are left to the callback, so the screen
                                // stays open until the send completes.
                                messageSender.sendImage(true, path, new SilentShareFinishCallback(this, peopleId, name));

                            } catch (Exception e) {
                                LogUtils.logError(e);
                            }
                            break;

                        //单张名片分享
                        case FILE_TYPE_SHARE:
                            try {
                                // The finish is reported only if sendVCard does not throw;
                                // otherwise the error is logged and the screen stays open.
                                messageSender.sendVCard(accountJid);
                                CnpcOASharectivity.this.getShareFinish().intentFinish(peopleId, name, 0);
                                finish();
                            } catch (Exception e) {
                                LogUtils.logError(e);
                            }
                            break;


                        //单文件分享
                        case FILE_TYPE_LOCAL_FILE:
                            try {
                                // String.valueOf turns a missing entry into the text "null" rather
                                // than throwing.
                                String filePath = String.valueOf(shareBeanMap.get("filePath"));
                                String fileName = String.valueOf(shareBeanMap.get("fileName"));
                                String fileLength = String.valueOf(shareBeanMap.get("fileLength"));
                                // The size is read from the file on disk, which is 0 for a missing
                                // file, and narrowed to int, so sizes of 2^31 bytes or more wrap.
                                messageSender.sendFile(filePath, fileName, (int) new File(filePath).length(), String.valueOf(shareBeanMap.get("fileInfo")), new LoggingShareFinishCallback(this, peopleId, name));

                            } catch (Exception e) {
                                LogUtils.logError(e);
                            }
                            break;
                    }

                }).setRightButton(getResources().getString(AppResources.StringRes.quxiao), null).show();
            }

        } else {
            // Offline, nothing is sent and the screen stays open for another attempt.
            RFToast.show(this, getText(AppResources.StringRes.network_is_unavailable));
        }
    }

}
