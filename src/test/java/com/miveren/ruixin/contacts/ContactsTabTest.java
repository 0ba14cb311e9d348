package com.miveren.ruixin.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.contacts.activity.ContactOrganizationTreeActivity;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.Screens;
import com.miveren.ruixin.ShadowBoxStoreHolder;
import com.miveren.ruixin.SubAppEntry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.server.StandInServers;

/**
 * The contacts tab: after alice signs in (the login answer names her company, the major company), the tab fetches her
 * company with its departments, shows the company row, and a tap opens the organisation tree: the company's
 * departments, then a department's people by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ContactsTabTest {

    private static StandInServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new StandInServers().start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    /** The tree's rows as its list binds them. */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(Screens.texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    private static ContactOrganizationTreeActivity open(Intent intent) throws Exception {
        ContactOrganizationTreeActivity tree = Robolectric.buildActivity(ContactOrganizationTreeActivity.class, intent).setup().get();
        Screens.idle(30);
        return tree;
    }

    @Test
    public void companyRowOpensItsDepartmentsAndADepartmentItsPeople() throws Exception {
        ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");
        assertEquals("c100", RuixinManagerLocator.getInstance().getUserMultiCompanyManager().getMajorCompany().getCompanyId());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContactsFragment tab = new ContactsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        Screens.idle(50);
        RecyclerView list = tab.getView().findViewById(R.id.contacts_list);
        list.scrollToPosition(2); // the company row, after the two shortcut rows
        Screens.idle(3);
        View company = Screens.find(list, "Stand-in Company");
        assertNotNull(Screens.texts(list), company);
        list.findContainingItemView(company).performClick();
        Screens.idle(10);

        ContactOrganizationTreeActivity top = open(SubAppEntry.nextStarted(host));
        ListView departments = top.findViewById(R.id.contacts_list);
        String shown = rows(departments);
        assertTrue(shown, shown.contains("[Engineering]") && shown.contains("[Operations]"));
        departments.performItemClick(null, 0, 0);
        Screens.idle(10);

        ContactOrganizationTreeActivity engineering = open(SubAppEntry.nextStarted(top));
        assertEquals("[Alice Chen][Bob Li]", rows(engineering.findViewById(R.id.contacts_list)));
        frequentContactsListed(list);
    }

    /** Straight after the first sign-in the tab's Frequent contacts lists alice's roster. */
    private static void frequentContactsListed(RecyclerView list) throws Exception {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.idle(3);
        String shown = Screens.texts(list);
        // The rows after the header, each letter's first row under its letter when the tab shows them.
        assertTrue(shown, shown.replaceAll("\\[[A-Z]\\]", "").contains("[Frequent contacts][Bob Li][Carol Wang]"));
    }
}
