package com.miveren.qixin.subapps.rxmail.engine;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.widget.ListView;

import com.miveren.qixin.R;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.ShadowBoxStoreHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** The open inbox's sync, signed in as alice, with the mail sub-app open (see MailAfterSignIn). */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RXMailInboxSyncTest extends MailAfterSignIn {

    /** Mails that arrive while the inbox is open show in it once the user's pull-to-refresh sync has fetched them. */
    @Test
    public void mailsThatArriveWhileTheInboxIsOpenShowAfterItsSync() throws Exception {
        assertEquals("inbox synced", 6, logInOnTheAccountScreen("alice-pass"));
        assertEquals(0, inboxRows().size());
        deliver(BOB, "Bob Li", ALICE, "Plan", "The plan is ready.");
        deliver(BOB, "Bob Li", ALICE, "Lunch", "Lunch at noon?");

        ListView list = inboxScreen.get().findViewById(R.id.listview);
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 600, 0));
        assertEquals("inbox synced", 6, nextEvent());
        idleUntil(() -> inboxRows().size() == 2, () -> "inbox rows: " + inboxRows());
    }
}
