package com.miveren.qixin.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinFileMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinMessageIndex;
import com.miveren.qixin.storage.db.pojo.message.RuixinTextMessage;
import com.miveren.qixin.ui.listener.OnIMImgClickListener;
import com.miveren.qixin.ui.listener.OnRecycleItemClickListener;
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
 * The message rows of the 1:1 and group chats, as their screens show them: RuiXinChatAdapter in a list at the default
 * screen (320x470 dp), with alice signed in. The chat screens themselves read their messages from ObjectBox, which
 * stays closed here, so the messages are given to the adapter as the screens' view model gives them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RuiXinChatAdapterTest {

    /**
     * Started once for the whole class before the test, so sign-in has a backend, and stopped
     * after it.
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
     * The id joins sender and time: "bob" at 1000 gives "bob1000", so messages built at different
     * times never share an id. Bob Li is always the peer, and the direction picks SENDSUCCESS for
     * SEND and RECEIVESUCCESS for anything else.
     */
    private static RuixinTextMessage text(String from, RuixinMessage.Direction direction, String text, long time) {
        RuixinTextMessage message = new RuixinTextMessage(0, from + time, "alice", from, null, direction, "bob",
                "Bob Li", null, time, null, null, null, RuixinMessage.ChatType.COMMON.getDomain(), "msg@ruixin", null,
                RuixinMessage.MsgType.TEXT, null, null);
        message.messageText = text;
        RuixinMessageIndex index = new RuixinMessageIndex();
        index.setMsgStatus(direction == RuixinMessage.Direction.SEND
                ? RuixinMessage.MsgStatus.SENDSUCCESS : RuixinMessage.MsgStatus.RECEIVESUCCESS);
        // The index reaches the message through its to-one relation, so the status travels with
        // the message rather than in a separate list.
        message.messageIndexToOne.setTarget(index);
        return message;
    }

    @Test
    public void messagesShowTogetherAndALongPressOnATextReachesTheChat() throws Exception {
        // The program starts and alice signs in before the adapter exists, so the rows are laid
        // out for her as the signed-in user.
        ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");
        long now = System.currentTimeMillis();
        // After the texts, a message alice recalled and a group notice.
        RuixinTextMessage recalled = text("alice", RuixinMessage.Direction.SEND, "", now - 800);
        recalled.setMsgType(RuixinMessage.MsgType.REVOKE);
        RuixinTextMessage notice = text("bob", RuixinMessage.Direction.RECEIVE, "Bob Li invited Dave Zhao", now - 600);
        notice.setMsgType(RuixinMessage.MsgType.NOTIFY);
        // The messages are in time order, so alice's "yes, at noon" sits at position 2, the
        // position the long-press check expects.
        List<RuixinBaseMessage> messages = new ArrayList<>(Arrays.asList(
                text("bob", RuixinMessage.Direction.RECEIVE, "hi alice", now - 3000),
                text("bob", RuixinMessage.Direction.RECEIVE, "lunch today?", now - 2000),
                text("alice", RuixinMessage.Direction.SEND, "yes, at noon", now - 1000), recalled, notice));
        // Gathers every position the chat's long press reports, so a second or wrong press shows
        // up in the final comparison.
        List<Integer> longPressed = new ArrayList<>();
        OnRecycleItemClickListener chat = new OnRecycleItemClickListener() {
            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onLongClick(View view, int position) {
                longPressed.add(position);
            }
        };
        // A plain Activity hosts the list because the chat screens read from ObjectBox, which
        // stays closed in this test.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RuiXinChatAdapter(activity, messages, chat, new OnIMImgClickListener() {
            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        activity.setContentView(list);
        // Idling the main looper lets layout and binding run before any text or height is read.
        Screens.idle(10);

        // Each row shows its own message only, so all fit on the screen at once; the recall's and the notice's rows hold
        // their line of text alone.
        String shown = Screens.texts(list);
        // Only the first three messages are plain texts, so only they are looked for in brackets.
        for (RuixinBaseMessage message : messages.subList(0, 3)) {
            assertTrue(shown, shown.contains("[" + ((RuixinTextMessage) message).messageText + "]"));
        }
        // The recall row is expected to read "您" followed by the revoke_mine_text string.
        for (String line : new String[] {"\u60a8" + activity.getString(R.string.revoke_mine_text), notice.messageText}) {
            View text = Screens.find(list, line);
            assertNotNull(shown, text);
            View row = text;
            // Climbs from the text view to the list's direct child, which is the whole row for
            // that message.
            while (row.getParent() != list) {
                row = (View) row.getParent();
            }
            // A row less than twice its text's height holds nothing else of that size beside the
            // one line.
            assertTrue(line + ": row " + row.getHeight() + " px, text " + text.getHeight() + " px", row.getHeight() < 2 * text.getHeight());
        }
        // A long press on alice's text is the chat's long press on that message (its menu offers recall and forward).
        View target = Screens.find(list, "yes, at noon");
        assertNotNull(shown, target);
        // Climbs to the nearest long-clickable ancestor, the view that actually takes the press.
        while (!target.isLongClickable()) {
            target = (View) target.getParent();
        }
        target.performLongClick();
        // Exactly one press, reported for position 2, alice's own text.
        assertEquals(Arrays.asList(2), longPressed);

        // A video bob sent and one alice sent show as file rows, with their names.
        list.setAdapter(new RuiXinChatAdapter(activity, new ArrayList<>(Arrays.asList(
                video("bob", RuixinMessage.Direction.RECEIVE, "site.mp4", now - 200),
                video("alice", RuixinMessage.Direction.SEND, "reply.mp4", now - 100))), chat, null));
        Screens.idle(10);
        assertTrue(Screens.texts(list), Screens.texts(list).contains("[site.mp4]") && Screens.texts(list).contains("[reply.mp4]"));
    }

    /**
     * Like text, but builds a RuixinFileMessage of type VIDEO that carries the file name and a "1
     * MB" size, with the same direction-based status.
     */
    private static RuixinFileMessage video(String from, RuixinMessage.Direction direction, String name, long time) {
        RuixinFileMessage message = new RuixinFileMessage(0, from + time, "alice", from, null, direction, "bob", "Bob Li",
                null, time, null, null, null, null, RuixinMessage.ChatType.COMMON.getDomain(), "msg@ruixin", null,
                RuixinMessage.MsgType.VIDEO, null, null, false, 0, name, null, null, null, 0, null, "1 MB", null);
        RuixinMessageIndex index = new RuixinMessageIndex();
        index.setMsgStatus(direction == RuixinMessage.Direction.SEND
                ? RuixinMessage.MsgStatus.SENDSUCCESS : RuixinMessage.MsgStatus.RECEIVESUCCESS);
        message.messageIndexToOne.setTarget(index);
        return message;
    }
}
