package com.miveren.ruixin.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.storage.db.pojo.SubApplicationCategory;
import com.miveren.rfutils.utils.callback.ResultCallback;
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

import java.util.List;
import java.util.Map;

import standin.server.StandInServers;

/**
 * The work tab of the main screen after alice signs in: the company's default banner is shown across the tab and a tap
 * on it opens the app's introduction in the app's browser; the sub applications' list comes back on the main thread,
 * where the tab updates its lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WorkTabTest {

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
    public void defaultBannerShowsAndOpensTheIntroduction() throws Exception {
        ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");
        // The tab hosted alone, as the main screen adds it, started and on screen: the main screen's chats tab and the
        // tab's own onResume read the store, which the tests leave closed. The banner is loaded as its view is made.
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).create().start().visible().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WorkTabFragment()).commitNow();
        Screens.idle(20);
        while (SubAppEntry.nextStarted(main) != null) {
            // what the main screen started on its own
        }

        RecyclerView banner = main.findViewById(R.id.rv_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        View picture = banner.getChildAt(0);
        assertNotNull(picture);
        // The banner's width less the adapter's 20dp right margin, at 1120:450.
        int margin = Math.round(20 * main.getResources().getDisplayMetrics().density);
        assertEquals(banner.getWidth() - margin, picture.getWidth());
        assertEquals(picture.getWidth() * 450 / 1120f, picture.getHeight(), 1f);

        Screens.tapOn(main, picture);
        Intent started = SubAppEntry.awaitStarted(main, 10);
        assertNotNull(started);
        assertEquals("file:///android_asset/ruixinintroduce/index.html", started.getStringExtra("path"));
        subAppsAnswerOnTheMainThread(main);
    }

    /** The tab's load of the sub applications answers, with the list or an error, where the tab's views live. */
    private static void subAppsAnswerOnTheMainThread(FragmentActivity main) throws Exception {
        String companyId = RuixinManagerLocator.getInstance().getUserMultiCompanyManager().getMajorCompany().getCompanyId();
        Thread[] answeredOn = new Thread[1];
        RuixinManagerLocator.getInstance().getSubappProtocolManager().loadSubAppsByCategory(companyId, "app",
                new ResultCallback<Map<SubApplicationCategory, List<SubApplication>>>() {
                    @Override
                    public void onResult(Map<SubApplicationCategory, List<SubApplication>> result) {
                        answeredOn[0] = Thread.currentThread();
                    }

                    @Override
                    public void onError(int code, String message) {
                        answeredOn[0] = Thread.currentThread();
                    }
                });
        assertTrue(SubAppEntry.waitUntil(() -> answeredOn[0] != null, 10));
        assertEquals(Looper.getMainLooper().getThread(), answeredOn[0]);
    }
}
