package com.miveren.qixin.subapps.rxmail.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miveren.qixin.R;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBAccountConfigManager;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBMailInfoManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import standin.server.MailServer;
import standin.server.StandInServers;

/**
 * Base of the mail tests, which run after a real start and sign-in (alice, against the stand-in servers): the user
 * opens the mail sub-app, whose inbox screen creates the mail tables and, with no mail account yet, shows its login
 * dialog, the account screen of a new mail user; the tests set the account up there and then go through the mail
 * screens or use the mail engine as the compose, login and inbox screens do. The app reaches the stand-in mail server
 * under the host name its configuration of the users' mail domain names (corpmail-c.example), through the JVM's hosts
 * file (see MailServer). One test per class: WorkManager, which the start sets up, starts once per JVM. Subclasses
 * carry {@code @Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
 * instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")} and {@code @LazyApplication(LazyLoad.ON)}.
 */
public abstract class MailAfterSignIn {

    static final String ALICE = "alice@corpmail-c.example";
    static final String BOB = "bob@corpmail-c.example";
    static final String CAROL = "carol@corpmail-c.example";

    static StandInServers servers;

    Application app;
    MailServer mailServer;
    String appUser;
    RXMailServiceEngine engine;
    ActivityController<RMInboxListActivity> inboxScreen;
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
        appUser = RuixinApp.getInstance().getAccountName();
        engine = RXMailServiceEngine.getInstance(app);
        EventBus.getDefault().register(subscriber);
        // The user opens the mail sub-app (RXMailSubApplication opens the inbox screen): it creates the mail tables
        // and, with no mail account stored yet, asks for one in its login dialog.
        inboxScreen = Robolectric.buildActivity(RMInboxListActivity.class).setup();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(),
                () -> "no mail login dialog");
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(subscriber);
    }

    /** Runs the main looper until the condition holds; the failure says what was found instead. */
    static void idleUntil(BooleanSupplier condition, Supplier<Object> failure) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(failure.get()), condition.getAsBoolean());
    }

    /** The views under root, in the order they are laid out (depth first). */
    static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return all;
    }

    /** The visible texts under root, in order. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : views(root)) {
            if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    static TextView withText(View root, String text) {
        for (View view : views(root)) {
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                return (TextView) view;
            }
        }
        throw new AssertionError("no \"" + text + "\" in " + texts(root));
    }

    /** The shown mail login dialog. */
    static View loginDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Sets the mail account up on the login dialog as the user does: the address is filled in from the user's own
     * (alice@corpmail-c.example), the user types the password and taps confirm. Returns the event that ends the
     * login's inbox sync (6 synced, 7 failed), after the screens have handled it (a login that went through has
     * stored the account).
     */
    int logInOnTheAccountScreen(String password) throws InterruptedException {
        View dialog = loginDialog();
        assertTrue(texts(dialog).toString(), texts(dialog).contains("@corpmail-c.example"));
        for (View view : views(dialog)) {
            if (view instanceof EditText && (((EditText) view).getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0) {
                ((EditText) view).setText(password);
            }
        }
        withText(dialog, app.getString(R.string.queren)).performClick();
        int event = nextEvent();
        if (event == 6) {
            idleUntil(() -> RMDBAccountConfigManager.getInstance(app).getRecordByAccountName(ALICE, appUser) != null,
                    () -> "no mail account stored");
        }
        shadowOf(Looper.getMainLooper()).idle();
        return event;
    }

    /** The inbox screen's list rows (mails), as texts. */
    List<List<String>> inboxRows() {
        ListView list = inboxScreen.get().findViewById(R.id.listview);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof RMDBMailInfo) {
                rows.add(texts(list.getAdapter().getView(i, null, list)));
            }
        }
        return rows;
    }

    /**
     * Puts a mail into the stand-in as the sender's mail program does: over SMTP to the mail host, which the hosts
     * file points at the stand-in.
     */
    void deliver(String from, String fromName, String to, String subject, String text) throws Exception {
        Properties properties = new Properties();
        properties.put("mail.smtp.host", MailServer.HOST);
        properties.put("mail.smtp.port", String.valueOf(mailServer.smtpPort()));
        MimeMessage message = new MimeMessage(Session.getInstance(properties));
        message.setFrom(new InternetAddress(from, fromName, "UTF-8"));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
        message.setSubject(subject, "UTF-8");
        message.setText(text, "UTF-8");
        javax.mail.Transport.send(message);
    }

    /** "subject | from | text" of each mail in a user's mailbox on the stand-in, read over POP3. */
    List<String> mailbox(String email, String password) throws Exception {
        Store store = Session.getInstance(new Properties()).getStore("pop3");
        store.connect(MailServer.HOST, mailServer.pop3Port(), email, password);
        try {
            Folder inbox = store.getFolder("INBOX");
            inbox.open(Folder.READ_ONLY);
            List<String> mails = new ArrayList<>();
            for (Message message : inbox.getMessages()) {
                mails.add(message.getSubject() + " | " + message.getFrom()[0] + " | " + text(message));
            }
            inbox.close(false);
            return mails;
        } finally {
            store.close();
        }
    }

    private static String text(Part part) throws Exception {
        if (part.getContent() instanceof Multipart) {
            StringBuilder text = new StringBuilder();
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                text.append(text(multipart.getBodyPart(i)));
            }
            return text.toString();
        }
        return String.valueOf(part.getContent());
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

    /** The next mail event; the main looper runs meanwhile, as the main thread does while the engine works. */
    int nextEvent() throws InterruptedException {
        Integer event = null;
        for (int i = 0; i < 400 && event == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            event = events.poll(50, TimeUnit.MILLISECONDS);
        }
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
