package com.miveren.qixin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.module.manager.statistic.SyncReportWorker;
import com.miveren.qixin.service.manager.AuthApiClient;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.utils.DesUtils;
import com.miveren.rfutils.utils.FilePathUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.Screens;
import com.miveren.ruixin.ShadowBoxStoreHolder;
import com.miveren.ruixin.activity.SponsorConferenceActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServers;

/**
 * What a signed-in user does from the "me" pages against the backend: sends feedback from the feedback screen, changes
 * her password as the password screen encodes the change (the screen itself reads the saved account, which needs
 * Android's key store), her usage events go up with the statistics sync, and the conference screen finds her room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MeJobsTest {

    private static StandInServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new StandInServers().start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    /** ModifyPasswordActivity.modifyPassword's request, and the err_msg it reads. */
    private static String changePassword(String oldPassword, String newPassword) throws Exception {
        JSONObject change = new JSONObject();
        change.put("login_id", "alice");
        change.put("old_pwd", FilePathUtils.encrypt(oldPassword));
        change.put("new_pwd", FilePathUtils.encrypt(newPassword));
        change.put("timestamp", System.currentTimeMillis() / 1000);
        String token = RuixinManagerLocator.getInstance().getAccountInterface().token();
        CompletableFuture<RuixinResponse> answer = new CompletableFuture<>();
        AuthApiClient.getInstance().requestReset(token, DesUtils.encryptToBase64(token, change.toJSONString()), new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse response) {
                answer.complete(response);
            }

            @Override
            public void onError(int code, String message) {
                answer.completeExceptionally(new ServiceErrorException(code, message));
            }
        });
        return answer.get(10, TimeUnit.SECONDS).getErrMsg();
    }

    @Test
    public void feedbackPasswordUsageAndConferenceRoom() throws Exception {
        ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_edittext)).setText("The search page is slow");
        feedback.findViewById(R.id.rl_submit).performClick();
        Screens.idle(30);
        List<JSONObject> sent = servers.store().feedback();
        assertEquals(1, sent.size());
        assertEquals("The search page is slow", sent.get(0).getString("description"));
        assertEquals("alice", sent.get(0).getString("owner"));

        assertFalse("success".equals(changePassword("not-her-password", "NewAlicePass2024")));
        assertEquals("success", changePassword("alice-pass", "NewAlicePass2024"));
        assertTrue(servers.store().checkPassword("alice", "NewAlicePass2024"));

        RuixinManagerLocator.getInstance().getStatisticManager().recordSimpleEvent("ClickFeedback");
        Screens.idle(10);
        OneTimeWorkRequest sync = new OneTimeWorkRequest.Builder(SyncReportWorker.class).build();
        WorkManager.getInstance(RuntimeEnvironment.getApplication()).enqueue(sync);
        assertEquals(WorkInfo.State.SUCCEEDED, ProgramUnderTest.awaitWork(sync.getId()).getState());
        assertEquals("ClickFeedback", servers.store().statisticEvents().get(0).getString("action"));

        Intent room = new Intent(RuntimeEnvironment.getApplication(), SponsorConferenceActivity.class).putExtra("call_number", "alice-1001");
        SponsorConferenceActivity conference = Robolectric.buildActivity(SponsorConferenceActivity.class, room).setup().get();
        Screens.idle(30);
        String shown = Screens.texts(conference.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[Alice Chen's meeting room][9100001]"));
    }
}
