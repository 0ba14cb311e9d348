package com.miveren.qixin.subapps.rxmail.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBAccountConfigManager;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBAccountConfig;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailAttach;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailInfo;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Account;
import com.miveren.qixin.subapps.rxmail.service.PollService;
import com.miveren.qixin.subapps.rxmail.ui.activity.RMMainActivity;
import com.miveren.qixin.subapps.rxmail.utils.RMAccountUtil;
import com.miveren.qixin.subapps.rxmail.utils.ThreeDesCrypto;
import com.miveren.qixin.ui.widget.stepcounter.StepService;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.ShadowBoxStoreHolder;
import com.xiaomi.push.service.XMPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The background mail poll, signed in as alice, with the mail sub-app open (see MailAfterSignIn). */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RXMailPollTest extends MailAfterSignIn {

    /**
     * The background poll as the program runs it for a signed-in user: the mail account stored by the account screen,
     * initMail's alarm, and PollService fetching the new mail with its attachment into the open inbox. Carol's account
     * on the same device syncs the same mail, under the same server uid, and each keeps its own. The new mail is
     * notified (its tap opens the mail list), a poll with nothing new notifies nothing; after a reboot the boot
     * receiver restarts the push service and the step counter.
     */
    @Test
    public void theBackgroundPollFetchesAndNotifiesNewMailBesideAnotherAccountWithTheSameUids() throws Exception {
        assertEquals("inbox synced", 6, logInOnTheAccountScreen("alice-pass"));
        RMDBAccountConfigManager accounts = RMDBAccountConfigManager.getInstance(app);
        byte[] content = {'%', 'P', 'D', 'F', 0, 1, 2, (byte) 0xff};
        Account alice = RXMailServiceConstants.currentAccount;
        RMDBMailInfo sent = mail(alice, ALICE, "Plan", "See the plan.");
        sent.setMailSenderNick("Alice Chen");
        sent.setMailReceiver(ALICE + ";Alice," + CAROL + ";Carol,");
        engine.sendMail(alice, sent, Collections.singletonList(attachment("plan.pdf", content)));
        assertEquals("sent", 3, nextEvent());

        // The account screen stored the password through the device key store, which Robolectric does not have
        // (KeyStoreCipher stores none); until a host-side key store stands in, the row gets it in the older 3DES form,
        // which the poll's decryptCached falls back to.
        RMDBAccountConfig stored = accounts.getRecordByAccountName(ALICE, appUser);
        stored.setPassword(ThreeDesCrypto.getInstance().encrypt(appUser, "alice-pass"));
        assertTrue(accounts.updataRecord(stored));

        // initMail, as the set-up after sign-in runs it (InitializationManager), schedules the poll; its alarm goes off.
        engine.initMail();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("no poll scheduled", alarm);
        Intent poll = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(PollService.class.getName(), poll.getComponent().getClassName());
        // Counts the polls' ends: their ordered sync broadcast, heard ahead of the open inbox (1000), which ends it.
        AtomicInteger syncs = new AtomicInteger();
        IntentFilter syncFilter = new IntentFilter(RXMailServiceConstants.RXMAIL_SYNC_RECEIVER);
        syncFilter.setPriority(1001);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                syncs.incrementAndGet();
            }
        }, syncFilter);
        Robolectric.buildService(PollService.class, poll).create().startCommand(0, 1);

        idleUntil(() -> inboxRows().size() == 1, () -> "inbox rows: " + inboxRows());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        idleUntil(() -> shadowOf(notifications).size() == 1, () -> "notifications: " + shadowOf(notifications).size());
        Notification notified = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("[邮件]Alice Chen：Plan", notified.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(RMMainActivity.class.getName(), shadowOf(notified.contentIntent).getSavedIntent().getComponent().getClassName());
        notifications.cancelAll();
        Robolectric.buildService(PollService.class, poll).create().startCommand(0, 2);
        idleUntil(() -> syncs.get() == 2, () -> "syncs: " + syncs);
        assertEquals(0, shadowOf(notifications).size());
        RMDBAccountConfig carolsConfig = RMAccountUtil.getInstance().getMailConfigByAddr(CAROL);
        carolsConfig.setSynCount("100");
        syncInbox(engine.getAccount(CAROL, carolsConfig, "carol-pass"));
        List<RMDBMailInfo> alices = inbox(ALICE);
        List<RMDBMailInfo> carols = inbox(CAROL);
        assertEquals(1, alices.size());
        assertEquals(1, carols.size());
        assertEquals(alices.get(0).getMailUuid(), carols.get(0).getMailUuid());
        assertTrue(!alices.get(0).getMailId().equals(carols.get(0).getMailId()));
        assertEquals(1, alices.get(0).getMailCompleteness());
        List<RMDBMailAttach> attachments = attachmentsOf(alices.get(0));
        assertEquals(1, attachments.size());
        assertEquals("plan.pdf", attachments.get(0).getAttachName());
        assertTrue(Arrays.equals(content,
                FileUtils.readFileToByteArray(new File(attachments.get(0).getAttachAddress()))));

        // The device restarts: the boot receiver starts the push service, and the step counter the user turned on.
        app.getSharedPreferences("stepStartCount", Context.MODE_PRIVATE).edit()
                .putBoolean(RuixinApp.getInstance().getEmail(), true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idleUntil(() -> started(XMPushService.class) && started(StepService.class), () -> "push and step services not started");
    }

    private final List<String> startedServices = new ArrayList<>();

    /** Whether the service has been started (a start seen here is remembered). */
    private boolean started(Class<?> service) {
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            startedServices.add(next.getComponent().getClassName());
        }
        return startedServices.contains(service.getName());
    }
}
