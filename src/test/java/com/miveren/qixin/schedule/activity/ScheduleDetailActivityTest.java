package com.miveren.qixin.schedule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.Screens;
import com.miveren.ruixin.ShadowBoxStoreHolder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServers;

/**
 * An invitation answered: bob refuses alice's "Quarterly review" with a reason; alice's detail counts his refusal
 * and shows the reason among its notes, and its participants screen lists him under the refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScheduleDetailActivityTest {

    /**
     * Shared by the class: started once before any test and stopped after all of them.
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

    @Test
    public void bobsRefusalAndItsReasonShowOnAlicesDetail() throws Exception {
        long review = servers.store().putSchedule(JSONObject.parseObject("{title: 'Quarterly review', type: 'PUBLIC',"
                + " priority: 'UNSELECTED', all_day: 0, start_time: '2099-03-05 09:00', end_time: '2099-03-05 10:00',"
                + " cycle: 'NOTSET', status: '0', create_user: 'alice', organiser_id: 'alice', organiser_name: 'Alice Chen',"
                + " participant_list: [{user_id: 'bob', login_id: 'bob', user_name: 'Bob Li'},"
                + " {user_id: 'alice', login_id: 'alice', user_name: 'Alice Chen'}]}")).getLongValue("schedule_id");
        ProgramUnderTest.start(servers);
        // Built once and reused, so bob's screen and alice's screen both open the same schedule
        // id.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ScheduleDetailActivity.class).putExtra("schedule_id", review);
        ProgramUnderTest.signIn("bob", "bob-pass");
        ScheduleDetailActivity detail = Robolectric.buildActivity(ScheduleDetailActivity.class, open).setup().get();
        Screens.idle(20);
        detail.findViewById(AppResources.IdRes2.tv_refuse).performClick();
        // The reason dialog is taken as the latest dialog shown after the refuse tap, so nothing
        // else may open a dialog in between.
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(AppResources.IdRes2.et_title)).setText("I am on leave that day");
        reason.findViewById(AppResources.IdRes2.tv_sure).performClick();
        Screens.idle(20);

        // Ends bob's session in the running app, so that alice can sign in on the same instance.
        RuixinManagerLocator.getInstance().getAccountManager().logout(false);
        ProgramUnderTest.signIn("alice", "alice-pass");
        ScheduleDetailActivity alices = Robolectric.buildActivity(ScheduleDetailActivity.class, open).setup().get();
        Screens.idle(20);
        // Each view's text is wrapped in brackets, so the bracketed contains checks below match a
        // whole text view, not a fragment of one.
        String shown = Screens.texts(alices.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[2 invited, 0 accepted]"));
        assertTrue(shown, shown.contains("[Bob Li: I am on leave that day]"));
        alices.findViewById(AppResources.IdRes2.layout_invitation).performClick();
        // Built from the intent alice's detail started, so the participants screen gets whatever
        // extras the detail put into it.
        JoinDetailActivity participants = Robolectric.buildActivity(JoinDetailActivity.class, shadowOf(alices).getNextStartedActivity())
                .setup().get();
        Screens.idle(10);
        String tabs = Screens.texts(participants.getWindow().getDecorView());
        assertTrue(tabs, tabs.contains("[Declined (1)]"));
        // A participant's head, which comes through Fresco, at its layout's size.
        View head = participants.findViewById(AppResources.IdRes2.photo);
        // Width and height are joined into one string, so a failure message shows both measured
        // sizes at once.
        assertEquals("40x40", head.getWidth() + "x" + head.getHeight());
    }
}
