package com.miveren.qixin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.Screens;
import com.miveren.ruixin.ShadowBoxStoreHolder;
import com.miveren.ruixin.SubAppEntry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import standin.server.StandInServers;

/**
 * A file shared from another app: its ACTION_SEND with no class name resolves to the share screen, whose "send to
 * colleague" opens the contact picker with the file (its groups tab turns to the groups page), and a tapped contact is
 * asked to confirm with the file's name.
 * The send after that first saves the message in ObjectBox, which stays closed here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HandleShareActivityTest {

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
    public void aFileSharedFromAnotherAppReachesTheContactPicker() throws Exception {
        Application app = ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");
        File report = new File(Environment.getExternalStorageDirectory(), "report.pdf");
        Files.write(report.toPath(), "%PDF-1.4 report".getBytes());
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(report));

        List<ResolveInfo> targets = app.getPackageManager().queryIntentActivities(send, 0);
        assertEquals(1, targets.size());
        assertEquals(HandleShareActivity.class.getName(), targets.get(0).activityInfo.name);
        Activity share = SubAppEntry.open(send.setClassName(app, targets.get(0).activityInfo.name));
        ListView choices = SubAppEntry.shownList(share, 2);
        Activity picker = SubAppEntry.open(SubAppEntry.tapRow(share, choices, 0));

        ListView contacts = SubAppEntry.shownList(picker, 2);
        assertTrue(SubAppEntry.waitUntil(() -> SubAppEntry.texts(contacts).contains("Bob Li"), 20));
        // The groups tab turns the pager to the groups page (index 0), and the contacts tab back.
        Screens.tapOn(picker, Screens.find(picker.getWindow().getDecorView(), "讨论组"));
        assertEquals(0, SubAppEntry.find(picker.getWindow().getDecorView(), ViewPager.class).getCurrentItem());
        Screens.tapOn(picker, Screens.find(picker.getWindow().getDecorView(), "常用联系人"));
        int bob = 0;
        while (!Screens.texts(contacts.getAdapter().getView(bob, null, contacts)).contains("[Bob Li]")) {
            bob++;
        }
        contacts.performItemClick(contacts.getAdapter().getView(bob, null, contacts), bob, bob);
        Screens.idle(5);
        String dialog = Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialog, dialog.contains("[Bob Li]") && dialog.contains("[report]"));
    }
}
