/*
 * Drives phone registration from start to finish against servers started once for the class. The
 * register screen requests a code, and the test reads that code back from the server's store and
 * submits it. The password screen is built from the intent this produces, and a matching password
 * pair brings up the success dialog, starts the login screen and lets dave sign in. A helper then
 * rebuilds the password screen from the same intent to check that the back key raises a
 * confirmation dialog instead of closing the screen.
 */
package com.miveren.ruixin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.work.WorkInfo;

import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.utils.global.RuiXinEnum;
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
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServers;

/**
 * Registering by phone before any sign-in: dave, in the directory but without a password, asks for a code on the
 * register screen, enters the code sent to his number, sets a password on the next screen, is told he is registered
 * and signs in with it. The back key on the password screen asks before giving up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RegisterByPhoneTest {

    /**
     * Shared by every test in the class: set in startServers before the first test and stopped in
     * stopServers after the last, so each ProgramUnderTest.start call points the program at the
     * same running servers and store.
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
    public void daveRegistersWithTheCodeSentToHisPhoneAndSignsIn() throws Exception {
        ProgramUnderTest.start(servers);
        // The title is read from the application's resources, not written as a literal, so it
        // matches the string the app itself resolves.
        String title = RuntimeEnvironment.getApplication().getString(R.string.shoujizhuce);
        // The mobile extra must equal the number later passed to verificationCode, because the
        // server store looks the sent code up by number.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("title", title)
                .putExtra("accountType", RuiXinEnum.RuiXinLoginAccountType.MOBILE_NUM).putExtra("mobile", "13800000004");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        register.findViewById(R.id.register_getcode_btn).performClick();
        // The code request completes asynchronously, so the main looper is idled until it reaches
        // the server before the code is read back.
        Screens.idle(20);
        String code = servers.store().verificationCode("13800000004");
        // A null code means the request never reached the server, and the test stops here instead
        // of submitting an empty code.
        assertNotNull(code);
        ((EditText) register.findViewById(R.id.register_code_ed)).setText(code);
        register.findViewById(R.id.register_next_btn).performClick();
        // Idling lets the server's check of the code answer and the register screen start its next
        // activity.
        Screens.idle(20);

        // The checked code opens the password screen.
        Intent next = SubAppEntry.nextStarted(register);
        assertEquals(RegisterInputpwdActivity.class.getName(), next.getComponent().getClassName());
        // The password screen receives the checked code through the "code" extra.
        assertEquals(code, next.getStringExtra("code"));
        // Robolectric records started intents without launching them, so the next screen is built
        // by hand from the captured intent.
        RegisterInputpwdActivity password = Robolectric.buildActivity(RegisterInputpwdActivity.class, next).setup().get();
        ((EditText) password.findViewById(R.id.register_pwd_ed)).setText("Dave-pass-2024!");
        ((EditText) password.findViewById(R.id.register_repwd_ed)).setText("Dave-pass-2024!");
        password.findViewById(R.id.register_btn).performClick();
        Screens.idle(20);

        // The screen tells him he is registered.
        TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.txtTip);
        assertEquals(password.getString(R.string.zhucechenggong), shown.getText().toString());
        assertEquals(RuixinLoginActivity.class.getName(), SubAppEntry.nextStarted(password).getComponent().getClassName());
        // isRegistered confirms the account on the server's side. Getting SUCCEEDED when signing
        // in with the typed password shows that this password is the one the server stored.
        assertTrue(servers.store().isRegistered("dave"));
        assertEquals(WorkInfo.State.SUCCEEDED, ProgramUnderTest.signIn("dave", "Dave-pass-2024!").getState());
        // Passing next builds the second password screen with the same code extra as the first.
        backOnThePasswordScreenAsksBeforeGivingUp(next);
    }

    /** The back key on the password screen asks whether to give up registering, and the screen stays under it. */
    private static void backOnThePasswordScreenAsksBeforeGivingUp(Intent next) {
        RegisterInputpwdActivity password = Robolectric.buildActivity(RegisterInputpwdActivity.class, next).setup().get();
        // Both the down and the up event are sent so the screen sees a whole key press, whichever
        // of the two its back handling reacts to.
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        assertEquals(password.getString(R.string.qrfqzc), ((TextView) asked.findViewById(R.id.txtTip)).getText().toString());
        // A screen that is not finishing shows the back press was taken by the dialog rather than
        // closing the screen.
        assertFalse("the password screen finished under the dialog", password.isFinishing());
    }
}
