package com.miveren.ruixin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miveren.qixin.R;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.ShadowBoxStoreHolder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServers;

/**
 * The user search (the single-type search screen for contacts, as the app opens it with a keyword to search at once):
 * the backend finds both Alice Chen and Bob Li for "Li", and both rows show in the result list. A search the user
 * starts with Enter after typing keeps its results when the user comes back to the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SingleTypeSearchActivityTest {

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
    public void searchingLiShowsBothUsers() throws Exception {
        ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleTypeSearchActivity.class)
                .putExtra("searchType", 1).putExtra("startWithSearch", true).putExtra("keyword", "Li");
        SingleTypeSearchActivity screen = Robolectric.buildActivity(SingleTypeSearchActivity.class, intent)
                .setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.widget_search_view_result_view);
        for (int i = 0; i < 300 && list.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertTrue(row.getBottom() <= list.getHeight());
            shown.add(((TextView) row.findViewById(R.id.contact_name_text)).getText().toString());
        }
        assertEquals(Arrays.asList("Alice Chen", "Bob Li"), shown);
        enterSearchResultsStayAfterComingBack();
    }

    /**
     * The user types "Li" (auto search shows suggestions as they type), presses Enter, sees the server's results,
     * opens one and comes back: the server's results are still shown, not replaced by the suggestion list.
     */
    private static void enterSearchResultsStayAfterComingBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleTypeSearchActivity.class)
                .putExtra("searchType", 1);
        ActivityController<SingleTypeSearchActivity> controller =
                Robolectric.buildActivity(SingleTypeSearchActivity.class, intent).setup().visible();
        SingleTypeSearchActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.contacts_search_edit_text)).setText("Li");
        screen.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        RecyclerView list = screen.findViewById(R.id.widget_search_view_result_view);
        for (int i = 0; i < 300 && list.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(2, list.getChildCount());
        controller.pause().stop().restart().start().resume();
        for (int i = 0; i < 10; i++) { // past the 500 ms debounce of the screen's start
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue("the server's results gave way to the suggestion list", list.isShown());
        TextView second = list.getChildAt(1).findViewById(R.id.contact_name_text);
        assertEquals("Bob Li", second.getText().toString());
    }
}
