/*
 * Drives a mail login with a wrong password through the account screen, then a send with the
 * account that login left behind. Both must be refused and nothing stored. The set-up, helpers and
 * event codes come from MailAfterSignIn.
 */
package com.miveren.qixin.subapps.rxmail.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.miveren.qixin.R;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBAccountConfigManager;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Account;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.ShadowBoxStoreHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** A wrong mail password, signed in as alice, with the mail sub-app open (see MailAfterSignIn). */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RXMailWrongPasswordTest extends MailAfterSignIn {

    @Test
    public void aWrongMailPasswordIsRefusedOnTheAccountScreenAndOnSending() throws Exception {
        // The password given is not alice's mail password, so the sync is expected to end with
        // result 7 instead of success.
        assertEquals("sync failed", 7, logInOnTheAccountScreen("not-alices"));
        // Idles until the latest dialog is up and its texts contain the refusal string; the second
        // lambda builds the failure message from the dialog as it then reads.
        idleUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && texts(loginDialog()).toString().contains(app.getString(R.string.zhmmbpp)),
                () -> "no refusal on the login dialog: " + texts(loginDialog()));
        // A refused login must leave no account record for alice under the signed-in app user.
        assertNull("account stored", RMDBAccountConfigManager.getInstance(app).getRecordByAccountName(ALICE, appUser));

        // The login left its account to the mail screens; sending with it is refused as a login failure.
        Account alice = RXMailServiceConstants.currentAccount;
        // The send runs with the unverified account, and its outcome is read as the engine's next
        // event, not from a return value.
        engine.sendMail(alice, mail(alice, BOB, "Hello", "Hi"), null);
        assertEquals("send refused as a login failure", 5, nextEvent());
    }
}
