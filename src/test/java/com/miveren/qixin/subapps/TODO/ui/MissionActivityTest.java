package com.miveren.qixin.subapps.TODO.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.AppResources;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.Screens;
import com.miveren.ruixin.ShadowBoxStoreHolder;
import com.miveren.ruixin.SubAppEntry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServers;

/**
 * The missions screen, entered as a workbench tap on the to-dos enters it: alice creates two missions on the create
 * screen, each with an executor picked from her frequent contacts and a reminder (once, before start); both are
 * listed, one opens and, marked complete on its detail screen, is complete on the server too, reminder kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MissionActivityTest {

    /**
     * Started once for the class and shared by the single test. ProgramUnderTest.start points the
     * program at these servers.
     */
    private static StandInServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new StandInServers().start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    /**
     * Creates one mission: tap "+", fill in the subject, pick the named executor, set a
     * once-before-start reminder, then confirm. It returns only after the create screen finishes,
     * so consecutive calls never overlap.
     */
    private static void create(Activity missions, String subject, String executor) throws Exception {
        Screens.find(missions.getWindow().getDecorView(), "+").performClick();
        MissionCreateActivity create = Robolectric.buildActivity(MissionCreateActivity.class, SubAppEntry.nextStarted(missions)).setup().get();
        SubAppEntry.find(create.getWindow().getDecorView(), EditText.class).setText(subject);
        ((View) Screens.find(create.getWindow().getDecorView(), "执行人").getParent()).performClick();
        Intent pick = shadowOf(create).getNextStartedActivity();
        ChooseMemberActivity chooser = Robolectric.buildActivity(ChooseMemberActivity.class, pick).setup().get();
        ListView contacts = SubAppEntry.shownList(chooser, 3);
        // Every row whose texts contain the name is clicked, so a name listed twice would select
        // twice and the button labelled with a count of one would not be found.
        for (int row = 0; row < contacts.getAdapter().getCount(); row++) {
            if (SubAppEntry.texts(contacts.getAdapter().getView(row, null, contacts)).contains(executor)) {
                contacts.performItemClick(contacts.getAdapter().getView(row, null, contacts), row, row);
            }
        }
        Screens.find(chooser.getWindow().getDecorView(), "确定(1)").performClick();
        // The chooser's result is passed to the create screen by hand, with the same intent it was
        // started with, so the create screen can match the request.
        shadowOf(create).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        ((View) Screens.find(create.getWindow().getDecorView(), "提醒").getParent()).performClick();
        Intent remind = shadowOf(create).getNextStartedActivity();
        AlertSettingActivity alert = Robolectric.buildActivity(AlertSettingActivity.class, remind).setup().get();
        Screens.find(alert.getWindow().getDecorView(), "Once").performClick();
        Screens.find(alert.getWindow().getDecorView(), "Before start").performClick();
        ((View) Screens.find(alert.getWindow().getDecorView(), "Done").getParent()).performClick();
        shadowOf(create).receiveResult(remind, shadowOf(alert).getResultCode(), shadowOf(alert).getResultIntent());
        Screens.find(create.getWindow().getDecorView(), "OK").performClick();
        // Saving goes to the server first, so the helper waits for the screen to finish instead of
        // assuming it closes at once.
        assertTrue(SubAppEntry.waitUntil(create::isFinishing, 20));
    }

    @Test
    public void twoCreatedMissionsAreListedAndOneOpensAndIsMarkedComplete() throws Exception {
        ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");
        // Opening the workbench entry for the to-dos leads to the missions list that both missions
        // are created from.
        Activity missions = SubAppEntry.open(SubAppEntry.tap("system:EventAlarm"));
        create(missions, "Prepare the budget", "Bob Li");
        create(missions, "Book the venue", "Carol Wang");

        RecyclerView list = SubAppEntry.find(missions.getWindow().getDecorView(), RecyclerView.class);
        // The list fills in asynchronously after the creates, so the test waits for both items
        // before laying them out.
        assertTrue(SubAppEntry.waitUntil(() -> list.getAdapter().getItemCount() == 2, 20));
        Screens.idle(5);
        // Both missions show at once at 320x470 dp.
        assertTrue(Screens.texts(list), Screens.texts(list).matches(".*\\[Book the venue]\\[[^]]+ to [^]]+].*")
                && Screens.texts(list).matches(".*\\[Prepare the budget]\\[[^]]+ to [^]]+].*") && list.getChildAt(1).getBottom() <= list.getHeight());
        // The first row is the venue mission, the later of the two created, as the detail text
        // naming Carol Wang confirms.
        list.getChildAt(0).performClick();
        MissionDetailActivity detail = Robolectric.buildActivity(MissionDetailActivity.class, SubAppEntry.nextStarted(missions)).setup().get();
        assertTrue(Screens.texts(detail.getWindow().getDecorView()).contains("[Carol Wang and others (1 in all), 0 of 1 done]"));
        // Tapping the status box asks for confirmation in a dialog, and only confirming it sends
        // the completion.
        detail.findViewById(AppResources.IdRes2.cb_mission_status).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((View) Screens.find(confirm.getWindow().getDecorView(), "OK").getParent()).performClick();
        // Index 1 is the second task stored for alice, the venue mission.
        JSONObject venue = servers.store().tasksOf("alice").get(1);
        assertEquals("Book the venue", venue.getString("subject"));
        // String.valueOf keeps a missing remind value from throwing inside contains, so the
        // assertion message shows it instead.
        assertTrue(venue.getString("remind"), String.valueOf(venue.getString("remind")).contains("REMIND_STATUS_SINGLE"));
        // The server's task object is re-read on each poll until the completion request has
        // reached it.
        assertTrue(SubAppEntry.waitUntil(() -> "STATE_COMPLETED".equals(venue.getString("task_state")), 20));
        assertTrue(SubAppEntry.waitUntil(() -> Screens.texts(detail.getWindow().getDecorView()).contains("[Mission is closed]"), 10));
    }
}
