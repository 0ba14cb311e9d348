package com.miveren.qixin.subapps.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.miveren.qixin.R;
import com.miveren.qixin.module.manager.InitializationManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.voip.ui.VOIPSelectAnswerModeActivity;
import com.miveren.qixin.subapps.voip.ui.VOIPSelectConversationActivity;
import com.miveren.qixin.subapps.voip.ui.VOIPSelectPersonActivity;
import com.miveren.qixin.subapps.voip.utils.VoipUtils;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.Screens;
import com.miveren.ruixin.ShadowBoxStoreHolder;
import com.miveren.ruixin.SubAppEntry;
import com.miveren.ruixin.activity.RuixinUserInfoActivity;
import com.miveren.ruixin.contacts.ContactsFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;

import standin.server.StandInServers;

/**
 * Calls and phone meetings after sign-in: the call types the backend grants (ruixin.ruixintelephone.auth.get, asked
 * by the sign-in set-up the main screen runs) open alice's choice screen from bob's card, and her phone meeting from
 * the contacts tab through the people picker to the answer modes; bob, granted none, dials alice's desk directly.
 * The steps that read the workbench's sub-apps from the store (the calls app's service started) have no test here.
 */
@RunWith(RobolectricTestRunner.class)
// A phone's screen: the answer modes lay out a row for each of the three, whichever order their details arrive in.
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder", qualifiers = "w360dp-h800dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CallsTest {

    private static StandInServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new StandInServers().start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    /** Signs the user in and runs the main screen's sign-in set-up step that asks for the call types. */
    private static void signIn(Application app, String name, String password) throws Exception {
        ProgramUnderTest.signIn(name, password);
        InitializationManager.getInstance(app).loadNetworkSettings();
        Screens.idle(10);
    }

    /** The user's card for the contact, once it shows the contact's mobile number. */
    private static RuixinUserInfoActivity card(Application app, String contact) throws Exception {
        RuixinUserInfoActivity card = Robolectric.buildActivity(RuixinUserInfoActivity.class,
                new Intent(app, RuixinUserInfoActivity.class).putExtra("contactJid", contact)).setup().get();
        TextView mobile = card.findViewById(R.id.tv_userinfo_body_base_cellphone_content);
        assertTrue(SubAppEntry.waitUntil(() -> mobile.getText().length() > 0, 20));
        return card;
    }

    private static int row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Screens.texts(list.getAdapter().getView(i, null, list)).contains("[" + text + "]")) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static Activity tapRow(Activity screen, ListView list, String text) throws Exception {
        return SubAppEntry.open(SubAppEntry.tapRow(screen, list, row(list, text)));
    }

    @Test
    public void aliceCallsBobFromHisCardAndStartsAPhoneMeetingAndBobDialsDirectly() throws Exception {
        Application app = ProgramUnderTest.start(servers);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        signIn(app, "alice", "alice-pass");
        assertTrue(SubAppEntry.waitUntil(() -> VoipUtils.isCallsAuthed(app, "CONFERENCE_CALL"), 20));

        // bob's card: his mobile opens the choice screen with the call-backs her own numbers allow.
        RuixinUserInfoActivity bobsCard = card(app, "bob");
        bobsCard.findViewById(R.id.rl_userinfo_body_base_cellphone).performClick();
        VOIPSelectConversationActivity choice = SubAppEntry.open(SubAppEntry.awaitStarted(bobsCard, 10));
        Screens.idle(3);
        assertEquals("[Back][VoIP call][Enterprise number][Call back on the desk phone][Call back on the mobile]"
                + "[Phone call][Send a text message]", Screens.texts(choice.getWindow().getDecorView()));
        choice.findViewById(R.id.rl_common_call).performClick();
        Intent call = SubAppEntry.nextStarted(choice);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
        choice.findViewById(R.id.sendMessageLayout).performClick();
        assertEquals("smsto:13800000002", SubAppEntry.nextStarted(choice).getDataString());

        // The contacts tab's phone meeting: the picker, carol from Operations and bob from Engineering, the answer modes.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContactsFragment tab = new ContactsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        Screens.idle(30);
        assertNull(Screens.find(tab.getView(), "Phone meeting"));
        tab.getView().findViewById(R.id.contact_info_phonemeet).performClick();
        VOIPSelectPersonActivity picker = SubAppEntry.open(SubAppEntry.awaitStarted(host, 10));
        Screens.idle(20);
        Activity root = tapRow(picker, SubAppEntry.shownList(picker, 1), "Contacts");
        Activity company = tapRow(root, SubAppEntry.shownList(root, 1), "Stand-in Company");
        ListView departments = SubAppEntry.shownList(company, 2);
        for (String[] pick : new String[][]{{"Operations", "Carol Wang"}, {"Engineering", "Bob Li"}}) {
            Activity department = tapRow(company, departments, pick[0]);
            ListView people = SubAppEntry.shownList(department, 1);
            int at = row(people, pick[1]);
            people.performItemClick(people.getAdapter().getView(at, null, people), at, 0);
            Screens.idle(2);
            company = pick[1].equals("Bob Li") ? department : company;
        }
        SubAppEntry.find(company.findViewById(R.id.selected_contacts_container), Button.class).performClick();
        Intent modes = SubAppEntry.awaitStarted(company, 10);
        CharSequence[] picked = modes.getCharSequenceArrayExtra("usernames");
        Arrays.sort(picked);
        assertEquals("[alice, bob, carol]", Arrays.toString(picked));
        VOIPSelectAnswerModeActivity answerModes = SubAppEntry.open(modes);
        Screens.idle(30);
        ListView rows = answerModes.findViewById(R.id.voip_answermode_listview);
        View bobsRow = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            bobsRow = Screens.texts(rows.getChildAt(i)).startsWith("[Bob Li]") ? rows.getChildAt(i) : bobsRow;
        }
        assertEquals("[Bob Li][Mobile number][Desk phone]", Screens.texts(bobsRow));
        RadioButton mobile = bobsRow.findViewById(R.id.rb_mobile);
        RadioButton desk = bobsRow.findViewById(R.id.rb_telephone);
        assertTrue(mobile.isChecked());
        desk.performClick();
        assertTrue(desk.isChecked());
        assertFalse("a row's answer modes are one choice", mobile.isChecked());

        // bob has no call types: alice's desk number on her card dials at once.
        RuixinManagerLocator.getInstance().getAccountManager().logout(true);
        signIn(app, "bob", "bob-pass");
        RuixinUserInfoActivity alicesCard = card(app, "alice");
        alicesCard.findViewById(R.id.rl_userinfo_body_base_telphone).performClick();
        Intent dialled = SubAppEntry.awaitStarted(alicesCard, 10);
        assertEquals(Intent.ACTION_CALL, dialled.getAction());
        assertEquals("tel:010-1001", dialled.getDataString());
    }
}
