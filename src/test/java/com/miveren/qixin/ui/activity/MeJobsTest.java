package com.miveren.qixin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.data.local.manager.StatisticDb;
import com.miveren.qixin.module.manager.statistic.SyncReportWorker;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.rfutils.utils.callback.ResultCallback;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.Screens;
import com.miveren.ruixin.ShadowBoxStoreHolder;
import com.miveren.ruixin.SubAppEntry;
import com.miveren.ruixin.activity.PrivateSettingActivity;
import com.miveren.ruixin.activity.SponsorConferenceActivity;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServers;

/**
 * What a signed-in user does from the "me" pages against the backend: sends feedback from the feedback screen, changes
 * her password from the lock settings' list of her logins (a wrong old password opens nothing), her usage events go up
 * with the statistics sync (a refused upload keeps them for the next), the conference screen finds her room, and About shows the version history and the
 * questions and answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MeJobsTest {

    private static StandInServers servers;

    /**
     * Started once before the test, so the program can be pointed at them by
     * ProgramUnderTest.start.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        servers = new StandInServers().start();
    }

    /**
     * Stopped once after the class has run; the servers are static, so each test run pays for a
     * single start and stop.
     */
    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Test
    public void feedbackPasswordUsageAndConferenceRoom() throws Exception {
        ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_edittext)).setText("The search page is slow");
        // The submit click only starts the request; the idle steps that follow let it reach the
        // backend before the store is read.
        feedback.findViewById(R.id.rl_submit).performClick();
        Screens.idle(30);
        // Exactly one feedback record is expected, carrying the typed text as description and the
        // signed-in user's id as owner.
        List<JSONObject> sent = servers.store().feedback();
        assertEquals(1, sent.size());
        assertEquals("The search page is slow", sent.get(0).getString("description"));
        assertEquals("alice", sent.get(0).getString("owner"));

        // The lock settings list the logins her card carries; the mobile one asks for the old password, then opens the
        // password screen, where she types the new one twice.
        CompletableFuture<UserInfo> card = new CompletableFuture<>();
        // The card is fetched through the app's own vcard manager, and the callback is bridged
        // into a future. onError completes it with an AssertionError, so the failure surfaces from
        // card.get below instead of hanging.
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(RuixinManagerLocator.getInstance().getAccountInterface().userId(), true, new ResultCallback<UserInfo>() {
            @Override
            public void onResult(UserInfo info) {
                card.complete(info);
            }

            @Override
            public void onError(int code, String message) {
                card.completeExceptionally(new AssertionError(message));
            }
        });
        // card.get waits at most 10 seconds and throws on timeout. The card's login list is handed
        // to the lock settings screen as the extra it reads.
        Intent lockSettings = new Intent(RuntimeEnvironment.getApplication(), PrivateSettingActivity.class)
                .putExtra("login_info_list", card.get(10, TimeUnit.SECONDS).getLoginInfoList());
        PrivateSettingActivity lock = Robolectric.buildActivity(PrivateSettingActivity.class, lockSettings).setup().get();
        ListView logins = lock.findViewById(R.id.lv_login_info_list);
        // Taps row 0 through the adapter's own view, so the list's item listener runs just as it
        // would for a real tap.
        logins.performItemClick(logins.getAdapter().getView(0, null, logins), 0, 0);
        // The tap's verification dialog is the latest AlertDialog; the same dialog is reused for
        // both attempts below.
        AlertDialog verify = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) verify.findViewById(R.id.password_ed)).setText("not-her-password");
        verify.findViewById(R.id.btnRight).performClick();
        // A wrong old password must start nothing, so the started-activity queue stays empty.
        assertNull(shadowOf(lock).getNextStartedActivity());
        ((EditText) verify.findViewById(R.id.password_ed)).setText("alice-pass");
        verify.findViewById(R.id.btnRight).performClick();
        // With the right password the next started intent is the password screen's. It is passed
        // to buildActivity so its extras reach that screen.
        Intent passwordScreen = shadowOf(lock).getNextStartedActivity();
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class, passwordScreen).setup().get();
        ((EditText) modify.findViewById(R.id.activation_pwd_ed)).setText("NewAlicePass2024");
        ((EditText) modify.findViewById(R.id.activation_repwd_ed)).setText("NewAlicePass2024");
        modify.findViewById(R.id.modify_success_btn).performClick();
        // Polls for at most 100 idle steps and stops as soon as the store accepts the new
        // password; the assert after it fails if it never does.
        for (int i = 0; i < 100 && !servers.store().checkPassword("alice", "NewAlicePass2024"); i++) {
            Screens.idle(1);
        }
        assertTrue(servers.store().checkPassword("alice", "NewAlicePass2024"));

        // The event is recorded first, then the idle steps let the recording settle before the
        // sync worker is enqueued.
        RuixinManagerLocator.getInstance().getStatisticManager().recordSimpleEvent("ClickFeedback");
        Screens.idle(10);
        OneTimeWorkRequest sync = new OneTimeWorkRequest.Builder(SyncReportWorker.class).build();
        WorkManager.getInstance(RuntimeEnvironment.getApplication()).enqueue(sync);
        // awaitWork waits for the request's final WorkInfo; SUCCEEDED means the upload was
        // accepted.
        assertEquals(WorkInfo.State.SUCCEEDED, ProgramUnderTest.awaitWork(sync.getId()).getState());
        // The first uploaded event must carry the recorded name as its action.
        assertEquals("ClickFeedback", servers.store().statisticEvents().get(0).getString("action"));

        // The room is looked up by the call_number extra, and the idle steps give that lookup time
        // to answer.
        Intent room = new Intent(RuntimeEnvironment.getApplication(), SponsorConferenceActivity.class).putExtra("call_number", "alice-1001");
        SponsorConferenceActivity conference = Robolectric.buildActivity(SponsorConferenceActivity.class, room).setup().get();
        Screens.idle(30);
        String shown = Screens.texts(conference.getWindow().getDecorView());
        // Screens.texts joins the shown texts in brackets. The assert therefore needs the room's
        // name followed directly by its number.
        assertTrue(shown, shown.contains("[Alice Chen's meeting room][9100001]"));

        // About: the version history is a page of the app's assets, the questions and answers a page of the backend.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(AppResources.IdRes2.version_history_layout).performClick();
        VersionHistoryActivity history = Robolectric.buildActivity(VersionHistoryActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        Screens.idle(10);
        String page = shadowOf((WebView) history.findViewById(AppResources.IdRes2.history_wv)).getLastLoadedUrl();
        String asset = page.substring("file:///android_asset/".length(), page.indexOf('?'));
        String text = IOUtils.toString(history.getAssets().open(asset), StandardCharsets.UTF_8);
        // The history page must name the installed versionName, read from the package manager, as
        // well as a fixed entry.
        String version = history.getPackageManager().getPackageInfo(history.getPackageName(), 0).versionName;
        assertTrue(text, text.contains(version) && text.contains("2021-05-25"));
        about.findViewById(AppResources.IdRes2.qa_layout).performClick();
        QAActivity qa = Robolectric.buildActivity(QAActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        String faq = shadowOf(SubAppEntry.find(qa.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(faq, faq.startsWith(servers.backend().baseUrl() + "help/faq.html?"));
        HttpURLConnection faqPage = (HttpURLConnection) new URL(faq).openConnection();
        assertTrue(IOUtils.toString(faqPage.getInputStream(), StandardCharsets.UTF_8).contains("Questions and answers"));

        // Her session has ended, so the server refuses the upload: the sync fails and her events stay for the next one.
        servers.store().closeSession(RuixinManagerLocator.getInstance().getAccountInterface().token());
        RuixinManagerLocator.getInstance().getStatisticManager().recordSimpleEvent("ClickAbout");
        Screens.idle(10);
        // The count must be above zero before the sync; otherwise the equality check at the end
        // would pass even if nothing had been kept.
        long pending = StatisticDb.getInstance(RuntimeEnvironment.getApplication()).getPendingPbCount();
        assertTrue(pending > 0);
        OneTimeWorkRequest refused = new OneTimeWorkRequest.Builder(SyncReportWorker.class).build();
        WorkManager.getInstance(RuntimeEnvironment.getApplication()).enqueue(refused);
        // A refused upload makes the worker end FAILED, and the pending count is the same
        // afterwards, so no event was dropped.
        assertEquals(WorkInfo.State.FAILED, ProgramUnderTest.awaitWork(refused.getId()).getState());
        assertEquals(pending, StatisticDb.getInstance(RuntimeEnvironment.getApplication()).getPendingPbCount());
    }
}
