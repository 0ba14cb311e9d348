package com.miveren.rxfacerecognition.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixdario.appsdk.FidoClient;
import com.ixdario.appsdk.commlib.api.UACPlugin;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.ShadowBoxStoreHolder;
import com.miveren.rxfacerecognition.FacePlugins;
import com.miveren.rxfacerecognition.activity.FaceCollectActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Collections;
import java.util.concurrent.CompletableFuture;

import standin.server.StandInServers;

/**
 * The face check as the browser's handler starts it (FidoClient with the face plugin, then
 * FaceApiClient.startAuthentication with the employee number), against the UAF proxy stand-in that its setting points
 * at: the signed-in user's check asks for a face and, with the captured image, passes; another user is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FaceCheckTest {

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
    public void theSignedInUserPassesAndAnotherIsRefused() throws Exception {
        Application app = ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");
        // The check runs from a screen (the browser) and opens the face capture screen from it.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FidoClient.getInstance().init(screen, null, Collections.singletonMap(UACPlugin.REMOTEFACEPLUGIN, new FacePlugins()));

        CompletableFuture<String> alice = startAuthentication(screen, "E1001");
        Intent capture = null;
        for (int i = 0; i < 300 && capture == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            capture = shadowOf(app).getNextStartedActivity();
            Thread.sleep(100);
        }
        assertEquals(FaceCollectActivity.class.getName(), capture.getComponent().getClassName());
        // The camera's part: the capture screen hands the face image to the plugin it was given.
        ((FacePlugins) capture.getSerializableExtra("faceResponse")).onGetSourceInfo(new byte[] {1, 2, 3}, "success");
        assertEquals("passed 认证成功", await(alice));

        assertEquals("refused 1401 用户未登录", await(startAuthentication(screen, "E1002")));
    }

    private static CompletableFuture<String> startAuthentication(Activity screen, String employeeNumber) {
        CompletableFuture<String> answer = new CompletableFuture<>();
        FaceApiClient.getInstance().startAuthentication(screen, employeeNumber,
                new AuthCallback() {
                    @Override
                    public void onSucceed(String result) {
                        answer.complete("passed " + result);
                    }

                    @Override
                    public void onError(String code, String message) {
                        answer.complete("refused " + code + " " + message);
                    }
                });
        return answer;
    }

    private static String await(CompletableFuture<String> answer) throws InterruptedException {
        for (int i = 0; i < 300 && !answer.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return answer.getNow("no answer");
    }
}
