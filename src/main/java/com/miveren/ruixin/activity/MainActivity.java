/*
 * Main screen that switches between three tab fragments and shows a side drawer. init looks up the
 * views, then reuses or creates the tab fragments and the drawer fragment in one transaction. It
 * then shows the first tab and starts the post-sign-in set-up. switchTab is the only place that
 * changes currentTab and the tab views' selected state. The unread badge is recounted off the main
 * thread on every onStart and on each recent-message change. A version event opens an upgrade
 * dialog whose button starts the download service. Back closes the open drawer before doing
 * anything else.
 */
package com.miveren.ruixin.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.module.eventbus.DBEventBusManager;
import com.miveren.qixin.module.eventbus.VersionEvent;
import com.miveren.qixin.module.manager.InitializationManager;
import com.miveren.qixin.module.model.VersionBean;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.storage.db.pojo.RecentMessage;
import com.miveren.qixin.subapps.version.VersionDownloadIntentService;
import com.miveren.qixin.subapps.version.VersionManager;
import com.miveren.qixin.ui.base.BaseMainActivity;
import com.miveren.qixin.ui.widget.UpdateVersionDialog;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;
import com.miveren.ruixin.contacts.ChatListFragment;
import com.miveren.ruixin.contacts.ContactsFragment2;
import com.miveren.ruixin.contacts.MineFragment;
import com.miveren.ruixin.contacts.WorkTabFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 主界面：底部三个标签（消息、通讯录、工作），左侧抽屉为“我的”。
 */
@Route(path = "/ruixin/common/main")
public class MainActivity extends BaseMainActivity implements View.OnClickListener {

    /**
     * Holds the drawer container that MineFragment is added to; toggleDrawer and onBackPressed
     * open and close its start-side drawer.
     */
    private DrawerLayout drawerLayout;
    private TextView chatsTab;
    private TextView contactsTab;
    private TextView workTab;
    /**
     * Badge on the chats tab; refreshUnreadCount fills it in or hides it.
     */
    private TextView unreadText;

    /**
     * Indexed 0 chats, 1 contacts, 2 work, the same order as the tags in init and the indices
     * onClick passes to switchTab.
     */
    private Fragment[] tabFragments;
    private MineFragment mineFragment;
    /**
     * -1 means no tab is shown yet, so the first switchTab has nothing to hide and never matches a
     * real index.
     */
    private int currentTab = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        drawerLayout = findViewById(R.id.main_drawer_layout);
        chatsTab = findViewById(R.id.main_tab_chats);
        contactsTab = findViewById(R.id.main_tab_contacts);
        workTab = findViewById(R.id.main_tab_work);
        unreadText = findViewById(R.id.main_tab_chats_unread);
        chatsTab.setText(R.string.xiaoxi);
        contactsTab.setText(R.string.tongxunlu);
        workTab.setText(R.string.gongzuo);
        chatsTab.setOnClickListener(this);
        contactsTab.setOnClickListener(this);
        workTab.setOnClickListener(this);

        // Fragments restored by the system are reused, so a recreated activity does not stack a
        // second copy of each tab.
        String[] tags = {ChatListFragment.class.getSimpleName(), ContactsFragment2.class.getSimpleName(), WorkTabFragment.class.getSimpleName()};
        // Every add and hide goes into this single transaction, so the fragments appear together
        // or not at all.
        tabFragments = new Fragment[tags.length];
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tags.length; i++) {
            tabFragments[i] = getSupportFragmentManager().findFragmentByTag(tags[i]);
            if (tabFragments[i] == null) {
                tabFragments[i] = i == 0 ? new ChatListFragment() : i == 1 ? new ContactsFragment2() : new WorkTabFragment();
                transaction.add(R.id.main_fragment_container, tabFragments[i], tags[i]);
            }
            // Each tab, whether restored or new, starts hidden. After a recreate currentTab is
            // back at -1, so otherwise a restored tab that was visible would stay on screen under
            // the one switchTab shows.
            transaction.hide(tabFragments[i]);
        }
        // The drawer page is looked up by its tag for the same reason as the tabs, so a recreate
        // does not add it twice.
        mineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag(MineFragment.TAG);
        if (mineFragment == null) {
            mineFragment = new MineFragment();
            transaction.add(R.id.main_drawer_container, mineFragment, MineFragment.TAG);
        }
        // commitNow runs the transaction at once, so every fragment is added before switchTab(0)
        // queues its own show transaction on top of it.
        transaction.commitNow();

        initBrodcast();
        initInteractiveMenuManager();
        // Opens on the chats tab; currentTab is -1 here, so the call is never skipped.
        switchTab(0);
        // The main screen opens once the user is signed in: the set-up that follows a sign-in (mail, key store,
        // command plug-ins, groups, ...) runs here.
        InitializationManager.getInstance(this).onLoginSuccess();
    }

    @Override
    public void onClick(View v) {
        // Maps each tab view's id to its index in tabFragments; clicks from any other view do
        // nothing.
        int id = v.getId();
        if (id == R.id.main_tab_chats) {
            switchTab(0);
        } else if (id == R.id.main_tab_contacts) {
            switchTab(1);
        } else if (id == R.id.main_tab_work) {
            switchTab(2);
        }
    }

    private void switchTab(int index) {
        // Tapping the tab already shown does nothing, which avoids an empty transaction and a
        // redundant refresh of the selected states.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(tabFragments[currentTab]);
        }
        transaction.show(tabFragments[index]);
        // Allowing state loss lets a tap that lands after the state was saved still switch tabs
        // instead of throwing; the new tab may then not survive a restore.
        transaction.commitAllowingStateLoss();
        currentTab = index;
        // Exactly one tab view is marked selected, e.g. switchTab(2) selects workTab and clears
        // the other two.
        chatsTab.setSelected(index == 0);
        contactsTab.setSelected(index == 1);
        workTab.setSelected(index == 2);
    }

    /**
     * 打开或关闭左侧“我的”抽屉
     */
    public void toggleDrawer() {
        // Opens the drawer when it is closed and closes it when it is open, both from the start
        // edge.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * 重新加载当前用户信息，完成后刷新抽屉中的“我的”页面
     *
     * @param flushCache 是否强制从服务器拉取
     */
    public void loadUserInfo(boolean flushCache) {
        // Fetches the signed-in user's record by their id; flushCache is passed through unchanged.
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(
                RuixinManagerLocator.getInstance().getAccountInterface().userId(), flushCache, new ResultCallback<UserInfo>() {
                    @Override
                    public void onResult(UserInfo result) {
                        // Re-attaching the fragment runs its onStart again, which shows the
                        // freshly loaded record.
                        runOnUiThread(() -> {
                            // Skips the refresh when the screen is closing or the drawer page is
                            // not attached, where a detach and attach would have nothing to
                            // redraw.
                            if (!isFinishing() && mineFragment.isAdded()) {
                                // Detaching and then re-attaching in one transaction is what makes
                                // the page run its start-up again with the new data.
                                getSupportFragmentManager().beginTransaction().detach(mineFragment).attach(mineFragment).commitAllowingStateLoss();
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // A failed fetch is only logged, and the drawer keeps showing what it had
                        // before.
                        LogUtils.warn(TAG, "loadUserInfo: " + msg);
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Recounts each time the screen becomes visible, so changes made while it was stopped
        // reach the badge.
        refreshUnreadCount();
    }

    /**
     * 最近会话变化时刷新“消息”标签上的未读数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDBChanged(DBEventBusManager.DBChangeEvent<RecentMessage> event) {
        // Any change to the recent messages triggers a full recount, not an adjustment of the old
        // number.
        refreshUnreadCount();
    }

    /**
     * 登录后的版本检查（CheckVersionTask）发现新版本时弹出升级对话框；“升级”在后台下载新版本（同“关于”页）。
     * The event is sticky, so it waits for this screen to register; it is taken off once shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onVersionEvent(VersionEvent event) {
        // Removing the sticky event first means a later registration, for example after a
        // recreate, does not show the dialog again.
        EventBus.getDefault().removeStickyEvent(event);
        VersionBean version = event.getVersion();
        VersionManager.saveSharePreference(version);
        // For example, public version 3.2.0 gives the title "<app name>v3.2.0". The same string
        // goes to the dialog and to the download service.
        String title = getString(R.string.app_name_channel) + "v" + version.getPublic_version();
        UpdateVersionDialog dialog = new UpdateVersionDialog(this);
        // The force flag from the server goes to the dialog together with the description text.
        dialog.setUpdateVersionButton(version.updateDesctipt(), title, version.isForce(), v -> {
            dialog.close();
            // The service reads the download address, the current version and the title from these
            // extras.
            Intent intent = new Intent(this, VersionDownloadIntentService.class);
            intent.putExtra("downloadUrl", version.downloadUrl());
            intent.putExtra("currentVersion", version.getCurrent_version());
            intent.putExtra("title", title);
            // From Android 8.0 a background service must be started as a foreground service, so
            // the call depends on the API level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }).setCloseButton(v -> dialog.close());
        dialog.show();
    }

    private void refreshUnreadCount() {
        // The subscription is kept in disposableList with the screen's other subscriptions.
        disposableList.add(Single.fromCallable(() -> {
            long count = 0;
            List<RecentMessage> recentMessages = RuixinManagerLocator.getInstance().getRecentManager().getRecentMessageList();
            // A null list leaves the count at 0, which hides the badge.
            if (recentMessages != null) {
                for (RecentMessage recentMessage : recentMessages) {
                    // Unread counts are summed per conversation into a long, e.g. 3 + 0 + 5 gives
                    // 8.
                    count += RuixinManagerLocator.getInstance().getRecentManager().getUnreadCount(recentMessage.getConversationId());
                }
            }
            return count;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> {
                    if (count > 0) {
                        // Counts above 99 are capped in the text, e.g. 150 shows "99+" and 7 shows
                        // "7".
                        unreadText.setText(count > 99 ? "99+" : String.valueOf(count));
                        unreadText.setVisibility(View.VISIBLE);
                    } else {
                        unreadText.setVisibility(View.GONE);
                    }
                }, LogUtils::e));
    }

    @Override
    public void onBackPressed() {
        // Back only closes the drawer when it is open; the screen's normal back behaviour runs
        // only when the drawer is closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
