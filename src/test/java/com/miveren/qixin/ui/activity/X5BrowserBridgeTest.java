package com.miveren.qixin.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.almetix.iappoffice.constant;
import com.miveren.qixin.subapps.wps.WpsUploadService;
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

import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import standin.server.BackendStore;
import standin.server.StandInServers;

/**
 * A page in the browser and its bridge: each call's callback is run with its result in a variable the script names
 * (a JavaScript name: a letter first), a value the page stores is loaded back, a document the page has edited in
 * the office app goes up to the backend when the office app saves it, and the signature pad (its Clear, Save and
 * Cancel) shows only when the page asks for a signature.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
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
    }
}
