package com.miveren.ruixin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.miveren.qixin.R;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.ui.test.AdminTestActivity;
import com.miveren.rfutils.utils.SPUtils;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import standin.server.StandInServers;

/**
 * Login from the login screen, which the welcome screen opens once its first-launch signature check passes (the test
 * begins behind that check): the program starts with its settings pointed at the stand-in servers, the user types a
 * name and a password, ticks the agreement and taps the login button; LoginTask signs in against the backend. The
 * admin screen that the logo opens for "admintest" copies the databases into the app's own external files folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RuixinLoginActivityTest {

    private static StandInServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new StandInServers().start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    private RuixinLoginActivity startAndOpenLogin() {
        ProgramUnderTest.start(servers);
        return Robolectric.buildActivity(RuixinLoginActivity.class).setup().get();
    }

    /** Types the name and password, taps login and waits for the login work that the tap enqueued to finish. */
    private static WorkInfo typeAndTapLogin(RuixinLoginActivity activity, String name, String password) throws Exception {
        WorkManager workManager = WorkManager.getInstance(activity);
        Set<UUID> before = new HashSet<>();
        for (WorkInfo info : workManager.getWorkInfosByTag("loginTask").get()) {
            before.add(info.getId());
        }
        ((EditText) activity.findViewById(R.id.login_username_edit_text)).setText(name);
        ((EditText) activity.findViewById(R.id.login_password_edit_text)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (WorkInfo info : workManager.getWorkInfosByTag("loginTask").get()) {
                if (!before.contains(info.getId()) && info.getState().isFinished()) {
                    shadowOf(Looper.getMainLooper()).idle();
                    return info;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the login work did not finish");
    }

    @Test
    public void loginRefusesAWrongPasswordAndSignsInWithTheRightOne() throws Exception {
        RuixinLoginActivity activity = startAndOpenLogin();
        // The name "admintest" and a long press on the logo open the admin screen, whose copy of the databases goes
        // to the app's own external files folder, which other apps can't read, and not to shared storage.
        ((EditText) activity.findViewById(R.id.login_username_edit_text)).setText("admintest");
        activity.findViewById(R.id.login_logo).performLongClick();
        assertEquals(AdminTestActivity.class.getName(), lastStartedActivity());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AdminTestActivity admin = Robolectric.buildActivity(AdminTestActivity.class).setup().get();
        admin.openOrCreateDatabase("chat.db", Context.MODE_PRIVATE, null).close();
        admin.findViewById(R.id.copy_db).performClick();
        File copy = new File(admin.getExternalFilesDir(null), "miverenDB/chat.db");
        for (int i = 0; i < 100 && !copy.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(copy.exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "miverenDB/chat.db").exists());

        activity.findViewById(R.id.iv_login_agreement).performClick();

        WorkInfo refused = typeAndTapLogin(activity, "alice", "not-her-password");
        assertEquals(WorkInfo.State.FAILED, refused.getState());
        assertEquals("", SPUtils.getInstance("account").getString("loginid", ""));

        // The login screen that the "me" page opens in one build signs in as the name's "____gzw" account, which the
        // backend doesn't know: the refusal closes the spinner, says so and gives the button back.
        RegisterLoginActivity register = Robolectric.buildActivity(RegisterLoginActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.login_username_edit_text)).setText("alice");
        ((EditText) register.findViewById(R.id.login_password_edit_text)).setText("alice-pass");
        register.findViewById(R.id.login_btn).performClick();
        for (int i = 0; i < 100 && !register.findViewById(R.id.login_btn).isEnabled(); i++) {
            Screens.idle(1);
        }
        assertTrue(register.findViewById(R.id.login_btn).isEnabled());
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        WorkInfo signedIn = typeAndTapLogin(activity, "alice", "alice-pass");
        assertEquals(WorkInfo.State.SUCCEEDED, signedIn.getState());
        assertEquals("alice", SPUtils.getInstance("account").getString("loginid", ""));
        assertTrue(RuixinManagerLocator.getInstance().getAccountManager().isLoggedIn());
        assertEquals(MainActivity.class.getName(), lastStartedActivity());
        // The sign-in routes to main from two places; the one main screen takes both.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                activity.getPackageManager().getActivityInfo(new ComponentName(activity, MainActivity.class), 0).launchMode);
        assertEquals("Alice Chen", RuixinManagerLocator.getInstance().getAccountManager().getUserInfo().getRealName());

        // Signed out as the settings' log-out does, and in again as bob: the program holds bob's details.
        RuixinManagerLocator.getInstance().getAccountManager().logout(true);
        ProgramUnderTest.signIn("bob", "bob-pass");
        assertEquals("Bob Li", RuixinManagerLocator.getInstance().getAccountManager().getUserInfo().getRealName());
    }

    /** The class of the last activity that the program started (ARouter starts them from its own context). */
    private static String lastStartedActivity() {
        String last = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = next.getComponent() == null ? null : next.getComponent().getClassName();
        }
        return last;
    }
}
