package com.miveren.qixin.module.manager.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.qixin.utils.callback.ResultCallback;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.ruixin.ProgramUnderTest;
import com.miveren.ruixin.RobolectricStartApplication;
import com.miveren.ruixin.ShadowBoxStoreHolder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.server.StandInServers;

/**
 * A file bob sent alice in a 1:1 chat, fetched as a tap on it fetches it: the chat's sender
 * (MessageSenderImpl.downloadFile) hands the message id, the file id, its download directory and the file's name to
 * ChatMessageManager.downloadFileMessage, which finds the message in ObjectBox (closed here) and then downloads with
 * the call below, from the stand-in's file service into that directory under the file's name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatFileMessageDownloadTest {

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
    public void aReceivedFileIsFetchedByItsIdIntoTheFileDirectoryUnderItsName() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");
        String fileId = servers.store().storeFile("notes.txt", "bob", "alice",
                "Notes for alice\n".getBytes(StandardCharsets.UTF_8)).fileId;

        String dir = BaseMessageManager.getDownloadDir(RuiXinEnum.FileType.FILE_TYPE_LOCAL_FILE);
        String[] result = {null};
        RuixinManagerLocator.getInstance().getChatManager().download("alice", "notes.txt", dir, fileId,
                RuiXinEnum.FileType.FILE_TYPE_LOCAL_FILE, false, new ResultCallback<File>() {
                    @Override
                    public void onResult(File file) {
                        result[0] = file.getPath();
                    }

                    @Override
                    public void onError(int code, String message) {
                        result[0] = "error " + code + " " + message;
                    }
                });
        for (int i = 0; i < 300 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        assertEquals(new File(dir, "notes.txt").getPath(), result[0]);
        assertEquals("Notes for alice\n", new String(Files.readAllBytes(new File(result[0]).toPath()), StandardCharsets.UTF_8));
    }
}
