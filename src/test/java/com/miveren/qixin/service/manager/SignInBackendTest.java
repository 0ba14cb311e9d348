package com.miveren.qixin.service.manager;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.miveren.qixin.schedule.CompanySettingDbManager;
import com.miveren.qixin.ui.activity.MDMDialogActivity;
import com.miveren.rfutils.utils.DeviceUtils;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.Screens;
import com.miveren.ruixin.ShadowBoxStoreHolder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.server.StandInServers;

/**
 * What sign-in takes from the backend besides the session: the user's companies (the major one), the company
 * settings and the device's MDM state (a lock the console ordered is carried out and reported back). The version
 * check is VersionUpdateTest's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SignInBackendTest {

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
    public void companiesSettingsAndDeviceLock() throws Exception {
        ProgramUnderTest.start(servers);
        servers.store().commandDevice("alice", DeviceUtils.getDeviceSn(), "lock");
        ProgramUnderTest.signIn("alice", "alice-pass");
        Screens.idle(20);

        assertEquals("Stand-in Company", RuixinManagerLocator.getInstance().getUserMultiCompanyManager().getMajorCompany().getCompanyName());
        assertEquals(1, CompanySettingDbManager.getInstance(RuntimeEnvironment.getApplication()).queryByUserId("alice").size());

        Intent shown = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MDMDialogActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(2, servers.store().device("alice", DeviceUtils.getDeviceSn()).getIntValue("lock_status"));
    }
}
