package com.miveren.qixin.subapps.TODO.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.TODO.service.TODOAlarmService;
import com.miveren.qixin.subapps.TODO.widget.CalendarView;
import com.miveren.qixin.ui.widget.pickerview.picker.LoopView;
import com.miveren.ruixin.DeviceCalendarProvider;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.Screens;
import com.miveren.ruixin.ShadowBoxStoreHolder;
import com.miveren.ruixin.SubAppEntry;

import org.joda.time.Days;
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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import standin.server.StandInServers;

/**
 * A to-do with a reminder two minutes ahead, created from the to-do list's create button: once the server has it, it
 * is kept locally, shows in the list at once, and its reminder is set (TODOAlarmService), whose alarm posts the
 * notification. Two to-dos saved for one minute of a day picked in the list's calendar are both listed for that day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TodoReminderTest {

    private static StandInServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new StandInServers().start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void wheels(View view, List<LoopView> out) {
        if (view instanceof LoopView) {
            out.add((LoopView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The list's create button: the create screen opens, the title typed. */
    private static TODOCreateActivity createScreen(TODOMainActivity list, String title) {
        list.findViewById(AppResources.IdRes2.todo_main_create_btn).performClick();
        Intent create = shadowOf(list).getNextStartedActivity();
        assertEquals(TODOCreateActivity.class.getName(), create.getComponent().getClassName());
        TODOCreateActivity createScreen = Robolectric.buildActivity(TODOCreateActivity.class, create).setup().get();
        ((EditText) createScreen.findViewById(AppResources.IdRes2.todo_create_edit_text_title)).setText(title);
        return createScreen;
    }

    /** The first reminder row's picker, its year, month, day, hour and minute wheels put in wheels. */
    private static AlertDialog reminderPicker(TODOCreateActivity createScreen, List<LoopView> wheels) {
        RecyclerView rows = createScreen.findViewById(AppResources.IdRes2.todo_create_recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        ((ViewGroup) rows.getChildAt(0)).findViewById(AppResources.IdRes2.todo_create_time).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        wheels(picker.getWindow().getDecorView(), wheels);
        return picker;
    }

    /** Done tapped on the create screen: true once the server has the to-do and the screen closes. */
    private static boolean saved(TODOCreateActivity createScreen) throws InterruptedException {
        createScreen.findViewById(AppResources.IdRes2.todo_create_done).performClick();
        for (int i = 0; i < 300 && !createScreen.isFinishing(); i++) {
            idle();
            Thread.sleep(100);
        }
        return createScreen.isFinishing();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void reminderTwoMinutesAheadPostsItsNotification() throws Exception {
        Application app = ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR,
                Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.setupContentProvider(DeviceCalendarProvider.class, CalendarContract.AUTHORITY);

        ActivityController<TODOMainActivity> listController = Robolectric.buildActivity(TODOMainActivity.class).setup();
        TODOMainActivity list = listController.get();
        TODOCreateActivity createScreen = createScreen(list, "Call the bank");

        // The first reminder row opens the picker's year, month, day, hour and minute wheels: two minutes from now.
        Calendar now = Calendar.getInstance();
        Calendar remind = Calendar.getInstance();
        remind.add(Calendar.MINUTE, 2);
        List<LoopView> wheels = new ArrayList<>();
        AlertDialog picker = reminderPicker(createScreen, wheels);
        wheels.get(0).setCurrentPosition(wheels.get(0).getSelectedItem() + remind.get(Calendar.YEAR) - now.get(Calendar.YEAR));
        wheels.get(1).setCurrentPosition(remind.get(Calendar.MONTH));
        wheels.get(2).setCurrentPosition(remind.get(Calendar.DAY_OF_MONTH) - 1);
        wheels.get(3).setCurrentPosition(remind.get(Calendar.HOUR_OF_DAY));
        wheels.get(4).setCurrentPosition(remind.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue("the to-do was not saved", saved(createScreen));

        // Back on the list, the new to-do shows without a sync.
        listController.pause().stop().restart().start().resume();
        idle();
        List<String> shown = new ArrayList<>();
        texts(list.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("Call the bank"));

        // The saved to-do's reminder is set, and when its alarm fires the notification is posted.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(TODOAlarmService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(TODOAlarmService.class, service).create().startCommand(0, 1);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        // At the minute picked.
        assertEquals(remind.getTimeInMillis() / 60000, alarm.triggerAtTime / 60000);
        alarm.operation.send();
        idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = null;
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            if ("Call the bank".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                posted = n;
            }
        }
        assertNotNull(posted);
        assertEquals("日程提醒", String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TITLE)));

        twoAtOneMinuteListedOnce(listController);
    }

    /**
     * Tomorrow picked in the list's calendar, two to-dos are created from the list, each reminding at 10:00 that day.
     * Picking the day again lists each of them once.
     */
    private static void twoAtOneMinuteListedOnce(ActivityController<TODOMainActivity> listController) throws Exception {
        TODOMainActivity list = listController.get();
        CalendarView days = SubAppEntry.find(list.getWindow().getDecorView(), CalendarView.class);
        LocalDate tomorrow = new LocalDate().plusDays(1);
        tapDay(days, tomorrow);
        for (String title : new String[]{"Pay the rent", "Renew the lease"}) {
            TODOCreateActivity createScreen = createScreen(list, title);
            // The reminder starts on the picked day; its hour and minute wheels are set to 10:00.
            List<LoopView> wheels = new ArrayList<>();
            AlertDialog picker = reminderPicker(createScreen, wheels);
            wheels.get(3).setCurrentPosition(10);
            wheels.get(4).setCurrentPosition(0);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(title + " was not saved", saved(createScreen));
        }
        listController.pause().stop().restart().start().resume();
        idle();
        tapDay(days, tomorrow);
        idle();
        // The day's rows, scrolled to one by one.
        RecyclerView dayList = SubAppEntry.find(list.getWindow().getDecorView(), RecyclerView.class);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < dayList.getAdapter().getItemCount(); i++) {
            dayList.scrollToPosition(i);
            idle();
            texts(dayList.findViewHolderForAdapterPosition(i).itemView, shown);
        }
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "Pay the rent"));
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "Renew the lease"));
    }

    /** A tap on the day's cell of the month calendar (Sunday first, seven a row), swiping to the next month first if needed. */
    private static void tapDay(CalendarView days, LocalDate day) throws InterruptedException {
        LocalDate first = days.getSelectedDate().withDayOfMonth(1);
        int offset = first.getDayOfWeek() % 7;
        int weeks = (offset + first.dayOfMonth().getMaximumValue() + 6) / 7;
        int index = offset + Days.daysBetween(first, day).getDays();
        if (index >= weeks * 7) {
            long now = SystemClock.uptimeMillis();
            for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 9, 0}, {MotionEvent.ACTION_MOVE, 5, 20}, {MotionEvent.ACTION_UP, 1, 40}}) {
                MotionEvent event = MotionEvent.obtain(now, now + step[2], step[0], days.getWidth() * step[1] / 10f, 10, 0);
                days.dispatchTouchEvent(event);
                event.recycle();
            }
            idle();
            tapDay(days, day);
            return;
        }
        Screens.tap(days, (index % 7 + 0.5f) * days.getWidth() / 7, (index / 7 + 0.5f) * days.getHeight() / weeks);
        idle();
    }
}
