package com.miveren.qixin.service.manager.cache;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.impl.RongMessageBody;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.pojo.message.RuixinMessageIndex;
import com.miveren.qixin.storage.db.pojo.message.RuixinTextMessage;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.ShadowBoxStoreHolder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.server.StandInServers;

/**
 * A group notice received in a group chat reads as a sentence: its actor (or "You"), the action and the members it
 * names, as the group chat manager turns the notice into the text its row shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupNoticeTextTest {

    private static StandInServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new StandInServers().start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    private static String notice(int action, String actorId, String actorName) {
        JSONObject content = new JSONObject();
        content.put("msgContentType", RuixinMessage.MsgType.NOTIFY.getIndex());
        content.put("msgContent", new JSONObject().fluentPut("action", action)
                .fluentPut("actor", new JSONArray().fluentAdd(new JSONObject().fluentPut("id", actorId).fluentPut("name", actorName)))
                .fluentPut("result", new JSONArray().fluentAdd(new JSONObject().fluentPut("id", "u1003").fluentPut("name", "Carol Wang"))
                        .fluentAdd(new JSONObject().fluentPut("id", "u1004").fluentPut("name", "Dave Zhao"))));
        RuixinMessage message = new RuixinMessage();
        message.setBody(new RongMessageBody("rx.im.groupchat", "notify", "n-" + System.nanoTime(), content.toJSONString()));
        message.setSenderId("bob");
        message.setMessageId("g2001");
        message.setDirection(RuixinMessage.Direction.RECEIVE);
        BaseMessageManager groups = RuixinManagerLocator.getInstance().getGroupManager();
        return ((RuixinTextMessage) groups.parseRuiXinMsg2Local(message, new RuixinMessageIndex())).messageText;
    }

    @Test
    public void aNoticeNamesItsActorActionAndMembers() throws Exception {
        ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");
        String alice = RuixinManagerLocator.getInstance().getAccountInterface().userId();

        assertEquals("Bob Li invited Carol Wang、Dave Zhao to join the group", notice(0, "u1002", "Bob Li"));
        assertEquals("You removed Carol Wang、Dave Zhao from the group", notice(1, alice, "Alice Chen"));
    }
}
