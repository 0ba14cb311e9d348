package com.miveren.qixin.service.manager.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.work.WorkInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.module.eventbus.AuthParams;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.impl.RongMessageBody;
import com.miveren.qixin.service.im.engine.interfaces.IRuixinImEngine;
import com.miveren.qixin.service.manager.RuixinAccountManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.manager.engine.connection.RuixinConnectionImpl;
import com.miveren.rfutils.utils.callback.ResultCallback;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.ShadowBoxStoreHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.server.StandInServers;

/**
 * Chats over the IM engine as the program joins it: the program starts and a user signs in; the sign-in chain's last
 * step (IMInitTask) fetches the IM token from the backend and logs the engine in through the locator's connection.
 * Sends go through the engine, and what it receives reaches the sinks registered on it, as the chat managers
 * register theirs. One process holds one IM client, so the users sign in in turn, signing out through the account
 * manager; the IM server keeps a message for a user until that user connects. The chat managers' own send and store
 * steps are not reached: they read and write the message index in ObjectBox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RongImEngineTest {

    private static StandInServers servers;
    private IRuixinImEngine<RuixinMessage> engine;
    private final List<RuixinMessage> received = new CopyOnWriteArrayList<>();
    private final List<AuthParams> authEvents = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new StandInServers().start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Subscribe
    public void onAuthParams(AuthParams params) {
        authEvents.add(params);
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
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

    /** Signs the user in as the login screen does; the sign-in chain's IMInitTask connects the engine. */
    private void signIn(String user) throws Exception {
        assertEquals(WorkInfo.State.SUCCEEDED, ProgramUnderTest.signIn(user, user + "-pass").getState());
        // signIn has waited for this sign-in's whole chain; then wait for the engine's login.
        await(engine::isConnected);
    }

    /** Signs out through the account manager, which logs the IM connection out. */
    private void signOut() {
        RuixinManagerLocator.getInstance().getAccountManager().logout(false);
        RuixinConnectionImpl connection = RuixinManagerLocator.getInstance().getConnectionManager();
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
    @SuppressWarnings("unchecked")
    public void aliceTextsBobAndAGroupAfterSignIn_refusalsAndAKickOffAreReported() throws Exception {
        ProgramUnderTest.start(servers);
        engine = RuixinManagerLocator.getInstance().getEngine();
        RuixinAccountManager accounts = RuixinManagerLocator.getInstance().getAccountManager();
        RuixinConnectionImpl connection = RuixinManagerLocator.getInstance().getConnectionManager();
        // Ordinary chat messages, as the chat and group chat managers' filters take them (event msg@ruixin).
        engine.register(received::add, m -> "msg@ruixin".equals(m.getBody().getEvent()));

        // A token the backend never issued: the IM server refuses it and the account manager reports an auth error.
        EventBus.getDefault().register(this);
        RuixinManagerLocator.getInstance().ensureConnection();
        connection.login("alice", "im-not-issued");
        await(() -> !authEvents.isEmpty());
        EventBus.getDefault().unregister(this);
        assertEquals(1, authEvents.get(0).getMode());
        assertFalse(engine.isConnected());

        // The refused login leaves the connection free for the sign-in's own.
        signIn("alice");
        RuixinMessage toBob = (RuixinMessage) send(text("rx.im.chat", "alice", "bob", "hello bob"),
                RuixinMessage.RuixinConversationType.PRIVATE);
        assertEquals(RuixinMessage.MsgStatus.SENDSUCCESS, toBob.getStatus());
        RuixinMessage toTeam = (RuixinMessage) send(text("rx.im.groupchat", "alice", "g2001", "hello team"),
                RuixinMessage.RuixinConversationType.GROUP);
        assertEquals(RuixinMessage.MsgStatus.SENDSUCCESS, toTeam.getStatus());
        // A group alice is not in: the send fails after its retry.
        String sales = servers.store().createGroup("Sales", "bob", Arrays.asList("bob", "carol"),
                Arrays.asList("bob")).getString("id");
        assertEquals("-1 message could not be sent",
                send(text("rx.im.groupchat", "alice", sales, "hi"), RuixinMessage.RuixinConversationType.GROUP));
        signOut();

        signIn("bob");
        await(() -> received.size() == 2);
        RuixinMessage got = received.get(0);
        assertEquals("alice", got.getSenderId());
        assertEquals("alice", got.getMessageId());
        assertEquals(RuixinMessage.Direction.RECEIVE, got.getDirection());
        assertEquals(toBob.getBody().getMsgId(), got.getBody().getMsgId());
        assertEquals("hello bob", JSON.parseObject(got.getBody().getData()).getJSONObject("msgContent").getString("text"));
        assertEquals("g2001", received.get(1).getMessageId());
        assertEquals(toTeam.getBody().getMsgId(), received.get(1).getBody().getMsgId());
        signOut();

        received.clear();
        signIn("carol");
        await(() -> received.size() == 1);
        assertEquals("g2001", received.get(0).getMessageId());
        assertEquals("rx.im.groupchat", received.get(0).getBody().getDomain());
        assertEquals("alice", received.get(0).getSenderId());

        // carol signs in on another device (the IM protocol's connect line): this one is kicked off and signed out.
        String[] address = servers.im().address().split(":");
        try (Socket other = new Socket(address[0], Integer.parseInt(address[1]))) {
            Writer out = new OutputStreamWriter(other.getOutputStream(), StandardCharsets.UTF_8);
            out.write("{\"op\":\"connect\",\"token\":\"" + servers.store().issueImToken("carol") + "\"}\n");
            out.flush();
            await(() -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                    .getBoolean("kickoff", false));
        }
        assertFalse(engine.isConnected());
        assertFalse(accounts.isLoggedIn());
    }
}
