/*
 * Exercises the group files screen, the group upload and the chat download for alice against
 * StandInServers, whose store seeds group g2001 with two files. The list is read by binding view
 * holders directly. A tapped file goes through the download screen to a viewer intent, and an own
 * file is uploaded and fetched back by id. An unknown id must fail, and an empty picked file is
 * refused. Every wait goes through await, and the callbacks write into one-slot arrays that await
 * polls.
 */
package com.miveren.qixin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.utils.callback.ResultCallback;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.util.SpUtils;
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
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.BackendStore;
import standin.server.StandInServers;

/**
 * Group files with alice signed in, against the stand-in backend whose group g2001 holds bob's and carol's files
 * (seed data). The screen lists the group's files from the backend through the local file table; a tapped file
 * downloads on the download screen and opens. Sending a file (GroupFileManager.uploadGroupFile, a chat's send) first
 * saves the message in ObjectBox, which stays closed here, so the upload is run as GroupChatManager.uploadAndSendFile
 * runs it, and the file is fetched back through the message managers' download (BaseMessageManager.download), which
 * the chat's file messages use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RobolectricStartApplication.class, shadows = ShadowBoxStoreHolder.class,
        instrumentedPackages = "com.miveren.qixin.BoxStoreHolder")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupFilesActivityTest {

    /**
     * Started once for the class; its store is also read directly to check what the upload saved.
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

    /**
     * Polls for up to 300 rounds, about 30 s, idling the main looper and sleeping 100 ms while the
     * condition is false, then idles once more. It never fails on timeout, so the caller's next
     * assertion reports it.
     */
    private static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Text of the TextView with that id inside the row; a missing id, or a view that is not a
     * TextView, throws.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void screenListsTheGroupsFilesATappedFileDownloadsAndOpensAndOwnFilesGoUpAndComeBack() throws Exception {
        // The device's storage is mounted: the download directories are on it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ProgramUnderTest.start(servers);
        ProgramUnderTest.signIn("alice", "alice-pass");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupFilesActivity.class)
                .putExtra("groupId", "g2001").putExtra("groupName", "Engineering team");
        GroupFilesActivity screen = Robolectric.buildActivity(GroupFilesActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(AppResources.IdRes.group_files_recycler_view);
        // Waits until the adapter holds the two seeded files.
        await(() -> list.getAdapter().getItemCount() == 2);

        List<String> rows = new ArrayList<>();
        List<RecyclerView.ViewHolder> holders = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Holders are created and bound by hand for each position, so rows are read without
            // depending on what the RecyclerView has laid out.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            holders.add(holder);
        }
        // An author may still be empty when first bound; waiting for the second row's author lets
        // it fill in before any row is read.
        await(() -> !text(holders.get(1).itemView, AppResources.IdRes2.group_file_item_author).isEmpty());
        for (RecyclerView.ViewHolder holder : holders) {
            rows.add(text(holder.itemView, AppResources.IdRes2.group_file_item_name) + " "
                    + text(holder.itemView, AppResources.IdRes2.group_file_item_size) + " "
                    + text(holder.itemView, AppResources.IdRes2.group_file_item_author));
        }
        // Each row gives name, size and author: bob's file comes first, and sizes are bytes with a
        // B suffix.
        assertEquals("[release-plan.txt 89B Bob Li, budget.csv 38B Carol Wang]", rows.toString());

        // Tapping the first row, release-plan.txt, must start the download screen; that intent is
        // then used to build the screen.
        holders.get(0).itemView.findViewById(AppResources.IdRes2.group_file_item_layout).performClick();
        Intent download = shadowOf(screen).getNextStartedActivity();
        assertEquals(FileDownloadActivity.class.getName(), download.getComponent().getClassName());
        FileDownloadActivity downloadScreen = Robolectric.buildActivity(FileDownloadActivity.class, download).setup().get();
        // Waits until the download screen shows the file name before its cancel view is clicked.
        await(() -> text(downloadScreen.getWindow().getDecorView(), AppResources.IdRes2.file_download_name_tv).length() > 0);
        downloadScreen.findViewById(AppResources.IdRes2.file_download_cancel_tv).performClick();
        Intent[] viewer = {null};
        // The one-slot array keeps the intent the lambda took, since getNextStartedActivity
        // removes it from the queue.
        await(() -> (viewer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);

        assertNotNull("the downloaded file was not opened", viewer[0]);
        assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
        assertEquals("text/plain", viewer[0].getType());
        // The file_manager preferences map the file id from the download intent to the path the
        // file was saved at.
        File saved = new File(SpUtils.getInstance("file_manager").getString(download.getStringExtra("fileId")));
        assertEquals("release-plan.txt", saved.getName());
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith("Release plan\n"));

        // A file of alice's own goes up to the group, and comes back through the message managers' download.
        File mine = new File(RuntimeEnvironment.getApplication().getFilesDir(), "minutes.txt");
        Files.write(mine.toPath(), "Minutes of Monday\n".getBytes(StandardCharsets.UTF_8));
        String[] fileId = {null};
        // Uploads to g2001 as a local file for a user receiver, with "1" passed as is; callback
        // stores the new file id or an error text.
        RuixinManagerLocator.getInstance().getGroupManager().uploadFile("g2001", RuiXinEnum.FileType.FILE_TYPE_LOCAL_FILE,
                RuiXinEnum.FileReceiverType.USER, mine, "1", callback(fileId));
        await(() -> fileId[0] != null);

        // Reads the servers' store directly: the upload must be kept under the returned id, with
        // alice as sender and the group as receiver, beside the two seeded files.
        BackendStore.StoredFile stored = servers.store().file(fileId[0]);
        assertNotNull("the stand-in holds no file " + fileId[0], stored);
        assertEquals("minutes.txt alice g2001", stored.fileName + " " + stored.sender + " " + stored.receiver);
        assertEquals(3, servers.store().filesFor("g2001").size());

        String[] path = {null};
        // Fetches the file back by id through the chat manager with false as the fourth argument;
        // fileCallback stores the saved file's path.
        RuixinManagerLocator.getInstance().getChatManager().downloadFile("g2001", fileId[0],
                RuiXinEnum.FileType.FILE_TYPE_LOCAL_FILE, false, fileCallback(path));
        await(() -> path[0] != null);
        assertEquals("Minutes of Monday\n", new String(Files.readAllBytes(new File(path[0]).toPath()), StandardCharsets.UTF_8));

        String[] none = {null};
        // An id the store does not hold must reach onError with code -1. It is recorded as error
        // -1, since fileCallback drops the message.
        RuixinManagerLocator.getInstance().getChatManager().downloadFile("g2001", "f-none",
                RuiXinEnum.FileType.FILE_TYPE_LOCAL_FILE, false, fileCallback(none));
        await(() -> none[0] != null);
        assertEquals("error -1", none[0]);

        // An empty file picked for the group is refused with a message on the screen.
        File empty = new File(RuntimeEnvironment.getApplication().getFilesDir(), "empty.txt");
        Files.write(empty.toPath(), new byte[0]);
        // Opens the add popup and picks its 文件 entry, then answers the started picker with the
        // empty file's Uri.
        screen.findViewById(AppResources.IdRes.group_files_add_layout).performClick();
        Screens.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "文件").performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(empty)));
        await(() -> ShadowDialog.getLatestDialog() != null);
        // The refusal shows as a dialog whose txtTip view holds 文件大小异常.
        assertEquals("文件大小异常", ((TextView) ShadowDialog.getLatestDialog().findViewById(AppResources.IdRes2.txtTip)).getText().toString());
    }

    /**
     * Writes the result, or an error text with code and message, into slot 0. The slot stays null
     * until either is called, which is what await polls; progress is ignored.
     */
    private static ResultCallback<String> callback(String[] result) {
        return new ResultCallback<String>() {
            @Override
            public void onResult(String value) {
                result[0] = value;
            }

            @Override
            public void onError(int code, String message) {
                result[0] = "error " + code + " " + message;
            }

            @Override
            public void onProgress(long current, long total, boolean done) {
            }
        };
    }

    /**
     * Like callback, but for a File result: it keeps the path, and on error only the code.
     */
    private static ResultCallback<File> fileCallback(String[] result) {
        return new ResultCallback<File>() {
            @Override
            public void onResult(File file) {
                result[0] = file.getPath();
            }

            @Override
            public void onError(int code, String message) {
                result[0] = "error " + code;
            }

            @Override
            public void onProgress(long current, long total, boolean done) {
            }
        };
    }
}
