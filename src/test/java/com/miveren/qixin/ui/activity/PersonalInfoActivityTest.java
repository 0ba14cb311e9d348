package com.miveren.qixin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.R;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.utils.util.Base64Utils;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.Screens;
import com.miveren.ruixin.ShadowBoxStoreHolder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.StandInServers;

/**
 * Changing the avatar on the profile screen: alice taps her avatar, picks an image from the album, the crop returns,
 * and the screen uploads it as the vcard's "photo"; the backend holds it and the profile shows the vcard's picture.
 * Changing the mobile number from the profile: a code is sent to the new number, a wrong one is refused, the sent one
 * makes it hers on the backend and on the profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PersonalInfoActivityTest {

    /**
     * Shared by the class; its store is polled for what the screens sent.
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

    /**
     * Runs the main looper's queued tasks, then sleeps 100 ms so background threads can move on.
     * Callers loop on it with a cap instead of waiting on a single event.
     */
    private static void idle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(100);
    }

    private static boolean isRed(Bitmap bitmap) {
        // Samples only the centre pixel. Pure red, 0xFFFF0000, gives 255, 0 and 0 and passes. The
        // thresholds accept small colour shifts after re-encoding.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    @Test
    public void anAvatarPickedFromTheAlbumAndANewMobileNumberAreHeldByTheBackendAndShown() throws Exception {
        // Marks external storage as mounted before the program starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");
        // The camera permission is granted before the profile opens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The controller is kept so the profile can be paused and resumed after the number change.
        ActivityController<PersonalInfoActivity> profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup();
        PersonalInfoActivity screen = profile.get();

        screen.findViewById(R.id.rl_personal_info_avatar_layout).performClick();
        // The avatar tap opens a dialog, and its right button starts the album for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        File picked = new File(app.getCacheDir(), "picked.png");
        // A 64x64 all-red PNG is written to the cache dir and returned as the album's data URI, so
        // any later copy of it can be recognised by colour.
        Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The album result starts a crop request. The crop then answers RESULT_OK with an empty
        // intent, which sets off the upload.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());

        String photo = null;
        // Polls for at most 300 idle steps, each at least 100 ms, and stops once the backend holds
        // a photo; a null after the loop fails with a message.
        for (int i = 0; i < 300 && photo == null; i++) {
            idle();
            photo = servers.store().findUser("alice").getString("photo");
        }
        assertNotNull("the backend got no photo", photo);
        // The stored photo is Base64 text; decoded, it must still be a red image.
        byte[] held = Base64Utils.decode(photo);
        assertTrue(isRed(BitmapFactory.decodeByteArray(held, 0, held.length)));
        // The screen shows the picture the vcard answer carried, saved as alice's avatar file.
        File shown = AvatarHelper.getAvatarFile("alice");
        // Fifty unconditional idle steps give the vcard answer time to be saved as alice's avatar
        // file before that file is decoded.
        for (int i = 0; i < 50; i++) {
            idle();
        }
        assertTrue(isRed(BitmapFactory.decodeFile(shown.getPath())));
        SimpleDraweeView avatar = screen.findViewById(R.id.sdv_personal_info_avatar);
        // The avatar view's controller must refer to that file's URI, so the profile shows the
        // saved file.
        assertTrue(avatar.getController().toString().contains(Uri.fromFile(shown).toString()));

        // A new mobile number: the code sent to it, a wrong one refused first.
        TextView mobile = screen.findViewById(R.id.tv_personal_info_cellphone);
        // The number before the change, from the seeded user.
        assertEquals("13800000001", mobile.getText().toString());
        screen.findViewById(R.id.rl_personal_info_cellphone_layout).performClick();
        // The reset screen is built from the intent the profile started.
        ResetMobileNumberActivity reset = Robolectric.buildActivity(ResetMobileNumberActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // The form is the content's first child. Its child 1 takes the new number, child 2 the
        // code, and child 4's enabled state is awaited after a submit.
        ViewGroup form = (ViewGroup) ((ViewGroup) reset.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("13900000009");
        Screens.find(form, "Get code").performClick();
        // Polls until the backend has stored a code for the new number, or 100 steps have passed.
        for (int i = 0; i < 100 && servers.store().verificationCode("13900000009") == null; i++) {
            idle();
        }
        String sent = servers.store().verificationCode("13900000009");

        ((EditText) form.getChildAt(2)).setText("000000".equals(sent) ? "111111" : "000000");
        Screens.find(form, "Submit").performClick();
        // Waits until child 4 is enabled again before reading the dialog that answered the submit.
        for (int i = 0; i < 100 && !form.getChildAt(4).isEnabled(); i++) {
            idle();
        }
        String refusal = Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(refusal, refusal.contains("[wrong verification code]"));
        // The refused code leaves the backend's number unchanged.
        assertEquals("13800000001", servers.store().findUser("alice").getString("mobile_phone"));

        ((EditText) form.getChildAt(2)).setText(sent);
        Screens.find(form, "Submit").performClick();
        // With the sent code, the loop waits until the reset screen is finishing, and the backend
        // must then hold the new number.
        for (int i = 0; i < 100 && !reset.isFinishing(); i++) {
            idle();
        }
        assertEquals("13900000009", servers.store().findUser("alice").getString("mobile_phone"));
        // The profile is taken through pause and resume, and its label is polled until it shows
        // the new number.
        profile.pause().resume();
        for (int i = 0; i < 100 && !"13900000009".contentEquals(mobile.getText()); i++) {
            idle();
        }
        assertEquals("13900000009", mobile.getText().toString());
    }
}
