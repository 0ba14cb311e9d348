package com.miveren.qixin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.Screens;
import com.miveren.ruixin.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.server.StandInServers;

/**
 * A draft in a 1:1 chat, with the ObjectBox store open: alice types to bob and leaves the chat without sending; the
 * messages tab shows the conversation's row with the draft, and the chat opened again holds it in its box.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatDraftTest {

    private static StandInServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = new StandInServers().start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    private static ActivityController<RuiXinCommonChatActivity> openChatWithBob() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RuiXinCommonChatActivity.class)
                .putExtra("username", "bob").putExtra("displayName", "Bob Li");
        ActivityController<RuiXinCommonChatActivity> chat = Robolectric.buildActivity(RuiXinCommonChatActivity.class, open).setup();
        Screens.idle(10);
        return chat;
    }

    @Test
    public void textLeftInTheBoxIsKeptAsTheChatsDraft() throws Exception {
        ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");

        ActivityController<RuiXinCommonChatActivity> chat = openChatWithBob();
        ((EditText) chat.get().findViewById(AppResources.IdRes2.chat_content_et)).setText("See you at three");
        chat.get().findViewById(AppResources.IdRes2.rl_back_chat).performClick();
        chat.pause().stop().destroy();
        Screens.idle(10);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle(20);
        View list = main.findViewById(R.id.qixin_chat_list);
        String rows = Screens.texts(list);
        assertTrue(rows, rows.contains("[Bob Li]") && rows.contains("[[Draft]See you at three]"));

        EditText box = openChatWithBob().get().findViewById(AppResources.IdRes2.chat_content_et);
        assertEquals("See you at three", box.getText().toString());
    }
}
