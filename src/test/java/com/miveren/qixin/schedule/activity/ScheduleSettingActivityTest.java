package com.miveren.qixin.schedule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.schedule.widget.ScheduleDisplayView;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.Screens;
import com.miveren.ruixin.ShadowBoxStoreHolder;
import com.miveren.ruixin.SubAppEntry;

import org.joda.time.LocalDate;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.server.StandInServers;

/**
 * The schedule settings: on a first visit (nothing cached yet) alice turns "hide cancelled schedules" on; the switch
 * is on when she opens the settings again, and the schedule screen opens with the settings the server keeps. There
 * her all-day "Offsite" of today shows, and a tap on it opens its detail. With Travel booking's schedules turned off in
 * the drawer, its flight is left out of her day and her later "Standup" still shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScheduleSettingActivityTest {

    private static StandInServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new StandInServers().start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Test
    public void aSwitchIsKeptAndTheScheduleScreenOpensAgain() throws Exception {
        ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");
        // The controller is kept, not just the activity, so the lifecycle can be wound down step
        // by step further on.
        ActivityController<ScheduleSettingActivity> first = Robolectric.buildActivity(ScheduleSettingActivity.class).setup();
        Screens.idle(10);
        CheckBox hideCancelled = first.get().findViewById(AppResources.IdRes2.cb_cancel_schedule_hide);
        // A precondition for the click below: if the box started checked, the click would turn the
        // setting off and the later isChecked check would fail.
        assertFalse(hideCancelled.isChecked());
        hideCancelled.performClick();
        Screens.idle(10);
        first.pause().stop().destroy();
        Screens.idle(10);

        // A new instance whose checkbox state can only come from what was stored, not from the
        // destroyed screen's views.
        ScheduleSettingActivity again = Robolectric.buildActivity(ScheduleSettingActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(AppResources.IdRes2.cb_cancel_schedule_hide)).isChecked());
        ScheduleActivity schedules = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        Screens.idle(10);
        assertTrue(((CheckBox) schedules.findViewById(AppResources.IdRes2.cb_schedule_public)).isChecked());
        // Called inside this test so they reuse the started program and alice's session.
        alicesAllDayOffsiteShowsAndOpensItsDetail();
        aScheduleOfAHiddenAppLeavesTheNextOneShown();
    }

    private static void alicesAllDayOffsiteShowsAndOpensItsDetail() throws Exception {
        // Joda's LocalDate prints as yyyy-MM-dd, so the times below read like "2099-03-05 00:00"
        // for whatever day the test runs on.
        String today = new LocalDate().toString();
        JSONObject offsite = JSONObject.parseObject("{title: 'Offsite', type: 'PUBLIC', priority: 'UNSELECTED', all_day: 1,"
                + " cycle: 'NOTSET', status: '0', create_user: 'alice', organiser_id: 'alice', organiser_name: 'Alice Chen',"
                + " participant_list: []}");
        // The span 00:00 to 23:59 of today puts the schedule in the all-day row of the day a newly
        // opened schedule screen shows.
        offsite.put("start_time", today + " 00:00");
        offsite.put("end_time", today + " 23:59");
        long id = servers.store().putSchedule(offsite).getLongValue("schedule_id");
        // Built after putSchedule, so this screen's load includes the new schedule.
        ScheduleActivity schedules = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        Screens.idle(20);
        View allDay = schedules.findViewById(com.miveren.qixin.R.id.rv_all_day);
        // The message is the row's texts, so a failure shows what the all-day row did list.
        assertNotNull(Screens.texts(allDay), Screens.find(allDay, "Offsite"));
        Screens.tapOn(schedules, allDay);
        // The started detail must carry exactly the id the store assigned; a default of 0 fails
        // the check.
        assertEquals(id, shadowOf(schedules).getNextStartedActivity().getLongExtra("schedule_id", 0));
    }

    /** Travel booking's schedules hidden in the drawer: its 08:00 flight is left out, her 09:00 "Standup" still shows. */
    private static void aScheduleOfAHiddenAppLeavesTheNextOneShown() throws Exception {
        String today = new LocalDate().toString();
        // app_id ties the flight to the Travel booking app, whose drawer row is turned off below.
        JSONObject flight = JSONObject.parseObject("{title: 'Flight', app_id: 'standin:Travel', type: 'PUBLIC', all_day: 0,"
                + " cycle: 'NOTSET', status: '0', create_user: 'alice', organiser_id: 'alice', participant_list: []}");
        flight.put("start_time", today + " 08:00");
        flight.put("end_time", today + " 08:30");
        servers.store().putSchedule(flight);
        JSONObject standup = JSONObject.parseObject("{title: 'Standup', type: 'PUBLIC', all_day: 0,"
                + " cycle: 'NOTSET', status: '0', create_user: 'alice', organiser_id: 'alice', participant_list: []}");
        standup.put("start_time", today + " 09:00");
        standup.put("end_time", today + " 09:30");
        // Only the standup's id is kept, because it is the only schedule the tap at 09:15 is
        // expected to open.
        long id = servers.store().putSchedule(standup).getLongValue("schedule_id");
        // Leaving the settings screen fetches the settings the drawer lists; there her Travel booking row is tapped off.
        openAndLeaveTheSettings();
        ScheduleActivity drawer = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        Screens.idle(10);
        // findText returns the text view, so its parent is taken to reach the row that holds
        // rl_item.
        View travel = (View) SubAppEntry.findText(drawer.findViewById(AppResources.IdRes2.lv_app_data), "Travel booking").getParent();
        travel.findViewById(AppResources.IdRes2.rl_item).performClick();
        assertTrue(SubAppEntry.waitUntil(() -> servers.store().scheduleSetting("alice", "app/standin:Travel", 1) == 0, 10));
        openAndLeaveTheSettings();

        ScheduleActivity schedules = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        Screens.idle(20);
        View day = SubAppEntry.find(schedules.getWindow().getDecorView(), ScheduleDisplayView.class).getChildAt(0);
        // 9.25 hours is 555 minutes after midnight, so the y offset is 555 times the density; at a
        // density of 1 that is 555 px, which is 09:15. That time falls inside the standup's 09:00
        // to 09:30 and outside the flight's 08:00 to 08:30.
        Screens.tap(day, day.getWidth() * 0.5f, 9.25f * 60 * day.getResources().getDisplayMetrics().density);
        Intent opened = SubAppEntry.awaitStarted(schedules, 10);
        assertNotNull("no schedule at 09:15", opened);
        // The path is passed as the message, so a failure shows which path was opened.
        assertTrue(opened.getStringExtra("path"), opened.getStringExtra("path").endsWith("schedule_id=" + id));
    }

    private static void openAndLeaveTheSettings() throws InterruptedException {
        // Opens the settings screen and leaves it at once through the full lifecycle, without
        // touching anything on it.
        Robolectric.buildActivity(ScheduleSettingActivity.class).setup().pause().stop().destroy();
        Screens.idle(10);
    }
}
