package com.miveren.qixin.schedule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.cnpcoa.R;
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
 * The schedule tag screen, opened from a schedule's detail menu: alice's tags are listed, she names a new one and
 * it is listed after her "Work"; a tap on "Work" picks it, and the detail shows it, also when opened again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScheduleTagActivityTest {

    /**
     * Shared by the class's tests: started once before them and stopped after them, so its store
     * keeps what earlier steps put in.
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
     * Searches depth-first in child order and returns the first RecyclerView found, or null when
     * the tree holds none. A view that is not a ViewGroup ends its branch, because the loop
     * condition fails at once.
     */
    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The tags the list shows, row by row. */
    private static String tags(RecyclerView list) throws Exception {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row is scrolled to and idled before it is read, because findViewByPosition
            // returns null for a position that is not laid out. Rows append in order, so two rows
            // read as "[Work][Finance]".
            list.scrollToPosition(i);
            Screens.idle(2);
            out.append(Screens.texts(list.getLayoutManager().findViewByPosition(i)));
        }
        return out.toString();
    }

    private static ScheduleDetailActivity openDetail(long scheduleId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleDetailActivity.class).putExtra("schedule_id", scheduleId);
        // setup() takes the activity through create, start and resume, and the idle after it lets
        // the schedule load before callers read the screen.
        ScheduleDetailActivity detail = Robolectric.buildActivity(ScheduleDetailActivity.class, intent).setup().get();
        Screens.idle(20);
        return detail;
    }

    @Test
    public void aNewTagIsListedAfterTheFirstAndAPickedTagShowsOnTheDetail() throws Exception {
        JSONObject schedule = JSONObject.parseObject("{title: 'Design review', type: 'PUBLIC', priority: 'UNSELECTED', all_day: 0,"
                + " start_time: '2099-03-05 09:00', end_time: '2099-03-05 10:00', cycle: 'NOTSET', status: '0', create_user: 'alice',"
                + " organiser_id: 'alice', organiser_name: 'Alice Chen', participant_list: []}");
        // The schedule is put in the server store before the program starts; its id comes from the
        // stored record.
        long scheduleId = servers.store().putSchedule(schedule).getLongValue("schedule_id");
        ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");
        ScheduleDetailActivity detail = openDetail(scheduleId);
        detail.findViewById(AppResources.IdRes2.tv_operator).performClick();
        // The operator view opens a popup window, and the tag entry is looked up in the latest
        // popup's content.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(AppResources.IdRes2.layout_tag).performClick();
        // This intent is kept because it builds the tag screen here, and later it lets
        // receiveResult match the detail's pending request.
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        ScheduleTagActivity screen = Robolectric.buildActivity(ScheduleTagActivity.class, intent).setup().get();
        Screens.idle(20);
        RecyclerView list = list(screen.getWindow().getDecorView());
        assertEquals("[Work]", tags(list));

        View add = Screens.find(screen.getWindow().getDecorView(), "+ 新建标签");
        assertTrue(add.performClick());
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.et_tag)).setText("Finance");
        create.findViewById(R.id.tv_add).performClick();
        Screens.idle(20);
        assertEquals("[Work][Finance]", tags(list(screen.getWindow().getDecorView())));

        Screens.tapOn(screen, Screens.find(screen.getWindow().getDecorView(), "Work"));
        Screens.find(screen.getWindow().getDecorView(), screen.getString(R.string.queding)).performClick();
        // The tag screen's result code and data, set by its confirm button, are delivered to the
        // detail as if that screen had returned.
        shadowOf(detail).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Screens.idle(20);
        assertTrue(Screens.texts(detail.getWindow().getDecorView()), Screens.texts(detail.getWindow().getDecorView()).contains("[Work]"));
        // A detail built anew for the same id must still show the picked tag, so the pick outlives
        // the first detail's in-memory state.
        assertTrue(Screens.texts(openDetail(scheduleId).getWindow().getDecorView()).contains("[Work]"));
    }
}
