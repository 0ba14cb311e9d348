package com.miveren.qixin.subapps.rxmail.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.R;
import com.miveren.qixin.subapps.rxmail.ui.activity.RMCreateChatActivity;
import com.miveren.qixin.subapps.rxmail.ui.activity.RMDetailActivity;
import com.miveren.qixin.subapps.rxmail.ui.compose.RMComposeActivity;
import com.miveren.qixin.subapps.rxmail.ui.compose.RMGroupActivity;
import com.miveren.qixin.subapps.rxmail.ui.sent.RMSentListActivity;
import com.miveren.qixin.subapps.rxmail.ui.setting.account.RMCreatAccount;
import com.miveren.qixin.subapps.rxmail.ui.setting.account.RMCreatAccountManualActivity;
import com.miveren.qixin.subapps.rxmail.ui.setting.account.RMSelectAccountDomainActivity;
import com.miveren.qixin.ui.widget.ContactSelectionBox;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.ShadowBoxStoreHolder;
import com.miveren.ruixin.contacts.ContactsFragment2;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import standin.server.MailServer;

/** A new mail user on the mail screens, signed in as alice, against the stand-in mail server (see MailAfterSignIn). */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RXMailAccountScreenTest extends MailAfterSignIn {

    /**
     * The job: alice sets her mail account up on the account screen, finds bob's two mails in her inbox, opens one
     * (subject, sender, body, and its inline picture through the mail's picture provider) and replies; the reply
     * reaches bob's mailbox and shows in her Sent box. The other mail's people (bob, and carol, to whom it also went)
     * become a group chat.
     */
    @Test
    public void aUserSetsUpHerMailAccountReadsTwoMailsAndRepliesThroughTheScreens() throws Exception {
        // The main screen a sign-in leads to builds its contacts tab, which loads her frequent contacts (the tab alone
        // here: the main screen's chat list needs the store).
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContactsFragment2()).commitNow();
        deliver(BOB, "Bob Li", ALICE + "," + CAROL, "Plan", "The plan is ready.");
        byte[] png = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        deliverWithInlinePicture(BOB, "Bob Li", ALICE, "Lunch", "<p>Lunch at noon?</p><img src=\"cid:menu\">", png);

        assertEquals("inbox synced", 6, logInOnTheAccountScreen("alice-pass"));
        idleUntil(() -> inboxRows().size() == 2, () -> "inbox rows: " + inboxRows());
        assertTrue("login dialog closed", !ShadowDialog.getLatestDialog().isShowing());
        int lunch = inboxRows().get(0).contains("Lunch") ? 0 : 1;
        assertTrue(inboxRows().toString(), inboxRows().get(lunch).containsAll(List.of("Bob Li", "Lunch")));
        assertTrue(inboxRows().toString(), inboxRows().get(1 - lunch).containsAll(List.of("Bob Li", "Plan")));
        // Both show as rows of the list on the screen (320x470 dp).
        ListView list = inboxScreen.get().findViewById(R.id.listview);
        assertTrue(texts(list).toString(), texts(list).containsAll(List.of("Lunch", "Plan")));

        // The phone is on Wi-Fi (its networks named as a device names them), where the detail fetches the whole mail.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            boolean wifi = type == ConnectivityManager.TYPE_WIFI;
            NetworkInfo network = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, wifi);
            ReflectionHelpers.setField(network, "mTypeName", wifi ? "WIFI" : "MOBILE");
            shadowOf(connectivity).setNetworkInfo(type, network);
        }
        // The list's first row is its pull-to-refresh header.
        list.performItemClick(list.getAdapter().getView(lunch + 1, null, list), lunch + 1, lunch + 1);
        Intent open = shadowOf(inboxScreen.get()).getNextStartedActivity();
        ActivityController<RMDetailActivity> detail = Robolectric.buildActivity(RMDetailActivity.class, open).setup();
        idleUntil(() -> shadowOf((WebView) detail.get().findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null
                && shadowOf((WebView) detail.get().findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
                .contains("Lunch at noon?"), () -> "mail body not shown");
        // The picture's "cid:" link is shown as an address of the mail's picture provider, which gives the stored picture.
        WebView body = detail.get().findViewById(R.id.webview);
        idleUntil(() -> shadowOf(body).getLastLoadDataWithBaseURL().data.contains("content://"),
                () -> shadowOf(body).getLastLoadDataWithBaseURL().data);
        Matcher picture = Pattern.compile("content://[^\"]+").matcher(shadowOf(body).getLastLoadDataWithBaseURL().data);
        assertTrue(picture.find());
        try (InputStream in = app.getContentResolver().openInputStream(Uri.parse(picture.group()))) {
            assertArrayEquals(png, IOUtils.toByteArray(in));
        }
        assertEquals("Lunch", ((TextView) detail.get().findViewById(R.id.title)).getText().toString());
        assertEquals("Bob Li", ((TextView) detail.get().findViewById(R.id.sender)).getText().toString());
        // Subject and sender are on the screen, and the body's web view has room under them.
        assertTrue(detail.get().findViewById(R.id.title).getGlobalVisibleRect(new Rect()));
        assertTrue(detail.get().findViewById(R.id.sender).getGlobalVisibleRect(new Rect()));
        assertTrue(detail.get().findViewById(R.id.webview).getMeasuredHeight() > 0);

        detail.get().findViewById(R.id.rm_detail_reply_ll).performClick();
        Intent reply = shadowOf(detail.get()).getNextStartedActivity();
        ActivityController<RMComposeActivity> compose = Robolectric.buildActivity(RMComposeActivity.class, reply).setup();
        List<String> form = texts(compose.get().getWindow().getDecorView());
        assertTrue(form.toString(), form.contains(BOB) && form.contains("Re: Lunch"));
        EditText replyText = null;
        for (View view : views(compose.get().getWindow().getDecorView())) {
            if (view instanceof EditText) {
                replyText = (EditText) view;
            }
        }
        replyText.setText("Noon works.");
        withText(compose.get().getWindow().getDecorView(), "发送").performClick();
        assertEquals("sent", 3, nextEvent());

        List<String> bobs = mailbox(BOB, "bob-pass");
        assertEquals(bobs.toString(), 1, bobs.size());
        assertTrue(bobs.get(0), bobs.get(0).startsWith("Re: Lunch | Alice Chen <" + ALICE + "> | "));
        assertTrue(bobs.get(0), bobs.get(0).contains("Noon works."));

        ActivityController<RMSentListActivity> sent = Robolectric.buildActivity(RMSentListActivity.class).setup();
        ListView sentList = sent.get().findViewById(R.id.listview);
        assertTrue(texts(sentList.getAdapter().getView(1, null, sentList)).containsAll(List.of(BOB, "Re: Lunch")));
        // Select all, undo, select all again: the button's word is what tells the two apart.
        for (int tap = 0; tap < 3; tap++) {
            sent.get().findViewById(R.id.rmsent_selector_rl).performClick();
        }
        assertEquals("Deselect all", ((TextView) sent.get().findViewById(R.id.rmsent_selector_tv)).getText().toString());
        assertTrue(sent.get().findViewById(R.id.rmsent_bottom_delete).isEnabled());

        // The Plan mail (from bob to alice and carol): its group icon lists bob and carol, and creating the group makes
        // a group chat of the three on the backend.
        list.performItemClick(list.getAdapter().getView(2 - lunch, null, list), 2 - lunch, 2 - lunch);
        RMDetailActivity plan = Robolectric.buildActivity(RMDetailActivity.class, shadowOf(inboxScreen.get()).getNextStartedActivity()).setup().get();
        plan.findViewById(R.id.createGroup).performClick();
        RMGroupActivity people = Robolectric.buildActivity(RMGroupActivity.class, shadowOf(plan).getNextStartedActivity()).setup().get();
        ListView peopleList = people.findViewById(R.id.contacts_list);
        // Each row's name comes with its vcard.
        idleUntil(() -> peopleList.getAdapter() != null && peopleList.getAdapter().getCount() == 2
                && texts(peopleList).containsAll(List.of("Bob Li", "Carol Wang")), () -> "people: " + texts(peopleList));

        // The create screen lists her frequent contacts, the mail's people selected.
        people.findViewById(R.id.create).performClick();
        RMCreateChatActivity create = Robolectric.buildActivity(RMCreateChatActivity.class, shadowOf(people).getNextStartedActivity()).setup().get();
        ContactSelectionBox box = create.findViewById(R.id.rm_selected_contacts_container);
        idleUntil(() -> texts(box).toString().contains("确定(2)"), () -> "selection: " + texts(box));
        for (View view : views(box)) {
            if (view instanceof android.widget.Button) {
                view.performClick();
            }
        }
        // createGroup names it from their names joined with "-", cut to 12 characters and "...".
        idleUntil(() -> servers.store().groupsOf("alice").size() == 2, () -> "alice's groups: " + servers.store().groupsOf("alice"));
        JSONObject group = servers.store().groupsOf("alice").get(1);
        assertEquals("Bob Li-Carol...", group.getString("name"));
        assertEquals(List.of("alice", "bob", "carol"), servers.store().groupMembers(group.getString("id")));

        deletingTheShownMailShowsOnlyTheNeighboursPeople(plan);
        anotherDomainsAccountGoesOnToServerSetup();
    }

    /**
     * Adding an account of another domain (the settings' 添加账户 screen): its row opens account creation, titled for
     * another mailbox, whose button goes on to setting the servers up by hand.
     */
    private void anotherDomainsAccountGoesOnToServerSetup() {
        RMSelectAccountDomainActivity domains = Robolectric.buildActivity(RMSelectAccountDomainActivity.class).setup().get();
        domains.findViewById(R.id.rm_addother_layout).performClick();
        Intent other = shadowOf(domains).getNextStartedActivity();
        assertEquals(RMCreatAccount.class.getName(), other.getComponent().getClassName());
        RMCreatAccount create = Robolectric.buildActivity(RMCreatAccount.class, other).setup().get();
        assertEquals(app.getString(R.string.qitayouxiang), ((TextView) create.findViewById(R.id.textView_title)).getText().toString());
        create.findViewById(R.id.rm_newaccount_login).performClick();
        assertEquals(RMCreatAccountManualActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * She deletes the Plan mail from its detail's More menu: the detail goes on to the neighbouring Lunch mail, whose
     * sender and receiver rows name its own people only (none of Plan's, carol among them, stay in front).
     */
    private void deletingTheShownMailShowsOnlyTheNeighboursPeople(RMDetailActivity plan) throws InterruptedException {
        plan.findViewById(R.id.rm_detail_more_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.listview_dialog);
        View delete = withText(menu, app.getString(R.string.shanchu));
        menu.performItemClick(delete, menu.getPositionForView(delete), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Lunch", ((TextView) plan.findViewById(R.id.title)).getText().toString());
        List<String> people = texts(plan.findViewById(R.id.mailSender));
        people.addAll(texts(plan.findViewById(R.id.mailReceiver)));
        assertEquals(List.of("From:", "Bob Li", "To:", ALICE), people);
    }

    /** A mail whose HTML text shows a PNG sent inline with it (Content-ID "menu"), sent over SMTP as deliver does. */
    private void deliverWithInlinePicture(String from, String fromName, String to, String subject, String html, byte[] png)
            throws Exception {
        Properties properties = new Properties();
        properties.put("mail.smtp.host", MailServer.HOST);
        properties.put("mail.smtp.port", String.valueOf(mailServer.smtpPort()));
        MimeMessage message = new MimeMessage(Session.getInstance(properties));
        message.setFrom(new InternetAddress(from, fromName, "UTF-8"));
        message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
        message.setSubject(subject, "UTF-8");
        MimeBodyPart text = new MimeBodyPart();
        text.setText(html, "UTF-8", "html");
        MimeBodyPart picture = new MimeBodyPart();
        picture.setDataHandler(new DataHandler(new ByteArrayDataSource(png, "image/png")));
        picture.setContentID("<menu>");
        picture.setDisposition(Part.INLINE);
        picture.setFileName("menu.png");
        MimeMultipart related = new MimeMultipart("related");
        related.addBodyPart(text);
        related.addBodyPart(picture);
        message.setContent(related);
        Transport.send(message);
    }
}
