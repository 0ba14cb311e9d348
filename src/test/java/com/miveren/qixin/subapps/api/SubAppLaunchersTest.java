package com.miveren.qixin.subapps.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.miveren.qixin.R;
import com.miveren.qixin.subapps.TODO.ui.MissionActivity;
import com.miveren.qixin.subapps.api.utils.DownApkServer;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.ShadowBoxStoreHolder;
import com.miveren.ruixin.SubAppEntry;
import com.miveren.ruixin.activity.VideoConferenceActivity;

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
import org.robolectric.shadows.ShadowDownloadManager;

import java.net.HttpURLConnection;
import java.net.URL;

import standin.server.StandInServers;

/**
 * The workbench's other sub-apps, each entered as a tap enters it: the to-dos open their missions, the web sub-apps
 * (EHui, the service desk) their link in the browser, the video conference its screen through the router; the
 * sub-apps that are apps of their own offer their download while not installed (its OK downloads the package the
 * backend serves) and start once installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SubAppLaunchersTest {

    /**
     * Shared by the class's one test: started once before it and stopped after it, so the
     * backend's addresses hold for the whole run.
     */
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
    public void eachSubAppOpensItsScreenItsLinkOrItsApp() throws Exception {
        ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");

        // SubAppEntry.tap returns the intent the entry started; only its target class is compared
        // here, not its extras.
        assertEquals(MissionActivity.class.getName(), SubAppEntry.tap("system:EventAlarm").getComponent().getClassName());
        assertEquals(VideoConferenceActivity.class.getName(), SubAppEntry.tap("system:VideoConference").getComponent().getClassName());
        assertEquals("https://meetings.standin.test/", SubAppEntry.tap("system:EHui").getStringExtra("path"));
        assertEquals("https://servicedesk.standin.test/", SubAppEntry.tap("system:QiYu").getStringExtra("path"));

        for (String[] app : new String[][]{{"system:Goukuai", "Cloud drive"}, {"DF:RXUC", "Calls"},
                {"standin:Richstep", "Office hall"}, {"standin:Travel", "Travel booking"}}) {
            // A fresh bare activity for each sub-app, so the started-activity check sees only what
            // this entry launched.
            Activity workbench = Robolectric.buildActivity(Activity.class).setup().get();
            SubAppEntry.entry(app[0]).enterSubApplication(workbench);
            // Runs the tasks posted to the main looper, so an offer the entry posts is showing
            // before the latest dialog is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(app[0], SubAppEntry.nextStarted(workbench));
            Dialog offer = ShadowDialog.getLatestDialog();
            assertTrue(app[0], offer.isShowing()
                    && SubAppEntry.texts(offer.getWindow().getDecorView()).toString().contains(app[1]));
            // Dismissed so one offer doesn't stay showing while the next sub-app is entered.
            offer.dismiss();
        }

        // OK on the offer hands the package's address on the backend to the platform's download manager.
        PackageInfo downloadsApp = new PackageInfo();
        downloadsApp.packageName = "com.android.providers.downloads";
        // Registers the platform's downloads provider with the shadow package manager before the
        // offer's OK asks for a download.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(downloadsApp);
        Activity workbench = Robolectric.buildActivity(Activity.class).setup().get();
        SubAppEntry.entry("DF:RXUC").enterSubApplication(workbench);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(SubAppEntry.texts(offer.getWindow().getDecorView()).contains(workbench.getString(R.string.queding)));
        // btnLeft is the button of the offer whose confirm text was just checked; its click should
        // start the download service rather than an activity.
        offer.findViewById(R.id.btnLeft).performClick();
        Intent download = shadowOf(workbench).getNextStartedService();
        assertEquals(DownApkServer.class.getName(), download.getComponent().getClassName());
        // Robolectric doesn't run a started service by itself: creating it and calling
        // startCommand with flags 0 and start id 1 makes it enqueue its request.
        Robolectric.buildService(DownApkServer.class, download).create().startCommand(0, 1);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) workbench.getSystemService(Context.DOWNLOAD_SERVICE));
        // getRequestCount() - 1 picks the request enqueued last, the one this OK caused.
        Uri apk = shadowOf(downloads.getRequest(downloads.getRequestCount() - 1)).getUri();
        assertEquals(servers.backend().baseUrl() + "apps/calls.apk", apk.toString());
        // Fetching the address shows the backend serves the package there, not only that the
        // address is built as expected.
        assertEquals(200, ((HttpURLConnection) new URL(apk.toString()).openConnection()).getResponseCode());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "test.standin.officehall";
        installed.versionName = "1.0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        Intent started = SubAppEntry.tap("standin:Richstep");
        // The started component is the installed package with its LoginActivity class, flattened
        // as package/class.
        assertEquals("test.standin.officehall/test.standin.officehall.LoginActivity", started.getComponent().flattenToString());
    }
}
