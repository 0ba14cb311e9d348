package com.miveren.qixin.subapps.hse;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.miveren.qixin.R;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.ShadowBoxStoreHolder;
import com.miveren.ruixin.SubAppEntry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.server.StandInServers;

/**
 * The boards on the HSE middleware (HSE, on-site photos, lessons learned, face to face), each entered as a workbench
 * tap enters it: the list shows the board's topics, a tap opens the newest, and a reply typed under it reaches the
 * middleware and shows in the topic's replies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BoardSubAppsTest {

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
    public void eachBoardListsItsTopicsOpensOneAndTakesAReply() throws Exception {
        ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");
        // Sub-app, what the list shows of its two newest topics (newest first), the newest topic's content.
        String[][] boards = {
                {"system:HSE", "Fire extinguisher missing in hall 2", "Oil spill on the east stairs", "The extinguisher by the door of hall 2 is missing."},
                {"system:JCXC", "Drill at the north gate", "Welding on line 4", "The fire drill at the north gate went well."},
                {"system:JYZJL", "Winter maintenance", "Start-up checklist", "Insulate the outside pipes before the first frost."},
                {"system:MMK", "Bob's anniversary", "Engineering team", "Bob celebrates ten years with the company."}};
        for (String[] board : boards) {
            Activity list = SubAppEntry.open(SubAppEntry.tap(board[0]));
            ListView topics = SubAppEntry.loadedList(list, 4);
            String rows = SubAppEntry.texts(topics).toString();
            assertTrue(board[0] + " " + rows, rows.indexOf(board[1]) >= 0 && rows.indexOf(board[1]) < rows.indexOf(board[2]));

            Activity topic = SubAppEntry.open(SubAppEntry.tapRow(list, topics, 1));
            View screen = topic.getWindow().getDecorView();
            assertTrue(board[0], SubAppEntry.waitUntil(() -> SubAppEntry.texts(screen).contains(board[3]), 20));
            EditText reply = SubAppEntry.find(screen, EditText.class);
            reply.setText("Seen, thanks (" + board[0] + ")");
            ((View) reply.getParent()).findViewById(R.id.hse_msg_send_btn).performClick();
            assertTrue(board[0] + " " + SubAppEntry.texts(screen), SubAppEntry.waitUntil(
                    () -> SubAppEntry.texts(screen).contains("Seen, thanks (" + board[0] + ")"), 20));
        }
    }
}
