package com.miveren.qixin.module.manager.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.MsgNotificationEntity;
import com.miveren.rfutils.utils.callback.ResultCallback;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.ShadowBoxStoreHolder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServers;

/**
 * A signed-in user's notification settings against the backend. The screens that change them (the group's settings
 * screen GroupMemberActivity, the notification settings screen NotificationSettingActivity) read the ObjectBox store
 * when they open, which stays closed on Arm, so their calls are made here as they make them: the group's "new message"
 * switch through NotificationManager (setEntityNotifyRemote, then updateEntityNotifyRemote when the screen opens
 * again; the screen's local copy, saveNotifyEnabled, is left out, so what is read back comes from the backend), and the switches the settings screen sends on leaving through RuixinCommonManager.updateDoNotDisturbAsync,
 * read back with NotificationManager.loadNotifications.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NotificationSettingsTest {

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
    public void groupMuteAndDoNotDisturbAreKeptAndReadBack() throws Exception {
        ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");
        NotificationManager notifications = NotificationManager.getInstance(RuntimeEnvironment.getApplication());

        assertTrue(notifications.updateEntityNotifyRemote(2, "g2001").blockingFirst());
        notifications.setEntityNotifyRemote(2, "g2001", NotificationManager.NotifyType.ENTITY, false);
        for (int i = 0; i < 100 && !servers.store().isConversationMuted("alice", 2, "g2001"); i++) {
            Thread.sleep(100);
        }
        assertFalse(notifications.updateEntityNotifyRemote(2, "g2001").blockingFirst());

        // The settings screen's updataSwich: all notifications on, chats off, public accounts on.
        CompletableFuture<Boolean> sent = new CompletableFuture<>();
        RuixinManagerLocator.getInstance().getCommonManager().updateDoNotDisturbAsync(true, false, false, true, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean done) {
                sent.complete(done);
            }

            @Override
            public void onError(int code, String message) {
                sent.completeExceptionally(new AssertionError(code + " " + message));
            }
        });
        assertTrue(sent.get(10, TimeUnit.SECONDS));
        Map<String, Integer> enabled = new TreeMap<>();
        for (MsgNotificationEntity entity : notifications.loadNotifications().blockingFirst()) {
            enabled.put(entity.getConversationId(), entity.getNotificationEnabled());
        }
        assertEquals("{all=1, offline=0, pubsub=1}", enabled.toString());
    }
}
