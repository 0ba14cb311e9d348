/*
 * Captures the group notices the IM engine delivers and turns each one into its row text through
 * the group manager. This lets the test check the sentence for the actor and for the receiver. A
 * sink registered before sign-in queues each notify-type message, and nextNoticeRow takes them
 * oldest first, one per call. Member changes are made through updateMemberInfo while signed in as
 * one user. The same notice is then read again after signing in as another user.
 */
package com.miveren.qixin.service.manager.cache;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.interfaces.IRuixinImEngine;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.pojo.message.RuixinMessageIndex;
import com.miveren.qixin.storage.db.pojo.message.RuixinTextMessage;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.Screens;
import com.miveren.ruixin.ShadowBoxStoreHolder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.StandInServers;

/**
 * A change of a group's members reaches its members, the one who made it too, as a group notice from the server; the
 * group chat manager turns it into the text of its row, a sentence: the actor (or "You"), the action and the members.
 * The change goes through GroupChatManager.updateMemberInfo with the lists DefaultGroupSession.addMembers computes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupNoticeTextTest {

    private static StandInServers servers;
    /**
     * Filled by the engine's sink and emptied by nextNoticeRow. It is a copy-on-write list, so the
     * sink can add while the test reads and removes.
     */
    private final List<RuixinMessage> notices = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new StandInServers().start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    /** The row's text of the next group notice the signed-in member's IM client received. */
    private String nextNoticeRow() throws Exception {
        // Waits up to 300 idle rounds. If no notice came, remove(0) below fails with
        // IndexOutOfBoundsException.
        for (int i = 0; i < 300 && notices.isEmpty(); i++) {
            Screens.idle(1);
        }
        BaseMessageManager groups = RuixinManagerLocator.getInstance().getGroupManager();
        // A fresh empty index is passed, and the parsed message is cast to a text message so its
        // sentence can be read.
        return ((RuixinTextMessage) groups.parseRuiXinMsg2Local(notices.remove(0), new RuixinMessageIndex())).messageText;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aMemberChangeReachesTheMembersAsANoticeNamingItsActorActionAndMembers() throws Exception {
        ProgramUnderTest.start(servers);
        IRuixinImEngine<RuixinMessage> engine = RuixinManagerLocator.getInstance().getEngine();
        // Registered before any sign-in, so notices delivered as the client connects are caught.
        // The filter keeps only bodies whose msgContentType maps to NOTIFY.
        engine.register(notices::add, m -> RuixinMessage.MsgType.NOTIFY
                == RuixinMessage.MsgType.setValue(JSON.parseObject(m.getBody().getData()).getIntValue("msgContentType")));

        ProgramUnderTest.signIn("bob", "bob-pass");
        // The second list holds the members added and the third those removed, as the two calls'
        // expected sentences show.
        RuixinManagerLocator.getInstance().getGroupManager().updateMemberInfo("g2001", Collections.<String>emptyList(),
                Collections.singletonList("carol"), Collections.<Map<String, String>>emptyList());
        assertEquals("You removed Carol Wang from the group", nextNoticeRow());
        // Bob signs out before alice signs in, since the account manager's logout ends his session
        // and IM connection.
        RuixinManagerLocator.getInstance().getAccountManager().logout(false);

        ProgramUnderTest.signIn("alice", "alice-pass");
        assertEquals("Bob Li removed Carol Wang from the group", nextNoticeRow());
        RuixinManagerLocator.getInstance().getGroupManager().updateMemberInfo("g2001", Arrays.asList("carol", "dave"),
                Collections.<String>emptyList(), Collections.<Map<String, String>>emptyList());
        // Added members are named in the order given, joined by 、.
        assertEquals("You invited Carol Wang、Dave Zhao to join the group", nextNoticeRow());
    }
}
