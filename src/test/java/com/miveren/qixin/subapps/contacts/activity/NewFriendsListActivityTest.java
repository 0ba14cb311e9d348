package com.miveren.qixin.subapps.contacts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.miveren.qixin.cnpcoa.R;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import standin.server.StandInServers;

/**
 * Bob's new-friends list: alice's request (sent as ContactJobsTest sends it) waits there with agree and refuse; bob
 * agrees and confirms, and both are friends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NewFriendsListActivityTest {

    /**
     * Shared by the class; started before the test and stopped after it.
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

    /**
     * The screen is built through setup, and queued work is then run with Screens.idle so the list
     * has loaded before anything reads it.
     */
    private static NewFriendsListActivity openList() throws Exception {
        NewFriendsListActivity list = Robolectric.buildActivity(NewFriendsListActivity.class).setup().get();
        Screens.idle(30);
        return list;
    }

    @Test
    public void bobAgreesToAlicesRequest() throws Exception {
        // The request is seeded before the program starts, so it is already waiting when bob first
        // opens the list.
        servers.store().applyFriend("alice", "bob", "Alice from Engineering");
        ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("bob", "bob-pass");

        NewFriendsListActivity list = openList();
        View screen = list.getWindow().getDecorView();
        String waiting = Screens.texts(screen);
        // Screens.texts puts each text in brackets, so "[Alice Chen]" matches a whole shown text
        // and not a fragment of a longer one.
        assertTrue(waiting, waiting.contains("[Alice Chen]") && waiting.contains("[Alice from Engineering]"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.agree_btn).getVisibility());
        screen.findViewById(R.id.agree_btn).performClick();
        // Agree asks for confirmation, and btnRight on that dialog confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnRight).performClick();
        Screens.idle(30);

        // The expected label is read from the app's string resource instead of a literal.
        String added = list.getString(R.string.yitianjia);
        assertTrue(Screens.texts(screen), Screens.texts(screen).contains("[" + added + "]"));
        // The friendship is checked from both sides, each as a single-entry list.
        assertEquals(Collections.singletonList("alice"), servers.store().friends("bob"));
        assertEquals(Collections.singletonList("bob"), servers.store().friends("alice"));
        // A new screen reloads from scratch and must still show the added row, with the agree
        // button GONE.
        View reopened = openList().getWindow().getDecorView();
        assertTrue(Screens.texts(reopened), Screens.texts(reopened).contains("[Alice Chen]") && Screens.texts(reopened).contains("[" + added + "]"));
        assertEquals(View.GONE, reopened.findViewById(R.id.agree_btn).getVisibility());
    }
}
