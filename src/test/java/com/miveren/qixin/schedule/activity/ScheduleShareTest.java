package com.miveren.qixin.schedule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.fragment.ScheduleShareFragment;
import com.miveren.qixin.schedule.widget.ScheduleDisplayView;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServers;

/**
 * Sharing schedules: from her sharing list alice adds bob, picked in the people picker's organisation tree (her
 * company, Engineering), and shares hers with him; her sharing list shows him; bob's shared page shows her two
 * schedules of one hour side by side, each opening its own detail, where he may not delete hers; alice lets him
 * edit by a tick on that permission's box, he deletes one and it leaves his shared page, then she removes him and
 * her list is empty. From a schedule's detail menu alice adds carol as a participant, picked in the people picker's
 * organisation tree, and drops her again by a tick on her box; the participants' tab counts follow each change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder", qualifiers = "w360dp-h800dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScheduleShareTest {

    private static StandInServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new StandInServers().start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    private static long aliceSchedule(String title, String start, String end) {
        String day = new LocalDate().toString();
        JSONObject schedule = JSONObject.parseObject("{type: 'PUBLIC', priority: 'UNSELECTED', all_day: 0, cycle: 'NOTSET',"
                + " status: '0', create_user: 'alice', organiser_id: 'alice', organiser_name: 'Alice Chen', participant_list: []}");
        schedule.put("title", title);
        schedule.put("start_time", day + " " + start);
        schedule.put("end_time", day + " " + end);
        return servers.store().putSchedule(schedule).getLongValue("schedule_id");
    }

    private static Activity open(Intent intent) throws Exception {
        Activity screen = SubAppEntry.open(intent);
        Screens.idle(20);
        return screen;
    }

    /** Taps the organisation tree's row showing the text on the screen; what the tap started, if anything. */
    private static Intent tapRow(Activity tree, String text) throws Exception {
        ListView rows = tree.findViewById(AppResources.id.contacts_list);
        View row = Screens.find(rows, text);
        assertNotNull(Screens.texts(rows), row);
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        Screens.idle(5);
        return SubAppEntry.nextStarted(tree);
    }

    /**
     * In the people picker, goes down the organisation tree to the department, ticks the person there, confirms with
     * the button's text and hands the choice back up to the picker.
     */
    private static void pickInTheOrganisation(Activity picker, String department, String person, String confirm) throws Exception {
        RecyclerView rows = picker.findViewById(AppResources.id.contacts_list);
        rows.findContainingItemView(Screens.find(rows, "Stand-in Company")).performClick();
        Screens.idle(5);
        Intent companyIntent = SubAppEntry.nextStarted(picker);
        Activity company = open(companyIntent);
        Intent departmentIntent = tapRow(company, department);
        Activity departmentScreen = open(departmentIntent);
        tapRow(departmentScreen, person);
        Screens.find(departmentScreen.getWindow().getDecorView(), confirm).performClick();
        shadowOf(company).receiveResult(departmentIntent, shadowOf(departmentScreen).getResultCode(), shadowOf(departmentScreen).getResultIntent());
        shadowOf(picker).receiveResult(companyIntent, shadowOf(company).getResultCode(), shadowOf(company).getResultIntent());
    }

    /** Opens the detail and deletes its schedule from the detail's menu of operations. */
    private static Activity delete(Intent detail) throws Exception {
        Activity screen = open(detail);
        screen.findViewById(AppResources.IdRes2.tv_operator).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(AppResources.IdRes2.layout_del).performClick();
        Screens.idle(20);
        return screen;
    }

    /** Alice, signed in again, on bob's permission screen from her sharing list. */
    private static Activity alicesSettingForBob() throws Exception {
        signInAgain("alice");
        Activity list = open(new Intent(RuntimeEnvironment.getApplication(), ScheduleAuthorityListActivity.class));
        Screens.tapOn(list, Screens.find(list.getWindow().getDecorView(), "Bob Li"));
        return open(SubAppEntry.nextStarted(list));
    }

    private static void signInAgain(String user) throws Exception {
        RuixinManagerLocator.getInstance().getAccountManager().logout(false);
        ProgramUnderTest.signIn(user, user + "-pass");
    }

    @Test
    public void bobIsListedSeesAlicesSchedulesSideBySideAndIsRemoved() throws Exception {
        long review = aliceSchedule("Design review", "09:00", "10:00");
        long budget = aliceSchedule("Budget", "09:30", "10:30");
        ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");
        Activity list = open(new Intent(RuntimeEnvironment.getApplication(), ScheduleAuthorityListActivity.class));
        list.findViewById(AppResources.IdRes2.layout_add_share_people).performClick();
        Activity picker = open(SubAppEntry.nextStarted(list));
        // Each kind of the picker's rows fits the screen: the company, frequent departments and contacts.
        String pickerRows = Screens.texts(picker.getWindow().getDecorView());
        assertTrue(pickerRows, pickerRows.contains("[Stand-in Company][Frequent departments][Stand-in Company][Frequent contacts]"));
        pickInTheOrganisation(picker, "Engineering", "Bob Li", "确定(1)");
        Screens.idle(5);
        Activity permission = open(SubAppEntry.nextStarted(picker));
        // A tick on the permission's box itself chooses it.
        Screens.tapOn(permission, permission.findViewById(AppResources.IdRes2.cb_look_title));
        permission.findViewById(AppResources.IdRes2.tv_finish).performClick();
        Screens.idle(20);
        list = open(SubAppEntry.nextStarted(permission));
        String shared = Screens.texts(list.getWindow().getDecorView());
        assertTrue(shared, shared.contains("[Bob Li][" + list.getString(AppResources.StringRes.schedule_permission_look_title) + "]"));

        signInAgain("bob");
        ActivityController<ScheduleActivity> controller = Robolectric.buildActivity(ScheduleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScheduleActivity.class)).setup();
        Screens.idle(20);
        Activity schedules = controller.get();
        schedules.findViewById(AppResources.IdRes2.layout_schedule_share).performClick();
        Screens.idle(30);
        ScheduleShareFragment page = (ScheduleShareFragment) ((ScheduleActivity) schedules).getSupportFragmentManager()
                .findFragmentByTag("ScheduleShareFragment");
        View day = SubAppEntry.find(page.getView(), ScheduleDisplayView.class).getChildAt(0);
        float quarterToTen = 9.75f * 60 * day.getResources().getDisplayMetrics().density;
        Screens.tap(day, day.getWidth() * 0.35f, quarterToTen);
        Intent left = SubAppEntry.nextStarted(schedules);
        Screens.tap(day, day.getWidth() * 0.85f, quarterToTen);
        Intent right = SubAppEntry.nextStarted(schedules);
        assertEquals(review, left.getLongExtra("schedule_id", 0));
        assertEquals("alice", left.getStringExtra("share_user"));
        assertEquals(budget, right.getLongExtra("schedule_id", 0));
        delete(left);
        assertEquals("no permission to delete this schedule", ShadowToast.getTextOfLatestToast());
        assertNotNull(servers.store().schedule(review));

        Activity setting = alicesSettingForBob();
        // On his permission screen a tick on a box itself changes the permission.
        Screens.tapOn(setting, setting.findViewById(AppResources.IdRes2.cb_modify));
        assertTrue(SubAppEntry.waitUntil(() -> "EDIT".equals(servers.store().scheduleShares("alice").get(0).getString("permission")), 10));
        signInAgain("bob");
        // Deleted, the detail goes back to his shared page, on the schedules screen already open.
        Intent back = SubAppEntry.nextStarted(delete(left));
        assertEquals(1, back.getIntExtra("pageIndex", 0));
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, back.resolveActivityInfo(schedules.getPackageManager(), 0).launchMode);
        assertNull(servers.store().schedule(review));
        // There the deleted schedule's place opens the other one.
        controller.newIntent(back);
        Screens.idle(20);
        Screens.tap(day, day.getWidth() * 0.35f, quarterToTen);
        assertEquals(budget, SubAppEntry.nextStarted(schedules).getLongExtra("schedule_id", 0));

        setting = alicesSettingForBob();
        setting.findViewById(AppResources.IdRes2.tv_operator).performClick();
        View remove = Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                setting.getString(AppResources.StringRes.share_permission_del_dialog_remove_text));
        while (!remove.hasOnClickListeners()) {
            remove = (View) remove.getParent();
        }
        remove.performClick();
        Screens.idle(20);
        String remaining = Screens.texts(open(SubAppEntry.nextStarted(setting)).getWindow().getDecorView());
        assertFalse(remaining, remaining.contains("Bob Li"));

        // The app's singletons live for the JVM: the participants' job follows in the same run.
        carolIsAddedFromTheDetailsMenuAndDroppedByATickOnHerBox();
    }

    /** The login ids of the schedule's participants on the stand-in. */
    private static String participants(long schedule) {
        JSONArray list = JSONArray.parseArray(JSONArray.toJSONString(servers.store().schedule(schedule).get("participant_list")));
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            ids.append(i == 0 ? "" : ",").append(list.getJSONObject(i).getString("login_id"));
        }
        return ids.toString();
    }

    private static void carolIsAddedFromTheDetailsMenuAndDroppedByATickOnHerBox() throws Exception {
        JSONObject planning = JSONObject.parseObject("{title: 'Planning', type: 'PUBLIC', priority: 'UNSELECTED', all_day: 0,"
                + " start_time: '2099-04-01 09:00', end_time: '2099-04-01 10:00', cycle: 'NOTSET', status: '0', create_user: 'alice',"
                + " organiser_id: 'alice', organiser_name: 'Alice Chen', participant_list: [{user_id: 'bob', login_id: 'bob',"
                + " user_name: 'Bob Li'}, {user_id: 'alice', login_id: 'alice', user_name: 'Alice Chen'}]}");
        long id = servers.store().putSchedule(planning).getLongValue("schedule_id");
        signInAgain("alice");
        Activity detail = open(new Intent(RuntimeEnvironment.getApplication(), ScheduleDetailActivity.class).putExtra("schedule_id", id));
        detail.findViewById(AppResources.IdRes2.tv_operator).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(AppResources.IdRes2.layout_add_panticant).performClick();
        Activity join = open(SubAppEntry.nextStarted(detail));
        String tabs = Screens.texts(join.getWindow().getDecorView());
        assertTrue(tabs, tabs.contains("[No response (2)]"));
        join.findViewById(AppResources.IdRes2.tv_operator).performClick();
        Intent changeIntent = SubAppEntry.nextStarted(join);
        Activity change = open(changeIntent);
        change.findViewById(AppResources.IdRes2.rl_add_joinpeople).performClick();
        Intent pickerIntent = SubAppEntry.nextStarted(change);
        Activity picker = open(pickerIntent);
        pickInTheOrganisation(picker, "Operations", "Carol Wang", "确定(3)");
        shadowOf(change).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(join).receiveResult(changeIntent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        assertTrue(SubAppEntry.waitUntil(() -> participants(id).contains("carol"), 20));

        // Her box ticked off on the participant list drops her; the tab counts follow each change.
        Screens.idle(10);
        tabs = Screens.texts(join.getWindow().getDecorView());
        assertTrue(tabs, tabs.contains("[No response (3)]"));
        join.findViewById(AppResources.IdRes2.tv_operator).performClick();
        changeIntent = SubAppEntry.nextStarted(join);
        change = open(changeIntent);
        View carol = Screens.find(change.findViewById(AppResources.IdRes2.select_people_list), "Carol Wang");
        Screens.tapOn(change, ((View) carol.getParent()).findViewById(com.miveren.qixin.R.id.checkbox));
        change.findViewById(AppResources.IdRes2.tv_operator).performClick();
        shadowOf(join).receiveResult(changeIntent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        assertTrue(participants(id), SubAppEntry.waitUntil(() -> "bob,alice".equals(participants(id)), 20));
        Screens.idle(10);
        tabs = Screens.texts(join.getWindow().getDecorView());
        assertTrue(tabs, tabs.contains("[No response (2)]"));
    }
}
