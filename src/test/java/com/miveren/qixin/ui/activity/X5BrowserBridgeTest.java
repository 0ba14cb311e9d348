package com.miveren.qixin.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.almetix.iappoffice.constant;
import com.miveren.qixin.R;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.impl.RongMessageBody;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.scan.activity.ScanActivity;
import com.miveren.qixin.subapps.wps.WpsUploadService;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import standin.server.BackendStore;
import standin.server.StandInServers;

/**
 * A page in the browser and its bridge: each call's callback is run with its result in a variable the script names
 * (a JavaScript name: a letter first), a value the page stores is loaded back, a document the page has edited in
 * the office app goes up to the backend when the office app saves it, and the signature pad (its Clear, Save and
 * Cancel) shows only when the page asks for a signature. A page's chat and showUserInfo with a user's mail address
 * open that user's chat and card (an unknown address opens nothing), and a text sent in that chat reaches him. A menu
 * row's command answers the page, and its 微信 row hands the share to WeChat; a recording started and stopped from the
 * page comes back to it; the scanner, the uploads, the cache strategy and an app that isn't installed answer as the
 * page asks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = {ShadowBoxStoreHolder.class, X5BrowserBridgeTest.WritingMediaRecorder.class},
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class X5BrowserBridgeTest {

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
    public void eachCallbackRunsAndTheSignaturePadShowsWhenAsked() throws Exception {
        Application app = ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");
        // A page opened in the browser as WebLauncher opens it.
        Bundle page = new Bundle();
        page.putString("path", "about:blank");
        page.putString("subappTitle", "page");
        page.putSerializable("menu", new ArrayList<>());
        X5BrowserActivity browser = Robolectric.buildActivity(X5BrowserActivity.class,
                new Intent(app, X5BrowserActivity.class).putExtras(page)).setup().get();
        View screen = browser.getWindow().getDecorView();
        assertFalse(Screens.texts(screen), Screens.texts(screen).contains("[Clear][Save][Cancel]"));

        X5WebView web = SubAppEntry.find(screen, X5WebView.class);
        for (int i = 0; i < 30; i++) {
            String callback = "done" + i;
            web.getWebViewClient().shouldOverrideUrlLoading(web, "imwebviewjs::openSDKVersion&"
                    + URLEncoder.encode("{\"success\":\"" + callback + "\"}", "UTF-8"));
            assertTrue(SubAppEntry.waitUntil(() -> String.valueOf(shadowOf((WebView) web.getView()).getLastLoadedUrl()).contains(callback), 5));
            String script = shadowOf((WebView) web.getView()).getLastLoadedUrl();
            assertTrue(script, script.matches("javascript:var [A-Za-z][A-Za-z0-9]*=\\{.*\\};" + callback + "\\([A-Za-z][A-Za-z0-9]*\\);"));
        }

        // wpsEdit: a file of the backend opens in the office app; its save goes up with the page's fields.
        PackageInfo office = new PackageInfo();
        office.packageName = "cn.norvavio.moffice";
        shadowOf(app.getPackageManager()).installPackage(office);
        BackendStore.StoredFile plan = servers.store().filesFor("g2001").get(0);
        web.getWebViewClient().shouldOverrideUrlLoading(web, "imwebviewjs::wpsEdit&" + URLEncoder.encode(new JSONObject()
                .put("urlDownload", servers.backend().baseUrl() + "core/rxfilex/download?fileid=" + plan.fileId)
                .put("fileName", plan.fileName).put("tokenId", "tk-1").put("docNum", "doc-7").put("flowCaseId", "case-3")
                .put("success", "saved").toString(), "UTF-8"));
        Intent[] opened = new Intent[1];
        assertTrue(SubAppEntry.waitUntil(() -> (opened[0] = shadowOf(browser).getNextStartedActivity()) != null, 10));
        assertEquals("cn.norvavio.moffice", opened[0].getPackage());
        byte[] edited = "Release plan\n1. Freeze the build on Thursday.\n".getBytes(StandardCharsets.UTF_8);
        try (OutputStream out = app.getContentResolver().openOutputStream(opened[0].getData())) {
            out.write(edited);
        }
        app.sendBroadcast(new Intent(constant.WPS_SAVE_KEY_DOWN));
        Intent[] upload = new Intent[1];
        assertTrue(SubAppEntry.waitUntil(() -> (upload[0] = shadowOf(app).getNextStartedService()) != null
                && upload[0].getComponent().getClassName().equals(WpsUploadService.class.getName()), 5));
        Robolectric.buildService(WpsUploadService.class, upload[0]).create().startCommand(0, 1);
        assertTrue(SubAppEntry.waitUntil(() -> String.valueOf(shadowOf((WebView) web.getView()).getLastLoadedUrl()).contains("saved("), 10));
        List<BackendStore.StoredFile> uploaded = servers.store().filesFor("doc-7");
        assertEquals(1, uploaded.size());
        assertArrayEquals(edited, uploaded.get(0).content);
        assertEquals("case-3", uploaded.get(0).properties.getString("flowCaseId"));

        // A value the page stores is loaded back.
        web.getWebViewClient().shouldOverrideUrlLoading(web, "imwebviewjs::storeKeyValue&"
                + URLEncoder.encode("{\"key\":\"city\",\"value\":\"Lyon\",\"success\":\"stored\"}", "UTF-8"));
        assertTrue(SubAppEntry.waitUntil(() -> String.valueOf(shadowOf((WebView) web.getView()).getLastLoadedUrl()).contains("stored("), 5));
        web.getWebViewClient().shouldOverrideUrlLoading(web, "imwebviewjs::loadKeyValue&"
                + URLEncoder.encode("{\"key\":\"city\",\"success\":\"loaded\"}", "UTF-8"));
        assertTrue(SubAppEntry.waitUntil(() -> String.valueOf(shadowOf((WebView) web.getView()).getLastLoadedUrl()).contains("loaded("), 5));
        String loaded = shadowOf((WebView) web.getView()).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains("\"city\":\"Lyon\""));

        web.getWebViewClient().shouldOverrideUrlLoading(web, "imwebviewjs::createSignature&" + URLEncoder.encode("{}", "UTF-8"));
        assertTrue(Screens.texts(screen), SubAppEntry.waitUntil(() -> Screens.texts(screen).contains("[Clear][Save][Cancel]"), 5));

        for (String command : new String[]{"chat", "showUserInfo"}) {
            for (String address : new String[]{"nobody@corpmail-c.example", "bob@corpmail-c.example"}) {
                web.getWebViewClient().shouldOverrideUrlLoading(web, "imwebviewjs::" + command + "&"
                        + URLEncoder.encode("{\"userEmail\":\"" + address + "\"}", "UTF-8"));
                // One lookup at a time, as a user's taps come: the plugin keeps the looked-up id in one field that
                // its lookups share, so two at once can both hand on the later one.
                SubAppEntry.waitUntil(() -> false, 2);
            }
            Intent[] shown = new Intent[1];
            assertTrue(command, SubAppEntry.waitUntil(() -> (shown[0] = shadowOf(browser).getNextStartedActivity()) != null, 10));
            if (command.equals("chat")) {
                assertEquals(RuiXinCommonChatActivity.class.getName(), shown[0].getComponent().getClassName());
                assertEquals("Bob Li", shown[0].getStringExtra("displayName"));
            } else {
                assertEquals("bob____corpmail-c.example", shown[0].getStringExtra("contactJid"));
            }
            SubAppEntry.waitUntil(() -> false, 2);
            assertNull(shadowOf(browser).getNextStartedActivity());
        }

        // One program start a JVM: the other jobs follow, each on a page of its own.
        menuRowsAnswerThePageAndShareToWeChat(app);
        aRecordingFromThePageComesBackToIt(app);
        scannerUploadsCacheAndOpenAppAnswerThePage(app);
        aTextInAPageChatByMailReachesBob(app);
    }

    /**
     * A page's chat with bob's mail address: a text sent in that chat, through the IM engine as the chat screen sends
     * (the screen itself needs the store), reaches bob when his device connects.
     */
    private static void aTextInAPageChatByMailReachesBob(Application app) throws Exception {
        X5BrowserActivity browser = openPage(app);
        call(SubAppEntry.find(browser.getWindow().getDecorView(), X5WebView.class), "chat", "{\"userEmail\":\"bob@corpmail-c.example\"}");
        Intent[] chat = new Intent[1];
        assertTrue(SubAppEntry.waitUntil(() -> (chat[0] = shadowOf(browser).getNextStartedActivity()) != null, 10));
        RuixinMessage text = new RuixinMessage();
        text.setBody(new RongMessageBody("rx.im.chat", "msg@ruixin", "page-" + System.nanoTime(), "{\"msgContentType\":\""
                + RuixinMessage.MsgType.TEXT.getIndex() + "\",\"msgContent\":{\"text\":\"hello from page\"}}"));
        text.setSenderId("alice");
        text.setDirection(RuixinMessage.Direction.SEND);
        text.setMessageId(chat[0].getStringExtra("username"));
        RuixinManagerLocator.getInstance().getEngine().sendContent(text, "push", "", RuixinMessage.RuixinConversationType.PRIVATE, null);
        String[] address = servers.im().address().split(":");
        try (Socket bob = new Socket(address[0], Integer.parseInt(address[1]))) {
            bob.setSoTimeout(10000);
            bob.getOutputStream().write(("{\"op\":\"connect\",\"token\":\"" + servers.store().issueImToken("bob") + "\"}\n")
                    .getBytes(StandardCharsets.UTF_8));
            BufferedReader in = new BufferedReader(new InputStreamReader(bob.getInputStream(), StandardCharsets.UTF_8));
            assertTrue(in.readLine().contains("\"connected\""));
            String line = in.readLine();
            assertTrue(line, line.contains("hello from page") && line.contains("\"senderId\":\"alice\""));
        }
    }

    private static void menuRowsAnswerThePageAndShareToWeChat(Application app) throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.signatures = new Signature[]{weChatCertificate()};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        X5BrowserActivity browser = openPage(app);
        X5WebView web = SubAppEntry.find(browser.getWindow().getDecorView(), X5WebView.class);

        // A menu command the voice assistant knows too: its screen opens and its callback reaches the page.
        call(web, "clickInteractiveMenu", "{\"interactiveName\":\"enterFaviourate\",\"success\":\"menuDone\"}");
        assertTrue(SubAppEntry.waitUntil(() -> lastScript(web).contains("menuDone("), 5));
        assertEquals(MyFavouriteActivity.class.getName(), SubAppEntry.nextStarted(browser).getComponent().getClassName());

        // The page's WeChat share adds the 微信 row; its tap hands the share to WeChat.
        call(web, "shareWeixin", "{\"imageUrl\":\"https://example.test/p.png\",\"title\":\"Quarterly report\","
                + "\"summary\":\"Figures\",\"url\":\"https://example.test/report\",\"success\":\"shared\"}");
        assertTrue(SubAppEntry.waitUntil(() -> lastScript(web).contains("shared("), 5));
        browser.findViewById(R.id.browser_context_select).performClick();
        Screens.idle(2);
        View row = Screens.find(X5BrowserActivity.INTERACTIVE_WINDOW_BOTTOM.root, "微信");
        ((View) row.getParent()).performClick();
        Intent[] sent = new Intent[1];
        assertTrue(SubAppEntry.waitUntil(() -> (sent[0] = SubAppEntry.nextStarted(browser)) != null, 5));
        assertEquals("com.tencent.mm", sent[0].getComponent().getPackageName());
        assertTrue(String.valueOf(sent[0].getExtras()), String.valueOf(sent[0].getExtras()).contains("Quarterly report"));
    }

    private static void aRecordingFromThePageComesBackToIt(Application app) throws Exception {
        X5WebView web = SubAppEntry.find(openPage(app).getWindow().getDecorView(), X5WebView.class);
        call(web, "callUpNativeStartRecording", "{}");
        Screens.idle(2);
        call(web, "callUpNativeStopRecording", "{\"success\":\"recorded\"}");
        assertTrue(SubAppEntry.waitUntil(() -> lastScript(web).contains("recorded("), 5));
        assertTrue(lastScript(web), lastScript(web).contains("\"response\":\"IyFBTVItV0IK\""));
    }

    private static void scannerUploadsCacheAndOpenAppAnswerThePage(Application app) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        X5BrowserActivity browser = openPage(app);
        X5WebView web = SubAppEntry.find(browser.getWindow().getDecorView(), X5WebView.class);

        // The scanner opens; the code it reads reaches the page.
        call(web, "scanBarcode", "{\"success\":\"scanned\"}");
        Intent[] scan = new Intent[1];
        assertTrue(SubAppEntry.waitUntil(() -> (scan[0] = shadowOf(browser).getNextStartedActivity()) != null, 5));
        assertEquals(ScanActivity.class.getName(), scan[0].getComponent().getClassName());
        shadowOf(browser).receiveResult(scan[0], Activity.RESULT_OK, new Intent().putExtra("resultString", "QR-4711"));
        assertTrue(SubAppEntry.waitUntil(() -> lastScript(web).contains("scanned("), 5));
        assertTrue(lastScript(web), lastScript(web).contains("QR-4711"));

        // Files uploaded from a list: one with uploadResource, two with uploadMultiResource in one answer.
        File dir = app.getExternalCacheDir();
        String first = picture(dir, "a.jpg"), second = picture(dir, "b.jpg");
        String url = URLEncoder.encode(ServerUrls.getFileUploadUrl(), "UTF-8");
        call(web, "uploadResource", "{\"url\":\"" + url + "\",\"success\":\"uploaded\",\"resArray\":[{\"filePath\":\""
                + first + "\",\"mediaType\":\"0\",\"url\":\"" + ServerUrls.getFileUploadUrl() + "\"}]}");
        assertTrue(SubAppEntry.waitUntil(() -> lastScript(web).contains("uploaded("), 10));
        call(web, "uploadMultiResource", "{\"url\":\"" + url + "\",\"success\":\"both\",\"resArray\":[{\"filePath\":\""
                + first + "\",\"mediaType\":\"0\"},{\"filePath\":\"" + second + "\",\"mediaType\":\"0\"}]}");
        assertTrue(SubAppEntry.waitUntil(() -> lastScript(web).contains("both("), 10));
        assertTrue(lastScript(web), lastScript(web).contains("\"count\":2"));

        call(web, "setWebviewCacheStrategy", "{\"webviewLoadCache\":\"0\",\"success\":\"cached\"}");
        assertTrue(SubAppEntry.waitUntil(() -> lastScript(web).contains("cached("), 5));
        assertEquals(WebSettings.LOAD_NO_CACHE, ((WebView) web.getView()).getSettings().getCacheMode());

        call(web, "openApp", "{\"packageName\":\"com.example.absent\",\"fail\":\"notOpened\"}");
        assertTrue(SubAppEntry.waitUntil(() -> lastScript(web).contains("notOpened("), 5));
    }

    /** A blank page opened in the browser as WebLauncher opens it. */
    static X5BrowserActivity openPage(Application app) {
        return openPage(app, "about:blank");
    }

    /** The page at the address opened in the browser as WebLauncher opens it. */
    static X5BrowserActivity openPage(Application app, String path) {
        Bundle page = new Bundle();
        page.putString("path", path);
        page.putString("subappTitle", "page");
        page.putSerializable("menu", new ArrayList<>());
        return Robolectric.buildActivity(X5BrowserActivity.class,
                new Intent(app, X5BrowserActivity.class).putExtras(page)).setup().get();
    }

    /** The page's bridge call. */
    static void call(X5WebView web, String command, String json) throws Exception {
        web.getWebViewClient().shouldOverrideUrlLoading(web, "imwebviewjs::" + command + "&" + URLEncoder.encode(json, "UTF-8"));
    }

    static String lastScript(X5WebView web) {
        return String.valueOf(shadowOf((WebView) web.getView()).getLastLoadedUrl());
    }

    private static String picture(File dir, String name) throws IOException {
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        return file.getAbsolutePath();
    }

    /** WeChat's signing certificate, which the WeChat SDK checks the installed WeChat against (kept in its classes). */
    private static Signature weChatCertificate() throws IOException {
        byte[] sdk = X5BrowserBridgeTest.class.getResourceAsStream("/com/tencent/mm/opensdk/openapi/WXApiImplComm.class").readAllBytes();
        Matcher certificate = Pattern.compile("308202eb[0-9a-f]+").matcher(new String(sdk, StandardCharsets.ISO_8859_1));
        assertTrue(certificate.find());
        return new Signature(certificate.group());
    }

    /** A device's recorder: it opens its output file when prepared (failing when the directory is missing) and writes the AMR-WB header. */
    @Implements(MediaRecorder.class)
    public static class WritingMediaRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void prepare() {
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write("#!AMR-WB\n".getBytes(StandardCharsets.US_ASCII));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            super.prepare();
        }
    }
}
