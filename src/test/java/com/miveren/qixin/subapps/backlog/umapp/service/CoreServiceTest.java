package com.miveren.qixin.subapps.backlog.umapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.work.WorkInfo;

import com.miveren.qixin.service.im.engine.interfaces.account.AccountSession;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.backlog.request.AsynServiceCallback;
import com.miveren.qixin.subapps.backlog.request.ServiceResponse;
import com.miveren.qixin.subapps.backlog.umapp.engine.CacheEngine;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.BackLogNoNetworkEventBus;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.BacklogEventBus;
import com.miveren.qixin.subapps.backlog.umapp.manager.ResponseAnalysis;
import com.miveren.qixin.subapps.backlog.umapp.vo.BacklogInfo;
import com.miveren.qixin.subapps.backlog.umapp.vo.UserEntity;
import com.miveren.qixin.utils.AccountUtils;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.ShadowBoxStoreHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServers;

/**
 * Approvals (backlog) through the gateway biz/zebra/client/clientServiceV1: the list screens ask CoreService for the
 * first page and read the BacklogEventBus it posts through ResponseAnalysis; the detail screen approves the current
 * backlog with CoreService.backlogPassAsynTask and reads the "approve" answer. The program starts against the
 * stand-in servers (the gateway address is read from GlobalConfig.baseUrl) and the user signs in as on the login
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CoreServiceTest {

    private static StandInServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new StandInServers().start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    /** Collects the first-page answer as BacklogFragment receives it, or the saved list it falls back to. */
    public static class FirstPage {
        final CompletableFuture<ServiceResponse> response = new CompletableFuture<>();

        final CompletableFuture<List<BacklogInfo>> saved = new CompletableFuture<>();

        @Subscribe
        public void onEvent(BacklogEventBus event) {
            response.complete(event.getResponse());
        }

        @Subscribe
        public void onEvent(BackLogNoNetworkEventBus event) {
            saved.complete(event.getBacklogInfos());
        }
    }

    private static FirstPage requestFirstPage() {
        FirstPage page = new FirstPage();
        EventBus.getDefault().register(page);
        try {
            CoreService.getInstance().backlogInfo(1, 20, "", "p1", "", "0", "requestBacklogFirst");
        } finally {
            EventBus.getDefault().unregister(page);
        }
        return page;
    }

    private static ServiceResponse firstPage() throws Exception {
        return requestFirstPage().response.get(20, TimeUnit.SECONDS);
    }

    /** The answer the detail screen's callback gets, taken on the task's worker thread. */
    private static ServiceResponse approve(JSONObject params) throws Exception {
        CompletableFuture<ServiceResponse> answer = new CompletableFuture<>();
        CoreService.backlogPassAsynTask(new AsynServiceCallback() {
            @Override
            public void onServiceCallback(ServiceResponse response) {
            }

            @Override
            public ServiceResponse doInBackground(ServiceResponse response) {
                answer.complete(response);
                return null;
            }
        }, params);
        return answer.get(20, TimeUnit.SECONDS);
    }

    /** One start per JVM (WorkManager is set up once): the job, then a second approval and a refused list. */
    @Test
    public void aPendingApprovalIsListedAndApprovedOnceAndStaysSavedForARefusedList() throws Exception {
        ProgramUnderTest.start(servers);
        assertEquals(WorkInfo.State.SUCCEEDED, ProgramUnderTest.signIn("alice", "alice-pass").getState());
        assertEquals(WorkInfo.State.SUCCEEDED, ProgramUnderTest.awaitTag("userInfo").getState());
        // As the chat list (the main screen's first tab) caches the signed-in user for the backlog module.
        AccountSession account = RuixinManagerLocator.getInstance().getAccountInterface();
        CacheEngine.setUserInstance(new UserEntity(AccountUtils.toEmailAddress(account.userId()),
                account.getAccount().getPassword()));

        List<BacklogInfo> pending = ResponseAnalysis.getInstance().backloglistResponseAnalysis(firstPage());
        assertEquals(3, pending.size());
        BacklogInfo backlog = pending.get(0);
        assertEquals("b3001", backlog.getBacklogCode());
        assertEquals("Travel request: Bob Li", backlog.getBacklogName());
        assertEquals("p1", backlog.getPtCode());
        assertEquals("alice", backlog.getLoginid());

        // As DetailActivity sends it for the opened backlog.
        CacheEngine.setBacklogInfo(backlog);
        JSONObject params = new JSONObject();
        params.put("InstanceID", CacheEngine.getBacklogInfo().getBacklogCode());
        params.put("account", CacheEngine.getUserInstance().getAccount());
        ServiceResponse approved = approve(params);
        assertTrue(approved.getDesc_result(), approved.isSuccess());
        JSONObject result = approved.getContent().getJSONObject("approve");
        assertEquals("0", result.getString("RetCode"));
        assertEquals("1", result.getString("IsAccess"));
        ServiceResponse again = approve(params);
        assertFalse(again.isSuccess());
        assertEquals("no such approval waiting: b3001", again.getDesc_result());

        // The server ends the session: the list shows the backlogs saved from the last answer.
        servers.store().closeSession(RuixinManagerLocator.getInstance().getAccountManager().token());
        FirstPage refused = requestFirstPage();
        assertFalse(refused.response.isDone());
        List<BacklogInfo> saved = refused.saved.get(20, TimeUnit.SECONDS);
        assertEquals(3, saved.size());
        assertEquals("b3001", saved.get(0).getBacklogCode());
    }
}
