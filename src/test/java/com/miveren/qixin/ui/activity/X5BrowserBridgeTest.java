package com.miveren.qixin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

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

import java.net.URLEncoder;
import java.util.ArrayList;

import standin.server.StandInServers;

/**
 * A page in the browser and its bridge: each call's callback is run with its result in a variable the script names
 * (a JavaScript name: a letter first), a value the page stores is loaded back, and the signature pad (its Clear,
 * Save and Cancel) shows only when the page asks for a signature. A page's chat and showUserInfo with a user's mail
 * address open that user's chat and card (an unknown address opens nothing).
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
            }
            Intent[] opened = new Intent[1];
            assertTrue(command, SubAppEntry.waitUntil(() -> (opened[0] = shadowOf(browser).getNextStartedActivity()) != null, 10));
            if (command.equals("chat")) {
                assertEquals(RuiXinCommonChatActivity.class.getName(), opened[0].getComponent().getClassName());
                assertEquals("Bob Li", opened[0].getStringExtra("displayName"));
            } else {
                assertEquals("bob____corpmail-c.example", opened[0].getStringExtra("contactJid"));
            }
            SubAppEntry.waitUntil(() -> false, 2);
            assertNull(shadowOf(browser).getNextStartedActivity());
        }
    }
}
