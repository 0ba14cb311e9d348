package com.miveren.qixin.subapps.hse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.miveren.qixin.R;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.ui.widget.video.VideoCaptureActivity;
import com.miveren.qixin.utils.AccountCacheUtils;
import com.miveren.qixin.subapps.JCXC.activity.JCXCSendActivity;
import com.miveren.qixin.subapps.JYZJL.activity.JYZJLSendActivity;
import com.miveren.qixin.subapps.MMK.activity.MMKSendActivity;
import com.miveren.qixin.subapps.hse.activity.HseArrangeInfoDetailActivity;
import com.miveren.qixin.subapps.hse.activity.HseSendActivity;
import com.miveren.qixin.subapps.hse.fragment.HseArrangeListFragment;
import com.miveren.qixin.ui.activity.ShakeActivity;
import com.miveren.qixin.utils.RuixinException.ErrorMessageResolver;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import standin.server.StandInServers;

/**
 * The boards on the HSE middleware (HSE, on-site photos, lessons learned, face to face), each entered as a workbench
 * tap enters it: the list shows the board's topics, a tap opens the newest (lessons learned's is liked and unliked), a
 * reply over 150 characters is refused with a message, and a reply typed under it reaches the middleware and shows in
 * the topic's replies; then the jobs below (rectifications, a post with a photo on each board, a shake).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BoardSubAppsTest {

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
    public void eachBoardListsItsTopicsOpensOneAndTakesAReply() throws Exception {
        ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");
        // As the main screen's start (InitializationManager.onLoginSuccess) loads the messages of the error codes.
        ErrorMessageResolver.getInstance().loadErrorMessages(RuntimeEnvironment.getApplication());
        // Sub-app, what the list shows of its two newest topics (newest first), the newest topic's content, its refusal
        // of a reply over 150 characters.
        String[][] boards = {
                {"system:HSE", "Fire extinguisher missing in hall 2", "Oil spill on the east stairs", "The extinguisher by the door of hall 2 is missing.",
                        "A reply can't be longer than 150 characters"},
                {"system:JCXC", "Drill at the north gate", "Welding on line 4", "The fire drill at the north gate went well.", "内容不能超过150个文字"},
                {"system:JYZJL", "Winter maintenance", "Start-up checklist", "Insulate the outside pipes before the first frost.", "内容不能超过150个文字"},
                {"system:MMK", "Bob's anniversary", "Engineering team", "Bob celebrates ten years with the company.", "内容不能超过150个文字"}};
        for (String[] board : boards) {
            Activity list = SubAppEntry.open(SubAppEntry.tap(board[0]));
            ListView topics = SubAppEntry.loadedList(list, 4);
            String rows = SubAppEntry.texts(topics).toString();
            assertTrue(board[0] + " " + rows, rows.indexOf(board[1]) >= 0 && rows.indexOf(board[1]) < rows.indexOf(board[2]));
            // The rows are laid out on the screen, not squeezed out by a tab strip (MMK's list sits under one).
            Screens.idle(2);
            assertTrue(board[0], Screens.find(topics, board[1]) != null);

            Activity topic = SubAppEntry.open(SubAppEntry.tapRow(list, topics, 1));
            View screen = topic.getWindow().getDecorView();
            assertTrue(board[0], SubAppEntry.waitUntil(() -> SubAppEntry.texts(screen).contains(board[3]), 20));
            // The JYZJL header counts the view just made: the number, then its word.
            assertTrue(board[0], !"system:JYZJL".equals(board[0]) || SubAppEntry.texts(screen).contains("1 views"));
            // Laid out on the screen too (HSE's topic sits in a ViewPager under a tab strip).
            Screens.idle(2);
            assertTrue(board[0], Screens.find(screen, board[3]) != null);
            if ("system:JYZJL".equals(board[0])) {
                // Like counts the like in the header; a second tap takes it back and the count empties.
                Screens.tapOn(topic, Screens.find(screen, "Like"));
                assertTrue(SubAppEntry.texts(screen).toString(), SubAppEntry.waitUntil(
                        () -> SubAppEntry.texts(screen).contains("1 likes"), 20));
                Screens.tapOn(topic, Screens.find(screen, "Like"));
                assertTrue(SubAppEntry.texts(screen).toString(), SubAppEntry.waitUntil(
                        () -> SubAppEntry.texts(screen).stream().noneMatch(t -> t.endsWith(" likes")), 20));
            }
            EditText reply = SubAppEntry.find(screen, EditText.class);
            View send = ((View) reply.getParent()).findViewById(R.id.hse_msg_send_btn);
            // A reply over 150 characters is refused with its message.
            reply.setText("x".repeat(151));
            send.performClick();
            assertTrue(board[0], SubAppEntry.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && Screens.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())
                    .contains("[" + board[4] + "]"), 5));
            String text = "Seen, thanks (" + board[0] + ")";
            reply.setText(text);
            send.performClick();
            // Sent, the box is cleared and the topic's reloaded replies hold it.
            assertTrue(board[0] + " " + SubAppEntry.texts(screen), SubAppEntry.waitUntil(() -> reply.length() == 0
                    && SubAppEntry.texts(SubAppEntry.find(screen, ListView.class)).contains(text), 20));
        }
        // One program per JVM (its singletons live for the process): the boards' other jobs run here too.
        twoRectificationsOfATopicAreListedAndOneOpens();
        aPostWithAPhotoIsListedAtTheTopOfEachBoardAndOpensWithItsTextAndPhoto();
        aShakeShowsTheLinkedPage();
        aVideoRecordedOnSiteReachesTheSendScreen();
        cameraApp();
        lessonsLearnedRefusesALongTitleAndPostsAPhotoTakenByItsAddButton();
        onSiteListsAndPostsASecondCameraPhoto();
        backOnATopicWhosePageFollowedALinkStepsThePageBackAndKeepsTheTopicOpen();
    }

    /** On site and lessons learned: Back on a topic whose page followed a link steps the page back; the topic stays open. */
    private static void backOnATopicWhosePageFollowedALinkStepsThePageBackAndKeepsTheTopicOpen() throws Exception {
        for (String subApp : new String[]{"system:JCXC", "system:JYZJL"}) {
            Activity list = SubAppEntry.open(SubAppEntry.tap(subApp));
            Activity topic = SubAppEntry.open(SubAppEntry.tapRow(list, SubAppEntry.loadedList(list, 4), 1));
            View screen = topic.getWindow().getDecorView();
            // The topic's page, loaded, went on to a linked page (the history a real WebView keeps as it navigates).
            assertTrue(subApp, SubAppEntry.waitUntil(() -> SubAppEntry.find(screen, WebView.class) != null
                    && shadowOf(SubAppEntry.find(screen, WebView.class)).getLastLoadedUrl() != null, 20));
            WebView page = SubAppEntry.find(screen, WebView.class);
            shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
            shadowOf(page).pushEntryToHistory("https://example.com/linked.html");
            assertTrue(subApp, page.canGoBack());
            // Back, pressed and let go.
            topic.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            topic.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            Screens.idle(1);
            assertTrue(subApp + " closed on Back", !topic.isFinishing());
            assertTrue(subApp, shadowOf(page).getGoBackInvocations() == 1 && !page.canGoBack());
        }
    }

    /** On each board a post with a photo (an empty one refused with its message) is listed at the top and opens. */
    private static void aPostWithAPhotoIsListedAtTheTopOfEachBoardAndOpensWithItsTextAndPhoto() throws Exception {
        // A photo as the camera leaves it.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Sub-app, its send screen (as the media selector or the list opens it), the refusal of an empty post.
        Object[][] boards = {{"system:HSE", HseSendActivity.class, "Please enter the content"},
                {"system:JCXC", JCXCSendActivity.class, "Please enter the content"},
                {"system:JYZJL", JYZJLSendActivity.class, "Please enter a title"},
                {"system:MMK", MMKSendActivity.class, "Please enter the content"}};
        for (Object[] board : boards) {
            String subApp = (String) board[0];
            SubAppEntry.loadedList(SubAppEntry.open(SubAppEntry.tap(subApp)), 3);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), (Class<?>) board[1]);
            intent.putExtra("HSEACTIVITYSWITCH", "HSEACTIVITYSWITCH").putExtra("subAppId", subApp)
                    .putExtra("datasource", "camera").putExtra("picturePath", photo.getPath());
            Activity send = Robolectric.buildActivity((Class<? extends Activity>) board[1], intent).setup().get();
            View submit = send.findViewById("system:MMK".equals(subApp) ? R.id.mmk_taking_photos_rl_submit : R.id.jcxc_taking_photos_rl_submit);
            // The bar shows its word, the add button its placeholder to tap.
            Screens.idle(2);
            assertTrue(subApp + Screens.texts(submit), Screens.find(submit, "Submit") != null && send.findViewById(
                    "system:MMK".equals(subApp) ? R.id.mmk_taking_photos_add_photo_btn : R.id.jcxc_taking_photos_add_photo_btn).getHeight() > 0);
            // An empty post is refused with its message.
            submit.performClick();
            assertTrue(subApp, SubAppEntry.waitUntil(() -> latestDialogTexts().contains("[" + board[2] + "]"), 5));
            String text = "Guard rail loose by gate 3 (" + subApp + ")";
            ((EditText) send.findViewById("system:MMK".equals(subApp) ? R.id.mmk_taking_photos_edittext : R.id.jcxc_taking_photos_edittext)).setText(text);
            if ("system:JYZJL".equals(subApp)) {
                ((EditText) send.findViewById(R.id.jyzjl_content_title)).setText("Gate 3 (" + subApp + ")");
            } else if ("system:MMK".equals(subApp)) {
                ((EditText) send.findViewById(R.id.mmk_taking_photos_hiddenPlace)).setText("Gate 3");
            }
            submit.performClick();
            assertTrue(subApp + " " + latestDialogTexts(), SubAppEntry.waitUntil(
                    () -> latestDialogTexts().contains("[Your post has been submitted]"), 20));

            // The board, entered again, lists it at the top (lessons learned by its title), with the photo as its thumbnail.
            String row = "system:JYZJL".equals(subApp) ? "Gate 3 (" + subApp + ")" : text;
            Activity list = SubAppEntry.open(SubAppEntry.tap(subApp));
            ListView topics = SubAppEntry.loadedList(list, 4);
            assertTrue(subApp + " " + SubAppEntry.texts(topics), SubAppEntry.waitUntil(() -> topics.getAdapter().getCount() > 1
                    && SubAppEntry.texts(topics.getAdapter().getView(1, null, topics)).contains(row), 10));
            Intent opened = SubAppEntry.tapRow(list, topics, 1);
            String thumbnail = opened.getStringExtra("topicThumbnail");
            try (InputStream in = new URL(thumbnail).openStream()) {
                byte[] jpeg = in.readAllBytes();
                assertTrue(subApp, jpeg.length > 2 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
            }
            // Opened, it shows the text, and its page, once loaded, is given the photo.
            Activity topic = SubAppEntry.open(opened);
            View screen = topic.getWindow().getDecorView();
            assertTrue(subApp, SubAppEntry.waitUntil(() -> SubAppEntry.texts(screen).contains(text), 20));
            WebView page = SubAppEntry.find(screen, WebView.class);
            String photoPage = shadowOf(page).getLastLoadedUrl();
            try (InputStream in = topic.getAssets().open(photoPage.substring("file:///android_asset/".length()))) {
                assertTrue(photoPage, new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("function setMedias("));
            }
            shadowOf(page).getWebViewClient().onPageFinished(page, photoPage);
            assertTrue(subApp + " " + shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains(thumbnail.replace("/", "\\/")));
        }
    }

    /** A shake (the Shake screen) shows the page the answer links to. */
    private static void aShakeShowsTheLinkedPage() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        // Two readings 100 ms apart, far enough apart to be a shake; the request goes out two seconds later.
        for (float value : new float[]{0, 60}) {
            Screens.idle(1);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{value, value, value}).build());
        }
        WebView page = shake.findViewById(R.id.shake_webview);
        shadowOf(shake.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(SubAppEntry.waitUntil(() -> page.getVisibility() == View.VISIBLE, 20));
        try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
            String html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            assertTrue(html, html.contains("Alice Chen, you shook as number 1."));
        }
    }

    /** Two rectifications sent on an HSE topic are listed on its Rectification tab, and a row opens with its text. */
    private static void twoRectificationsOfATopicAreListedAndOneOpens() throws Exception {
        Activity list = SubAppEntry.open(SubAppEntry.tap("system:HSE"));
        ListView topics = SubAppEntry.loadedList(list, 3);
        Activity topic = SubAppEntry.open(SubAppEntry.tapRow(list, topics, 1));
        // The tab strip takes its titles before the pages are added, when the tab names itself in its fallback text.
        View tabTitle = Screens.find(topic.getWindow().getDecorView(), "整改信息");
        assertTrue(Screens.texts(topic.getWindow().getDecorView()), tabTitle != null);
        Screens.tapOn(topic, tabTitle);
        HseArrangeListFragment tab = null;
        for (Object fragment : ((androidx.fragment.app.FragmentActivity) topic).getSupportFragmentManager().getFragments()) {
            tab = fragment instanceof HseArrangeListFragment ? (HseArrangeListFragment) fragment : tab;
        }
        View page = tab.getView();
        EditText advice = SubAppEntry.find(page, EditText.class);
        for (String text : new String[]{"Put a new extinguisher by the door", "Check it every month"}) {
            advice.setText(text);
            page.findViewById(R.id.hse_msg_send_btn).performClick();
            assertTrue(text, SubAppEntry.waitUntil(() -> advice.length() == 0, 20));
        }
        ListView entries = SubAppEntry.find(page, ListView.class);
        assertTrue(SubAppEntry.texts(entries).toString(), SubAppEntry.waitUntil(() -> SubAppEntry.texts(entries)
                .containsAll(java.util.List.of("Put a new extinguisher by the door", "Check it every month")), 20));
        HseArrangeInfoDetailActivity entry = SubAppEntry.open(SubAppEntry.tapRow(topic, entries, 2));
        assertTrue(SubAppEntry.waitUntil(() -> SubAppEntry.texts(entry.getWindow().getDecorView()).contains("Check it every month"), 20));
    }

    /** On site → Take photo → Record a video: record, stop and save hand the clip's path to the send screen. */
    private static void aVideoRecordedOnSiteReachesTheSendScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        // The device's back camera, with its 480p recording profile.
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(0,
                CamcorderProfile.QUALITY_480P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2000000, 30, 720, 480,
                MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        Activity list = SubAppEntry.open(SubAppEntry.tap("system:JCXC"));
        list.findViewById(R.id.rl_jcxc_takephoto).performClick();
        Activity selector = SubAppEntry.open(SubAppEntry.nextStarted(list));
        selector.findViewById(R.id.hse_selector_shoot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLeft).performClick();
        Intent capture = SubAppEntry.nextStarted(selector);
        VideoCaptureActivity recorder = Robolectric.buildActivity(VideoCaptureActivity.class, capture).setup().get();
        SurfaceView preview = recorder.findViewById(R.id.preview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        View record = recorder.findViewById(R.id.record);
        View save = recorder.findViewById(R.id.save);
        assertTrue(!save.isShown());
        Screens.tapOn(recorder, record);
        // The recorder's output file, written as the camera would (Robolectric's recorder writes none).
        java.nio.file.Files.write(new File(AccountCacheUtils.getCacheDir(RuixinApp.getInstance().getAccountName(), 4, 4864),
                "tmp.mp4").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Screens.tapOn(recorder, record);
        assertTrue(save.isShown());
        Screens.tapOn(recorder, save);
        assertTrue(recorder.isFinishing());
        shadowOf(selector).receiveResult(capture, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        Intent send = SubAppEntry.nextStarted(selector);
        assertEquals(JCXCSendActivity.class.getName(), send.getComponent().getClassName());
        assertTrue(send.getStringExtra("videoPath"), new File(send.getStringExtra("videoPath")).length() == 8);
        Activity screen = SubAppEntry.open(send);
        assertTrue(Screens.texts(screen.getWindow().getDecorView()), screen.findViewById(R.id.hse_video_size) != null);
    }

    /** Lessons learned: a title over 30 characters is refused and not posted; the add button takes a photo, posted. */
    private static void lessonsLearnedRefusesALongTitleAndPostsAPhotoTakenByItsAddButton() throws Exception {
        Activity list = SubAppEntry.open(SubAppEntry.tap("system:JYZJL"));
        list.findViewById(R.id.rl_jcxc_takephoto).performClick();
        Activity send = SubAppEntry.open(SubAppEntry.nextStarted(list));
        java.util.List<?> topics = servers.backend().subApps().boardTopics("system:JYZJL");
        ((EditText) send.findViewById(R.id.jcxc_taking_photos_edittext)).setText("Lag the pipes");
        EditText title = send.findViewById(R.id.jyzjl_content_title);
        title.setText("x".repeat(31));
        Screens.idle(2);
        Screens.tapOn(send, Screens.find(send.getWindow().getDecorView(), "Submit"));
        assertTrue(latestDialogTexts().contains("[标题输入不得超过30字]"));
        assertTrue(!SubAppEntry.waitUntil(() -> servers.backend().subApps().boardTopics("system:JYZJL").size() > topics.size(), 3));
        title.setText("Frost");
        Screens.tapOn(send, send.findViewById(R.id.jcxc_taking_photos_add_photo_btn));
        photoTaken(send, true);
        Screens.tapOn(send, Screens.find(send.getWindow().getDecorView(), "Submit"));
        assertTrue(SubAppEntry.waitUntil(() -> latestDialogTexts().contains("[Your post has been submitted]"), 20));
        java.util.List<com.alibaba.fastjson.JSONObject> now = servers.backend().subApps().boardTopics("system:JYZJL");
        assertEquals("Frost", now.get(now.size() - 1).getString("topicTitle"));
        assertEquals(1, now.get(now.size() - 1).getJSONArray("topicAttachInfo").size());
    }

    /** On site: a camera photo from the media selector, a second one by the add button; both listed and posted. */
    private static void onSiteListsAndPostsASecondCameraPhoto() throws Exception {
        Activity list = SubAppEntry.open(SubAppEntry.tap("system:JCXC"));
        list.findViewById(R.id.rl_jcxc_takephoto).performClick();
        Activity selector = SubAppEntry.open(SubAppEntry.nextStarted(list));
        selector.findViewById(R.id.hse_selector_photograph).performClick();
        photoTaken(selector, false);
        Activity send = SubAppEntry.open(SubAppEntry.nextStarted(selector));
        ViewGroup photos = send.findViewById(R.id.jcxc_taking_photos_add_photo_layout);
        // The app names a camera photo by the second it is taken: the second one comes a second later, as a hand's would.
        Screens.idle(11);
        Screens.tapOn(send, send.findViewById(R.id.jcxc_taking_photos_add_photo_btn));
        photoTaken(send, true);
        // Two thumbnails, then the add button.
        assertEquals(3, photos.getChildCount());
        ((EditText) send.findViewById(R.id.jcxc_taking_photos_edittext)).setText("Two views of gate 5");
        Screens.tapOn(send, Screens.find(send.getWindow().getDecorView(), "Submit"));
        assertTrue(SubAppEntry.waitUntil(() -> latestDialogTexts().contains("[Your post has been submitted]"), 20));
        java.util.List<com.alibaba.fastjson.JSONObject> now = servers.backend().subApps().boardTopics("system:JCXC");
        assertEquals("Two views of gate 5", now.get(now.size() - 1).getString("topicContent"));
        assertEquals(2, now.get(now.size() - 1).getJSONArray("topicAttachInfo").size());
    }

    /** A device with a camera app, its storage mounted and the camera permitted. */
    private static void cameraApp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The camera app the screen started (from its choice list's "Take photo" if asked) writes a photo and answers OK. */
    private static void photoTaken(Activity screen, boolean fromChoices) throws Exception {
        if (fromChoices) {
            ListView choices = SubAppEntry.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
            assertEquals("Take photo", SubAppEntry.texts(choices).get(0));
            choices.performItemClick(null, 0, 0);
        }
        Intent shot = SubAppEntry.nextStarted(screen);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (OutputStream out = screen.getContentResolver().openOutputStream(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(shot, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the dialog shown last (the app's messages are dialogs), each in brackets; "" if none. */
    private static String latestDialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || dialog.getWindow() == null ? "" : Screens.texts(dialog.getWindow().getDecorView());
    }
}
