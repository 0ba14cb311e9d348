/*
 * Runs a video-conference flow against two servers started once for the class: the app's servers
 * and a ConferenceServer, whose address is set as the private-cloud address before any test and
 * cleared afterwards. The test signs in to the app, grants permissions, and uses the conference
 * screen's login dialog twice, checking the refusal toast, then the success flag and the stored
 * encrypted password. It then drives the join screen with an unknown and then a known room number.
 * Each step waits through waitFor on a toast, the SDK thread, the server's participant list or the
 * engine commands logged under CallSdkImpl. Finally a fresh conference screen is checked through
 * its private loginSucceeded field.
 */
package com.miveren.ruixin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.miveren.qixin.cnpcoa.R;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.ShadowBoxStoreHolder;
import com.miveren.ruixin.contacts.VideoLoginDialog;

import android.utils.PrivateCloudUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import standin.server.ConferenceServer;
import standin.server.StandInServers;

/**
 * A video conference: the user signs in to the conference service from the conference screen's login dialog (a wrong
 * password is refused; the right one is kept encrypted and read back by the screen's next start to sign in by itself),
 * then joins a room where two invitees wait (a number with no room is refused first); the service takes the call and
 * the SDK's call engine gets its commands.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VideoConferenceTest {

    private static StandInServers servers;
    /**
     * Holds the accounts and rooms that the conference screens talk to; it is read again in the
     * test for the participant list.
     */
    private static ConferenceServer conference;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new StandInServers().start();
        conference = new ConferenceServer();
        conference.start(0);
        // The dialog signs in as alice-vc with vc-pass. Her number 9100001 is the one that later
        // joins the room.
        conference.addAccount("alice-vc", "vc-pass", "9100001", "Alice");
        // Only room 6600001 is added, with invitees 9100002 and 9100003, so joining 6600999 finds
        // no room.
        conference.addRoom("6600001", "Project sync", "", Arrays.asList("9100002", "9100003"));
        // address() is read after start, so the setting carries the address the server is actually
        // on. It must be set before any conference screen is built.
        PrivateCloudUtils.setPrivateCloudAddress(conference.address());
    }

    @AfterClass
    public static void stopServers() {
        // Cleared before the server stops, so the setting does not outlive the server it names.
        PrivateCloudUtils.setPrivateCloudAddress(null);
        conference.stop();
        servers.stop();
    }

    /**
     * Polls up to 200 times with 50 ms between tries (about 10 s), idling the main looper each
     * round so posted callbacks run. It returns quietly on timeout, leaving the caller's assert to
     * report the failure. The last idle runs anything posted during the final sleep.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean sdkThreadAlive() {
        // Matches threads by the name NemoSDK; the test uses it to check that the SDK's callback
        // thread ended after a refused join.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("NemoSDK") && t.isAlive());
    }

    private static List<String> engineCommands() {
        // Returns the message of each entry logged under the CallSdkImpl tag, in logged order,
        // from Robolectric's log buffer.
        return ShadowLog.getLogsForTag("CallSdkImpl").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void signInThenJoinARoomWithTwoInvitees() throws Exception {
        Application app = ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");
        // Granted up front on the application's shadow, so the conference screens find camera,
        // audio and call permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CALL_PHONE);

        VideoConferenceActivity screen = Robolectric.buildActivity(VideoConferenceActivity.class).setup().get();
        screen.findViewById(R.id.tv_join_conference).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The login dialog is a fragment found by its tag "videoLogin". The cast fails with a
        // ClassCastException if another fragment holds that tag.
        Fragment found = screen.getSupportFragmentManager().findFragmentByTag("videoLogin");
        VideoLoginDialog login = (VideoLoginDialog) found;
        EditText account = login.getView().findViewById(R.id.act_login_account);
        EditText password = login.getView().findViewById(R.id.act_login_password);

        account.setText("alice-vc");
        password.setText("not-the-password");
        login.getView().findViewById(R.id.tv_login_define).performClick();
        String refused = "您的账号或密码错误，请重新输入。";
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // waitFor does not fail on timeout, so this assert repeats the check and shows both texts
        // when they differ.
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertFalse(login.isLoginSucceeded());

        password.setText("vc-pass");
        login.getView().findViewById(R.id.tv_login_define).performClick();
        waitFor(login::isLoginSucceeded);
        assertTrue(login.isLoginSucceeded());
        // The password is kept encrypted, and the screen's next start reads it back to sign in by itself.
        String stored = app.getSharedPreferences("sp_video_conference_password", Context.MODE_PRIVATE)
                .getString("login_password", "");
        // The stored value is the assert's message, so a failure shows what was kept. The check
        // fails when nothing was stored or when the plain password appears inside it.
        assertFalse(stored, stored.isEmpty() || stored.contains("vc-pass"));

        screen.findViewById(R.id.tv_join_conference).performClick();
        Intent join = shadowOf(screen).getNextStartedActivity();
        JoinConferenceActivity joinScreen = Robolectric.buildActivity(JoinConferenceActivity.class, join).setup().get();
        // A number with no room is refused: the screen says so, and the SDK's callback thread ends.
        ((EditText) joinScreen.findViewById(R.id.et_join_conference_number)).setText("6600999");
        joinScreen.findViewById(R.id.btn_join_conference).performClick();
        String failed = app.getString(R.string.join_meeting_fail);
        // Waits for both the toast and the end of the SDK thread, because the thread can outlive
        // the toast.
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()) && !sdkThreadAlive());
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertFalse(sdkThreadAlive());
        ((EditText) joinScreen.findViewById(R.id.et_join_conference_number)).setText("6600001");
        joinScreen.findViewById(R.id.btn_join_conference).performClick();
        waitFor(() -> engineCommands().stream().anyMatch(m -> m.startsWith("startCall")));

        // The two invitees come first in the order the room was created with, then alice's
        // 9100001, which joined.
        assertEquals(Arrays.asList("9100002", "9100003", "9100001"), conference.participants("6600001"));
        // Passing the command list as the message shows every logged command when startCall is
        // missing.
        assertTrue(engineCommands().toString(), engineCommands().stream().anyMatch(m -> m.startsWith("startCall")));

        VideoConferenceActivity next = Robolectric.buildActivity(VideoConferenceActivity.class).setup().get();
        // The flag is read through reflection on the private loginSucceeded field. It is polled
        // because the fresh screen's automatic sign-in from the stored password finishes
        // asynchronously.
        Field signedIn = VideoConferenceActivity.class.getDeclaredField("loginSucceeded");
        signedIn.setAccessible(true);
        waitFor(() -> {
            try {
                return signedIn.getBoolean(next);
            } catch (IllegalAccessException e) {
                // The lambda cannot throw the checked IllegalAccessException, so it is wrapped in
                // an unchecked exception.
                throw new IllegalStateException(e);
            }
        });
        assertTrue(signedIn.getBoolean(next));
    }
}
