package com.miveren.qixin.subapps.backlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.miveren.qixin.service.im.engine.interfaces.account.AccountSession;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.backlog.umapp.activity.common.BacklogActivityV2;
import com.miveren.qixin.subapps.backlog.umapp.engine.CacheEngine;
import com.miveren.qixin.subapps.backlog.umapp.vo.UserEntity;
import com.miveren.qixin.subapps.reimburse.activity.ReimburseMainActivity;
import com.miveren.qixin.utils.AccountUtils;
import com.miveren.qixin.utils.util.X5WebView;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.ShadowBoxStoreHolder;
import com.miveren.ruixin.SubAppEntry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import standin.server.StandInServers;

/**
 * Approvals and reimbursement, entered as a workbench tap enters them (BacklogSubApplication: the gateway login, the
 * platforms, then BacklogActivityV2 or ReimburseMainActivity): the waiting approvals are listed, a tap opens the
 * approval's page in the browser, and the page's Approve (the JS bridge command updateSuggestionForPass with a comment)
 * reaches the gateway, which records the decision, so the list no longer holds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BacklogSubAppsTest {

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
    public void approvalsAreListedOpenedAndApprovedWithACommentAndReimbursementsListedByTab() throws Exception {
        ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");
        // As the chat list (the main screen's first tab) caches the signed-in user for the backlog module.
        AccountSession account = RuixinManagerLocator.getInstance().getAccountInterface();
        CacheEngine.setUserInstance(new UserEntity(AccountUtils.toEmailAddress(account.userId()), account.getAccount().getPassword()));

        BacklogActivityV2 approvals = SubAppEntry.open(SubAppEntry.tap("system:Backlog"));
        // Header, the four waiting approvals of both platforms on the "all" tab, footer.
        ListView list = SubAppEntry.shownList(approvals, 6);
        List<String> rows = SubAppEntry.texts(list);
        assertTrue(rows.toString(), rows.contains("Travel request: Bob Li") && rows.contains("Leave request: Carol Wang"));

        Intent page = SubAppEntry.tapRow(approvals, list, 1);
        String path = page.getStringExtra("path");
        assertTrue(path, path.startsWith(servers.backend().baseUrl() + "biz/zebra/client/detail?params="));
        String flowId = URLDecoder.decode(path, "UTF-8").replaceAll(".*\"InstanceID\":\"([^\"]+)\".*", "$1");

        // The page's Approve button navigates to the bridge command; the browser hands it to the backlog plugin.
        Activity browser = SubAppEntry.open(page);
        X5WebView web = SubAppEntry.find(browser.getWindow().getDecorView(), X5WebView.class);
        web.getWebViewClient().shouldOverrideUrlLoading(web, "imwebviewjs::updateSuggestionForPass&"
                + URLEncoder.encode("{\"AuditBtnInfo\":\"1\",\"Suggestion\":\"Fine with me\"}", "UTF-8"));
        assertTrue(SubAppEntry.waitUntil(() -> servers.backend().subApps().decided(flowId) != null, 20));
        assertEquals("Fine with me", servers.backend().subApps().decided(flowId).getString("Suggestion"));
        // Entered again, the list holds the three approvals still waiting.
        ListView again = SubAppEntry.shownList(SubAppEntry.open(SubAppEntry.tap("system:Backlog")), 5);
        assertEquals(5, again.getAdapter().getCount());
        assertFalse(SubAppEntry.texts(again).contains("Expense claim: Carol Wang, hotel"));

        Activity reimbursement = SubAppEntry.open(SubAppEntry.tap("system:Reimburse"));
        assertTrue(reimbursement instanceof ReimburseMainActivity);
        List<String> tabs = SubAppEntry.texts(reimbursement.getWindow().getDecorView());
        assertTrue(tabs.toString(), tabs.containsAll(List.of("Pending", "In progress", "My documents")));
        ListView claims = SubAppEntry.shownList(reimbursement, 4);
        assertTrue(SubAppEntry.texts(claims).contains("Expense claim: Bob Li, taxi fares"));
        assertTrue(SubAppEntry.tapRow(reimbursement, claims, 1).getStringExtra("path").contains("biz/zebra/client/detail"));
    }
}
