/*
 * Runs the scan screen end to end against StandInServers. Alice's own QR card is opened from the
 * screen and its bitmap is written as a PNG. That PNG is fed back through the album pick, so the
 * decoded command must start her user card. The media player is first given the beep resource's
 * length, since the scan screen loads that sound. Both waits poll the main looper with real
 * sleeps, so work outside the main thread can finish between rounds.
 */
package com.miveren.qixin.subapps.scan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.R;
import com.miveren.qixin.ui.activity.AlbumActivity;
import com.miveren.qixin.ui.activity.MyQrCodeActivity;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.ShadowBoxStoreHolder;
import com.miveren.ruixin.activity.RuixinNonFreindUserInfoActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import standin.server.StandInServers;

/**
 * The scan screen as the app opens it (camera allowed): alice opens her own QR card from it, saves the card's image to
 * the gallery, then picks that image from the gallery in the scan screen; the decoded command opens her user card.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScanActivityTest {

    /**
     * Shared by every test in the class; started before the first and stopped after the last.
     */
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
    public void aliceScansHerQrCardFromAnImageAndHerCardOpens() throws Exception {
        Application app = ProgramUnderTest.start(servers);
        // Must run before the scan screen is built, because the screen loads the beep as it
        // starts.
        knowTheBeep(app);
        ProgramUnderTest.signIn("alice", "alice-pass");
        // Granted before the screen is built, so it opens as it does when the camera is allowed.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, new Intent(app, ScanActivity.class)).setup().get();

        Intent card = null;
        // Retries the tap for up to 300 rounds of about 100 ms, idling the main looper each round,
        // until the scan screen has started an activity. If none ever starts, card stays null and
        // the assertion below throws a NullPointerException.
        for (int i = 0; i < 300 && card == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            scan.findViewById(R.id.mine_qrcode).performClick();
            card = shadowOf(scan).getNextStartedActivity();
            Thread.sleep(100);
        }
        assertEquals(MyQrCodeActivity.class.getName(), card.getComponent().getClassName());
        MyQrCodeActivity qr = Robolectric.buildActivity(MyQrCodeActivity.class, card).setup().get();
        // The QR image is taken from the card screen's ImageView, whose drawable must be a
        // BitmapDrawable.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(AppResources.IdRes2.qr_code_view)).getDrawable()).getBitmap();
        File image = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "alice-card.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // PNG is lossless, so the quality of 100 has no effect and the decoder later sees the
            // exact pixels.
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The local-scan button must start AlbumActivity. Its result is then faked with the saved
        // image's path as the single entry of the pathList extra.
        scan.findViewById(R.id.rl_local_scan).performClick();
        Intent album = shadowOf(scan).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        shadowOf(scan).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("pathList", new ArrayList<>(Collections.singletonList(image.getPath()))));
        Intent opened = null;
        // Same polling as above, but on the application's started-activity queue, where the screen
        // opened by the decoded command is expected.
        for (int i = 0; i < 300 && opened == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(app).getNextStartedActivity();
            Thread.sleep(100);
        }
        assertEquals(RuixinNonFreindUserInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("alice", opened.getStringExtra("contactJid"));
    }

    /**
     * The host's part for the beep the scan screen loads: the media player knows the raw resource's sound (its
     * length read from the file). A data source given as a file descriptor is known by the file it is open on.
     */
    private static void knowTheBeep(Application app) throws Exception {
        // Keys each file-descriptor data source by the file the descriptor is open on, plus the
        // offset. The descriptor opened here and any later one the scan screen opens on the same
        // resource then map to the same media info.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                // Reads the private int field fd of java.io.FileDescriptor. On Linux,
                // /proc/self/fd followed by that number is a symbolic link to the open file, so
                // this transform needs a Linux host.
                int number = ReflectionHelpers.getField(fd, "fd");
                return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + number)) + "@" + offset;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        try (AssetFileDescriptor beep = app.getResources().openRawResourceFd(R.raw.beep);
             InputStream sound = app.getResources().openRawResource(R.raw.beep)) {
            // The format is read from a second, stream-opened copy of the resource; the buffered
            // stream gives AudioSystem the mark and reset support it may need.
            AudioFileFormat format = AudioSystem.getAudioFileFormat(new BufferedInputStream(sound));
            // Length in ms is frames times 1000 over the frame rate, taken as a long before the
            // cast. For example, 8000 frames at 16000 frames per second give 8000 × 1000 / 16000 =
            // 500 ms.
            int millis = (int) (format.getFrameLength() * 1000L / (long) format.getFormat().getFrameRate());
            // Registers that length, with no preparation delay, under the same key the transform
            // above yields for this descriptor, start offset and length.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(beep.getFileDescriptor(), beep.getStartOffset(), beep.getLength()),
                    new ShadowMediaPlayer.MediaInfo(millis, 0));
        }
    }
}
