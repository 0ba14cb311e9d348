/*
 * Checks that a public account's chat list shows received articles and the user's sent text
 * together. The servers start once for the class and are shared by its tests. Each test starts the
 * program, signs in, builds messages with message() and binds them to a RecyclerView in a bare
 * activity. It then looks for each expected text, wrapped in square brackets, in the string that
 * Screens.texts gathers from the list.
 */
package com.miveren.qixin.ui.adapter;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.storage.db.pojo.message.PubSubItemContent;
import com.miveren.qixin.storage.db.pojo.message.RuixinPubsubMessage;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServers;

/**
 * The message rows of a public account's chat, as its screen shows them: RuixinPubSubChatAdapter in a list at the
 * default screen (320x470 dp), with alice signed in. The screen reads its messages from ObjectBox, which stays closed
 * here, so the messages are given to the adapter as the screen's view model gives them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RuixinPubSubChatAdapterTest {

    /**
     * Set by startServers before the first test and stopped by stopServers after the last, so all
     * tests in the class use the same servers.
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
     * All sender, receiver and account values are fixed, so the messages differ only in direction,
     * type and texts. summary and published may be null, as they are for the sent text.
     */
    private static RuixinPubsubMessage message(RuixinMessage.Direction direction, RuixinMessage.MsgType type, String title,
                                               String summary, String published) {
        // The title goes into the constructor as well as into the item content below.
        RuixinPubsubMessage message = new RuixinPubsubMessage(0, title, "alice", "n3001", "alice", direction, "n3001",
                "Company News", null, 0, null, null, null, null, null, null, type, null, null, null);
        PubSubItemContent content = new PubSubItemContent();
        content.setTitle(title);
        content.setSummary(summary);
        content.setPublished(published);
        // Each message gets exactly one item content, the TEXT message included, even though its
        // summary and time are null.
        message.pubSubItemContents.add(content);
        return message;
    }

    @Test
    public void articlesAndTheUsersTextShowTogether() throws Exception {
        // start must come before signIn because it sets up the settings and the network that the
        // sign-in work needs.
        ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");
        // The order is received, sent, received, so the user's text sits between the two articles.
        List<RuixinPubsubMessage> messages = new ArrayList<>(Arrays.asList(
                message(RuixinMessage.Direction.RECEIVE, RuixinMessage.MsgType.SINGLE_PUBSUB_NO_PIC, "Office move on Monday",
                        "The office moves to the new building.", "2026-12-01 09:00:00"),
                message(RuixinMessage.Direction.SEND, RuixinMessage.MsgType.TEXT, "canteen", null, null),
                message(RuixinMessage.Direction.RECEIVE, RuixinMessage.MsgType.SINGLE_PUBSUB_NO_PIC, "Canteen opening hours",
                        "The canteen opens at 11:30 from Monday.", "2026-12-02 09:00:00")));
        // A plain activity is enough to host the list. The layout manager must be set before the
        // list can lay out any rows.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RuixinPubSubChatAdapter(activity, messages, "Company News", null));
        activity.setContentView(list);
        // Runs pending work so the list lays out and binds its rows before their texts are read.
        Screens.idle(10);

        // Each row is as high as its message, so both articles and the text typed between them show at once.
        String shown = Screens.texts(list);
        for (String text : new String[] {"Office move on Monday", "The office moves to the new building.", "canteen",
                "Canteen opening hours", "The canteen opens at 11:30 from Monday."}) {
            // The whole shown string is the failure message, so a failing run reports what the
            // list actually showed.
            assertTrue(shown, shown.contains("[" + text + "]"));
        }
    }
}
