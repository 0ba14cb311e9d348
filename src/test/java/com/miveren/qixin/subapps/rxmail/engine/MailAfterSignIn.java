package com.miveren.qixin.subapps.rxmail.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBMailInfoManager;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBAccountConfig;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBCatalog;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailAttach;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailInfo;
import com.miveren.qixin.subapps.rxmail.engine.listener.RXMailVerifyCallback;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Account;
import com.miveren.qixin.subapps.rxmail.ui.inbox.RMInboxListActivity;
import com.miveren.ruixin.ProgramUnderTest;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.server.MailServer;
import standin.server.StandInServers;

/**
 * Base of the mail tests, which run after a real start and sign-in (alice, against the stand-in servers): the user
 * opens the mail sub-app, whose inbox screen creates the mail tables and, with no mail account yet, shows its login
 * dialog; the tests then use the mail engine as the compose, login and inbox screens do. Each mail account's server
 * row is set as the account screens set a mail domain's, here with the stand-in's loopback ports and no SSL. One
 * test per class: WorkManager, which the start sets up, starts once per JVM. Subclasses carry
 * {@code @Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
 * instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")} and {@code @LazyApplication(LazyLoad.ON)}.
 */
public abstract class MailAfterSignIn {

    private static StandInServers servers;

    Application app;
    MailServer mailServer;
    String appUser;
    RXMailServiceEngine engine;
    private final BlockingQueue<Integer> events = new LinkedBlockingQueue<>();

    public class Events {
        @Subscribe
        public void onEvent(RXMailEventBus event) {
            events.add(event.getEventType());
        }
    }

    private final Events subscriber = new Events();

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new StandInServers().start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Before
    public void signInAndOpenMail() throws Exception {
        mailServer = servers.mail();
        app = ProgramUnderTest.start(servers);
        // signIn returns once the whole sign-in chain (its user-info step included) has ended, before the user opens mail.
        ProgramUnderTest.signIn("alice", "alice-pass");
        // The user opens the mail sub-app: its inbox screen creates the mail tables and, with no mail account
        // stored yet, asks for one in its login dialog.
        Robolectric.buildActivity(RMInboxListActivity.class).setup();
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no mail login dialog", ShadowDialog.getLatestDialog());
        appUser = RuixinApp.getInstance().getAccountName();
        engine = RXMailServiceEngine.getInstance(app);
        EventBus.getDefault().register(subscriber);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(subscriber);
    }

    RMDBAccountConfig config() {
        RMDBAccountConfig config = new RMDBAccountConfig();
        config.setAccountId(appUser);
        config.setPop3Name("127.0.0.1");
        config.setPop3OuterName("127.0.0.1");
        config.setPop3Port(String.valueOf(mailServer.pop3Port()));
        config.setPopSSL("NO");
        config.setSmtpName("127.0.0.1");
        config.setSmtpOuterName("127.0.0.1");
        config.setSmtpPort(String.valueOf(mailServer.smtpPort()));
        config.setSmtpSSL("NO");
        config.setSynCount("100");
        return config;
    }

    Account account(String email, String password) {
        return engine.getAccount(email, config(), password);
    }

    /** A mail as the compose screen builds it (recipients "address;name,"). */
    RMDBMailInfo mail(Account from, String to, String subject, String text) {
        RMDBMailInfo mail = new RMDBMailInfo();
        mail.setMailId("m-" + System.nanoTime());
        mail.setMailUuid(mail.getMailId());
        mail.setAccountId(appUser);
        mail.setMailName(from.getEmail());
        mail.setMailSender(from.getEmail());
        mail.setMailSenderNick("Sender");
        mail.setMailReceiver(to + ";" + to + ",");
        mail.setMailTitle(subject);
        mail.setMailBody(text);
        mail.setMailBodyHtml(text);
        mail.setFolderId(RMDBCatalog.FOLDERID_UNSENT);
        return mail;
    }

    RMDBMailAttach attachment(String name, byte[] content) throws Exception {
        File file = new File(app.getCacheDir(), "upload-" + name);
        FileUtils.writeByteArrayToFile(file, content);
        RMDBMailAttach attach = new RMDBMailAttach();
        attach.setAttachName(name);
        attach.setAttachAddress(file.getAbsolutePath());
        attach.setFilePath(file.getAbsolutePath());
        attach.setAttachSize(String.valueOf(file.length()));
        attach.setAccount(appUser);
        return attach;
    }

    int nextEvent() throws InterruptedException {
        Integer event = events.poll(20, TimeUnit.SECONDS);
        assertNotNull("no mail event", event);
        return event;
    }

    /** The verify callback's results, in order. */
    static class Results implements RXMailVerifyCallback {
        final BlockingQueue<String> seen = new LinkedBlockingQueue<>();
        public void certifiSuccessful() { seen.add("certified"); }
        public void certifiFailed(String e) { seen.add("certifiFailed " + e); }
        public void loginSuccessful() { seen.add("login"); }
        public void loginFailed(String e) { seen.add("loginFailed " + e); }
        public void noMail(String e) { seen.add("noMail " + e); }
        public void unexpectedError(String e) { seen.add("unexpected " + e); }
    }

    /** Logs the account in as the mail login screen does and waits for its inbox sync to end. */
    Results syncInbox(Account account) throws InterruptedException {
        Results results = new Results();
        engine.verificationAndSyncEmail(account, results);
        assertEquals("inbox synced", 6, nextEvent());
        return results;
    }

    /** The account's inbox as the inbox screen reads it. */
    List<RMDBMailInfo> inbox(String email) {
        Map<String, Object> criteria = new HashMap<>();
        criteria.put("account_id", appUser);
        criteria.put("mail_name", email);
        criteria.put("folder_id", RMDBCatalog.FOLDERID_INBOX);
        criteria.put("delete_status", 0);
        List<RMDBMailInfo> list = RMDBMailInfoManager.getInstance(app).getRecordArrayWithSql(criteria);
        return list == null ? Collections.<RMDBMailInfo>emptyList() : list;
    }

    List<RMDBMailAttach> attachmentsOf(RMDBMailInfo mail) {
        Map<String, Object> criteria = new HashMap<>();
        criteria.put("mail_id", mail.getMailId());
        return RMDBMailInfoManager.getInstance(app).getAttachRecordArrayWithSql(criteria);
    }
}
