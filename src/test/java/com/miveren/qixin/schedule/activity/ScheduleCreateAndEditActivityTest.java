package com.miveren.qixin.schedule.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.work.WorkInfo;

import com.miveren.qixin.AppResources;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.ShadowBoxStoreHolder;

import org.joda.time.DateTime;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServers;

/**
 * The schedule create screen's time rules, behind the sign-in: an end picked before the start is refused with a
 * toast, and a start moved past the end pushes the end to the start plus one hour. A repeat that ends on a date,
 * once closed, no longer refuses a start after that date.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScheduleCreateAndEditActivityTest {

    private static StandInServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new StandInServers().start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    /** Opens the date picker behind the row, moves it a month back or forth and confirms. */
    private static void pick(ScheduleCreateAndEditActivity screen, int row, int monthButton) {
        screen.findViewById(row).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(monthButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(AppResources.IdRes2.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anEndBeforeTheStartIsRefusedAndALaterStartPushesTheEnd() throws Exception {
        ProgramUnderTest.start(servers);
        assertEquals(WorkInfo.State.SUCCEEDED, ProgramUnderTest.signIn("alice", "alice-pass").getState());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleCreateAndEditActivity.class)
                .putExtra("localDate", new DateTime(2099, 3, 5, 9, 0));
        ScheduleCreateAndEditActivity screen = Robolectric.buildActivity(ScheduleCreateAndEditActivity.class, intent)
                .setup().get();
        TextView endDate = screen.findViewById(AppResources.IdRes2.tv_end_date);
        TextView endTime = screen.findViewById(AppResources.IdRes2.tv_end_time);
        String end = endDate.getText() + " " + endTime.getText();
        assertEquals("10:00", endTime.getText().toString());

        pick(screen, AppResources.IdRes2.layout_date_end, AppResources.IdRes2.iv_pre);
        // The refusal tip (RFToast, a dialog) is shown and the end stays.
        TextView tip = ShadowDialog.getLatestDialog().findViewById(AppResources.IdRes2.txtTip);
        assertEquals("结束时间必须大于开始时间", tip.getText().toString());
        assertEquals(end, endDate.getText() + " " + endTime.getText());

        pick(screen, AppResources.IdRes2.layout_date_start, AppResources.IdRes2.iv_next);
        TextView startDate = screen.findViewById(AppResources.IdRes2.tv_start_date);
        assertEquals("04月05日 周日", startDate.getText().toString());
        assertEquals(startDate.getText().toString(), endDate.getText().toString());
        assertEquals("10:00", endTime.getText().toString());
        aClosedRepeatNoLongerHoldsTheStartToItsEndDate(screen);
    }

    /** A repeat ending on 2099-04-10 is set on the cycle screen, then closed; a start a month later is taken. */
    private static void aClosedRepeatNoLongerHoldsTheStartToItsEndDate(ScheduleCreateAndEditActivity screen) {
        screen.findViewById(AppResources.IdRes2.rl_cycle).performClick();
        ShadowActivity.IntentForResult cycleScreen = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ScheduleCycleSettingActivity.class.getName(), cycleScreen.intent.getComponent().getClassName());
        // What the cycle screen returns for every day, ending on a date.
        shadowOf(screen).receiveResult(cycleScreen.intent, Activity.RESULT_OK, new Intent().putExtra("cycle", "DAY")
                .putExtra("gap", 1).putExtra("unit", "DAY").putExtra("month_type", "").putExtra("cycle_end_num", 0)
                .putExtra("repeat_type", "ENDDAY").putExtra("cycle_end_date", "2099-04-10"));
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(AppResources.IdRes2.iv_cycle_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        pick(screen, AppResources.IdRes2.layout_date_start, AppResources.IdRes2.iv_next);
        // No refusal tip (RFToast, a dialog) over the picker, and the start moves.
        TextView tip = ShadowDialog.getLatestDialog().findViewById(AppResources.IdRes2.txtTip);
        assertEquals(null, tip == null ? null : tip.getText().toString());
        TextView startDate = screen.findViewById(AppResources.IdRes2.tv_start_date);
        assertEquals("05月05日 周二", startDate.getText().toString());
    }
}
