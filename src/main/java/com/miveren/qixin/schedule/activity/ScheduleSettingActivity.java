/*
 * Shows three on/off schedule settings as check boxes and keeps them in step with a server
 * configuration. onCreate parses the configuration cached in shared preferences; when nothing is
 * cached it calls syncSettings, which fetches the configuration, caches the raw JSON and fills the
 * boxes. Each click first flips the matching count in settings and then sends the new value
 * through saveSwitch, which blocks that box until the request answers. Turning phone sync off asks
 * for confirmation, then deletes this account's calendar events and blanks their stored ids.
 * onPause fetches the configuration again to refresh the cache.
 */
package com.miveren.qixin.schedule.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.callback.StringResultCallback;
import com.miveren.qixin.schedule.ScheduleOaManager;
import com.miveren.qixin.schedule.ScheduleRemoteHelper;
import com.miveren.qixin.scheduledata.constants.ScheduleApiUrls;
import com.miveren.qixin.util.SharedPrefsUtil;
import com.miveren.qixin.scheduledata.summary.ScheduleSummary;
import com.miveren.qixin.storage.db.entity.ScheduleListOAEntity;
import com.miveren.qixin.storage.db.greendao.dao.ScheduleListOAEntityDao;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.utils.util.CalendarSyncHelper;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Settings screen with three schedule switches. `settings` is parsed from the cached configuration
 * JSON in onCreate, or fetched when nothing has been cached.
 */
public class ScheduleSettingActivity extends BaseFingerprintActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView backButton;
    private TextView operatorView;
    /**
     * Kept in a field so that both dialog buttons can close it.
     */
    private RFDialog dialog;
    /**
     * cb_phone_schedule_sync follows weekCount, cb_refuse_schedule_hide follows monthCount and
     * cb_cancel_schedule_hide follows todayCount, and a count of 1 means checked.
     */
    private CheckBox cb_phone_schedule_sync, cb_refuse_schedule_hide,cb_cancel_schedule_hide;
    /**
     * Null until a configuration is parsed; while it is null, onClick undoes every toggle.
     */
    private ScheduleSummary settings;

    /**
     * Runs after phone sync is turned off. For each stored schedule of the signed-in account it
     * deletes the calendar event, blanks the event id array and writes the entity back. A null
     * result list is skipped, and all the work runs on the calling thread, which here is the UI
     * thread of the dialog click.
     */
    private void clearScheduleEventIds(){
        WhereCondition condition = ScheduleListOAEntityDao.Properties.Jid.eq(RuixinApp.getInstance().getAccountName());
        QueryBuilder<ScheduleListOAEntity> queryBuilder = DaoManager.getInstance().getDaoSession().queryBuilder(ScheduleListOAEntity.class);
        List<ScheduleListOAEntity> entities = queryBuilder.where(condition).build().forCurrentThread().list();
        if(entities != null){
            for (int i = 0; i < entities.size(); i++) {
                ScheduleListOAEntity scheduleListOAEntity = entities.get(i);
                CalendarSyncHelper.getInstance(this).deleteCalendarEvent(scheduleListOAEntity);
                scheduleListOAEntity.setEventIDArray("");
                ScheduleOaManager.getInstance(this).updateSchedule(scheduleListOAEntity);
            }
        }
    }

    private void initTitleBar() {
        titleView.setText(getText(AppResources.StringRes.shezhi));
        operatorView.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
    }

    /**
     * A box is checked only when its count is exactly 1, and any other value unchecks it; nothing
     * changes while settings is null.
     */
    private void refreshCheckBoxes(){
        if(settings!= null){
            if(settings.getWeekCount()==1){
                cb_phone_schedule_sync.setChecked(true);
            }else {
                cb_phone_schedule_sync.setChecked(false);
            }
            if(settings.getMonthCount()==1){
                cb_refuse_schedule_hide.setChecked(true);
            }else {
                cb_refuse_schedule_hide.setChecked(false);
            }
            if(settings.getTodayCount()==1){
                cb_cancel_schedule_hide.setChecked(true);
            }else {
                cb_cancel_schedule_hide.setChecked(false);
            }
        }
    }
    private void initView() {
        backButton = findViewById(AppResources.IdRes2.iv_back);
        titleView = findViewById(AppResources.IdRes2.tv_title);
        operatorView = findViewById(AppResources.IdRes2.tv_operator);

        cb_phone_schedule_sync = findViewById(AppResources.IdRes2.cb_phone_schedule_sync);
        cb_refuse_schedule_hide = findViewById(AppResources.IdRes2.cb_refuse_schedule_hide);
        cb_cancel_schedule_hide = findViewById(AppResources.IdRes2.cb_cancel_schedule_hide);

        // A CheckBox toggles itself before its click listener runs, which is why onClick decides
        // from settings rather than from the box state and reverts the box when needed.
        cb_phone_schedule_sync.setOnClickListener(this);
        cb_cancel_schedule_hide.setOnClickListener(this);
        cb_refuse_schedule_hide.setOnClickListener(this);

    }


    /**
     * The raw response is cached with the URL as its key even when settings is already loaded, but
     * it is parsed only while settings is null, so a refresh never overwrites toggles made on this
     * screen. The box refresh is posted to the UI thread, and failures are ignored.
     */
    public void syncSettings(){
        ScheduleRemoteHelper.getInstance(this).queryData(ScheduleApiUrls.CONFIGURATION_LIST_URL, null, new StringResultCallback() {
            @Override
            public void success(String result) {
                SharedPrefsUtil.putString(ScheduleApiUrls.CONFIGURATION_LIST_URL,result);
                if (settings == null) {
                    settings = JSON.parseObject(result, ScheduleSummary.class);
                    runOnUiThread(() -> refreshCheckBoxes());
                }
            }

            @Override
            public void failure(String error) {

            }
        });
    }

    /**
     * Makes the box unclickable during the request and restores it on the UI thread after success
     * or failure alike, so the box cannot send a second request while one is pending. The caller
     * has already updated settings, and the result string is not inspected.
     */
    public void saveSwitch(final CheckBox isChecked, String configName, int on_off){
        isChecked.setClickable(false);
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("configuration_name", configName);
        params.put("on_off", on_off);

        ScheduleRemoteHelper.getInstance(this).updateData(ScheduleApiUrls.UPDATE_CONFIGURATION_URL, params, new StringResultCallback() {
            @Override
            public void failure(String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isChecked.setClickable(true);
                    }
                });
            }

            @Override
            public void success(String result) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isChecked.setClickable(true);
                    }
                });


            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back always closes the screen, even before settings have loaded.
        if (id == AppResources.IdRes2.iv_back){
            finish();
        }else if(settings == null){
            // Nothing loaded yet: undo the toggle the click already made.
            ((CheckBox) v).setChecked(!((CheckBox) v).isChecked());
        }else if(id == AppResources.IdRes2.cb_phone_schedule_sync){
            //是否开启一个日程与系统日历进行同步；为1；则手机日历开启同步；
            if(settings.getWeekCount()==1){
                (dialog=new RFDialog(this).setContent(getResources().getString(AppResources.StringRes.schedule_sync_tip))
                        .setLeftButton(getResources().getString(AppResources.StringRes.queding), new View.OnClickListener() {
                    // The left button confirms: the count is cleared before the save is sent, and
                    // the calendar cleanup runs at once without waiting for the server's answer.
                    @Override
                    public void onClick(View v) {
                        settings.setWeekCount(0);
                        saveSwitch(cb_phone_schedule_sync,"SYNCHRO_PHONE",0);
                        clearScheduleEventIds();
                        dialog.close();
                    }
                })
                        .setRightButton(getResources().getString(AppResources.StringRes.quxiao), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The click has already unchecked the box while settings still
                                // holds 1, so this call checks it again.
                                dialog.close();
                                cb_phone_schedule_sync.setChecked(settings.getWeekCount()==1);
                            }
                        }))
                        .show();
            }else {
                // Turning sync on needs no confirmation.
                settings.setWeekCount(1);
                saveSwitch(cb_phone_schedule_sync,"SYNCHRO_PHONE",1);
            }
        }else if(id == AppResources.IdRes2.cb_cancel_schedule_hide){

            // settings is flipped before the request is sent, which matches the box that the click
            // has already toggled.
            if(settings.getTodayCount()==1){
                settings.setTodayCount(0);
                saveSwitch(cb_cancel_schedule_hide,"HIDE_CANCELED_SCHEDULE",0);
            }else {
                settings.setTodayCount(1);
                saveSwitch(cb_cancel_schedule_hide,"HIDE_CANCELED_SCHEDULE",1);
            }
        }else if(id == AppResources.IdRes2.cb_refuse_schedule_hide){

            // Same pattern, with monthCount carrying the refused-schedule setting.
            if(settings.getMonthCount()==1){
                settings.setMonthCount(0);
                saveSwitch(cb_refuse_schedule_hide,"HIDE_REFUSED_SCHEDULE",0);
            }else {
                settings.setMonthCount(1);
                saveSwitch(cb_refuse_schedule_hide,"HIDE_REFUSED_SCHEDULE",1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_schedule_setting);
        initView();
        initTitleBar();

        // The cache is written by syncSettings. An empty string means nothing was fetched yet, so
        // the settings are fetched and the boxes refreshed when they arrive.
        String setting = SharedPrefsUtil.getString(ScheduleApiUrls.CONFIGURATION_LIST_URL, "");
        if(!TextUtils.isEmpty(setting)){
            settings = JSON.parseObject(setting, ScheduleSummary.class);
            refreshCheckBoxes();
        } else {
            syncSettings();
        }
    }

    // 离开页面时重新拉取配置并缓存到本地
    @Override
    protected void onPause() {
        super.onPause();
        // syncSettings parses only while settings is null, so this refresh normally updates just
        // the cached JSON that the next onCreate reads.
        syncSettings();
    }
}
