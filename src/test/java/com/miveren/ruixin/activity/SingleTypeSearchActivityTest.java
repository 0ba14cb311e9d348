package com.miveren.ruixin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServers;

/**
 * The user search (the single-type search screen for contacts, as the app opens it with a keyword to search at once):
 * the backend finds both Alice Chen and Bob Li for "Li", and both rows show in the result list.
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
    }
}
