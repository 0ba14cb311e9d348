/*
 * Lets the user choose how one mail account is updated. The mode is one of the strings "0x100",
 * "0x200" and "0x300". For "0x200" there is also an interval in milliseconds, from five minutes to
 * two hours. initView loads the account record and keeps two copies of the mode and interval: the
 * *Old fields as loaded, and the working fields that clicks change. Checkmarks are toggled by hand
 * so that one mode shows, and for "0x200" at most one interval. Nothing is written until onStop.
 * onStop compares the working values with the old ones and, when either differs, saves the record
 * and sends a broadcast with broad_tag 0.
 */
package com.miveren.qixin.subapps.rxmail.ui.setting.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBAccountConfigManager;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBAccountConfig;
import com.miveren.qixin.subapps.rxmail.ui.common.RMCommonActivity;

/**
 * 更新方式界面设置
 */

public class RMUpdateTypeActivity extends RMCommonActivity implements View.OnClickListener {

    private RMDBAccountConfig account;
    private String accountID;
    private String accountName;
    private RelativeLayout pushRelativeLayout;
    private RelativeLayout obtainRelativeLayout;
    private RelativeLayout manualRelativeLayout;
    private LinearLayout obtainSelectLinearLayout;
    private ImageView pushImage;
    private ImageView obtainImage;
    private ImageView manualImage;
    /**
     * Mode as loaded from the record; onStop compares updateType against it. It stays null when no
     * record is found.
     */
    private String updateTypeOld;
    /**
     * Interval as loaded, in milliseconds; 0 means the record holds none.
     */
    private long updateObtainTimeOld = 0;
    private RelativeLayout obtainFiveMinutesRelativeLayout;
    private RelativeLayout obtainTenMinutesRelativeLayout;
    private RelativeLayout obtainTwentyMinutesRelativeLayout;
    private RelativeLayout obtainHalfAnHourRelativeLayout;
    private RelativeLayout obtainAnHourRelativeLayout;
    private RelativeLayout obtainTwoHoursRelativeLayout;
    private ImageView obtainFiveMinutesImage;
    private ImageView obtainTenMinutesImage;
    private ImageView obtainTwentyMinutesImage;
    private ImageView obtainHalfAnHourImage;
    private ImageView obtainAnHourImage;
    private ImageView obtainTwoHoursImage;
    /**
     * Working mode, changed by the three mode rows. It starts as "" and is overwritten from the
     * record when one exists. With no record, account is null and onStop saves nothing.
     */
    private String updateType = "";
    /**
     * Working interval in milliseconds, changed by the six interval rows or by the 30-minute
     * default in onClick.
     */
    private long updateObtainTime = 0;
    /**
     * Set in onCreate before initView, which passes it to the database manager.
     */
    private Context context;

    private void initView() {
        pushRelativeLayout = findViewById(AppResources.IdRes2.rm_push_relativelayout);
        obtainRelativeLayout = findViewById(AppResources.IdRes2.rm_obtain_relativelayout);
        manualRelativeLayout = findViewById(AppResources.IdRes2.rm_manual_relativelayout);

        obtainFiveMinutesRelativeLayout = findViewById(AppResources.IdRes2.rm_obtain_five_minutes_relativelayout);
        obtainTenMinutesRelativeLayout = findViewById(AppResources.IdRes2.rm_obtain_ten_minutes_relativelayout);
        obtainTwentyMinutesRelativeLayout = findViewById(AppResources.IdRes2.rm_obtain_twenty_minutes_relativelayout);
        obtainHalfAnHourRelativeLayout = findViewById(AppResources.IdRes2.rm_obtain_half_an_hour_relativelayout);
        obtainAnHourRelativeLayout = findViewById(AppResources.IdRes2.rm_obtain_an_hour_relativelayout);
        obtainTwoHoursRelativeLayout = findViewById(AppResources.IdRes2.rm_obtain_two_hours_relativelayout);


        obtainSelectLinearLayout = findViewById(AppResources.IdRes2.rm_obtain_select_linearlayout);
        pushImage = findViewById(AppResources.IdRes2.push_imageview);
        obtainImage = findViewById(AppResources.IdRes2.obtain_imageview);
        manualImage = findViewById(AppResources.IdRes2.manual_imageview);

        obtainFiveMinutesImage = findViewById(AppResources.IdRes2.rm_obtain_five_minutes_imageview);
        obtainTenMinutesImage = findViewById(AppResources.IdRes2.rm_obtain_ten_minutes_imageview);
        obtainTwentyMinutesImage = findViewById(AppResources.IdRes2.rm_obtain_twenty_minutes_imageview);
        obtainHalfAnHourImage = findViewById(AppResources.IdRes2.rm_obtain_half_an_hour_imageview);
        obtainAnHourImage = findViewById(AppResources.IdRes2.rm_obtain_an_hour_imageview);
        obtainTwoHoursImage = findViewById(AppResources.IdRes2.rm_obtain_two_hours_imageview);

        findViewById(AppResources.IdRes2.rl_back).setOnClickListener(this);

        pushRelativeLayout.setOnClickListener(this);
        obtainRelativeLayout.setOnClickListener(this);
        manualRelativeLayout.setOnClickListener(this);

        obtainFiveMinutesRelativeLayout.setOnClickListener(this);
        obtainTenMinutesRelativeLayout.setOnClickListener(this);
        obtainTwentyMinutesRelativeLayout.setOnClickListener(this);
        obtainHalfAnHourRelativeLayout.setOnClickListener(this);
        obtainAnHourRelativeLayout.setOnClickListener(this);
        obtainTwoHoursRelativeLayout.setOnClickListener(this);

        accountName = getIntent().getStringExtra("accountName");
        accountID = RuixinApp.getInstance().getAccountName();
        // The record is looked up by the caller's account name together with the app-level account
        // name.
        account = RMDBAccountConfigManager.getInstance(context).getRecordByAccountName(accountName, accountID);
        if (account != null) {
            updateTypeOld = account.getUpdateType();
            updateObtainTimeOld = account.getObtainTime();

            // The working copies start equal to the loaded ones, so onStop sees no change unless a
            // click makes them differ.
            updateType = account.getUpdateType();
            updateObtainTime = account.getObtainTime();
            // Only "0x200" shows the interval list and marks the stored interval. A mode string
            // other than the three leaves every view as the layout set it.
            switch (updateTypeOld) {
                case "0x100":
                    pushImage.setVisibility(View.VISIBLE);
                    obtainImage.setVisibility(View.GONE);
                    manualImage.setVisibility(View.GONE);
                    obtainSelectLinearLayout.setVisibility(View.GONE);
                    break;
                case "0x200":
                    pushImage.setVisibility(View.GONE);
                    obtainImage.setVisibility(View.VISIBLE);
                    manualImage.setVisibility(View.GONE);
                    obtainSelectLinearLayout.setVisibility(View.VISIBLE);
                    String obtainTime = "" + updateObtainTimeOld;
                    // Rereads the interval from the record and marks its row.
                    initObtainSelectTime();
                    break;
                case "0x300":
                    pushImage.setVisibility(View.GONE);
                    obtainImage.setVisibility(View.GONE);
                    manualImage.setVisibility(View.VISIBLE);
                    obtainSelectLinearLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Marks the interval row whose value equals the stored milliseconds. For example, 1,800,000
     * equals 30*60*1000 and marks the half-hour row. A stored 0, or any value not among the six,
     * leaves every interval checkmark as the layout set it. It also reloads updateObtainTime from
     * the record, so account must be non-null when this is called.
     */
    private void initObtainSelectTime() {

        updateObtainTime = account.getObtainTime();
        if (updateObtainTime != 0) {
            // The int products are widened to long for the comparison. The largest, 120*60*1000 =
            // 7,200,000, fits easily in an int.
            if (updateObtainTime == 5 * 60 * 1000) {
                obtainFiveMinutesImage.setVisibility(View.VISIBLE);
                obtainTenMinutesImage.setVisibility(View.GONE);
                obtainTwentyMinutesImage.setVisibility(View.GONE);
                obtainHalfAnHourImage.setVisibility(View.GONE);
                obtainAnHourImage.setVisibility(View.GONE);
                obtainTwoHoursImage.setVisibility(View.GONE);
            } else if (updateObtainTime == 10 * 60 * 1000) {
                obtainFiveMinutesImage.setVisibility(View.GONE);
                obtainTenMinutesImage.setVisibility(View.VISIBLE);
                obtainTwentyMinutesImage.setVisibility(View.GONE);
                obtainHalfAnHourImage.setVisibility(View.GONE);
                obtainAnHourImage.setVisibility(View.GONE);
                obtainTwoHoursImage.setVisibility(View.GONE);
            } else if (updateObtainTime == 20 * 60 * 1000) {
                obtainFiveMinutesImage.setVisibility(View.GONE);
                obtainTenMinutesImage.setVisibility(View.GONE);
                obtainTwentyMinutesImage.setVisibility(View.VISIBLE);
                obtainHalfAnHourImage.setVisibility(View.GONE);
                obtainAnHourImage.setVisibility(View.GONE);
                obtainTwoHoursImage.setVisibility(View.GONE);
            } else if (updateObtainTime == 30 * 60 * 1000) {
                obtainFiveMinutesImage.setVisibility(View.GONE);
                obtainTenMinutesImage.setVisibility(View.GONE);
                obtainTwentyMinutesImage.setVisibility(View.GONE);
                obtainHalfAnHourImage.setVisibility(View.VISIBLE);
                obtainAnHourImage.setVisibility(View.GONE);
                obtainTwoHoursImage.setVisibility(View.GONE);
            } else if (updateObtainTime == 60 * 60 * 1000) {
                obtainFiveMinutesImage.setVisibility(View.GONE);
                obtainTenMinutesImage.setVisibility(View.GONE);
                obtainTwentyMinutesImage.setVisibility(View.GONE);
                obtainHalfAnHourImage.setVisibility(View.GONE);
                obtainAnHourImage.setVisibility(View.VISIBLE);
                obtainTwoHoursImage.setVisibility(View.GONE);
            } else if (updateObtainTime == 120 * 60 * 1000) {
                obtainFiveMinutesImage.setVisibility(View.GONE);
                obtainTenMinutesImage.setVisibility(View.GONE);
                obtainTwentyMinutesImage.setVisibility(View.GONE);
                obtainHalfAnHourImage.setVisibility(View.GONE);
                obtainAnHourImage.setVisibility(View.GONE);
                obtainTwoHoursImage.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        // Only closes the screen. Saving happens in onStop, which runs as the activity leaves the
        // screen.
        if (viewID == AppResources.IdRes2.rl_back) {
            finish();
        } else if (viewID == AppResources.IdRes2.rm_push_relativelayout) {
            // Hides the interval list but leaves updateObtainTime as it is. onStop stores 0 for
            // any mode other than "0x200".
            obtainSelectLinearLayout.setVisibility(View.GONE);
            pushImage.setVisibility(View.VISIBLE);
            obtainImage.setVisibility(View.GONE);
            manualImage.setVisibility(View.GONE);

            updateType = "0x100";
        } else if (viewID == AppResources.IdRes2.rm_obtain_relativelayout) {
            obtainSelectLinearLayout.setVisibility(View.VISIBLE);
            pushImage.setVisibility(View.GONE);
            obtainImage.setVisibility(View.VISIBLE);
            manualImage.setVisibility(View.GONE);
            // When the record had no interval, choosing this mode marks the half-hour row and sets
            // 1,800,000 ms. For example, a record holding "0x100" and 0 becomes "0x200" with 30
            // minutes, which onStop then saves. Otherwise updateObtainTime keeps its current
            // value.
            if (updateObtainTimeOld == 0) {
                obtainFiveMinutesImage.setVisibility(View.GONE);
                obtainTenMinutesImage.setVisibility(View.GONE);
                obtainTwentyMinutesImage.setVisibility(View.GONE);
                obtainHalfAnHourImage.setVisibility(View.VISIBLE);
                obtainAnHourImage.setVisibility(View.GONE);
                obtainTwoHoursImage.setVisibility(View.GONE);
                updateObtainTime = 30 * 60 * 1000;
            }
            updateType = "0x200";
        } else if (viewID == AppResources.IdRes2.rm_manual_relativelayout) {
            obtainSelectLinearLayout.setVisibility(View.GONE);
            pushImage.setVisibility(View.GONE);
            obtainImage.setVisibility(View.GONE);
            manualImage.setVisibility(View.VISIBLE);
            updateType = "0x300";
        } else if (viewID == AppResources.IdRes2.rm_obtain_five_minutes_relativelayout) {
            // Every interval branch sets all six checkmarks so only the tapped row stays marked.
            obtainFiveMinutesImage.setVisibility(View.VISIBLE);
            obtainTenMinutesImage.setVisibility(View.GONE);
            obtainTwentyMinutesImage.setVisibility(View.GONE);
            obtainHalfAnHourImage.setVisibility(View.GONE);
            obtainAnHourImage.setVisibility(View.GONE);
            obtainTwoHoursImage.setVisibility(View.GONE);

            // 5*60*1000 = 300,000 ms.
            updateObtainTime = 5 * 60 * 1000;
        } else if (viewID == AppResources.IdRes2.rm_obtain_ten_minutes_relativelayout) {
            obtainFiveMinutesImage.setVisibility(View.GONE);
            obtainTenMinutesImage.setVisibility(View.VISIBLE);
            obtainTwentyMinutesImage.setVisibility(View.GONE);
            obtainHalfAnHourImage.setVisibility(View.GONE);
            obtainAnHourImage.setVisibility(View.GONE);
            obtainTwoHoursImage.setVisibility(View.GONE);

            // 10*60*1000 = 600,000 ms.
            updateObtainTime = 10 * 60 * 1000;
        } else if (viewID == AppResources.IdRes2.rm_obtain_twenty_minutes_relativelayout) {
            obtainFiveMinutesImage.setVisibility(View.GONE);
            obtainTenMinutesImage.setVisibility(View.GONE);
            obtainTwentyMinutesImage.setVisibility(View.VISIBLE);
            obtainHalfAnHourImage.setVisibility(View.GONE);
            obtainAnHourImage.setVisibility(View.GONE);
            obtainTwoHoursImage.setVisibility(View.GONE);

            // 20*60*1000 = 1,200,000 ms.
            updateObtainTime = 20 * 60 * 1000;
        } else if (viewID == AppResources.IdRes2.rm_obtain_half_an_hour_relativelayout) {
            obtainFiveMinutesImage.setVisibility(View.GONE);
            obtainTenMinutesImage.setVisibility(View.GONE);
            obtainTwentyMinutesImage.setVisibility(View.GONE);
            obtainHalfAnHourImage.setVisibility(View.VISIBLE);
            obtainAnHourImage.setVisibility(View.GONE);
            obtainTwoHoursImage.setVisibility(View.GONE);

            // 30*60*1000 = 1,800,000 ms, the same value this screen uses as the default for the
            // "0x200" mode.
            updateObtainTime = 30 * 60 * 1000;
        } else if (viewID == AppResources.IdRes2.rm_obtain_an_hour_relativelayout) {
            obtainFiveMinutesImage.setVisibility(View.GONE);
            obtainTenMinutesImage.setVisibility(View.GONE);
            obtainTwentyMinutesImage.setVisibility(View.GONE);
            obtainHalfAnHourImage.setVisibility(View.GONE);
            obtainAnHourImage.setVisibility(View.VISIBLE);
            obtainTwoHoursImage.setVisibility(View.GONE);

            // 60*60*1000 = 3,600,000 ms.
            updateObtainTime = 60 * 60 * 1000;
        } else if (viewID == AppResources.IdRes2.rm_obtain_two_hours_relativelayout) {
            obtainFiveMinutesImage.setVisibility(View.GONE);
            obtainTenMinutesImage.setVisibility(View.GONE);
            obtainTwentyMinutesImage.setVisibility(View.GONE);
            obtainHalfAnHourImage.setVisibility(View.GONE);
            obtainAnHourImage.setVisibility(View.GONE);
            obtainTwoHoursImage.setVisibility(View.VISIBLE);

            // 120*60*1000 = 7,200,000 ms.
            updateObtainTime = 120 * 60 * 1000;
        }
    }

    private String obtainTimeSelect() {

        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.rm_activity_update_type);
        context = this;
        initView();
    }

    @Override
    protected void onStop() {
        // Saves only when the mode or the interval differs from what was loaded. For example,
        // loaded "0x200" with 600,000 and a tap on the twenty-minute row gives 1,200,000, so the
        // record is saved. Changing a value and changing it back leaves both equal, so nothing is
        // saved.
        if (!(updateType.equals(updateTypeOld) && (updateObtainTime == updateObtainTimeOld))) {
            // The *Old fields are not refreshed after a save, so every later onStop with the same
            // changes saves and broadcasts again.
            if (account != null) {
                account.setUpdateType(updateType);
                // Only "0x200" keeps an interval. For example, switching from "0x200" at five
                // minutes to "0x100" stores 0 as the obtain time.
                if (updateType.equals("0x200")) {
                    account.setObtainTime(updateObtainTime);
                } else {
                    account.setObtainTime(0);
                }
                RMDBAccountConfigManager.getInstance(context).updataRecord(account);

                // Sent only after the record has been updated, so anything listening for this
                // action sees the new mode and interval.
                Intent intentReceive = new Intent();
                intentReceive.setAction("com.miveren.qixin.subapps.rxmail.broadcast.pollreceiver");
                intentReceive.putExtra("broad_tag", 0);
                sendBroadcast(intentReceive);
            }
        }
        // The superclass call comes after the save and the broadcast, so both finish before the
        // activity completes stopping.
        super.onStop();
    }
}
