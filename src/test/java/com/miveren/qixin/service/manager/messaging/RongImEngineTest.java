package com.miveren.qixin.service.manager.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.impl.RongMessageBody;
import com.miveren.qixin.service.im.engine.interfaces.IRuixinImEngine;
import com.miveren.qixin.service.im.engine.interfaces.message.sink.MessageSink;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.manager.engine.connection.ConnectionCallback;
import com.miveren.qixin.service.manager.engine.connection.RuixinConnectionImpl;
import com.miveren.qixin.service.manager.engine.connection.RuixinConnectionResult;
import com.miveren.rfutils.utils.callback.ResultCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.server.StandInServers;

/**
 * Chats over the IM engine as the program joins it: the locator's connection and engine, the engine's token login
 * (through RuixinConnectionImpl.login), its send and its receive listener feeding the sinks registered on the engine,
 * against the stand-in IM server. One process holds one IM client, so the users sign in in turn; the server keeps a
 * message for a user until that user connects. The managers' message storage (ObjectBox) is not reached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RongImEngineTest {

    private StandInServers servers;
    private RuixinConnectionImpl connection;
    private IRuixinImEngine<RuixinMessage> engine;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<RuixinMessage> received = new CopyOnWriteArrayList<>();
    private final MessageSink<RuixinMessage> sink = received::add;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        servers = new StandInServers().start();
        System.setProperty("rong.im.server", servers.im().address());
        Application app = RuntimeEnvironment.getApplication();
        // What RuixinApp.initAsLibrary sets first, without the rest of the start (it opens ObjectBox).
        setStatic("INSTANCE", new RuixinApp());
        setStatic("currentApp", app);
        setStatic("mContext", app);
        connection = RuixinManagerLocator.getInstance().getConnectionManager();
        connection.setListener(new ConnectionCallback() {
            @Override
            public void connectionCreated() {
                events.add("created");
            }

            @Override
            public void connectionClosed() {
                events.add("closed");
            }

            @Override
            public void connectionClosedOnError(RuixinConnectionResult result, Exception extra) {
                events.add("error:" + result);
            }

            @Override
            public void connected() {
                events.add("connected");
            }
        });
        engine = RuixinManagerLocator.getInstance().getEngine();
        // Ordinary chat messages, as the chat and group chat managers' filters take them (event msg@ruixin, either domain).
        engine.register(sink, m -> "msg@ruixin".equals(m.getBody().getEvent()));
    }

    @After
    public void tearDown() {
        engine.unregister(sink);
        signOut();
        servers.stop();
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = RuixinApp.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** As IMInitTask does: the connection is made ready, then the user signs in with the IM token. */
    private void signIn(String user) {
        events.clear();
        RuixinManagerLocator.getInstance().ensureConnection();
        connection.login(user, servers.store().issueImToken(user));
        await(() -> events.contains("connected"));
        assertTrue(engine.isConnected());
    }

    private void signOut() {
        connection.logout();
        await(() -> !engine.isConnected() && !connection.isInitialized());
    }

    /** A text message in the form the chat managers build: event msg@ruixin, content type TEXT. */
    private static RuixinMessage text(String domain, String from, String to, String text) {
        JSONObject content = new JSONObject();
        content.put("msgContentType", Integer.toString(RuixinMessage.MsgType.TEXT.getIndex()));
        content.put("msgContent", new JSONObject().fluentPut("text", text));
        RuixinMessage message = new RuixinMessage();
        message.setBody(new RongMessageBody(domain, "msg@ruixin", from + "-" + System.nanoTime(), content.toJSONString()));
        message.setSenderId(from);
        message.setDirection(RuixinMessage.Direction.SEND);
        message.setMessageId(to);
        return message;
    }

    /** Sends and returns the sent message, or the error as "code message". */
    private Object send(RuixinMessage message, RuixinMessage.RuixinConversationType type) {
        Object[] result = {null};
        engine.sendContent(message, "push", "", type, new ResultCallback<RuixinMessage>() {
            @Override
            public void onResult(RuixinMessage sent) {
                result[0] = sent;
            }

            @Override
            public void onError(int code, String msg) {
                result[0] = code + " " + msg;
            }
        });
        await(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void aliceSendsATextThatBobReceivesThroughTheEngine() {
        signIn("alice");
        RuixinMessage sent = (RuixinMessage) send(text("rx.im.chat", "alice", "bob", "hello bob"), RuixinMessage.RuixinConversationType.PRIVATE);
        assertEquals(RuixinMessage.MsgStatus.SENDSUCCESS, sent.getStatus());
        assertNotNull(sent.getTargetId());

        signOut();
        signIn("bob");
        await(() -> received.size() == 1);
        RuixinMessage got = received.get(0);
        assertEquals("alice", got.getSenderId());
        assertEquals("alice", got.getMessageId());
        assertEquals(RuixinMessage.Direction.RECEIVE, got.getDirection());
        assertEquals(sent.getBody().getMsgId(), got.getBody().getMsgId());
        assertEquals("hello bob", JSON.parseObject(got.getBody().getData()).getJSONObject("msgContent").getString("text"));
    }

    @Test
    public void aGroupMessageReachesTheOtherMembers() {
        signIn("alice");
        RuixinMessage sent = (RuixinMessage) send(text("rx.im.groupchat", "alice", "g2001", "hello team"),
                RuixinMessage.RuixinConversationType.GROUP);
        assertEquals(RuixinMessage.MsgStatus.SENDSUCCESS, sent.getStatus());
        for (String member : new String[] {"bob", "carol"}) {
            signOut();
            received.clear();
            signIn(member);
            await(() -> received.size() == 1);
            RuixinMessage got = received.get(0);
            assertEquals("rx.im.groupchat", got.getBody().getDomain());
            assertEquals("g2001", got.getMessageId());
            assertEquals("alice", got.getSenderId());
            assertEquals(sent.getBody().getMsgId(), got.getBody().getMsgId());
        }
    }

    @Test
    public void aWrongImTokenIsRefusedAsAnImAuthError() {
        RuixinManagerLocator.getInstance().ensureConnection();
        connection.login("alice", "im-not-issued");
        await(() -> events.contains("error:" + RuixinConnectionResult.imAuthError));
        assertFalse(engine.isConnected());
        assertFalse(events.contains("created"));
        // The refused login leaves the connection free for the next one.
        signIn("alice");
    }

    @Test
    public void aSendToAGroupTheUserIsNotInFails() {
        String groupId = servers.store().createGroup("Sales", "bob", Arrays.asList("bob", "carol"),
                Arrays.asList("bob")).getString("id");
        signIn("alice");
        assertEquals("-1 message could not be sent",
                send(text("rx.im.groupchat", "alice", groupId, "hi"), RuixinMessage.RuixinConversationType.GROUP));
    }

    @Test
    public void signingInOnAnotherDeviceKicksThisOneOff() throws Exception {
        signIn("alice");
        String[] address = servers.im().address().split(":");
        // A second device of alice's speaks the IM protocol's connect line.
        try (Socket other = new Socket(address[0], Integer.parseInt(address[1]))) {
            Writer out = new OutputStreamWriter(other.getOutputStream(), StandardCharsets.UTF_8);
            out.write("{\"op\":\"connect\",\"token\":\"" + servers.store().issueImToken("alice") + "\"}\n");
            out.flush();
            await(() -> events.contains("error:" + RuixinConnectionResult.kickoff));
        }
        assertFalse(engine.isConnected());
        assertFalse(connection.isConnected());
    }
}
