package com.miveren.qixin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.miveren.qixin.R;
import com.miveren.qixin.utils.util.X5WebView;
import com.miveren.rxfacerecognition.activity.FaceCollectActivity;
import com.miveren.rxfacerecognition.activity.LiveDetectActivity;
import com.miveren.rxfacerecognition.http.FaceApiClient;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.ShadowBoxStoreHolder;
import com.miveren.ruixin.SubAppEntry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import standin.server.FaceAuthServer;
import standin.server.StandInServers;

/**
 * The face check a web page starts through the browser's bridge (startQBRecongnise): the page's call reaches the face
 * server (its stand-in, which the face server's address setting points at), and the UAF request it answers with opens the face
 * capture and then the liveness screen; a user who leaves the liveness screen closes the capture, and the page hears
 * at once that the check failed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class X5FaceCheckTest {

    private static StandInServers servers;
    private static FaceAuthServer faceServer;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new StandInServers().start();
        faceServer = new FaceAuthServer();
        int port = faceServer.start(0);
        faceServer.enroll("E1001", new byte[]{1, 2, 3});
        FaceApiClient.SERVER_HOST = "127.0.0.1:" + port;
    }

    @AfterClass
    public static void stopServers() {
        faceServer.stop();
        servers.stop();
    }

    private static X5WebView findWebView(View view) {
        if (view instanceof X5WebView) {
            return (X5WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                X5WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pageFaceCheckReachesTheLivenessScreen() throws Exception {
        Application app = ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);

        // A page opened in the browser as WebLauncher opens it.
        Bundle page = new Bundle();
        page.putString("path", "about:blank");
        page.putString("subappTitle", "face");
        page.putSerializable("menu", new ArrayList<>());
        X5BrowserActivity browser = Robolectric.buildActivity(X5BrowserActivity.class,
                new Intent(app, X5BrowserActivity.class).putExtras(page)).setup().get();
        X5WebView webView = findWebView(browser.getWindow().getDecorView());
        assertNotNull(webView);

        // The page calls the bridge.
        String call = "imwebviewjs::startQBRecongnise&" + URLEncoder.encode("{\"employeeNumber\":\"E1001\",\"success\":\"faceChecked\"}", "UTF-8");
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, call));

        Intent capture = null;
        for (int i = 0; i < 300 && capture == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            capture = shadowOf(browser).getNextStartedActivity();
        }
        assertEquals(Collections.singletonList("E1001"), faceServer.startedUsers());
        assertNotNull("the face capture did not open", capture);
        assertEquals(FaceCollectActivity.class.getName(), capture.getComponent().getClassName());

        Activity collect = Robolectric.buildActivity(FaceCollectActivity.class, capture).setup().get();
        Intent liveness = shadowOf(collect).getNextStartedActivity();
        assertEquals(LiveDetectActivity.class.getName(), liveness.getComponent().getClassName());
        ActivityController<LiveDetectActivity> liveScreen = Robolectric.buildActivity(LiveDetectActivity.class, liveness).setup();
        Activity live = liveScreen.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(live.isFinishing());
        // The camera preview has the screen's width and 4:3 of it in height (320x426 dp at 320x470 dp).
        View preview = live.findViewById(R.id.sfv_preview);
        assertEquals(live.getResources().getDisplayMetrics().widthPixels, preview.getWidth());
        assertEquals(preview.getWidth() * 4 / 3, preview.getHeight());

        leavingTheLivenessScreenTellsThePageAtOnce(webView, collect, liveness, liveScreen);
    }

    /**
     * The user leaves the liveness screen before the check begins (the home key): it closes with no result, the
     * capture closes and the page hears that the check failed, within seconds rather than after the capture's
     * 3-minute wait.
     */
    private static void leavingTheLivenessScreenTellsThePageAtOnce(X5WebView webView, Activity collect, Intent liveness,
            ActivityController<LiveDetectActivity> liveScreen) throws Exception {
        liveScreen.pause().stop();
        Activity live = liveScreen.get();
        assertTrue(live.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(live).getResultCode());
        shadowOf(collect).receiveResult(liveness, shadowOf(live).getResultCode(), shadowOf(live).getResultIntent());
        assertTrue("the face capture stays open", SubAppEntry.waitUntil(collect::isFinishing, 10));
        WebView page = (WebView) webView.getView();
        assertTrue("the page did not hear back", SubAppEntry.waitUntil(
                () -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("faceChecked("), 10));
        String script = shadowOf(page).getLastLoadedUrl();
        assertTrue(script, script.contains("\"statusCode\":\"0\"") && script.contains("FAILED"));
    }
}
