/*
 * Hosts the schedule screen with two fragments, a private schedule list and a shared one, plus a
 * side drawer of schedule settings. When the bottom bar is visible, its tabs swap the fragments by
 * fragment transactions; otherwise a ViewPager pages through them and stays in step with a
 * TabLayout. The settings come from a remote configuration endpoint and are cached as raw JSON in
 * shared preferences. They are parsed into scheduleData, which the drawer switches and both list
 * adapters read, and each toggle is posted back through updateSwitchConfig. Static caches on
 * ScheduleAppFilter carry tag and share-user selections between this screen and the filter popup,
 * and currentFragmentTag decides which fragment and cache each filter, refresh and reset acts on.
 */
package com.miveren.qixin.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.callback.StringResultCallback;
import com.miveren.qixin.schedule.ScheduleRemoteHelper;
import com.miveren.qixin.schedule.widget.SchedulePopupFilter;
import com.miveren.qixin.scheduledata.constants.ScheduleApiUrls;
import com.miveren.qixin.fragment.PrivateScheduleFragment;
import com.miveren.qixin.fragment.ScheduleShareFragment;
import com.miveren.qixin.scheduledata.summary.ScheduleSummary;
import com.miveren.qixin.util.ScheduleAppFilter;
import com.miveren.qixin.util.SharedPrefsUtil;
import com.miveren.qixin.scheduledata.util.StatisticsUtil;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.ScheduleShareUser;
import com.miveren.qixin.storage.db.entity.ScheduleTagEntity;
import com.miveren.qixin.subapps.TODO.adapter.ScheduleViewPagerAdapter;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.NoScrollListView;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RoutePaths;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Serves as the click listener for the header and drawer views, dispatching on view id, and as the
 * popup filter's callback for confirm and reset.
 */
public class ScheduleActivity extends BaseFingerprintActivity implements View.OnClickListener, SchedulePopupFilter.FilterCallback {

    /**
     * Filled only in bottom-bar mode; in ViewPager mode it stays empty, so switchFragment's
     * selection loop does nothing.
     */
    private List<LinearLayout> tabLayouts = new ArrayList<>();
    private ViewPager viewPager;
    private ScheduleViewPagerAdapter viewPagerAdapter;
    /**
     * Order matters: the private fragment is index 0 and the share fragment index 1, matching the
     * tab order in initView and the page index check in onPageSelected.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    private DrawerLayout drawerLayout;
    private NestedScrollView slideLayout;
    private LinearLayout bottomLayout;
    private ImageView slideIcon;
    private RelativeLayout settingMoreLayout;
    private RelativeLayout sharePermissionLayout;
    private ImageView backIcon;
    private LinearLayout privateTabLayout;
    private LinearLayout shareTabLayout;
    private TabLayout tabLayout;
    private RelativeLayout scheduleLayout;
    private CheckBox scheduleCheckBox;
    private RelativeLayout publicLayout;
    private CheckBox publicCheckBox;
    private RelativeLayout privateLayout;
    private CheckBox privateCheckBox;
    private CheckBox otherAppCheckBox;
    private NoScrollListView appListView;
    private CheckBox shareForMeCheckBox;
    private NoScrollListView shareUserListView;
    private ImageView tagFilterIcon;

    private List<Fragment> fragments;
    private List<String> titles;

    private PrivateScheduleFragment privateFragment;
    private ScheduleShareFragment shareFragment;

    /**
     * Holds one of two values, "SchedulePrivateFragment" or "ScheduleShareFragment". Every branch
     * that picks a fragment or cache compares against it, so it must change whenever the shown
     * page changes.
     */
    private String currentFragmentTag = "SchedulePrivateFragment";
    /**
     * Stays null until a cached or fetched configuration is parsed; both adapters read it directly
     * and assume it is set.
     */
    private ScheduleSummary scheduleData;
    /**
     * scheduleId, date and pageIndex are copied from the latest onNewIntent and used to point a
     * fragment at one schedule.
     */
    private long scheduleId;
    private String date;
    private int pageIndex;
    private ScheduleTagEntity selectedTag;

    /**
     * Shows the active filter icon whenever at least one tag is in the selection cache, and the
     * plain icon when it is empty.
     */
    private void updateTagFilterIcon() {
        if (ScheduleAppFilter.scheduleTagsCache.size() > 0) {
            tagFilterIcon.setImageResource(AppResources.DrawableRes2.icon_schedule_tag_filter_activite);
        } else {
            tagFilterIcon.setImageResource(AppResources.DrawableRes2.icon_schedule_tag_filter);
        }
    }

    /**
     * Sends two independent requests, one filling the full tag list and one filling the share-user
     * list, both in ScheduleAppFilter's static lists. Each list is replaced only inside a success
     * callback, and failures are ignored, so earlier contents stay until a later success.
     */
    private void loadInitialData() {
        ArrayMap<String, Object> argsTag = new ArrayMap<>();
        // Build type 101 identifies the user by login id instead of employee number
        if (GlobalConfig.currentBuildType == 101) {
            argsTag.put("user_id", RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid());
        } else {
            argsTag.put("user_id", RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getEmployeeNumber());
        }
        ScheduleRemoteHelper.getInstance(this).request(ScheduleApiUrls.TAG_LIST_URL, argsTag, new StringResultCallback() {
            @Override
            public void success(String value) {
                // If parsing returns null, the list is left empty after the clear rather than
                // keeping its old rows.
                List<ScheduleTagEntity> list = JSON.parseArray(value, ScheduleTagEntity.class);
                ScheduleAppFilter.scheduleTags.clear();
                if (list != null)
                    ScheduleAppFilter.scheduleTags.addAll(list);
            }

            @Override
            public void failure(String message) {

            }
        });
        ScheduleRemoteHelper.getInstance(this).query(ScheduleApiUrls.SHARE_LIST_URL, null, new StringResultCallback() {
            @Override
            public void success(String value) {
                // An empty body returns before the clear, so the previous share-user list is kept.
                if (TextUtils.isEmpty(value)) {
                    return;
                }
                // A malformed body makes parseArray throw before clear is reached, so the old list
                // survives and the exception is swallowed.
                try {
                    List<ScheduleShareUser> shareUsers = JSON.parseArray(value, ScheduleShareUser.class);
                    ScheduleAppFilter.scheduleShareUsers.clear();
                    if (shareUsers != null)
                        ScheduleAppFilter.scheduleShareUsers.addAll(shareUsers);
                } catch (JSONException e) {
                }
            }

            @Override
            public void failure(String message) {

            }
        });
    }

    /**
     * Locking closed stops the user from opening the drawer by swiping; the drawer can still be
     * opened in code, which toggleDrawer does from the slide icon.
     */
    private void lockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Does nothing while scheduleData is null. The pending and cancelled counts act as 0/1 flags
     * here: a value of exactly 1 checks the public or private box, and any other value unchecks
     * it.
     */
    private void refreshSettingMenu() {
        if (scheduleData != null) {
            if (scheduleData.getPendingCount() == 1) {
                publicCheckBox.setChecked(true);
            } else {
                publicCheckBox.setChecked(false);
            }
            if (scheduleData.getCancelledCount() == 1) {
                privateCheckBox.setChecked(true);
            } else {
                privateCheckBox.setChecked(false);
            }
            // Flips the flag in scheduleData first, so a second tap reads the new value. For
            // example, pending 1 becomes 0 and sends configuration_name PUBLIC_ON with on_off 0.
            publicLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsUtil.onEvent("ClickRCMenu5");
                    if (scheduleData.getPendingCount() == 1) {
                        scheduleData.setPendingCount(0);
                        updateSwitchConfig(publicCheckBox, "PUBLIC_ON", null, null, 0);
                    } else {
                        scheduleData.setPendingCount(1);
                        updateSwitchConfig(publicCheckBox, "PUBLIC_ON", null, null, 1);
                    }
                }
            });
            // Same pattern as the public switch, using the cancelled count and the PRIVATE_ON
            // configuration name.
            privateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsUtil.onEvent("ClickRCMenu5");
                    if (scheduleData.getCancelledCount() == 1) {
                        scheduleData.setCancelledCount(0);
                        updateSwitchConfig(privateCheckBox, "PRIVATE_ON", null, null, 0);
                    } else {
                        scheduleData.setCancelledCount(1);
                        updateSwitchConfig(privateCheckBox, "PRIVATE_ON", null, null, 1);
                    }
                }
            });
            // A new adapter is set on every refresh, so an empty list also replaces the old rows.
            AppAdapter appAdapter = new AppAdapter();
            appListView.setAdapter(appAdapter);
            ShareUserAdapter ShareUserAdapter = new ShareUserAdapter();
            shareUserListView.setAdapter(ShareUserAdapter);
        }
    }

    private void openAuthorityList() {
        Intent intent = new Intent(this, ScheduleAuthorityListActivity.class);
        startActivity(intent);
    }

    private void openSettings() {
        Intent intent = new Intent(this, ScheduleSettingActivity.class);
        startActivity(intent);
    }

    /**
     * The popup gets mode 1 on the private tab and 2 on any other. The callback is attached right
     * after show, so confirm and reset land in onConfirm and onReset.
     */
    private void showTagMenu(View v) {
        SchedulePopupFilter filter = new SchedulePopupFilter(this,
                "SchedulePrivateFragment".equals(currentFragmentTag)
                        ? 1
                        : 2);
        filter.show(v);
        filter.setCallback(this);
    }

    /**
     * Replaces whatever sits in the content container and marks only the tab whose view id matches
     * as selected. The tag is updated as soon as commit is called, not when the transaction
     * finishes.
     */
    private void switchFragment(Fragment fragment, String tag, LinearLayout tabLayout) {
        getSupportFragmentManager().beginTransaction().replace(AppResources.IdRes2.content, fragment, tag).commit();
        for (int i = 0; i < tabLayouts.size(); i++) {
            if (tabLayouts.get(i).getId() == tabLayout.getId()) {
                tabLayouts.get(i).setSelected(true);
            } else {
                tabLayouts.get(i).setSelected(false);
            }
        }
        currentFragmentTag = tag;
    }

    private void initListener() {
        slideIcon.setOnClickListener(this);
        sharePermissionLayout.setOnClickListener(this);
        settingMoreLayout.setOnClickListener(this);
        shareTabLayout.setOnClickListener(this);
        privateTabLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        tagFilterIcon.setOnClickListener(this);
        // Keeps the tab strip and currentFragmentTag in step with swipes. Page 1 maps to the share
        // fragment, and any other page maps to the private one.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Selecting the tab fires onTabSelected, which calls setCurrentItem with the page
                // already shown.
                tabLayout.getTabAt(i).select();
                currentFragmentTag = i == 1 ? "ScheduleShareFragment" : "SchedulePrivateFragment";
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // A tab tap moves the pager, and the pager's onPageSelected then updates
        // currentFragmentTag.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            // Reload the settings once the drawer closes so the list reflects any changes
            @Override
            public void onDrawerClosed(@NonNull View view) {
                fetchScheduleSettings();
            }

            @Override
            public void onDrawerOpened(@NonNull View view) {

            }

            @Override
            public void onDrawerStateChanged(int i) {

            }

            @Override
            public void onDrawerSlide(@NonNull View view, float v) {

            }
        });
    }

    /**
     * Binds every view field by id, then adds the two tabs in the same order as fragmentList: the
     * private mission tab first and the share tab second.
     */
    private void initView() {
        viewPager = findViewById(AppResources.IdRes2.view_pager);
        drawerLayout = findViewById(AppResources.IdRes2.drawerLayout);
        slideLayout = findViewById(AppResources.IdRes2.layout_slide);
        bottomLayout = findViewById(AppResources.IdRes2.layout_bottom);
        slideIcon = findViewById(AppResources.IdRes2.iv_schedule_slide);
        settingMoreLayout = findViewById(AppResources.IdRes2.layout_setting_more);
        sharePermissionLayout = findViewById(AppResources.IdRes2.layout_share_permission);
        backIcon = findViewById(AppResources.IdRes2.iv_back);
        privateTabLayout = findViewById(AppResources.IdRes2.layout_schedule_private);
        shareTabLayout = findViewById(AppResources.IdRes2.layout_schedule_share);
        tabLayout = findViewById(AppResources.IdRes2.tab_schedule);
        scheduleLayout = findViewById(AppResources.IdRes2.layout_schedule);
        scheduleCheckBox = findViewById(AppResources.IdRes2.cb_schedule);
        publicLayout = findViewById(AppResources.IdRes2.rl_schedule_public);
        publicCheckBox = findViewById(AppResources.IdRes2.cb_schedule_public);
        privateLayout = findViewById(AppResources.IdRes2.rl_schedule_private);
        privateCheckBox = findViewById(AppResources.IdRes2.cb_schedule_private);
        otherAppCheckBox = findViewById(AppResources.IdRes2.cb_from_other_app);
        appListView = findViewById(AppResources.IdRes2.lv_app_data);
        shareForMeCheckBox = findViewById(AppResources.IdRes2.cb_share_for_me);
        shareUserListView = findViewById(AppResources.IdRes2.lv_sharepeople_data);
        tagFilterIcon = findViewById(AppResources.IdRes2.iv_schedule_tag);

        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(AppResources.StringRes.mission)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(AppResources.StringRes.share_mission)));
    }

    /**
     * On a non-empty response, saves the raw JSON under the URL key so onCreate can restore it. It
     * then parses it into scheduleData and publishes it as appAuthCache. Next it rebuilds the
     * share-user selection cache from the enabled tags, refreshes the fragment now shown, and
     * redraws the drawer. An empty body or a failure leaves all of this state unchanged.
     */
    public void fetchScheduleSettings() {
        ScheduleRemoteHelper.getInstance(this).fetch(ScheduleApiUrls.CONFIGURATION_LIST_URL, null, new StringResultCallback() {
            @Override
            public void success(String value) {
                if (!TextUtils.isEmpty(value)) {
                    SharedPrefsUtil.putString(ScheduleApiUrls.CONFIGURATION_LIST_URL, value);

                    scheduleData = JSON.parseObject(value, ScheduleSummary.class);

                    ScheduleAppFilter.appAuthCache = scheduleData;

                    // Rebuilding from server state replaces any share-user selection made earlier
                    // through onConfirm. A tag item with tagId 1 becomes a share user, with
                    // tagName as its id and tagColor as its display name.
                    ScheduleAppFilter.scheduleShareUsersCache.clear();
                    for (int i = 0; i < scheduleData.getTags().size(); i++) {
                        ScheduleSummary.ScheduleTagItem item = scheduleData.getTags().get(i);
                        if (item.getTagId() == 1) {
                            ScheduleShareUser shareUser = new ScheduleShareUser();
                            shareUser.setBe_shared_user(item.getTagName());
                            shareUser.setBe_shared_user_name(item.getTagColor());
                            ScheduleAppFilter.scheduleShareUsersCache.add(shareUser);
                        }
                    }
                    // The fragment refresh runs in the callback itself, and only the drawer redraw
                    // is posted.
                    if (currentFragmentTag.equals("SchedulePrivateFragment")) {
                        privateFragment.refreshSchedules();
                    } else {
                        shareFragment.refresh();
                    }
                    // runOnUiThread makes the view updates in refreshSettingMenu run on the main
                    // thread, whatever thread delivers this callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshSettingMenu();
                        }
                    });
                }
            }

            @Override
            public void failure(String message) {

            }
        });
    }

    /**
     * Opens and closes only the slide layout, checking its current state so one icon serves both
     * actions.
     */
    public void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(slideLayout)) {
            drawerLayout.closeDrawer(slideLayout);
        } else {
            drawerLayout.openDrawer(slideLayout);
        }
    }

    /**
     * Both selection caches are static, so they are cleared here to keep a filter from carrying
     * over into the next visit to this screen.
     */
    @Override
    public void finish() {
        ScheduleAppFilter.scheduleTagsCache.clear();
        ScheduleAppFilter.scheduleShareUsersCache.clear();
        super.finish();
    }

    /**
     * A callback that receives a filter as a JSON string.
     */
    public interface ScheduleFilterListener {
        void applyFilter(String filterJson);
    }

    /**
     * Sets the checkbox before the request is sent, and both callbacks are empty, so the box keeps
     * this state whatever the server replies. Null arguments are left out of the request, while
     * on_off is always sent. For example, an app row sends only app_id and on_off.
     */
    public void updateSwitchConfig(CheckBox checkBox, String configName, String appId, String shareUser, int onOff) {
        if (onOff == 1) {
            checkBox.setChecked(true);

        } else {
            checkBox.setChecked(false);
        }
        ArrayMap<String, Object> args = new ArrayMap<>();
        if (configName != null) {
            args.put("configuration_name", configName);
        }
        if (appId != null) {
            args.put("app_id", appId);
        }
        if (shareUser != null) {
            args.put("share_user", shareUser);
        }
        args.put("on_off", onOff);
        ScheduleRemoteHelper.getInstance(this).update(ScheduleApiUrls.UPDATE_CONFIGURATION_URL, args, new StringResultCallback() {
            @Override
            public void success(String value) {

            }

            @Override
            public void failure(String message) {

            }
        });
    }

    /**
     * Tab taps switch only when the target is not already current, which avoids repeating the same
     * replace transaction. The tag filter icon is shown on the private tab and hidden on the share
     * tab.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes2.iv_schedule_slide) {
            StatisticsUtil.onEvent("ClickRCMenu3");
            toggleDrawer();
        } else if (id == AppResources.IdRes2.layout_setting_more) {
            StatisticsUtil.onEvent("ClickRCMenu8");
            openSettings();
        } else if (id == AppResources.IdRes2.layout_share_permission) {
            StatisticsUtil.onEvent("ClickRCMenu4");
            openAuthorityList();
        } else if (id == AppResources.IdRes2.iv_back) {
            finish();
        } else if (id == AppResources.IdRes2.layout_schedule_private) {
            if (!currentFragmentTag.equals("SchedulePrivateFragment")) {
                switchFragment(privateFragment,
                        "SchedulePrivateFragment", privateTabLayout);
                tagFilterIcon.setVisibility(View.VISIBLE);
            }
        } else if (id == AppResources.IdRes2.layout_schedule_share) {
            StatisticsUtil.onEvent("ClickRCTab2");
            if (!currentFragmentTag.equals("ScheduleShareFragment")) {
                switchFragment(shareFragment,
                        "ScheduleShareFragment", shareTabLayout);
                tagFilterIcon.setVisibility(View.GONE);
            }
        } else if (id == AppResources.IdRes2.iv_schedule_tag) {
            showTagMenu(tagFilterIcon);
        }
    }

    /**
     * Lists scheduleData's items as app rows. Each row reads fields by their current names: title
     * as the label, endTime as the icon URI, startTime as the app_id sent on toggle, and a
     * scheduleId of 1 as the checked state.
     */
    class AppAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return scheduleData.getItems().size();
        }

        @Override
        public Object getItem(int position) {
            return scheduleData.getItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppViewHolder appViewHolder;
            // Inflates a row and caches its child views in a holder only for a new row; recycled
            // rows reuse the holder stored in the view's tag.
            if (convertView == null) {
                convertView = View.inflate(ScheduleActivity.this, AppResources.LayoutRes2.item_schedule_setting_app, null);

                appViewHolder = new AppViewHolder();
                appViewHolder.itemLayout = convertView.findViewById(AppResources.IdRes2.rl_item);
                appViewHolder.iconView = convertView.findViewById(AppResources.IdRes2.icon);
                appViewHolder.nameText = convertView.findViewById(AppResources.IdRes2.name);
                appViewHolder.checkBox = convertView.findViewById(AppResources.IdRes2.cb_from_other_app);

                convertView.setTag(appViewHolder);
            } else {
                appViewHolder = (AppViewHolder) convertView.getTag();
            }
            ScheduleSummary.ScheduleItem item = scheduleData.getItems().get(position);

            appViewHolder.iconView.setImageURI(item.getEndTime());
            appViewHolder.nameText.setText(item.getTitle());
            if (item.getScheduleId() == 1) {
                appViewHolder.checkBox.setChecked(true);
            } else {
                appViewHolder.checkBox.setChecked(false);
            }
            // A final copy is needed so the anonymous click listener can capture the holder.
            AppViewHolder finalAppViewHolder = appViewHolder;
            // The listener is set again on every getView call, so a recycled row always toggles
            // the item now bound to it rather than an earlier one.
            appViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsUtil.onEvent("ClickRCMenu6");
                    if (item.getScheduleId() == 1) {
                        item.setScheduleId(0);
                        updateSwitchConfig(finalAppViewHolder.checkBox, null, item.getStartTime(), null, 0);
                    } else {
                        item.setScheduleId(1);
                        updateSwitchConfig(finalAppViewHolder.checkBox, null, item.getStartTime(), null, 1);
                    }
                }
            });
            return convertView;
        }

        class AppViewHolder {
            private RelativeLayout itemLayout;
            private SimpleDraweeView iconView;
            private TextView nameText;
            private CheckBox checkBox;
        }
    }

    /**
     * Lists scheduleData's tags as share-user rows: tagColor is shown as the name, tagName is sent
     * as share_user, and a tagId of 1 means checked.
     */
    class ShareUserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return scheduleData.getTags().size();
        }

        @Override
        public Object getItem(int position) {
            return scheduleData.getTags().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShareUserViewHolder shareUserViewHolder;
            if (convertView == null) {
                convertView = View.inflate(ScheduleActivity.this, AppResources.LayoutRes2.item_schedule_setting_share_users, null);

                shareUserViewHolder = new ShareUserViewHolder();
                shareUserViewHolder.itemLayout = convertView.findViewById(AppResources.IdRes2.rl_sharepeople_item);
                shareUserViewHolder.nameText = convertView.findViewById(AppResources.IdRes2.name);
                shareUserViewHolder.checkBox = convertView.findViewById(AppResources.IdRes2.cb_share_user);

                convertView.setTag(shareUserViewHolder);
            } else {
                shareUserViewHolder = (ShareUserViewHolder) convertView.getTag();
            }
            ScheduleSummary.ScheduleTagItem item = scheduleData.getTags().get(position);

            shareUserViewHolder.nameText.setText(item.getTagColor());
            if (item.getTagId() == 1) {
                shareUserViewHolder.checkBox.setChecked(true);
            } else {
                shareUserViewHolder.checkBox.setChecked(false);
            }
            ShareUserViewHolder finalShareUserViewHolder = shareUserViewHolder;
            // Flips tagId in place before posting, so the next tap and the next cache rebuild in
            // fetchScheduleSettings both see the new state.
            shareUserViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsUtil.onEvent("ClickRCMenu7");
                    if (item.getTagId() == 1) {
                        item.setTagId(0);
                        updateSwitchConfig(finalShareUserViewHolder.checkBox, null, null, item.getTagName(), 0);
                    } else {
                        item.setTagId(1);
                        updateSwitchConfig(finalShareUserViewHolder.checkBox, null, null, item.getTagName(), 1);
                    }
                }
            });
            return convertView;
        }

        class ShareUserViewHolder {
            private RelativeLayout itemLayout;
            private TextView nameText;
            private CheckBox checkBox;
        }
    }

    /**
     * Order matters: views are bound before the drawer is locked and listeners are attached, and
     * the fragments exist before either display mode uses them. The visibility of the bottom bar
     * in the layout decides between fragment transactions and the ViewPager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_schedule);

        StatisticsUtil.onEvent("EnterRCList0");

        initView();
        lockDrawer();
        initListener();
        loadInitialData();

        privateFragment = new PrivateScheduleFragment();
        shareFragment = new ScheduleShareFragment();

        fragmentList.add(privateFragment);
        fragmentList.add(shareFragment);

        // Bottom-bar mode registers both tab views and shows the private fragment right away.
        // ViewPager mode hands fragmentList to the pager adapter instead.
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            tabLayouts.add(privateTabLayout);
            tabLayouts.add(shareTabLayout);
            switchFragment(privateFragment, "SchedulePrivateFragment", privateTabLayout);
        } else {
            viewPagerAdapter = new ScheduleViewPagerAdapter(getSupportFragmentManager(), fragmentList);
            viewPager.setAdapter(viewPagerAdapter);
        }

        // Restores the last saved configuration so the drawer has data at once. A fresh fetch
        // happens only when the drawer is closed.
        String value = SharedPrefsUtil.getString(ScheduleApiUrls.CONFIGURATION_LIST_URL, "");
        if (!TextUtils.isEmpty(value)) {
            scheduleData = JSON.parseObject(value, ScheduleSummary.class);
            ScheduleAppFilter.appAuthCache = scheduleData;
            refreshSettingMenu();
        }
        // Opens the create screen with a start time at the next full hour. For example, 14:37
        // keeps hour 14, zeroes the minutes, seconds and millis to give 14:00, then adds one hour
        // for 15:00.
        if (getIntent().getBooleanExtra("CREAD_SCHEDUL", false)) {
            Bundle bundle = new Bundle();
            DateTime dateTime = DateTime.now();
            bundle.putSerializable("localDate", dateTime.withTime(dateTime.getHourOfDay(), 0, 0, 0).plusHours(1));
            bundle.putBoolean("isShare",false);
            bundle.putBoolean("is_main_back", true);
            ARouter.getInstance().build(RoutePaths.getCreateSchedulePath()).with(bundle).navigation();
        }
        // Forwards schedule_id, defaulting to 0, and original_date to the detail screen, and sets
        // is_main_back.
        if (getIntent().getBooleanExtra("CREAD_DETAIL", false)) {
            Intent intent = new Intent(context, ScheduleDetailActivity.class);
            intent.putExtra("schedule_id", getIntent().getLongExtra("schedule_id", 0L));
            intent.putExtra("original_date", getIntent().getStringExtra("original_date"));
            intent.putExtra("is_main_back", true);
            startActivity(intent);
        }
    }

    /**
     * An intent carrying is_main_back set to true finishes this activity instead of updating it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("is_main_back", false)) {
            finish();
            return;
        }

        // A tag extra replaces the whole tag selection with that single tag; without one, the
        // cache is left as it is, and the icon is refreshed either way.
        selectedTag = intent.getParcelableExtra("tag");
        if (selectedTag != null) {
            ScheduleAppFilter.scheduleTagsCache.clear();
            ScheduleAppFilter.scheduleTagsCache.add(selectedTag);
        }
        updateTagFilterIcon();
        // A pageIndex of 1 targets the share fragment and any other value targets the private one.
        // These values are applied only in bottom-bar mode, not in ViewPager mode.
        pageIndex = intent.getIntExtra("pageIndex", 0);
        scheduleId = intent.getLongExtra("schedule_id", 0L);
        date = intent.getStringExtra("date");
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            if (pageIndex == 1) {
                // The share fragment is pointed at the schedule before it is shown, whereas the
                // private fragment is shown first and then given the selection.
                shareFragment.navigateTo(scheduleId, date);
                switchFragment(shareFragment,
                        "ScheduleShareFragment", shareTabLayout);
            } else {
                switchFragment(privateFragment,
                        "SchedulePrivateFragment", privateTabLayout);
                privateFragment.setSelectedSchedule(scheduleId, date);
            }
        }
    }

    /**
     * An empty string clears the filter on the current fragment, and only that tab's selection
     * cache is emptied.
     */
    @Override
    public void onReset() {
        if (currentFragmentTag.equals("SchedulePrivateFragment")) {
            privateFragment.applyFilter("");
            ScheduleAppFilter.scheduleTagsCache.clear();
        } else {
            shareFragment.applyFilter("");
            ScheduleAppFilter.scheduleShareUsersCache.clear();
        }
        updateTagFilterIcon();
    }

    /**
     * Passes the same JSON array to the current fragment and parses it into that tab's cache: tag
     * entities for the private tab and share users for the share tab. The icon reflects only the
     * tag cache.
     */
    @Override
    public void onConfirm(String jsonArrayString) {
        if (currentFragmentTag.equals("SchedulePrivateFragment")) {
            privateFragment.applyFilter(jsonArrayString);
            ScheduleAppFilter.scheduleTagsCache.clear();
            ScheduleAppFilter.scheduleTagsCache.addAll(JSON.parseArray(jsonArrayString, ScheduleTagEntity.class));
        } else {
            shareFragment.applyFilter(jsonArrayString);
            ScheduleAppFilter.scheduleShareUsersCache.clear();
            ScheduleAppFilter.scheduleShareUsersCache.addAll(JSON.parseArray(jsonArrayString, ScheduleShareUser.class));
        }
        updateTagFilterIcon();
    }

}
