package com.miveren.qixin.subapps.TODO.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.AppResources;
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

import java.util.List;

import standin.server.StandInServers;

/**
 * The to-do create screen as the to-do list opens it: alice types a title and taps done; the to-do with its one
 * reminder is saved on the server and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TODOCreateActivityTest {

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
    public void doneSavesTheToDo() throws Exception {
        Application app = ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        Intent intent = new Intent(app, TODOCreateActivity.class)
                .putExtra("calendarID", -1).putExtra("contentID", 0).putExtra("type", 1);
        TODOCreateActivity screen = Robolectric.buildActivity(TODOCreateActivity.class, intent).setup().get();

        ((EditText) screen.findViewById(AppResources.IdRes2.todo_create_edit_text_title)).setText("Call the plumber");
        screen.findViewById(AppResources.IdRes2.todo_create_done).performClick();
        for (int i = 0; i < 300 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(screen.isFinishing());
        List<JSONObject> saved = servers.store().todosOf("alice");
        assertEquals(1, saved.size());
        assertEquals("Call the plumber", saved.get(0).getString("title"));
    }
}
