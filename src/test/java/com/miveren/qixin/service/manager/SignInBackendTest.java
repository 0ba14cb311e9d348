package com.miveren.qixin.service.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miveren.qixin.R;

import com.miveren.qixin.plugin.mdm.MDMCleanOperationIntentService;
import com.miveren.qixin.plugin.mdm.MdmCleanManager;
import com.miveren.qixin.plugin.mdm.MdmLockManager;
import com.miveren.qixin.plugin.security.mdm.MdmManager;
import com.miveren.qixin.schedule.CompanySettingDbManager;
import com.miveren.qixin.ui.activity.MDMDeviceListActivity;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.server.StandInServers;

/**
 * What sign-in takes from the backend besides the session: the user's companies (the major one), the company
 * settings and the device's MDM state (a lock the console ordered is carried out and reported back); the device list
 * the device management screen shows from what the devices reported; a clean the console orders later runs in a
 * foreground service. The version check is VersionUpdateTest's.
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
    public void companiesSettingsDeviceLockAndDeviceList() throws Exception {
        ProgramUnderTest.start(servers);
        servers.store().commandDevice("alice", DeviceUtils.getDeviceSn(), "lock");
        ProgramUnderTest.signIn("alice", "alice-pass");
        Screens.idle(20);

        assertEquals("Stand-in Company", RuixinManagerLocator.getInstance().getUserMultiCompanyManager().getMajorCompany().getCompanyName());
        assertEquals(1, CompanySettingDbManager.getInstance(RuntimeEnvironment.getApplication()).queryByUserId("alice").size());

        Intent shown = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MDMDialogActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(2, servers.store().device("alice", DeviceUtils.getDeviceSn()).getIntValue("lock_status"));

        // The device management screen lists this device and her tablet; unbinding the tablet reloads the list.
        MDMDeviceListActivity screen = Robolectric.buildActivity(MDMDeviceListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.mdm_list);
        for (int i = 0; i < 100 && Screens.find(list, "Alice's tablet") == null; i++) {
            Screens.idle(1);
        }
        String listed = Screens.texts(screen.getWindow().getDecorView());
        assertTrue(listed, listed.contains("[You can bind up to 3 devices]"));
        assertEquals(2, list.getAdapter().getItemCount());
        View thisDevice = list.getChildAt(Screens.find(list.getChildAt(0), "Alice's tablet") == null ? 0 : 1);
        assertEquals(View.VISIBLE, thisDevice.findViewById(R.id.is_current_device).getVisibility());

        View tablet = list.getChildAt(list.indexOfChild(thisDevice) == 0 ? 1 : 0);
        Screens.find(tablet, "Unbind").performClick();
        for (int i = 0; i < 100 && Screens.find(list, "Bind") == null; i++) {
            Screens.idle(1);
        }
        // The list is reloaded: the tablet can be bound again, this device stays bound.
        String row = Screens.texts(list.getChildAt(list.indexOfChild(tablet)));
        assertTrue(row, row.startsWith("[Alice's tablet][Tablet][Alice Chen]") && row.endsWith("[Bind]"));
        assertTrue(Screens.texts(list), Screens.find(list.getChildAt(list.indexOfChild(thisDevice)), "Unbind") != null);
        // She leaves the screen again before its list has come: the late list is dropped, not put in the released one.
        ActivityController<MDMDeviceListActivity> left = Robolectric.buildActivity(MDMDeviceListActivity.class).create();
        Thread.sleep(2000);
        left.destroy();
        Screens.idle(10);

        // The console orders her data cleaned, and the device check its message runs shows the clean dialog. Its button
        // starts the cleaning service, which goes to the foreground as a start with startForegroundService requires.
        servers.store().commandDevice("alice", DeviceUtils.getDeviceSn(), "clean");
        new MdmManager(RuntimeEnvironment.getApplication(), new MdmLockManager(RuntimeEnvironment.getApplication()),
                new MdmCleanManager(RuntimeEnvironment.getApplication())).checkDevice(true);
        Intent clean = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!MdmManager.MDMOperationType.CLEAN_DEVICE.getOperation().equals(clean.getStringExtra("operation"))) {
            clean = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        MDMDialogActivity dialog = Robolectric.buildActivity(MDMDialogActivity.class, clean).setup().get();
        dialog.findViewById(R.id.ButtonLinearLayout).performClick();
        Intent cleaning = org.robolectric.Shadows.shadowOf(dialog).getNextStartedService();
        assertEquals(MDMCleanOperationIntentService.class.getName(), cleaning.getComponent().getClassName());
        MDMCleanOperationIntentService service = Robolectric.buildService(MDMCleanOperationIntentService.class, cleaning)
                .create().startCommand(0, 1).get();
        for (int i = 0; i < 100 && org.robolectric.Shadows.shadowOf(service).getLastForegroundNotification() == null; i++) {
            Screens.idle(1);
        }
        assertNotNull(org.robolectric.Shadows.shadowOf(service).getLastForegroundNotification());
    }
}
