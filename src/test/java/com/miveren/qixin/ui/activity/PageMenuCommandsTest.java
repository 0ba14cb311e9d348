/*
 * Drives a browser page's bridge commands in one test, from the program's start. call, imported
 * from the bridge test, sends a named command with JSON arguments to the page's web view; the
 * app's answer is read back as the last script it ran into the page. The browser and its web view
 * are passed to two private helpers. Those helpers wait for the activity each command starts,
 * through started, so each check sees only its own command's intent. The upload runs first, then
 * the clicked commands, the jsCallback row and replaceJson.
 */
package com.miveren.qixin.ui.activity;

import static com.miveren.qixin.ui.activity.X5BrowserBridgeTest.call;
import static com.miveren.qixin.ui.activity.X5BrowserBridgeTest.lastScript;
import static com.miveren.qixin.ui.activity.X5BrowserBridgeTest.openPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.miveren.qixin.R;
import com.miveren.qixin.subapps.api.SubApplicationUnreadManager;
import com.miveren.qixin.subapps.scan.activity.ScanActivity;
import com.miveren.qixin.utils.global.ServerUrls;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.server.StandInServers;

/**
 * A page's menu commands, from the program's start: a one-file upload answers the page; the page's
 * clickInteractiveMenu of scanQRCode, enterPubsubHistoryList and reSetSubAppUnReadNum open the scanner and the
 * account's history and change the sub-app's count; a jsCallback row's tap calls the page's callback; the work tab's
 * default banner's openUrl opens the app's introduction; replaceJson answers the page with its merge. (enterPubSub,
 * the 任务 row and the work tab itself read the ObjectBox store: tried outside the project.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PageMenuCommandsTest {

    /**
     * Shared by the class; started before the test and stopped after it.
     */
    private static StandInServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        // One start for the whole class, so the program can be pointed at these servers.
        servers = new StandInServers().start();
    }

    @AfterClass
    public static void stopServers() {
        // Stopped once the class has run.
        servers.stop();
    }

    @Test
    public void aPagesMenuCommandsDoWhatTheyName() throws Exception {
        Application app = ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");
        // openPage opens the browser, and the web view is then found in its view tree so commands
        // can be sent to it.
        X5BrowserActivity browser = openPage(app);
        X5WebView web = SubAppEntry.find(browser.getWindow().getDecorView(), X5WebView.class);
        // First in this process: one file given by its path, the upload's only answer.
        File file = new File(app.getExternalCacheDir(), "a.jpg");
        // The file must exist with some content before the call, because the upload reads it from
        // the given path.
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // The upload URL is URL-encoded so its characters sit safely inside the JSON string.
        // success names the page callback that receives the answer.
        call(web, "uploadResource", "{\"url\":\"" + URLEncoder.encode(ServerUrls.getFileUploadUrl(), "UTF-8")
                + "\",\"filePath\":\"" + file.getAbsolutePath() + "\",\"mediaType\":\"0\",\"success\":\"uploaded\"}");
        // Passes once a script calling uploaded( has run, within 10 waits; on failure the message
        // shows the last script.
        assertTrue(lastScript(web), SubAppEntry.waitUntil(() -> lastScript(web).contains("uploaded("), 10));

        // The started-activity checks come before the menu row, and each one consumes its own
        // started intent.
        clickedCommandsOpenTheirScreens(browser, web);
        aJsCallbackRowCallsThePage(browser, web);

        // replaceJson, its original and destination sent as JSON text, as its protocol gives them.
        call(web, "replaceJson", "{\"original\":\"{\\\"a\\\":\\\"x5webView\\\",\\\"b\\\":\\\"kept\\\"}\","
                + "\"destination\":\"{\\\"a\\\":\\\"123456\\\"}\",\"success\":\"replaced\"}");
        // The page's answer comes through the replaced callback. Its content must hold the merge:
        // with the original {"a":"x5webView","b":"kept"} and the destination {"a":"123456"}, a
        // becomes 123456 and b stays kept.
        assertTrue(lastScript(web), SubAppEntry.waitUntil(() -> lastScript(web).contains("replaced("), 5));
        assertTrue(lastScript(web), lastScript(web).contains("\"a\":\"123456\"") && lastScript(web).contains("\"b\":\"kept\""));
    }

    /**
     * Each command here is expected to start an activity or change a count. started takes the next
     * started intent, so the order of the calls matters.
     */
    private static void clickedCommandsOpenTheirScreens(X5BrowserActivity browser, X5WebView web) throws Exception {
        // The work tab's default banner's command (MultiCompanyManager): the app's introduction, in the app's browser.
        call(web, "clickInteractiveMenu", "{\"interactiveName\":\"openUrl\",\"url_open\":\"file:///android_asset/ruixinintroduce/index.html\"}");
        // The browser gets the page as its path extra. Stripping the asset prefix gives the asset
        // name, whose text must contain the introduction's heading.
        String path = started(browser).getStringExtra("path");
        assertEquals("file:///android_asset/ruixinintroduce/index.html", path);
        try (InputStream in = browser.getAssets().open(path.substring("file:///android_asset/".length()))) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Qixin</h1>"));
        }

        call(web, "clickInteractiveMenu", "{\"interactiveName\":\"scanQRCode\"}");
        // scanQRCode must start the scanner activity.
        assertEquals(ScanActivity.class.getName(), started(browser).getComponent().getClassName());

        call(web, "clickInteractiveMenu", "{\"interactiveName\":\"enterPubsubHistoryList\",\"pubsubId\":\"n3001\","
                + "\"nodeType\":\"4\",\"title\":\"Company News\"}");
        // pubsubId and title from the command arrive as the NODEID and title extras of the history
        // screen.
        Intent history = started(browser);
        assertEquals(RuixinPubSubHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("n3001", history.getStringExtra("NODEID"));
        assertEquals("Company News", history.getStringExtra("title"));

        call(web, "clickInteractiveMenu", "{\"interactiveName\":\"reSetSubAppUnReadNum\",\"subAppId\":\"system:RMail\",\"unReadNum\":4}");
        // The count is checked through the sub-app unread manager for the same id, waiting until
        // it reads 4.
        SubApplicationUnreadManager unread = SubApplicationUnreadManager.getInstance(browser);
        assertTrue(SubAppEntry.waitUntil(() -> unread.getUnreadNumBySubAppId("system:RMail") == 4, 5));
    }

    private static void aJsCallbackRowCallsThePage(X5BrowserActivity browser, X5WebView web) throws Exception {
        // Adds a jsCallback row whose tap should call the page's picked callback.
        call(web, "addInteractiveMenu", "{\"interactiveName\":\"jsCallback\",\"menuText\":\"邮件\",\"menuID\":\"mailMenu\","
                + "\"menuClickCallback\":\"picked\"}");
        Screens.idle(2);
        // The context select button opens the bottom interactive window, where the added row
        // appears after idling.
        browser.findViewById(R.id.browser_context_select).performClick();
        Screens.idle(2);
        View row = Screens.find(X5BrowserActivity.INTERACTIVE_WINDOW_BOTTOM.root, "邮件");
        ((View) row.getParent()).performClick();
        assertTrue(lastScript(web), SubAppEntry.waitUntil(() -> lastScript(web).contains("picked("), 5));
    }

    /**
     * Waits up to 10 for the next started intent and fails the test if none came, so callers
     * always get a non-null intent.
     */
    private static Intent started(Activity browser) throws InterruptedException {
        Intent started = SubAppEntry.awaitStarted(browser, 10);
        assertNotNull(started);
        return started;
    }
}
