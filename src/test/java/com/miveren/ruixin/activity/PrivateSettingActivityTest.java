package com.miveren.ruixin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import com.miveren.qixin.R;
import com.miveren.qixin.RuixinApp;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowFingerprintManager;

import standin.server.StandInServers;

/**
 * The lock settings, opened from the settings screen as it opens them (with the login infos the user's card carries):
 * on a device with a fingerprint enrolled and a secure lock screen, ticking the fingerprint switch turns the lock on
 * for the signed-in account; after a cancelled check, unticking it again asks for the finger again and turns the lock
 * off. On a device without the fingerprint feature, settings and the lock settings open, without the touch-id row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PrivateSettingActivityTest {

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
    public void tickingTheSwitchTurnsTheFingerprintLockOn() throws Exception {
        Application app = ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        String loginInfos = servers.store().findUser("alice").getString("login_info_list");
        Intent intent = new Intent(app, PrivateSettingActivity.class).putExtra("login_info_list", loginInfos);
        PrivateSettingActivity screen = Robolectric.buildActivity(PrivateSettingActivity.class, intent).setup().get();

        CheckBox lock = screen.findViewById(R.id.private_setting_cb);
        assertTrue(lock.isShown());
        lock.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("open", PreferenceManager.getDefaultSharedPreferences(screen)
                .getString(RuixinApp.getInstance().getAccountName(), ""));

        afterACancelledCheckUntickingAgainTurnsTheLockOff(screen, lock, fingerprints);
        withoutAFingerprintReaderSettingsOpenWithoutTheTouchIdRow(app, loginInfos);
    }

    /** Unticking asks for the finger; cancelling keeps the lock on; unticking again asks again and the finger turns it off. */
    private void afterACancelledCheckUntickingAgainTurnsTheLockOff(PrivateSettingActivity screen, CheckBox lock,
            ShadowFingerprintManager fingerprints) {
        lock.performClick();
        AlertDialog check = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(check.isShowing());
        check.findViewById(R.id.btnLeft).performClick();
        assertTrue(lock.isChecked());
        lock.performClick();
        fingerprints.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("closed", PreferenceManager.getDefaultSharedPreferences(screen)
                .getString(RuixinApp.getInstance().getAccountName(), ""));
    }

    /** On a device without the fingerprint feature, settings and the lock settings open, with no touch-id row. */
    private void withoutAFingerprintReaderSettingsOpenWithoutTheTouchIdRow(Application app, String loginInfos) {
        // Robolectric's screens share the application's context, which has the fingerprint service cached already.
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).removeSystemService(Context.FINGERPRINT_SERVICE);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class).putExtra("login_info_list", loginInfos)).setup().get();
        View privacy = settings.findViewById(R.id.privateProtect_layout);
        assertTrue(privacy.isShown());
        privacy.performClick();
        PrivateSettingActivity lockSettings = Robolectric.buildActivity(PrivateSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertFalse(lockSettings.findViewById(R.id.rl_touch_id).isShown());
    }
}
