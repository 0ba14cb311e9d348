package com.miveren.qixin.schedule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.miveren.qixin.cnpcoa.R;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServers;

/** The schedule tag screen: alice's tags are listed, she names a new one, and it is listed after her "Work". */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScheduleTagActivityTest {

    private static StandInServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new StandInServers().start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The tags the list shows, row by row. */
    private static String tags(RecyclerView list) throws Exception {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Screens.idle(2);
            out.append(Screens.texts(list.getLayoutManager().findViewByPosition(i)));
        }
        return out.toString();
    }

    @Test
    public void aNewTagIsListedAfterTheFirst() throws Exception {
        ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleTagActivity.class).putExtra("user_id", "alice");
        ScheduleTagActivity screen = Robolectric.buildActivity(ScheduleTagActivity.class, intent).setup().get();
        Screens.idle(20);
        RecyclerView list = list(screen.getWindow().getDecorView());
        assertEquals("[Work]", tags(list));

        View add = Screens.find(screen.getWindow().getDecorView(), "+ 新建标签");
        assertTrue(add.performClick());
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.et_tag)).setText("Finance");
        create.findViewById(R.id.tv_add).performClick();
        Screens.idle(20);
        assertEquals("[Work][Finance]", tags(list(screen.getWindow().getDecorView())));
    }
}
