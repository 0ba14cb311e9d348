package com.miveren.qixin.subapps.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miveren.qixin.R;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.bbs.activity.BBSIndexActivity;
import com.miveren.qixin.subapps.bbs.activity.BBSItemInfoActivity;
import com.miveren.qixin.subapps.bbs.activity.BBSMainActivity;
import com.miveren.qixin.subapps.bbs.activity.BBSReplyCommentActivity;
import com.miveren.qixin.subapps.bbs.http.BBSServiceEngine;
import com.miveren.qixin.subapps.itcommunity.http.ITCommunityCallback;
import com.miveren.qixin.subapps.itcommunity.http.ITCommunityResponse;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.Screens;
import com.miveren.ruixin.ShadowBoxStoreHolder;
import com.miveren.ruixin.SubAppEntry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.server.StandInServers;

/**
 * The forum and the IT community, entered as a workbench tap enters them: the forum's board lists its topics, a tap on
 * its tab reloads them with a topic posted since, a tap opens one, and a reply sent from its reply screen reaches the
 * forum service and shows when the topic is back in front; the IT community's forum link lists the boards, and a board
 * its topics; the topic's like counts each user's like and shows the user's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ForumSubAppsTest {

    /**
     * Shared by every test in the class; set once before them and stopped after them.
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
    public void aTopicIsOpenedAndRepliedToAndTheCommunityListsItsBoards() throws Exception {
        // The program is pointed at these servers before alice signs in.
        ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");

        BBSIndexActivity forum = SubAppEntry.open(SubAppEntry.tap("system:MiverenBBS"));
        ListView topics = SubAppEntry.shownList(forum, 4);
        String rows = SubAppEntry.texts(topics).toString();
        assertTrue(rows, rows.contains("Welcome to the forum") && rows.contains("Lunch places near the new office"));

        // A one-element array, because a captured local must be effectively final; the callback
        // sets the flag and the waitUntil lambda reads it.
        boolean[] posted = new boolean[1];
        // The topic goes to the forum service directly, not through a screen, so the open list
        // only shows it after the tab reload below.
        BBSServiceEngine.getInstance().postTopic("C699", null, "Bus times to the new office", "The 42 stops at the gate.", 0, 0, null,
                new ITCommunityCallback<String>() {
                    @Override
                    public void onSuccess(ITCommunityResponse<String> response) {
                        posted[0] = true;
                    }

                    @Override
                    public void onFailure(ITCommunityResponse<String> response) {
                    }
                });
        // waitUntil reports whether the condition came true within the limit, and the assert fails
        // the test if it did not.
        assertTrue(SubAppEntry.waitUntil(() -> posted[0], 20));
        // Tapping the "All" tab reloads the same ListView, so the next wait reads the refreshed
        // adapter of the topics object held above.
        Screens.tapOn(forum, Screens.find(forum.getWindow().getDecorView(), "All"));
        assertTrue(SubAppEntry.waitUntil(() -> SubAppEntry.texts(topics).toString().contains("Bus times to the new office"), 20));

        // tapRow gives back the Intent the row would start. It is kept because bob's screen is
        // later built from the same Intent, so both users look at the same topic.
        Intent opened = SubAppEntry.tapRow(forum, topics, 3);
        ActivityController<BBSItemInfoActivity> topic = Robolectric.buildActivity(BBSItemInfoActivity.class, opened).setup();
        assertTrue(SubAppEntry.waitUntil(() -> SubAppEntry.texts(topic.get().getWindow().getDecorView()).contains("Welcome to the forum"), 20));

        // The comment-count row starts the reply screen, and nextStarted picks up the Intent it
        // sent.
        topic.get().findViewById(R.id.rl_bbs_iteminfo_commentcount).performClick();
        BBSReplyCommentActivity reply = SubAppEntry.open(SubAppEntry.nextStarted(topic.get()));
        SubAppEntry.find(reply.getWindow().getDecorView(), EditText.class).setText("Hello from Alice");
        SubAppEntry.findText(reply.getWindow().getDecorView(), "发送").performClick();
        // The reply screen finishing is the sign that the send went through.
        assertTrue(SubAppEntry.waitUntil(reply::isFinishing, 20));
        // Taking the topic through pause, stop, restart, start and resume is how returning from
        // the reply screen looks to it, and that is when the topic shows the new reply.
        topic.pause().stop().restart().start().resume();
        assertTrue(SubAppEntry.waitUntil(() -> SubAppEntry.texts(topic.get().getWindow().getDecorView()).contains("Hello from Alice"), 20));

        Activity community = SubAppEntry.open(SubAppEntry.tap("system:ITCommunity"));
        community.findViewById(R.id.itcommunity_bbs_rl).performClick();
        BBSMainActivity boards = SubAppEntry.open(SubAppEntry.nextStarted(community));
        ListView boardList = SubAppEntry.shownList(boards, 2);
        assertEquals("[General, Information technology]", SubAppEntry.texts(boardList).toString());
        // getView(1, …) builds the row at position 1, the "Information technology" board, and
        // clicks its row layout to open that board.
        boardList.getAdapter().getView(1, null, boardList).findViewById(R.id.bbs_main_list_item_rl).performClick();
        BBSIndexActivity board = SubAppEntry.open(SubAppEntry.nextStarted(boards));
        String boardRows = SubAppEntry.texts(SubAppEntry.shownList(board, 4)).toString();
        assertTrue(boardRows, boardRows.contains("VPN from home") && boardRows.contains("New printers on floor 3"));

        // The topic's like: alice's counts 1 and shows as liked; bob sees 1, not liked, and his like makes 2.
        TextView likes = topic.get().findViewById(R.id.text_bbs_iteminfo_likecount);
        // Alice's tap on the like row should turn the count to 1 and paint it in the LIKED colour.
        topic.get().findViewById(R.id.rl_bbs_iteminfo_likecount).performClick();
        assertTrue(likes.getText().toString(), SubAppEntry.waitUntil(() -> "1".contentEquals(likes.getText()), 20));
        assertEquals(LIKED, likes.getCurrentTextColor());
        // Alice is logged out before bob signs in, so the new screen loads the topic as bob.
        RuixinManagerLocator.getInstance().getAccountManager().logout(true);
        ProgramUnderTest.signIn("bob", "bob-pass");
        BBSItemInfoActivity bobs = Robolectric.buildActivity(BBSItemInfoActivity.class, opened).setup().get();
        TextView bobsLikes = bobs.findViewById(R.id.text_bbs_iteminfo_likecount);
        assertTrue(bobsLikes.getText().toString(), SubAppEntry.waitUntil(() -> "1".contentEquals(bobsLikes.getText()), 20));
        // Bob sees alice's like in the count, but the colour is not LIKED because he has not liked
        // it yet.
        assertTrue(LIKED != bobsLikes.getCurrentTextColor());
        bobs.findViewById(R.id.rl_bbs_iteminfo_likecount).performClick();
        assertTrue(bobsLikes.getText().toString(), SubAppEntry.waitUntil(() -> "2".contentEquals(bobsLikes.getText()), 20));
    }

    /** The like count's colour when the user likes the topic. */
    private static final int LIKED = Color.argb(255, 0, 128, 255);
}
