package com.miveren.qixin.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.work.WorkInfo;

import com.alibaba.fastjson.JSON;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.ScheduleEntity;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.ShadowBoxStoreHolder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Calendar;
import java.util.List;

import standin.server.StandInServers;

/**
 * Reminder to-dos kept on the server (biz/towork, services App.Schedule_v2_CURD.*): the create screen inserts
 * through TodoCalendarManager, the to-do list asks it for a day's to-dos or the pending ones, keeps what the server
 * lists in the local copy (ScheduleDbManager) and falls back to that copy when the server refuses. The program starts
 * against the stand-in servers and the user signs in as on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TodoCalendarManagerTest {

    private static StandInServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new StandInServers().start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    /** One start per JVM (WorkManager is set up once): the job, then the server refusing the session. */
    @Test
    public void aToDoCreatedOnTheServerIsListedOnItsDayAndKeptForWhenTheServerRefuses() throws Exception {
        ProgramUnderTest.start(servers);
        assertEquals(WorkInfo.State.SUCCEEDED, ProgramUnderTest.signIn("alice", "alice-pass").getState());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String jid = RuixinApp.getInstance().getAccountName();
        long first = at(2099, 3, 5, 9, 0);
        long last = at(2099, 3, 5, 17, 30);
        // As TODOCreateActivity fills it for a to-do with two reminders.
        ScheduleEntity todo = new ScheduleEntity();
        todo.setTitle("Send the minutes");
        todo.setCreateTime(String.valueOf(System.currentTimeMillis()));
        todo.setFirstAlertTime(first);
        todo.setLastAlertTime(last);
        todo.setNotificationArray(JSON.toJSONString(new long[]{first, last}));
        todo.setJid(jid);
        String[] answer = new String[2];
        TodoCalendarManager manager = TodoCalendarManager.getInstance(activity);
        manager.insertTodo(todo, (status, msg) -> {
            answer[0] = String.valueOf(status);
            answer[1] = msg;
        });
        assertEquals(answer[1], "200", answer[0]);
        ScheduleEntity saved = JSON.parseObject(answer[1], ScheduleEntity.class);
        assertTrue(saved.getTodoID() > 0);
        assertEquals(first + "," + last, saved.getNotificationArray());

        List<ScheduleEntity> day = manager.getCurrentDayTodoList(1, 20, jid, "2099", "03", "05");
        assertEquals(1, day.size());
        assertEquals(saved.getTodoID(), day.get(0).getTodoID());
        assertEquals("Send the minutes", day.get(0).getTitle());
        assertEquals(209903050900L, (long) day.get(0).getFirstAlertTime());
        assertEquals(0, manager.getCurrentDayTodoList(1, 20, jid, "2099", "03", "06").size());

        // The server ends the session: the list shows the local copy kept from the last answer.
        servers.store().closeSession(RuixinManagerLocator.getInstance().getAccountManager().token());
        day = manager.getCurrentDayTodoList(1, 20, jid, "2099", "03", "05");
        assertEquals(1, day.size());
        assertEquals("Send the minutes", day.get(0).getTitle());
        assertEquals(0, manager.getCurrentDayTodoList(1, 20, jid, "2099", "03", "06").size());
        List<ScheduleEntity> pending = manager.getDefaultListTodo(jid);
        assertEquals(1, pending.size());
        assertEquals("Send the minutes", pending.get(0).getTitle());

        // The create screen shows its failure dialog for any status but 200.
        int[] status = new int[1];
        manager.insertTodo(todo, (code, msg) -> status[0] = code);
        assertEquals(-1, status[0]);
    }
}
