package com.miveren.ruixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.ui.activity.CompanyBriefActivity;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.ruixin.activity.MainActivity;
import com.miveren.ruixin.activity.RuixinGuideActivity;
import com.miveren.ruixin.activity.WelcomeActivity;
import com.miveren.ruixin.contacts.DbUpdateDialogFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.List;

import standin.server.StandInServers;

/**
 * A returning user's start: after the first start (the welcome screen's check refuses, the screen is left and its
 * onStop counts the launch) alice signs in, so her password is kept encrypted under the device's key store; the next
 * start skips the first-launch check, signs her in again from the kept account and opens the company screen, then
 * (through the privacy guide that a new version shows) the main screen. A start that updates older data does so under
 * a dialog, which a turn of the phone shows at most once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReturningUserStartTest {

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
    public void secondStartOfASignedInUserOpensTheCompanyAndMainScreens() throws Exception {
        Application app = ProgramUnderTest.start(servers);
        List<Throwable> refusal = StartTest.recordUncaught();
        ActivityController<WelcomeActivity> first = Robolectric.buildActivity(WelcomeActivity.class).setup();
        StartTest.awaitUncaught(refusal);
        first.pause().stop().destroy();
        ProgramUnderTest.signIn("alice", "alice-pass");

        WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = awaitStarted(app);
        // The welcome screen asks for its permissions; the user allows them.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next.getAction());
        String[] names = next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(app).grantPermissions(names);
        int[] granted = new int[names.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        shadowOf(second).receiveResult(next, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, granted));
        next = awaitStarted(app);
        assertEquals(CompanyBriefActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(CompanyBriefActivity.class, next).setup();
        // The first start that gets past the welcome screen counts as a new version: the guide shows the privacy
        // terms again, and going on from it opens the main screen for the signed-in user.
        next = awaitStarted(app);
        assertEquals(RuixinGuideActivity.class.getName(), next.getComponent().getClassName());
        RuixinGuideActivity guide = Robolectric.buildActivity(RuixinGuideActivity.class, next).setup().get();
        guide.findViewById(R.id.bt_next).performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted(app).getComponent().getClassName());

        // Data from before the store's change is updated under a dialog at a later start; she turns the phone
        // meanwhile, and the turned screen shows that dialog at most once.
        RuixinManagerLocator.getInstance().getCustomConfigManager().edit(editor -> editor.putInt("lunchTimes", 1));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        preferences.edit().putBoolean("shift_to_objectbox", false).commit();
        ActivityController<WelcomeActivity> updating = Robolectric.buildActivity(WelcomeActivity.class).setup().recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(updating.get().getSupportFragmentManager().getFragments().stream()
                .filter(shown -> shown instanceof DbUpdateDialogFragment).count() <= 1);
    }

    /** Runs the main looper until an activity is started; returns its intent. */
    private static Intent awaitStarted(Application app) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no activity was started");
    }
}
