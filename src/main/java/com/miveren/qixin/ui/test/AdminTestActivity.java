/*
 * A developer test screen with buttons that open the message and call test screens and a task
 * screen, copy the app's databases to external storage, or launch a mini program. onCreate sets
 * the activity_admin_test layout and then calls init. init looks up each button, hides the
 * database test button and attaches the one shared mClickListener, which picks an action from the
 * clicked view's id. The database copy runs on a new RxJava worker thread that walks
 * databaseList() and calls copyDataBaseToSD for each name, so the file work stays off the UI
 * thread.
 */
package com.miveren.qixin.ui.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.TODO.ui.TODOMainActivityV2;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.LogUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class AdminTestActivity extends BaseFingerprintActivity {

    private static final String TAG = "debug";
    private Button viewCommonMsgBtn;
    private Button viewGroupMsgBtn;
    private Button viewPubsubMsgBtn;
    private Button dbTestBtn;
    private Button voipTestBtn;
    private Button copyDB;
    private Button missionBtn;
    private Button littleBtn;
    private Button upgradeBtn;

    public String mUid = "d5582eb65a253640910a789b1f6f3615";
    public String mPlatform = "100000";
    public String mToken = "token";

    //region Layout Events
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The id is compared against AppResources.IdRes2 ids in one if/else chain, and an id
            // that matches no branch falls through with no action.
            final int id = v.getId();
            if (id == AppResources.IdRes2.view_common_msg_btn) {
                Intent intent = new Intent();
                intent.setClass(AdminTestActivity.this, TestCommonMsgActivity.class);
                startActivity(intent);
            } else if (id == AppResources.IdRes2.view_group_msg_btn) {
                Intent intent = new Intent();
                intent.setClass(AdminTestActivity.this, TestGroupMsgActivity.class);
                startActivity(intent);
            } else if (id == AppResources.IdRes2.view_pubsub_msg_btn) {
                Intent intent = new Intent();
                intent.setClass(AdminTestActivity.this, TestPubsubMsgActivity.class);
                startActivity(intent);
            } else if (id == AppResources.IdRes2.db_test_btn) {
                // the database test button is hidden and does nothing
            } else if (id == AppResources.IdRes2.voip_test_btn) {
                Intent intent = new Intent();
                intent.setClass(AdminTestActivity.this, TestVoipActivity.class);
                startActivity(intent);
            } else if (id == AppResources.IdRes2.copy_db) {
                // The worker comes from Schedulers.newThread(), so the click returns at once. The
                // databases are then copied one after another in the order databaseList() gives
                // them.
                io.reactivex.schedulers.Schedulers.newThread().createWorker().schedule(() -> {
                    String[] databases = databaseList();
                    for (String s : databases) {
                        copyDataBaseToSD(s);
                    }
                });
            } else if (id == AppResources.IdRes2.mission_btn) {
                Intent intent = new Intent(AdminTestActivity.this, TODOMainActivityV2.class);
                startActivity(intent);
            } else if (id == AppResources.IdRes2.little_btn) {
                // Builds an IWXAPI for GlobalConfig.WX_APP_ID and sends a launch request for the
                // release build of the mini program named in req.userName.
                IWXAPI wxApi = WXAPIFactory.createWXAPI(context, GlobalConfig.WX_APP_ID);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID";  // 填小程序原始id
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                wxApi.sendReq(req);
            }
        }
    };

    /**
     * Copies one database file into miverenDB under the app's own external files folder, which
     * other apps can't read, e.g. "chat.db" becomes <external files>/miverenDB/chat.db. Returns
     * silently when storage is not mounted.
     */
    private void copyDataBaseToSD(String dbName) {
        String sdCard = "/miverenDB/";
        File file = new File(getExternalFilesDir(null) + sdCard);
        //获取外部存储设备的状态。
        String state = Environment.getExternalStorageState();
        //如果存储设备正确挂载。
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // mkdirs also creates any missing parent folders. Its result is not checked, so a
            // folder that could not be made shows up as an exception from createNewFile, which the
            // catch below logs.
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            return;
        }
        File oldFile = getDatabasePath(dbName);
        File newFile = new File(file, dbName);
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            // createNewFile does nothing when the file already exists. Opening the
            // FileOutputStream then truncates that file, so copying again overwrites the earlier
            // copy instead of appending to it.
            newFile.createNewFile();
            inChannel = new FileInputStream(oldFile).getChannel();
            outChannel = new FileOutputStream(newFile).getChannel();
            // The length is the source size measured at this moment. For example, a 40960-byte
            // database asks for bytes 0 to 40959 to be sent to the new file.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (Exception e) {
            // A failure such as a missing source or an unwritable target is logged and printed,
            // not rethrown, so the worker loop moves on to the next database.
            LogUtils.log(TAG, "copy dataBase to SD error.");
            e.printStackTrace();
        } finally {
            try {
                // The null checks cover a stream that threw while opening, before its channel was
                // assigned.
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException e) {
                LogUtils.log(TAG, "file close error.");
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run after setContentView, because every findViewById here reads the inflated layout. An
     * id missing from that layout returns null, and the next call on that button throws.
     */
    private void init() {
        viewCommonMsgBtn = findViewById(AppResources.IdRes2.view_common_msg_btn);
        viewGroupMsgBtn = findViewById(AppResources.IdRes2.view_group_msg_btn);
        viewPubsubMsgBtn = findViewById(AppResources.IdRes2.view_pubsub_msg_btn);
        dbTestBtn = findViewById(AppResources.IdRes2.db_test_btn);
        dbTestBtn.setVisibility(View.GONE);
        voipTestBtn = findViewById(AppResources.IdRes2.voip_test_btn);
        copyDB = findViewById(AppResources.IdRes2.copy_db);
        missionBtn = findViewById(AppResources.IdRes2.mission_btn);
        littleBtn = findViewById(AppResources.IdRes2.little_btn);
        upgradeBtn = findViewById(AppResources.IdRes2.upgrade_btn);

        // All buttons share mClickListener, which tells them apart only by view id.
        viewCommonMsgBtn.setOnClickListener(mClickListener);
        viewGroupMsgBtn.setOnClickListener(mClickListener);
        viewPubsubMsgBtn.setOnClickListener(mClickListener);
        dbTestBtn.setOnClickListener(mClickListener);
        voipTestBtn.setOnClickListener(mClickListener);
        copyDB.setOnClickListener(mClickListener);
        missionBtn.setOnClickListener(mClickListener);
        littleBtn.setOnClickListener(mClickListener);
        upgradeBtn.setOnClickListener(mClickListener);
    }
    //endregion

    //region Activity Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be in place before init looks up its views.
        setContentView(AppResources.LayoutRes2.activity_admin_test);

        init();
    }
    //endregion
}
