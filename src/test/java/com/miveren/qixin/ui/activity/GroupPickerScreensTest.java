package com.miveren.qixin.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.miveren.qixin.R;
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
 * The group list, the group-chat picker and the group's member manager at the default screen (320x470 dp), with
 * alice signed in. The group list reads its groups from ObjectBox, which stays closed here; what is checked is where
 * the lists stand when the screens open and when a name is typed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupPickerScreensTest {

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
    public void theGroupListShowsItsListAndItsPickerShowsThePageOrTheResults() throws Exception {
        ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");
        GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        Screens.idle(10);
        int half = groups.getWindow().getDecorView().getHeight() / 2;
        // The search field's focus hides the list: the screen does not open in search mode.
        assertFalse(groups.findViewById(R.id.contacts_search_edit_text).hasFocus());
        View list = groups.findViewById(R.id.contacts_list);
        assertTrue(list.isShown());
        assertTrue(list.getHeight() > half);

        groups.findViewById(R.id.rl_create_groupchat).performClick();
        Intent next = SubAppEntry.nextStarted(groups);
        CreateChatActivity picker = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(CreateChatActivity.class), next).setup().get();
        Screens.idle(10);
        View page = picker.findViewById(R.id.pager);
        View results = picker.findViewById(R.id.search_result_list);
        assertTrue(page.isShown());
        assertTrue(page.getHeight() > half);
        assertFalse(results.isShown());

        EditText search = picker.findViewById(R.id.create_chat_search_edit_text);
        search.requestFocus();
        search.setText("bob");
        Screens.idle(5);
        assertFalse(page.isShown());
        assertTrue(results.isShown());
        // Under the hint row ("search the directory for ...") the results take the rest of the page's place.
        assertTrue(results.getHeight() > half * 2 / 3);
        assertTrue(picker.findViewById(R.id.selected_contacts_container).isShown());

        // The group's member manager (group settings, manage members) shows its favourites page under its tab strip.
        MemberManageActivity manage = Robolectric.buildActivity(MemberManageActivity.class,
                new Intent().putExtra("entryId", "g2001")).setup().get();
        Screens.idle(10);
        View members = manage.findViewById(R.id.pager);
        assertTrue(members.getHeight() > half);
        assertTrue(SubAppEntry.waitUntil(() -> Screens.find(members, "Bob Li") != null, 10));
    }
}
