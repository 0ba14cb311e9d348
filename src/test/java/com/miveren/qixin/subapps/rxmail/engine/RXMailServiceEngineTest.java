/*
 * Sends a mail from alice to herself over SMTP after she has logged in on the account screen, then
 * syncs her inbox over POP3 and checks that the stored row keeps the non-ASCII subject, sender
 * name and unread state while the body and attachment still wait. It then fetches the rest of the
 * mail the way the detail screen does, through a callback whose result is handed back on a queue.
 * Finally it decrypts the stored body and reads the saved attachment file to compare them with
 * what was sent.
 */
package com.miveren.qixin.subapps.rxmail.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.miveren.qixin.subapps.rxmail.database.provider.RMDBCatalog;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailAttach;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailInfo;
import com.miveren.qixin.subapps.rxmail.engine.listener.RXMailGetRemainderCallback;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Account;
import com.miveren.qixin.subapps.rxmail.utils.ThreeDesCrypto;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.ShadowBoxStoreHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Sending and receiving mail, signed in as alice, with the mail sub-app open (see MailAfterSignIn). */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RXMailServiceEngineTest extends MailAfterSignIn {

    /**
     * The job: a mail with a non-ASCII subject, sender name and attachment, sent through SMTP, arrives in the
     * recipient's inbox through POP3 intact; opening it fetches the rest (body and attachment). Alice, her account
     * set up on the account screen, writes to herself.
     */
    @Test
    public void aMailSentThroughSmtpArrivesIntactInTheRecipientsInboxThroughPop3() throws Exception {
        assertEquals("inbox synced", 6, logInOnTheAccountScreen("alice-pass"));
        // The line holding only "." is the end-of-data marker in both SMTP and POP3, so the
        // content only comes back whole if both sides escape and unescape it.
        byte[] content = "季度报告\nline two\n.\n".getBytes(StandardCharsets.UTF_8);
        RMDBMailAttach attach = attachment("季度报告.txt", content);
        Account alice = RXMailServiceConstants.currentAccount;
        RMDBMailInfo sent = mail(alice, ALICE, "第三季度报告 – Q3", "请查收附件。");
        sent.setMailSenderNick("陈爱丽");
        // Ties the attachment row to the mail's id before sending, so the attachment goes out with
        // that mail.
        attach.setMailId(sent.getMailId());
        engine.sendMail(alice, sent, Collections.singletonList(attach));
        assertEquals("sent", 3, nextEvent());
        assertEquals(RMDBCatalog.FOLDERID_SENT, sent.getFolderId());

        // The sync's record of the steps it took must include the login, so the mail was fetched
        // over a fresh session.
        assertTrue(syncInbox(alice).seen.contains("login"));
        List<RMDBMailInfo> inbox = inbox(ALICE);
        assertEquals(1, inbox.size());
        RMDBMailInfo received = inbox.get(0);
        assertEquals("第三季度报告 – Q3", received.getMailTitle());
        assertEquals("陈爱丽", received.getMailSenderNick());
        assertTrue(received.getMailSender(), received.getMailSender().startsWith(ALICE));
        assertEquals(0, received.getReadStatus());
        assertEquals("attachments wait for the detail screen", 0, received.getMailCompleteness());

        BlockingQueue<Object> opened = new LinkedBlockingQueue<>();
        // Every callback outcome goes into the queue, so a failure ends the wait at once with a
        // readable message instead of running into the timeout.
        engine.downLoadRemainderEmailWithRemoteSynchronous(alice, "INBOX", received.getMailUuid(), new RXMailGetRemainderCallback() {
            public void startGet() { }
            public void getSuccessful(RMDBMailInfo mail) { opened.add(mail); }
            public void getfailed(int errorCode) { opened.add("failed " + errorCode); }
            public void uuidIsDisabled() { opened.add("no uid"); }
            public void loginFailed(String e) { opened.add("loginFailed " + e); }
        });
        // poll gives null after 20 seconds, which the next assertion prints as "null".
        Object result = opened.poll(20, TimeUnit.SECONDS);
        assertTrue(String.valueOf(result), result instanceof RMDBMailInfo);
        assertEquals(1, ((RMDBMailInfo) result).getMailCompleteness());
        // The stored body is kept encrypted under appUser, so it is decrypted before its text is
        // checked.
        String body = ThreeDesCrypto.decryptWithCharset(appUser, ((RMDBMailInfo) result).getMailBodyHtml());
        assertTrue(body, body.contains("请查收附件。"));
        List<RMDBMailAttach> attachments = attachmentsOf(received);
        assertEquals(1, attachments.size());
        assertEquals("季度报告.txt", attachments.get(0).getAttachName());
        // Comparing the file as UTF-8 text checks both the Chinese characters and the dot line.
        assertEquals(new String(content, StandardCharsets.UTF_8),
                FileUtils.readFileToString(new File(attachments.get(0).getAttachAddress()), StandardCharsets.UTF_8));
    }
}
