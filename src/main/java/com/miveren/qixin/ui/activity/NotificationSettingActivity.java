/*
 * Lets the user turn notifications on or off overall, for offline messages, for public accounts
 * and for each sub app of the current account, and sets the voice and vibration flags. onCreate
 * binds the views and attaches the checkbox listeners. It then builds a default-enabled entry for
 * each sub app and seeds notificationMap from the checkbox defaults and those entries. Finally it
 * overlays the records saved in NotificationManager and pushes the result back into the checkboxes
 * and the list. Each toggle writes both notificationMap and a stored record, and onStop sends the
 * three fixed switches onward through the common manager.
 */
package com.miveren.qixin.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.BoxStoreHolder;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.notification.NotificationManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.MsgNotificationEntity;
import com.miveren.qixin.storage.db.greendao.dao.SubApplicationDao;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.storage.db.pojo.SubApplication_;
import com.miveren.qixin.ui.adapter.NotificationSettingAdapter;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.LinearLayoutForListView;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSettingActivity extends BaseFingerprintActivity {

    private boolean isMessage = true;

    private RelativeLayout backRelativeLayout;
    private RelativeLayout permitLayout;
    private CheckBox permitCheckbox;
    private CheckBox messageCheckbox;
    private CheckBox pubSubCheckbox;
    private CheckBox voiceCheckbox;
    private CheckBox shockCheckbox;
    private LinearLayoutForListView listView;

    private LinearLayout notifyDetailLayout;
    private TextView notifyDetailTV;
    private View divierView;
    private LinearLayout notifyDetailBaseLayout;
    private LinearLayout notifyDetailBaseToSubappDividerLayout;//放分割线的layout

    private LinearLayout notifySubAppLinearLayout;
    private LinearLayout notifyPhysicalLayout;
    private NotificationSettingAdapter notificationSettingAdapter;

    /**
     * Stored records returned by NotificationManager.queryNotifications; the whole list is
     * replaced in requestInternetGetSwichList and is only read by mergeCheckbox.
     */
    private List<MsgNotificationEntity> notifyList = new ArrayList<>();
    /**
     * One entry per sub app, in query order, built by initData; mergeCheckbox swaps elements in
     * place but keeps this same list object, which is the one given to the adapter.
     */
    private List<MsgNotificationEntity> subAppsnotifyList = new ArrayList<>();

    private NotificationManager notificationManager;
    private String username;
    /**
     * Keys are "all", "offline", "pubsub" and sub-app conversation ids, and values are
     * NotifyEnabled indices; refreshUI, getParameters and updataSwich read the current state only
     * from here.
     */
    private Map<String, Integer> notificationMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_notification_setting);
        notificationManager = NotificationManager.getInstance(this);
        // The order matters: the listeners must exist before refreshUI calls setChecked, initData
        // must fill subAppsnotifyList before initCheckBoxData reads it, and initCheckBoxData must
        // put the three fixed keys before refreshUI unboxes them.
        initView();
        initCheckBox();
        initData();
        initCheckBoxData();
        requestInternetGetSwichList();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //此活动一停止就更新通知开关
        updataSwich();
    }

    private void initView() {
        backRelativeLayout = findViewById(AppResources.IdRes2.rl_back_notification_setting);
        permitLayout = findViewById(AppResources.IdRes2.notification_permit_layout);
        permitCheckbox = findViewById(AppResources.IdRes2.notify_permit_cb);
        messageCheckbox = findViewById(AppResources.IdRes2.notify_msg_cb);
        pubSubCheckbox = findViewById(AppResources.IdRes2.notify_pubsub_cb);
        voiceCheckbox = findViewById(AppResources.IdRes2.notify_voice_cb);
        shockCheckbox = findViewById(AppResources.IdRes2.notify_shock_cb);
        notifyDetailLayout = findViewById(AppResources.IdRes2.notification_detail_layout);
        notifyDetailTV = findViewById(AppResources.IdRes2.notification_detail_hint_tv);
        notifyDetailBaseLayout = findViewById(AppResources.IdRes2.notification_detail_base_layout);
        notifyDetailBaseToSubappDividerLayout = findViewById(AppResources.IdRes2.notification_detail_base_to_subapp_divider);
        listView = findViewById(AppResources.IdRes2.notify_subapp_listview);
        divierView = findViewById(AppResources.IdRes2.notification_divider);
        notifySubAppLinearLayout = findViewById(AppResources.IdRes2.notify_subapp_layout);
        notifyPhysicalLayout = findViewById(AppResources.IdRes2.notify_physical_layout);
        backRelativeLayout.setOnClickListener(mOnClickListener);
    }

    private void initCheckBox() {
        // Because these are attached before the stored values load, any setChecked in refreshUI
        // that actually changes a box's state also runs its listener, which writes the same value
        // back to the map and to storage.
        permitCheckbox.setOnCheckedChangeListener(new PermitCheckedChangeListener());
        messageCheckbox.setOnCheckedChangeListener(new MessageCheckedChangeListener());
        pubSubCheckbox.setOnCheckedChangeListener(new PubsubCheckedChangeListener());
        voiceCheckbox.setOnCheckedChangeListener(new VoiceCheckedChangeListener());
        shockCheckbox.setOnCheckedChangeListener(new ShockCheckedChangeListener());
    }

    /**
     * 初始化头部配置
     */
    private void initCheckBoxData() {
        // The starting values are the layout's default checkbox states, converted by
        // toNotifyEnabledIndex; stored values overwrite them later in mergeCheckbox.
        notificationMap.put("all", notificationManager.toNotifyEnabledIndex(permitCheckbox.isChecked()));
        notificationMap.put("offline", notificationManager.toNotifyEnabledIndex(messageCheckbox.isChecked()));
        notificationMap.put("pubsub", notificationManager.toNotifyEnabledIndex(pubSubCheckbox.isChecked()));
        // An empty list hides the sub-app section and skips the loop; the three fixed keys above
        // are already in place either way.
        if (subAppsnotifyList == null || subAppsnotifyList.size() <= 0) {
            notifySubAppLinearLayout.setVisibility(View.GONE);
            return;
        } else {
            for (int i = 0; i < subAppsnotifyList.size(); i++) {
                // At this point every sub app carries the ENABLE index set in subAppsToNotifyList.
                notificationMap.put(subAppsnotifyList.get(i).getConversationId(), subAppsnotifyList.get(i).getNotificationEnabled());
            }
            notifySubAppLinearLayout.setVisibility(View.VISIBLE);
        }

    }

    private void initData() {
        List<SubApplication> applications = new ArrayList<>();
        List applicationsIds = new ArrayList<>();
        applicationsIds.add(SubApplicationDao.Properties.Account.eq(RuixinManagerLocator.getInstance().getAccountInterface().userId()));
        applicationsIds.add(SubApplicationDao.Properties.SubAppNotify.eq(0));
        // ObjectBox query for sub apps whose account equals the current user id and whose
        // subAppNotify equals "0", both compared case-insensitively.
        applications = BoxStoreHolder.getBoxStore().boxFor(SubApplication.class).query().equal(SubApplication_.account, RuixinManagerLocator.getInstance().getAccountInterface().userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).equal(SubApplication_.subAppNotify, "0", io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).build().find();
        // With isBigPm set, the base switches and their divider are hidden before the sub-app
        // check, so they stay hidden in both branches below.
        if (GlobalConfig.isBigPm) {
            notifyDetailBaseLayout.setVisibility(View.GONE);
            notifyDetailBaseToSubappDividerLayout.setVisibility(View.GONE);//如果大PM,直接让分割线也隐藏，显示不了好看
        }

        // With no matching sub apps, no adapter is created and notificationSettingAdapter stays
        // null, which refreshUI checks for.
        if (applications == null || applications.size() <= 0) {
            notifySubAppLinearLayout.setVisibility(View.GONE);
            if (GlobalConfig.isBigPm) {
                notifyDetailTV.setVisibility(View.GONE);//如果当前用户没有订阅号数据，并且是大PM，那么就没有“应用通知详情”了
            }
            return;
        } else {
            notifySubAppLinearLayout.setVisibility(View.VISIBLE);
            notifyDetailTV.setVisibility(View.VISIBLE);
            // The entries must exist before the adapter is built, since the adapter is given this
            // list.
            subAppsToNotifyList(applications);
            notificationSettingAdapter = new NotificationSettingAdapter(this, subAppsnotifyList);
            listView.setAdapter(notificationSettingAdapter);
            listView.bindLinearLayout();
        }
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == AppResources.IdRes2.rl_back_notification_setting) {
                finish();
            }
        }
    };

    /**
     * 查询已保存的通知设置，合并后刷新界面
     */
    private void requestInternetGetSwichList() {
        // Reads stored records from NotificationManager on the calling thread; merging has to come
        // before refreshUI so the boxes show stored rather than default values.
        notifyList = notificationManager.queryNotifications();
        mergeCheckbox();
        refreshUI();
    }

    /**
     * 将子应用列表转成MsgNotificationEntity列表（默认开启通知）
     */
    private void subAppsToNotifyList(List<SubApplication> applications) {
        // Each sub app becomes a PANEL-type entry that is enabled by default, keyed by its sub-app
        // id and labelled with its name.
        for (int i = 0; i < applications.size(); i++) {
            MsgNotificationEntity entity = new MsgNotificationEntity();
            entity.setAccount(RuixinManagerLocator.getInstance().getAccountInterface().userId());
            entity.setConversationId(applications.get(i).getSubAppId());
            entity.setNotificationEnabled(NotificationManager.NotifyEnabled.ENABLE.getIndex());
            entity.setType(NotificationManager.NotifyType.PANEL.getIndex());
            entity.setUpdateTime(DateUtils2.now());
            entity.setConversationName(applications.get(i).getSubAppName());
            subAppsnotifyList.add(entity);
        }
    }

    /**
     * 将已保存的通知状态放入Map，并用其替换子应用通知列表中对应项的状态
     */
    private void mergeCheckbox() {
        int index = 0;
        // A null result leaves the map as seeded and hides the divider; an empty but non-null list
        // still shows it.
        if (notifyList != null) {
            for (int i = 0; i < notifyList.size(); i++) {
                // If two records share a conversation id, the later one in the list wins.
                notificationMap.put(notifyList.get(i).getConversationId(), notifyList.get(i).getNotificationEnabled());
            }
            divierView.setVisibility(View.VISIBLE);
        } else {
            divierView.setVisibility(View.GONE);
        }
        // Example: sub apps [A, B] both default to ENABLE; a stored record B=DISABLE puts
        // B=DISABLE into the map, so index 1 is replaced by a DISABLE copy of B while index 0
        // keeps A as it was.
        while (index < subAppsnotifyList.size()) {
            if (notificationMap.containsKey(subAppsnotifyList.get(index).getConversationId())) {
                MsgNotificationEntity entity = new MsgNotificationEntity();
                entity.setAccount(RuixinApp.getInstance().getAccountName());
                entity.setConversationId(subAppsnotifyList.get(index).getConversationId());
                entity.setNotificationEnabled(notificationMap.get(subAppsnotifyList.get(index).getConversationId()));
                entity.setType(NotificationManager.NotifyType.PANEL.getIndex());
                entity.setUpdateTime(DateUtils2.now());
                entity.setConversationName(subAppsnotifyList.get(index).getConversationName());
                // Removing and then inserting at the same index keeps the list's size and order,
                // so adapter positions stay aligned.
                subAppsnotifyList.remove(index);
                subAppsnotifyList.add(index, entity);
            }
            index++;
        }
    }

    /**
     * 根据Map刷新各开关状态和子应用列表
     */
    private void refreshUI() {
        // The map holds Integer, so == unboxes it; this depends on initCheckBoxData having put the
        // key.
        permitCheckbox.setChecked(notificationMap.get("all") == NotificationManager.NotifyEnabled.ENABLE.getIndex());
        messageCheckbox.setChecked(notificationMap.get("offline") == NotificationManager.NotifyEnabled.ENABLE.getIndex());
        pubSubCheckbox.setChecked(notificationMap.get("pubsub") == NotificationManager.NotifyEnabled.ENABLE.getIndex());

        // Voice and vibration are read straight from the notification sender and never go through
        // notificationMap.
        voiceCheckbox.setChecked(RuixinManagerLocator.getInstance().getNotificationSender().isVoiceEnabled());
        shockCheckbox.setChecked(RuixinManagerLocator.getInstance().getNotificationSender().isShockEnabled());
        listView.requestLayout();
        // The adapter is null when the account has no matching sub apps.
        if (notificationSettingAdapter != null) {
            notificationSettingAdapter.notifyDataSetChanged();//刷新列表
        }
    }

    /**
     * 将通知开关Map转成请求参数：updatedata为JSON数组
     */
    private Map<String, String> getParameters() {
        // Produces a single "updatedata" entry whose value is a JSON array string.
        Map<String, String> map = new HashMap<>();
        JSONArray array = new JSONArray();
        Iterator<Map.Entry<String, Integer>> iter = notificationMap.entrySet().iterator();
        JSONObject ja = null;
        try {
            // One object per map entry, in HashMap iteration order, which is unspecified. For
            // example "offline" yields {"jId":<user
            // id>,"subappId":"offline","notificationEnabled":<index>,"type":<PANEL index>}.
            while (iter.hasNext()) {
                ja = new JSONObject();
                Map.Entry<String, Integer> entry = iter.next();
                ja.put("jId", RuixinManagerLocator.getInstance().getAccountInterface().userId());
                ja.put("subappId", entry.getKey());
                ja.put("notificationEnabled", entry.getValue());
                ja.put("type", NotificationManager.NotifyType.PANEL.getIndex());
                array.put(ja);
            }
        } catch (JSONException e) {
            // A JSONException is only logged, so the array keeps the objects added before the
            // failure and is still returned.
            LogUtils.error(e);
        }
        map.put("updatedata", array.toString());
        return map;
    }

    /**
     * Sets one entry to ENABLE or DISABLE from flag. It updates the map, the entity passed in and
     * the stored record together, so the next refresh or onStop sees the same value.
     */
    public void setParameter(MsgNotificationEntity entity, boolean flag) {
        if (flag) {
            notificationMap.put(entity.getConversationId(), NotificationManager.NotifyEnabled.ENABLE.getIndex());
            entity.setNotificationEnabled(NotificationManager.NotifyEnabled.ENABLE.getIndex());
        } else {
            notificationMap.put(entity.getConversationId(), NotificationManager.NotifyEnabled.DISABLE.getIndex());
            entity.setNotificationEnabled(NotificationManager.NotifyEnabled.DISABLE.getIndex());
        }
        NotificationManager.getInstance(NotificationSettingActivity.this).updateNotification(entity);
    }

    private void updataSwich() {
        // Booleans are derived from the map; the "offline" value fills both the second and third
        // arguments, and the final argument is null.
        RuixinManagerLocator.getInstance().getCommonManager().updateDoNotDisturbAsync(
                notificationMap.get("all") == NotificationManager.NotifyEnabled.ENABLE.getIndex(),
                notificationMap.get("offline") == NotificationManager.NotifyEnabled.ENABLE.getIndex(),
                notificationMap.get("offline") == NotificationManager.NotifyEnabled.ENABLE.getIndex(),
                notificationMap.get("pubsub") == NotificationManager.NotifyEnabled.ENABLE.getIndex(), null);
    }

    /**
     * Master switch keyed "all". Besides recording the state, it shows or hides the detail and
     * physical-feedback sections.
     */
    private class PermitCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            MsgNotificationEntity entity = new MsgNotificationEntity();
            entity.setAccount(RuixinApp.getInstance().getAccountName());
            entity.setConversationName(getResources().getString(AppResources.StringRes.quanbu));
            entity.setType(NotificationManager.NotifyType.PANEL.getIndex());
            entity.setConversationId("all");
            entity.setUpdateTime(DateUtils2.now());
            // When the master switch is off, the per-type and voice/vibration rows are hidden, but
            // their own stored values are left unchanged.
            if (b) {
                notifyDetailLayout.setVisibility(View.VISIBLE);
                notifyPhysicalLayout.setVisibility(View.VISIBLE);
                notificationMap.put("all", NotificationManager.NotifyEnabled.ENABLE.getIndex());
                entity.setNotificationEnabled(NotificationManager.NotifyEnabled.ENABLE.getIndex());
            } else {
                notifyDetailLayout.setVisibility(View.GONE);
                notifyPhysicalLayout.setVisibility(View.GONE);
                notificationMap.put("all", NotificationManager.NotifyEnabled.DISABLE.getIndex());
                entity.setNotificationEnabled(NotificationManager.NotifyEnabled.DISABLE.getIndex());
            }

            NotificationManager.getInstance(NotificationSettingActivity.this).updateNotification(entity);
        }
    }

    /**
     * Records the "offline" switch, using the account name as the record's account.
     */
    private class MessageCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            MsgNotificationEntity entity = new MsgNotificationEntity();
            entity.setAccount(RuixinApp.getInstance().getAccountName());
            entity.setConversationName(getResources().getString(AppResources.StringRes.xiaoxi));
            entity.setType(NotificationManager.NotifyType.PANEL.getIndex());
            entity.setConversationId("offline");
            entity.setUpdateTime(DateUtils2.now());
            if (b) {
                notificationMap.put("offline", NotificationManager.NotifyEnabled.ENABLE.getIndex());
                entity.setNotificationEnabled(NotificationManager.NotifyEnabled.ENABLE.getIndex());
            } else {
                notificationMap.put("offline", NotificationManager.NotifyEnabled.DISABLE.getIndex());
                entity.setNotificationEnabled(NotificationManager.NotifyEnabled.DISABLE.getIndex());
            }
            NotificationManager.getInstance(NotificationSettingActivity.this).updateNotification(entity);
        }
    }

    /**
     * Records the "pubsub" switch; unlike the two listeners above, it uses the account user id as
     * the record's account.
     */
    private class PubsubCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            MsgNotificationEntity entity = new MsgNotificationEntity();
            entity.setAccount(RuixinManagerLocator.getInstance().getAccountInterface().userId());
            entity.setConversationName(getResources().getString(AppResources.StringRes.gongzhonghao));
            entity.setType(NotificationManager.NotifyType.PANEL.getIndex());
            entity.setConversationId("pubsub");
            entity.setUpdateTime(DateUtils2.now());
            if (b) {
                notificationMap.put("pubsub", NotificationManager.NotifyEnabled.ENABLE.getIndex());
                entity.setNotificationEnabled(NotificationManager.NotifyEnabled.ENABLE.getIndex());
            } else {
                notificationMap.put("pubsub", NotificationManager.NotifyEnabled.DISABLE.getIndex());
                entity.setNotificationEnabled(NotificationManager.NotifyEnabled.DISABLE.getIndex());
            }

            NotificationManager.getInstance(NotificationSettingActivity.this).updateNotification(entity);
        }
    }

    private class VoiceCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Voice is stored only through the notification sender; it is not part of
            // notificationMap, so onStop does not send it.
            RuixinManagerLocator.getInstance().getNotificationSender().setVoiceEnabled(b);
        }
    }

    private class ShockCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Vibration is handled the same way as voice: it goes only to the notification sender.
            RuixinManagerLocator.getInstance().getNotificationSender().setShockEnabled(b);
        }
    }
}
