package com.miveren.qixin.service.network.httpapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.work.WorkInfo;

import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.module.manager.pubsub.PubSubManager;
import com.miveren.qixin.service.im.engine.interfaces.account.AccountSession;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.PubSubAttention;
import com.miveren.qixin.storage.db.entity.PubSubEntity;
import com.miveren.qixin.storage.db.pojo.message.RuixinPubsubMessage;
import com.miveren.qixin.ui.activity.PubSubAddActivity;
import com.miveren.qixin.ui.activity.PubSubAttentionActivity;
import com.miveren.qixin.ui.activity.SreachPubSubActivity;
import com.miveren.rfutils.utils.callback.ResultCallback;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.Screens;
import com.miveren.ruixin.ShadowBoxStoreHolder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServers;

/**
 * Public accounts over PubSubApiImpl against the stand-in backend, with the program started and alice signed in: the
 * add screen's list (PubSubManager.loadEntities), following one, and the followed accounts' screen (its list from
 * loadAttentions). Following
 * goes through PubSubApi.setSubscription with the arguments PubSubManager.setNotifyEnabled passes: the manager then
 * records the new state with a local message in ObjectBox. Reading a node's messages (loadMessages) turns them into
 * ObjectBox entities, so only its refused request is run here. The public-account chat screen's menu reads the store too,
 * so its calls are made through PubSubManager as the screen's menu handlers make them. The add screen's search finds
 * accounts by a part of their name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PubSubJobsTest {

    private static StandInServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new StandInServers().start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    private static <T> ResultCallback<T> completing(CompletableFuture<T> future) {
        return new ResultCallback<T>() {
            @Override
            public void onResult(T result) {
                future.complete(result);
            }

            @Override
            public void onError(int code, String message) {
                future.completeExceptionally(new ServiceErrorException(code, message));
            }
        };
    }

    private static <T> T await(CompletableFuture<T> future) throws Exception {
        return future.get(10, TimeUnit.SECONDS);
    }

    private static ServiceErrorException failureOf(CompletableFuture<?> future) throws Exception {
        try {
            future.get(10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            return (ServiceErrorException) e.getCause();
        }
        fail("the call succeeded");
        return null;
    }

    private static CompletableFuture<Integer> follow(String nodeId) {
        AccountSession account = RuixinManagerLocator.getInstance().getAccountInterface();
        CompletableFuture<Integer> state = new CompletableFuture<>();
        ApiRegistry.getInstance().getPubSubApi().setSubscription(account.userId(), account.token(), nodeId, true, completing(state));
        return state;
    }

    @Test
    public void listedAccountIsFollowedAndShownAmongTheFollowedAndUnknownAccountsOrEndedSessionsAreRefused() throws Exception {
        ProgramUnderTest.start(servers);
        assertEquals(WorkInfo.State.SUCCEEDED, ProgramUnderTest.signIn("alice", "alice-pass").getState());
        PubSubManager pubsub = RuixinManagerLocator.getInstance().getPubsubManager();

        CompletableFuture<List<PubSubEntity>> listed = new CompletableFuture<>();
        pubsub.loadEntities(0, 20, completing(listed));
        List<PubSubEntity> entities = await(listed);
        assertEquals(2, entities.size());
        PubSubEntity news = entities.get(0);
        assertEquals("Company News", news.getNodeName());
        assertEquals(Integer.valueOf(0), news.getSubState());

        assertEquals(Integer.valueOf(1), await(follow(news.getNodeId())));
        // The followed accounts' screen loads its list when it opens.
        PubSubAttentionActivity screen = Robolectric.buildActivity(PubSubAttentionActivity.class).setup().get();
        ListAdapter followed = ((HeaderViewListAdapter) ((ListView) screen.findViewById(R.id.attention_list)).getAdapter()).getWrappedAdapter();
        for (int i = 0; i < 100 && followed.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(1, followed.getCount());
        PubSubAttention attention = (PubSubAttention) followed.getItem(0);
        assertEquals(news.getNodeId(), attention.getAttentionNodeId());
        assertEquals("Company News", attention.getAttentionNodeName());
        shadowOf(Looper.getMainLooper()).idle();
        View head = screen.findViewById(R.id.pubsub_userhead);
        assertEquals("40x40", head.getWidth() + "x" + head.getHeight());

        ServiceErrorException unknown = failureOf(follow("n-none"));
        assertEquals(-1, unknown.getErrorCode());
        assertEquals("no such public account n-none", unknown.getMessage());

        // The chat screen's bottom menu as its handlers call the manager: the node's menu (node.info), a tap's feedback
        // (click), a type-31 entry's items (menuget) and a typed keyword's answer (keyinteraction), each parsed by the app.
        AccountSession account = RuixinManagerLocator.getInstance().getAccountInterface();
        assertTrue(ApiRegistry.getInstance().getPubSubApi().fetchSubscription(account.userId(), account.token(), "n3001").getMenu().contains("\"type\":51"));
        assertTrue(pubsub.requestSubscribe("5002", "n3001").isSuccess());
        assertEquals("5002", servers.store().pubsubActions().get(0).getJSONObject("request").getString("menu_id"));
        assertEquals("This week at the company", pubsub.receiveByHttpGet("5001").get(0).getPubSubMessage().pubSubItemContents.get(0).getTitle());
        assertEquals("Canteen opening hours", pubsub.receiveByKeyword("n3001", 1, "canteen", "0", "").get(0).getPubSubMessage().pubSubItemContents.get(0).getTitle());

        // The add screen's search: a part of a name finds the account, whose tap opens its info; none shows no result.
        PubSubAddActivity add = Robolectric.buildActivity(PubSubAddActivity.class).setup().get();
        Screens.find(add.getWindow().getDecorView(), "搜索公众号").performClick();
        SreachPubSubActivity search = Robolectric.buildActivity(SreachPubSubActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        ListView results = search.findViewById(R.id.search_result_list);
        View noResult = search.findViewById(R.id.no_search_result_linearlayout);
        // The screen first searches with no keyword (every account); then the user types a part of a name and taps
        // "Search public accounts for ...".
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Screens.idle(1);
        }
        ((EditText) search.findViewById(R.id.pubsub_grid_search_edit_text)).setText("News");
        search.findViewById(R.id.search_in_company_text).performClick();
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Screens.idle(1);
        }
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("Company News", ((PubSubEntity) results.getAdapter().getItem(0)).getNodeName());
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        Intent info = shadowOf(search).getNextStartedActivity();
        assertEquals("n3001", info.getStringExtra("nodeId"));

        ((EditText) search.findViewById(R.id.pubsub_grid_search_edit_text)).setText("zzz");
        search.findViewById(R.id.search_in_company_text).performClick();
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Screens.idle(1);
        }
        assertEquals(View.VISIBLE, noResult.getVisibility());
        assertEquals("[No matching public accounts found]", Screens.texts(noResult));
        assertEquals(0, results.getAdapter().getCount());

        // The server ends the session (an expired or revoked token); the program keeps sending it.
        servers.store().closeSession(RuixinManagerLocator.getInstance().getAccountInterface().token());
        CompletableFuture<List<RuixinPubsubMessage>> messages = new CompletableFuture<>();
        pubsub.loadMessages("n3001", 1, 10, completing(messages));
        ServiceErrorException ended = failureOf(messages);
        assertEquals(-1, ended.getErrorCode());
        assertTrue(ended.getMessage(), ended.getMessage().startsWith("not signed in"));
    }
}
