package com.miveren.ruixin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.R;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.ShadowBoxStoreHolder;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.StandInServers;

/**
 * A newer release in the backend: the version check of the sign-in chain (CheckVersionTask) finds it, and the main
 * screen the sign-in opens shows the update dialog. The main screen's tabs read the ObjectBox store, which is closed
 * on Arm, so the screen is not created here: it registers with the event bus as its onResume does, and the dialog
 * shows on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VersionUpdateTest {

    private static StandInServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new StandInServers().start();
        JSONObject release = new JSONObject();
        release.put("version_code", 2021060100L);
        release.put("version_name", "1.1.0");
        release.put("supported_code", 0);
        release.put("size", "1024");
        release.put("md5", "");
        release.put("download_url", "http://127.0.0.1/none.apk");
        release.put("update_desc", "Faster sign-in");
        servers.store().addRelease(release);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Test
    public void newerReleaseBringsTheUpdateDialogAfterSignIn() throws Exception {
        ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        EventBus.getDefault().register(main);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no update dialog", dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Faster sign-in", ((TextView) dialog.getWindow().findViewById(R.id.update_content_textview)).getText().toString());
        assertTrue(((TextView) dialog.getWindow().findViewById(R.id.update_hint_textview)).getText().toString().contains("v1.1.0"));
        EventBus.getDefault().unregister(main);
    }
}
