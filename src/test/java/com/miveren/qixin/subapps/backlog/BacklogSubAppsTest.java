package com.miveren.qixin.subapps.backlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.miveren.qixin.R;
import com.miveren.qixin.service.im.engine.interfaces.account.AccountSession;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.ApiResponse;
import com.miveren.qixin.service.network.FileDownloader2;
import com.miveren.qixin.subapps.backlog.umapp.activity.common.BacklogActivityV2;
import com.miveren.qixin.subapps.backlog.umapp.activity.common.DetailActivity;
import com.miveren.qixin.subapps.backlog.umapp.activity.richfitoa.ShowApproverActivity;
import com.miveren.qixin.subapps.backlog.umapp.engine.CacheEngine;
import com.miveren.qixin.subapps.backlog.umapp.vo.UserEntity;
import com.miveren.qixin.subapps.reimburse.activity.ReimburseMainActivity;
import com.miveren.qixin.ui.activity.AttaBrowserActivity;
import com.miveren.qixin.ui.activity.X5BrowserActivity;
import com.miveren.qixin.utils.AccountUtils;
import com.miveren.qixin.utils.util.X5WebView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.StandInServers;

/**
 * Approvals and reimbursement, entered as a workbench tap enters them (BacklogSubApplication: the gateway login, the
 * platforms, then BacklogActivityV2 or ReimburseMainActivity): the waiting approvals are listed, a tap opens the
 * approval's page in the browser, and the page's Approve (the JS bridge command updateSuggestionForPass with a comment)
 * reaches the gateway, which records the decision, so the list no longer holds it. A flow that asks for the next step's
 * approver opens from its resource package and its Approve opens the approver chooser. Bob's sign flow shows its form
 * and opens its attachment, and goes through both of its choosers; his resignation approval needs its date.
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
        // Header, the five waiting approvals of both platforms on the "all" tab, footer.
        ListView list = SubAppEntry.shownList(approvals, 7);
        List<String> rows = SubAppEntry.texts(list);
        assertTrue(rows.toString(), rows.contains("Travel request: Bob Li") && rows.contains("Leave request: Carol Wang"));
        // At 320x470 dp the list shows the header and three approvals.
        assertTrue(String.valueOf(list.getChildCount()), list.getChildCount() >= 4);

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
        // Entered again, the list holds the four approvals still waiting.
        BacklogActivityV2 reentered = SubAppEntry.open(SubAppEntry.tap("system:Backlog"));
        ListView again = SubAppEntry.shownList(reentered, 6);
        assertEquals(6, again.getAdapter().getCount());
        assertFalse(SubAppEntry.texts(again).contains("Expense claim: Carol Wang, hotel"));

        // A flow that asks for the next step's approver is a resource package, fetched from the server and opened in
        // DetailActivity; its Approve opens the approver chooser, which refuses an empty choice and sends the chosen.
        int contract = 1;
        while (!SubAppEntry.texts(again.getAdapter().getView(contract, null, again)).contains("Contract review: Bob Li")) {
            contract++;
        }
        Intent packagePage = SubAppEntry.tapRow(reentered, again, contract);
        assertTrue(packagePage.getStringExtra("url"), packagePage.getStringExtra("url").endsWith("/contract/index.html"));
        DetailActivity detail = SubAppEntry.open(packagePage);
        WebView packageWeb = SubAppEntry.find(detail.getWindow().getDecorView(), WebView.class);
        shadowOf(packageWeb).getWebViewClient().shouldOverrideUrlLoading(packageWeb, "imwebviewjs::updateSuggestionForPass&"
                + URLEncoder.encode("{\"AuditBtnInfo\":\"1\",\"Suggestion\":\"Looks right\"}", "UTF-8"));
        Intent[] choose = new Intent[1];
        assertTrue(SubAppEntry.waitUntil(() -> (choose[0] = shadowOf(detail).getNextStartedActivity()) != null, 20));
        ShowApproverActivity chooser = SubAppEntry.open(choose[0]);
        chooser.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择至少一个审批人员!", ShadowToast.getTextOfLatestToast());
        ExpandableListView approvers = chooser.findViewById(R.id.backlog_org_list);
        for (int row = 0; row < approvers.getAdapter().getCount(); row++) {
            if (SubAppEntry.texts(approvers.getAdapter().getView(row, null, approvers)).contains("Carol Wang")) {
                approvers.performItemClick(approvers.getAdapter().getView(row, null, approvers), row, row);
            }
        }
        chooser.findViewById(R.id.btn_ok).performClick();
        shadowOf(detail).receiveResult(choose[0], shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertTrue(SubAppEntry.waitUntil(() -> "1".equals(servers.backend().subApps().decided("b3006").getString("FlowStatus")), 20));
        assertEquals("[{\"UserName\":\"Carol Wang\",\"UserID\":\"carol\"}]",
                servers.backend().subApps().decided("b3006").getJSONArray("NextUsers").toJSONString());

        Activity reimbursement = SubAppEntry.open(SubAppEntry.tap("system:Reimburse"));
        assertTrue(reimbursement instanceof ReimburseMainActivity);
        List<String> tabs = SubAppEntry.texts(reimbursement.getWindow().getDecorView());
        assertTrue(tabs.toString(), tabs.containsAll(List.of("Pending", "In progress", "My documents")));
        ListView claims = SubAppEntry.shownList(reimbursement, 4);
        assertTrue(SubAppEntry.texts(claims).contains("Expense claim: Bob Li, taxi fares"));
        assertTrue(SubAppEntry.tapRow(reimbursement, claims, 1).getStringExtra("path").contains("biz/zebra/client/detail"));

        // The app's singletons live for the JVM: bob's approvals follow in the same run.
        RuixinManagerLocator.getInstance().getAccountManager().logout(false);
        ProgramUnderTest.signIn("bob", "bob-pass");
        account = RuixinManagerLocator.getInstance().getAccountInterface();
        CacheEngine.setUserInstance(new UserEntity(AccountUtils.toEmailAddress(account.userId()), account.getAccount().getPassword()));
        bobsSignFlowShowsItsFormOpensItsAttachmentAndGoesToTheSignersChosenInBothChoosers();
        bobsResignationIsDecidedWithItsDateAndTheRefusalsShow();
    }

    private static void bobsSignFlowShowsItsFormOpensItsAttachmentAndGoesToTheSignersChosenInBothChoosers() throws Exception {
        DetailActivity detail = SubAppEntry.open(openApproval("Seal request: Carol Wang"));
        WebView web = SubAppEntry.find(detail.getWindow().getDecorView(), WebView.class);
        // The page's form (getAllVariate: DataTransfer), with the flow's current step and its attachment.
        bridge(web, "getAllVariate", "{\"success\":\"show\"}");
        assertTrue(SubAppEntry.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("show("), 20));
        String form = shadowOf(web).getLastLoadedUrl();
        assertTrue(form, form.contains("\"Document\":\"Supply contract with Northwind\"") && form.contains("\"CurrentSteps\":\"1\""));
        // The attachment opens the viewer, whose conversion (FileDownloader2, as the viewer asks it) gives the file's own
        // address to show. (The viewer's screen reads the store, closed here.)
        bridge(web, "downloadAttachment", "{\"AttachName\":\"contract.txt\",\"AttachUrl\":\"b3007%2Fcontract.txt\"}");
        Intent viewer = started(detail);
        String address = servers.backend().baseUrl() + "biz/zebra/client/attachment/b3007/contract.txt";
        assertEquals(AttaBrowserActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(address, viewer.getStringExtra("attachmentUrl"));
        ApiResponse converted = FileDownloader2.downloadFile(address, viewer.getStringExtra("attachmentName"));
        assertEquals(address, converted.getData().getString("FilePath"));
        assertFalse(converted.getData().getBoolean("NeedSplice"));
        // From a page in the app's own browser, the viewer gets the attachment's type, which the allowed types list after
        // the first.
        Bundle blank = new Bundle();
        blank.putString("path", "about:blank");
        blank.putSerializable("menu", new ArrayList<>());
        X5WebView page = SubAppEntry.find(Robolectric.buildActivity(X5BrowserActivity.class, new Intent(detail,
                X5BrowserActivity.class).putExtras(blank)).setup().get().getWindow().getDecorView(), X5WebView.class);
        page.getWebViewClient().shouldOverrideUrlLoading(page, "imwebviewjs::downloadAttachment&"
                + URLEncoder.encode("{\"AttachName\":\"contract.txt\",\"AttachUrl\":\"b3007%2Fcontract.txt\"}", "UTF-8"));
        assertEquals("txt", started(detail).getStringExtra("attachmentType"));
        // A refused closing shows its dialog; returnDetail answers the page.
        bridge(web, "closeDetail", "{\"RetCode\":\"1\",\"IsAccess\":\"0\"}");
        assertTrue(SubAppEntry.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("[Submit failed]"), 10));
        bridge(web, "returnDetail", "{\"success\":\"back\"}");
        assertTrue(SubAppEntry.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("back("), 10));

        // Approve with the flow's AuditBtnInfo: the first chooser (a sign step) saves alice and opens the second.
        bridge(web, "updateSuggestionForPass", "{\"AuditBtnInfo\":\"{DataItems[\\\"status\\\"].Value} == 1,"
                + "{DataItems[\\\"sign\\\"].Value} == 1\",\"Suggestion\":\"Agreed\"}");
        Intent firstIntent = started(detail);
        ShowApproverActivity first = SubAppEntry.open(firstIntent);
        assertEquals("Next", ((Button) first.findViewById(R.id.btn_ok)).getText().toString());
        pick(first, "Alice Chen");
        assertTrue(SubAppEntry.waitUntil(first::isFinishing, 20));
        shadowOf(detail).receiveResult(firstIntent, shadowOf(first).getResultCode(), shadowOf(first).getResultIntent());
        Intent secondIntent = started(detail);
        Activity second = SubAppEntry.open(secondIntent);
        pick(second, "Carol Wang");
        assertTrue(SubAppEntry.waitUntil(second::isFinishing, 20));
        shadowOf(detail).receiveResult(secondIntent, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
        assertTrue(detail.isFinishing());
        JSONObject decided = servers.backend().subApps().decided("b3007");
        assertEquals("1", decided.getString("FlowStatus"));
        assertEquals("[{\"UserName\":\"Alice Chen\",\"StepValue\":\"2\",\"UserID\":\"alice\"},"
                + "{\"UserName\":\"Carol Wang\",\"StepValue\":\"3\",\"UserID\":\"carol\"}]", decided.getJSONArray("Signs").toJSONString());
        BacklogActivityV2 again = SubAppEntry.open(SubAppEntry.tap("system:Backlog"));
        assertFalse(SubAppEntry.texts(SubAppEntry.shownList(again, 3)).contains("Seal request: Carol Wang"));
    }

    private static void bobsResignationIsDecidedWithItsDateAndTheRefusalsShow() throws Exception {
        Intent page = openApproval("Resignation: Dave Zhao");
        Activity browser = SubAppEntry.open(page);
        X5WebView web = SubAppEntry.find(browser.getWindow().getDecorView(), X5WebView.class);
        approve(web, "{\"AuditBtnInfo\":\"0\"}");
        assertTrue(SubAppEntry.waitUntil(() -> "This item can't be approved".equals(ShadowToast.getTextOfLatestToast()), 10));
        // The page's Approve (no JS here: its parameters as its button builds them) with the date field empty, then set.
        String html;
        try (InputStream in = new URL(page.getStringExtra("path")).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("<input type=\"date\" id=\"d\">"));
        Matcher button = Pattern.compile("decide\\('updateSuggestionForPass',(\\{[^}]*})\\)").matcher(html);
        assertTrue(html, button.find());
        approve(web, JSON.parseObject(button.group(1).replace("document.getElementById('d').value", "''")).toJSONString());
        assertTrue(SubAppEntry.waitUntil(() -> "Please confirm the resignation date".equals(ShadowToast.getTextOfLatestToast()), 10));
        JSONObject params = JSON.parseObject(button.group(1).replace("document.getElementById('d').value", "'2027-01-31'"));
        params.put("Suggestion", "Good luck");
        approve(web, params.toJSONString());
        assertTrue(SubAppEntry.waitUntil(() -> servers.backend().subApps().decided("b3008") != null, 20));
        assertEquals("1", servers.backend().subApps().decided("b3008").getString("FlowStatus"));
        assertEquals("2027-01-31", servers.backend().subApps().decided("b3008").getString("ResignDate"));
        aDecidedResignationApprovedAgainGetsItsFailure(web, params);
    }

    /** Approved again from its page once decided: the gateway no longer holds it, the wait ends, the page is told. */
    private static void aDecidedResignationApprovedAgainGetsItsFailure(X5WebView web, JSONObject params) throws Exception {
        params.put("fail", "onFail");
        Dialog before = ShadowDialog.getLatestDialog();
        approve(web, params.toJSONString());
        // The main thread shows the "处理中..." dialog as soon as the plugin posts it, as a device would.
        long until = System.nanoTime() + 10_000_000_000L;
        while (ShadowDialog.getLatestDialog() == before && System.nanoTime() < until) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting != before && Screens.texts(waiting.getWindow().getDecorView()).contains("处理中..."));
        assertTrue(SubAppEntry.waitUntil(() -> String.valueOf(shadowOf((WebView) web.getView()).getLastLoadedUrl()).contains("onFail("), 20));
        assertTrue(shadowOf((WebView) web.getView()).getLastLoadedUrl().contains("no such approval waiting, or no resignation date"));
        assertTrue(SubAppEntry.waitUntil(() -> !waiting.isShowing(), 10));
    }

    /** Bob's approvals entered from the workbench; the screen a tap on the row showing the title opens. */
    private static Intent openApproval(String title) throws Exception {
        BacklogActivityV2 approvals = SubAppEntry.open(SubAppEntry.tap("system:Backlog"));
        ListView list = SubAppEntry.shownList(approvals, 4);
        int row = 1;
        while (!SubAppEntry.texts(list.getAdapter().getView(row, null, list)).contains(title)) {
            row++;
        }
        return SubAppEntry.tapRow(approvals, list, row);
    }

    /** A bridge command of a resource package's page, as the page navigates to it. */
    private static void bridge(WebView web, String command, String params) throws Exception {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "imwebviewjs::" + command + "&" + URLEncoder.encode(params, "UTF-8"));
    }

    /** The browser page's Approve. */
    private static void approve(X5WebView web, String params) throws Exception {
        web.getWebViewClient().shouldOverrideUrlLoading(web, "imwebviewjs::updateSuggestionForPass&" + URLEncoder.encode(params, "UTF-8"));
    }

    private static Intent started(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        assertTrue(SubAppEntry.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 20));
        return next[0];
    }

    /** Ticks the approver in a chooser and confirms. */
    private static void pick(Activity chooser, String name) {
        ExpandableListView approvers = chooser.findViewById(R.id.backlog_org_list);
        for (int row = 0; row < approvers.getAdapter().getCount(); row++) {
            if (SubAppEntry.texts(approvers.getAdapter().getView(row, null, approvers)).contains(name)) {
                approvers.performItemClick(approvers.getAdapter().getView(row, null, approvers), row, row);
            }
        }
        chooser.findViewById(R.id.btn_ok).performClick();
    }
}
