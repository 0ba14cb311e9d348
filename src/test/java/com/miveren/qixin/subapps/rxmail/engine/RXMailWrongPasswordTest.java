package com.miveren.qixin.subapps.rxmail.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.miveren.qixin.subapps.rxmail.engine.plugin.Account;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.ShadowBoxStoreHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.TimeUnit;

/** A wrong mail password, signed in as alice, with the mail sub-app open (see MailAfterSignIn). */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RXMailWrongPasswordTest extends MailAfterSignIn {

    @Test
    public void aWrongMailPasswordIsRefusedOnLoginAndOnSending() throws Exception {
        Results results = new Results();
        engine.verificationAndSyncEmail(account("bob@standin.test", "not-bobs"), results);
        assertEquals("sync failed", 7, nextEvent());
        String seen;
        do {
            seen = results.seen.poll(5, TimeUnit.SECONDS);
            assertNotNull("no login refusal", seen);
            assertTrue(seen, !seen.equals("login"));
        } while (!seen.startsWith("loginFailed "));
        assertTrue(seen, seen.contains("AuthenticationFailedException"));

        Account alice = account("alice@standin.test", "not-alices");
        engine.sendMail(alice, mail(alice, "bob@standin.test", "Hello", "Hi"), null);
        assertEquals("send refused as a login failure", 5, nextEvent());
    }
}
