package com.miveren.ruixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miveren.qixin.cnpcoa.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.StandInServers;

/**
 * The program's start: the stand-in servers and the settings that point the program at them (as
 * {@link ProgramUnderTest#start}), the Application named in the manifest, then the launcher activity. On a first
 * launch the welcome screen compares the package's signing certificate with the maker's; this build is signed with a
 * debug certificate, so the check refuses: the welcome screen stays and opens nothing. Writes what the screen shows
 * to target/start/ (screen.png and texts.txt). Opened again through the push link without the push's options, the
 * welcome screen comes up the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {

    static final String APPLICATION = "com.miveren.ruixin.RuiXinApplication";
    static final String LAUNCHER = "com.miveren.ruixin.activity.WelcomeActivity";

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
    public void firstStartRefusesTheSigningCertificateAndStaysOnTheWelcomeScreen() throws Exception {
        Application app = ProgramUnderTest.start(servers);
        assertEquals(APPLICATION, app.getClass().getSuperclass().getName());
        List<Throwable> uncaught = recordUncaught();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(LAUNCHER);
        Activity shown = Robolectric.buildActivity(launcher).setup().get();
        Throwable refusal = awaitUncaught(uncaught);
        // The startup chain ends in the check's own refusal (it has no error handler), not in a failure to read
        // the certificate.
        assertEquals(Exception.class, refusal.getCause().getClass());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(shown.isFinishing());
        writeScreen(shown, new File("target/start"));
        assertEquals(Arrays.asList("activity: " + LAUNCHER),
                Files.readAllLines(Paths.get("target/start/texts.txt")));
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.welcome_imageview).getVisibility());
        pushLinkWithoutOptionsShowsTheSameWelcomeScreen(app, launcher, uncaught);
    }

    /**
     * A tap on a push notification opens the launcher through the push link (rong://…?isFromPush=true); a push
     * without the "options" extra starts as a plain start does: the same refusal, on the welcome screen.
     */
    private static void pushLinkWithoutOptionsShowsTheSameWelcomeScreen(Application app,
            Class<? extends Activity> launcher, List<Throwable> uncaught) throws Exception {
        uncaught.clear();
        Intent push = new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://" + app.getPackageName() + "/conversationlist?isFromPush=true"));
        Activity shown = Robolectric.buildActivity(launcher, push).setup().get();
        assertEquals(Exception.class, awaitUncaught(uncaught).getCause().getClass());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(shown.isFinishing());
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.welcome_imageview).getVisibility());
    }

    /** Records what reaches the process's uncaught-exception handler (the app's), and hands it on to that handler. */
    static List<Throwable> recordUncaught() {
        List<Throwable> seen = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            seen.add(e);
            appHandler.uncaughtException(thread, e);
        });
        return seen;
    }

    /** Runs the main looper until an exception has reached the uncaught-exception handler. */
    static Throwable awaitUncaught(List<Throwable> seen) throws InterruptedException {
        for (int i = 0; i < 600 && seen.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("uncaught exceptions: " + seen, 1, seen.size());
        return seen.get(0);
    }

    static void writeScreen(Activity activity, File dir) throws Exception {
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        try (PrintWriter out = new PrintWriter(new File(dir, "texts.txt"), "UTF-8")) {
            out.println("activity: " + activity.getClass().getName());
            for (String text : texts) {
                out.println(text);
            }
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
