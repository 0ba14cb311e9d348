package com.miveren.qixin.subapps.hse;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.miveren.qixin.R;
import com.miveren.qixin.utils.RuixinException.ErrorMessageResolver;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.StandInServers;

/**
 * The boards on the HSE middleware (HSE, on-site photos, lessons learned, face to face), each entered as a workbench
 * tap enters it: the list shows the board's topics, a tap opens the newest (lessons learned's is liked and unliked), a
 * reply over 150 characters is refused with a message, and a reply typed under it reaches the middleware and shows in
 * the topic's replies.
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
        // As the main screen's start (InitializationManager.onLoginSuccess) loads the messages of the error codes.
        ErrorMessageResolver.getInstance().loadErrorMessages(RuntimeEnvironment.getApplication());
        // Sub-app, what the list shows of its two newest topics (newest first), the newest topic's content, its refusal
        // of a reply over 150 characters.
        String[][] boards = {
                {"system:HSE", "Fire extinguisher missing in hall 2", "Oil spill on the east stairs", "The extinguisher by the door of hall 2 is missing.",
                        "A reply can't be longer than 150 characters"},
                {"system:JCXC", "Drill at the north gate", "Welding on line 4", "The fire drill at the north gate went well.", "内容不能超过150个文字"},
                {"system:JYZJL", "Winter maintenance", "Start-up checklist", "Insulate the outside pipes before the first frost.", "内容不能超过150个文字"},
                {"system:MMK", "Bob's anniversary", "Engineering team", "Bob celebrates ten years with the company.", "内容不能超过150个文字"}};
        for (String[] board : boards) {
            Activity list = SubAppEntry.open(SubAppEntry.tap(board[0]));
            ListView topics = SubAppEntry.loadedList(list, 4);
            String rows = SubAppEntry.texts(topics).toString();
            assertTrue(board[0] + " " + rows, rows.indexOf(board[1]) >= 0 && rows.indexOf(board[1]) < rows.indexOf(board[2]));
            // The rows are laid out on the screen, not squeezed out by a tab strip (MMK's list sits under one).
            Screens.idle(2);
            assertTrue(board[0], Screens.find(topics, board[1]) != null);

            Activity topic = SubAppEntry.open(SubAppEntry.tapRow(list, topics, 1));
            View screen = topic.getWindow().getDecorView();
            assertTrue(board[0], SubAppEntry.waitUntil(() -> SubAppEntry.texts(screen).contains(board[3]), 20));
            // The JYZJL header counts the view just made: the number, then its word.
            assertTrue(board[0], !"system:JYZJL".equals(board[0]) || SubAppEntry.texts(screen).contains("1 views"));
            // Laid out on the screen too (HSE's topic sits in a ViewPager under a tab strip).
            Screens.idle(2);
            assertTrue(board[0], Screens.find(screen, board[3]) != null);
            if ("system:JYZJL".equals(board[0])) {
                // Like counts the like in the header; a second tap takes it back and the count empties.
                Screens.tapOn(topic, Screens.find(screen, "Like"));
                assertTrue(SubAppEntry.texts(screen).toString(), SubAppEntry.waitUntil(
                        () -> SubAppEntry.texts(screen).contains("1 likes"), 20));
                Screens.tapOn(topic, Screens.find(screen, "Like"));
                assertTrue(SubAppEntry.texts(screen).toString(), SubAppEntry.waitUntil(
                        () -> SubAppEntry.texts(screen).stream().noneMatch(t -> t.endsWith(" likes")), 20));
            }
            EditText reply = SubAppEntry.find(screen, EditText.class);
            View send = ((View) reply.getParent()).findViewById(R.id.hse_msg_send_btn);
            // A reply over 150 characters is refused with its message.
            reply.setText("x".repeat(151));
            send.performClick();
            assertTrue(board[0], SubAppEntry.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && Screens.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())
                    .contains("[" + board[4] + "]"), 5));
            String text = "Seen, thanks (" + board[0] + ")";
            reply.setText(text);
            send.performClick();
            // Sent, the box is cleared and the topic's reloaded replies hold it.
            assertTrue(board[0] + " " + SubAppEntry.texts(screen), SubAppEntry.waitUntil(() -> reply.length() == 0
                    && SubAppEntry.texts(SubAppEntry.find(screen, ListView.class)).contains(text), 20));
        }
    }
}
