/*
 * Runs a camera barcode scanner screen and routes each decoded result. Surface callbacks and
 * onResume open the camera through CameraManager and create a CaptureActivityHandler, which calls
 * back into handleDecode; onPause quits that handler and closes the camera so the next resume
 * starts fresh. Images picked in the album come back through onActivityResult, are decoded on a
 * worker thread and go into the same handleDecode. handleDecode unwraps and normalizes the text,
 * then returns it to a caller, opens a web page, runs an embedded command, shows a contact, or
 * falls back to ScanResultActivity. The signed-in user's profile is fetched on each start for the
 * my-QR-code button.
 */
package com.miveren.qixin.subapps.scan.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.miveren.qixin.R;
import com.miveren.qixin.module.interactive.bean.RuixinCommandBean;
import com.miveren.qixin.module.interactive.bean.RuixinInteractiveBean;
import com.miveren.qixin.module.interactive.command.RXCommandManager;
import com.miveren.qixin.module.interactive.command.RuixinCommandAPIPlugin;
import com.miveren.qixin.module.interactive.utils.RXInteractiveConvert;
import com.miveren.qixin.module.manager.ShareManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.contacts.bean.ContactBean;
import com.miveren.qixin.subapps.scan.callback.DecodeImgCallback;
import com.miveren.qixin.subapps.scan.camera.CameraManager;
import com.miveren.qixin.subapps.scan.decode.CaptureActivityHandler;
import com.miveren.qixin.subapps.scan.decode.DecodeImgThread;
import com.miveren.qixin.subapps.scan.utils.InactivityTimer;
import com.miveren.qixin.ui.activity.AlbumActivity;
import com.miveren.qixin.ui.activity.MyQrCodeActivity;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;
import com.miveren.qixin.ui.handler.RXMenuHandler;
import com.miveren.qixin.ui.widget.ViewfinderView;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.DesCipherUtils;
import com.miveren.qixin.utils.WebLauncher;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the camera, scans barcodes and dispatches the decoded result.
 */
public class ScanActivity extends BaseFingerprintActivity implements
        SurfaceHolder.Callback, ShareManager.ShareIntentCallback {
    public static final String CODED_CONTENT = "codedContent";
    public static final String CODED_BITMAP = "codedBitmap";
    /**
     * Volume for both channels of the beep player, on the 0.0 to 1.0 scale that
     * MediaPlayer.setVolume uses.
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Milliseconds passed to Vibrator.vibrate after each successful decode.
     */
    private static final long VIBRATE_DURATION = 200L;
    // 等于 JS_SOURCE 时，扫码结果直接返回给调用方
    private String intentSource = "";
    //常量赋值（要在跳转时一致）
    private String JS_SOURCE = "JSSource";
    /**
     * True from surfaceCreated until surfaceDestroyed; onResume uses it to choose between opening
     * the camera at once and waiting for the surface callback.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Recomputed on every onResume from the ringer mode; when false, initBeepSound builds no
     * player and playBeepSoundAndVibrate plays no sound.
     */
    private boolean playBeep;
    private boolean vibrate;
    /**
     * Created by initCamera only after the camera opened, and cleared in onPause; it stays null
     * when opening fails, so no decoding runs.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * Reset to null on each onResume and passed with characterSet to every new
     * CaptureActivityHandler.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private SurfaceView surfaceView;
    private RelativeLayout mBackView;
    private RelativeLayout mlocalQRCodeView;
    private TextView mineQRCode;
    private RXCommandManager commandManager;
    /**
     * Null until requestUserInfo's callback delivers a non-null profile; the my-QR-code button
     * does nothing until then.
     */
    private UserInfo userInfo;
    /**
     * Image paths chosen in the album: cleared before the album opens and replaced by the returned
     * list in onActivityResult.
     */
    private List<String> pathList = new ArrayList<String>();

    /**
     * Builds the copy-link menu entry for the web page opened on a scanned URL: the fields go into
     * a JSONObject, which RXInteractiveConvert turns into the bean wrapped in the returned
     * command. A JSONException is only logged, so the bean is built from whatever keys were put
     * before it.
     */
    private RuixinCommandBean addCopyUrlMenu(String url) {
        JSONObject a = new JSONObject();
        try {
            a.put("menuClickCallback", "commonCallback");
            a.put("menuText", getResources().getString(R.string.browser_copy));
            a.put("url_copy", url);
            a.put("interactiveID", "");
            a.put("interactiveDetailID", "");
            a.put("interactiveName", "copyUrl");
            a.put("success", "commonCallback");
            a.put("menuID", "copyUrlMenu");
        } catch (JSONException e) {
            LogUtils.error(e);
        }
        final RuixinInteractiveBean bean = RXInteractiveConvert.parseJsonObjecToBean(a);
        return new RuixinCommandBean("openWithBrowser", bean);
    }

    /**
     * Same JSON-to-bean construction as addCopyUrlMenu, but this entry carries the URL under
     * url_browser, with its own menu text and menu ID.
     */
    private RuixinCommandBean addOpenWithBrowserMenu(String url) {
        JSONObject a = new JSONObject();
        try {
            a.put("menuClickCallback", "commonCallback");
            a.put("menuText", getResources().getString(R.string.browser_open));
            a.put("url_browser", url);
            a.put("interactiveID", "");
            a.put("interactiveDetailID", "");
            a.put("interactiveName", "openWithBrowser");
            a.put("success", "commonCallback");
            a.put("menuID", "openWithBrowserMenu");
        } catch (JSONException e) {
            LogUtils.error(e);
        }
        final RuixinInteractiveBean bean = RXInteractiveConvert.parseJsonObjecToBean(a);
        return new RuixinCommandBean("openWithBrowser", bean);
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns the CaptureActivityHandler, which is null while paused or after the camera failed to
     * open.
     */
    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        //先获取启动这个界面的intent
        Intent intent = getIntent();
        // Without this extra, intentSource keeps its empty default and results go through the
        // normal routing in handleDecode.
        if (intent.hasExtra("intentSource")) {
            intentSource = intent.getStringExtra("intentSource");
        }

        // 初始化 CameraManager
        CameraManager.init(getApplication());
        viewfinderView = findViewById(R.id.view_finder);
        mBackView = findViewById(R.id.rl_back_scan);
        mlocalQRCodeView = findViewById(R.id.rl_local_scan);
        mineQRCode = findViewById(R.id.mine_qrcode);
        surfaceView = findViewById(R.id.preview_view);
        // surfaceCreated sets this once the preview surface exists.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        // Opens MyQrCodeActivity with the signed-in user's account, name, department and avatar;
        // taps made before requestUserInfo delivers data are ignored.
        mineQRCode.setOnClickListener(v -> {
            // 用户信息尚未加载完成
            if (userInfo == null) {
                return;
            }
            Intent intent1 = new Intent();
            intent1.setClass(ScanActivity.this, MyQrCodeActivity.class);
            intent1.putExtra("account", userInfo.getUsername());
            intent1.putExtra("name", userInfo.getRealName());
            intent1.putExtra("org", userInfo.getDepartment());
            intent1.putExtra("avatarUrl", userInfo.getAvatarUrl());
            startActivity(intent1);
        });
        mBackView.setOnClickListener(v -> finish());
        mlocalQRCodeView.setOnClickListener(v -> {
            // Clearing the list opens the album with nothing preselected; request code 200 is
            // matched in onActivityResult, and maxNum 1 limits the pick to one image.
            if (pathList != null) {
                pathList.clear();
            }
            Intent intent12 = new Intent();
            intent12.setClass(ScanActivity.this, AlbumActivity.class);
            intent12.putExtra("subapp", "scan");
            intent12.putExtra("maxNum", 1);
            intent12.putStringArrayListExtra("pathListHas", (ArrayList<String>) pathList);
            startActivityForResult(intent12, 200);
        });
        initInteractiveMenuManager();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        //调用主线程UI层的SurfaceHolder对象，然后initCamera(SurfaceHolder)就可以启动摄像头了
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            //activity在paused时但不会stopped,因此surface仍旧存在；
            // surfaceCreated()不会调用，因此在这里初始化camera
            initCamera(surfaceHolder);
        } else {
            //Install the callback and wait for surfaceCreated() to init the camera
            surfaceHolder.addCallback(this);
            // This setting is deprecated and ignored on newer platform versions; camera previews
            // on old versions need it.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        //恢复活动控制标志
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        //获取系统的AudioManager
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes both turn the beep off for this resume; vibration stays
        // on.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Runs after playBeep is decided, so no player is built when sound is off; a player that
        // already exists is reused.
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Quitting the handler stops decoding before the camera closes, and setting it to null
        // lets initCamera build a new one on the next resume.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        //关闭摄像头
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        //关闭服务,释放资源
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * 当有图像被解析成功时调用
     *
     * @param result 解析结果
     * @param bitmap bitmap
     */
    public void handleDecode(Result result, Bitmap bitmap) {
        // Tells the inactivity timer a scan happened before any routing.
        inactivityTimer.onActivity();
        //播放提示音并震动
        playBeepSoundAndVibrate();
        String resultString = result.getText();

            // If decrypt3Des throws, resultString keeps the raw scanned text; if only the URL
            // decoding throws, it keeps the decrypted text. In both cases handling goes on with
            // that value.
            try {
                // 解密编码的二维码
                resultString = DesCipherUtils.decrypt3Des(resultString);
                resultString = URLDecoder.decode(resultString, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

        // PDF417 text is treated as UTF-8 bytes that were read one byte per character: encoding it
        // back with ISO-8859-1 and decoding the bytes as UTF-8 rebuilds it, so "Ã©" becomes "é".
        // trimToEmpty also turns null text into an empty string.
        if (result.getBarcodeFormat() == BarcodeFormat.PDF_417) {
            String pdf417 = StringUtils.trimToEmpty(resultString);

            try {
                byte[] pdfBytes = pdf417.getBytes("ISO-8859-1");
                resultString = new String(pdfBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // A caller that passed intentSource "JSSource" gets the final string back under
        // resultString with result code 1, which equals RESULT_FIRST_USER, not RESULT_OK; no other
        // routing happens.
        if (intentSource.equals(JS_SOURCE)) {
            //若当前为js界面调用时，则把扫码结果传回js
            Intent intent = new Intent();
            intent.putExtra("resultString", resultString);
            setResult(1, intent);
            finish();
        } else if (com.miveren.rfutils.utils.StringUtils.isNotEmpty(resultString)) {
            if (resultString.toLowerCase().startsWith("http://") || resultString.toLowerCase().startsWith("https://")) {
                Bundle path = new Bundle();
                path.putString("path", resultString);
                path.putString("subappTitle", getResources().getString(R.string.scan_result));
                ArrayList<RuixinCommandBean> actions = new ArrayList<>();
                actions.add(addCopyUrlMenu(resultString));
                actions.add(addOpenWithBrowserMenu(resultString));
                path.putSerializable("menu", actions);
                path.putString("scanResult", "scanactivity");
                WebLauncher.openPage(this, path);
            } else if (resultString.toLowerCase().startsWith("ruixin://")) {
                String command = resultString.substring(9, resultString.length());
                try {
                    JSONObject commandObj = new JSONObject(command);//判断字符是否是json
                    // Only the showUserInfo command with a params.jid is acted on, and other
                    // commands do nothing. A payload without a command key goes to
                    // ScanResultActivity, and text that is not JSON ends in the catch below with
                    // the same fallback.
                    if (!commandObj.isNull("command")) {
                        if (commandObj.optString("command").equals("showUserInfo")) {
                            if (!commandObj.isNull("params")) {
                                JSONObject params = commandObj.optJSONObject("params");
                                if (!params.isNull("jid")) {
                                    showUserInfo(params.optString("jid"));
                                }
                            }
                        }
                    } else {
                        Intent ScanResultIntent = new Intent(ScanActivity.this, ScanResultActivity.class);
                        ScanResultIntent.putExtra("path", resultString);
                        startActivity(ScanResultIntent);
                    }
                } catch (Exception e) {
                    LogUtils.error(e);
                    Intent ScanResultIntent = new Intent(ScanActivity.this, ScanResultActivity.class);
                    ScanResultIntent.putExtra("path", resultString);
                    startActivity(ScanResultIntent);
                }
            } else if (resultString.toLowerCase().startsWith("miveren://")) {
                String command = resultString.substring(10, resultString.length());
                try {
                    JSONObject commandObj = new JSONObject(command);
                    final RuixinInteractiveBean bean = RXInteractiveConvert
                            .parseJsonObjecToBean(commandObj);
                    if (commandManager != null) {
                        commandManager.execute(bean);
                    }
                } catch (Exception e) {
                    LogUtils.error(e);
                    Intent ScanResultIntent = new Intent(ScanActivity.this, ScanResultActivity.class);
                    ScanResultIntent.putExtra("path", resultString);
                    startActivity(ScanResultIntent);
                }

            } else {
                // Text with no recognized scheme is shown as it is.
                Intent ScanResultIntent = new Intent(ScanActivity.this, ScanResultActivity.class);
                ScanResultIntent.putExtra("path", resultString);
                startActivity(ScanResultIntent);
            }
        } else {
            // Reached when the result is empty or null; the result screen opens with an empty
            // string.
            Intent ScanResultIntent = new Intent(ScanActivity.this, ScanResultActivity.class);
            ScanResultIntent.putExtra("path", "");
            startActivity(ScanResultIntent);
        }
    }

    /**
     * Any IOException or RuntimeException while opening the camera returns quietly and leaves
     * handler null, so no preview decoding starts. While a handler exists it is reused, not
     * replaced.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            //打开 Camera 硬件设备
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (handler == null) {
            //创建一个 CaptureActivityHandler，并传入 decodeFormats 和 characterSet
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated callback from opening the camera twice; the flag also tells
        // later onResume calls that the surface is ready.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume register the callback and wait, instead of
        // opening the camera on a surface that is gone.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    private void initBeepSound() {
        // The player is created only once, and only when the beep is on; choosing STREAM_MUSIC
        // also makes the hardware volume keys adjust that stream while this screen is shown.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            //播放结束后回到开头，以便下次播放
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The player keeps its own reference after setDataSource, so the descriptor is
                // closed right away.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // A failed prepare leaves mediaPlayer null, so playBeepSoundAndVibrate skips the
                // sound and the next onResume tries again.
                mediaPlayer = null;
            }
        }
    }

    /**
     * Sound needs both playBeep and a prepared player; vibrate is set true in every onResume, so
     * each decode vibrates for VIBRATE_DURATION.
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each play so the next start() plays the beep from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * The menu handler gets null for its other three arguments; RuixinCommandAPIPlugin is
     * registered before any scan result can reach commandManager.
     */
    private void initInteractiveMenuManager() {
        RXMenuHandler menuHandler = new RXMenuHandler(ScanActivity.this, null, null, null);
        commandManager = new RXCommandManager(ScanActivity.this, menuHandler);
        commandManager.registerPlugin(RuixinCommandAPIPlugin.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200:
                // Only request code 200 from the album button is handled; a cancelled pick leaves
                // pathList as it was cleared before launch.
                if (resultCode == RESULT_OK) {
                    if (pathList != null) {
                        pathList.clear();
                    }
                    Bundle b = data.getExtras();
                    pathList = b.getStringArrayList("pathList");
                    if (pathList != null) {
                        // The album was opened with maxNum 1, so only the first returned path is
                        // decoded.
                        String path = pathList.get(0);
                        // An image file is decoded on a new thread. Both callbacks switch back to
                        // the UI thread, and success reuses handleDecode with no bitmap, so album
                        // scans are routed like camera scans.
                        DecodeImgThread decodeImgThread = new DecodeImgThread(path,
                                new DecodeImgCallback() {
                                    @Override
                                    public void onImageDecodeFailed() {
                                        runOnUiThread(() -> RFToast.show(ScanActivity.this, "图片内未发现二维码", 2000));
                                    }

                                    @Override
                                    public void onImageDecodeSuccess(Result result) {
                                        runOnUiThread(() -> handleDecode(result, null));
                                    }

                                });
                        new Thread(decodeImgThread).start();
                    }
                }
                break;
        }
    }

    /**
     * 获取用户个人信息
     */
    private void requestUserInfo() {
        // Fetches the current user's profile asynchronously by userId, with false as the second
        // argument; errors are only logged, and a null result leaves the previous userInfo in
        // place.
        RuixinManagerLocator.getInstance()
                .getVCardManager()
                .fetchUserInfoAsync(RuixinManagerLocator.getInstance().getAccountInterface().userId(), false, new ResultCallback<UserInfo>() {
                    @Override
                    public void onError(int errorCode, String desc) {
                        LogUtils.error(desc);
                    }

                    @Override
                    public void onResult(UserInfo userInfo) {
                        if (userInfo != null)
                            ScanActivity.this.userInfo = userInfo;
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the my-QR-code button uses fresh profile data.
        requestUserInfo();
    }

    /**
     * async查看某人信息
     */
    private void showUserInfo(String jid) {
        // Looks up the contact for the scanned jid; both callbacks post their UI work with
        // runOnUiThread.
        RuixinManagerLocator.getInstance().getContactManager().getContactAsync(
                 jid, new ResultCallback<ContactBean>() {

                    @Override
                    public void onError(int errorCode, String desc) {
                        LogUtils.error(desc);
                        runOnUiThread(() -> {
                            // Calling onPause then onResume directly quits the decode handler,
                            // closes the camera and, if the surface still exists, opens it again,
                            // so scanning resumes behind the error toast.
                            onPause();
                            onResume();
                            RFToast.show(ScanActivity.this, desc);
                        });
                    }

                    @Override
                    public void onResult(ContactBean contactBean) {
                        runOnUiThread(() -> {
                            // Contacts that are neither super nor friend go to the non-friend
                            // profile route with their friend_permit value and jid; all others go
                            // through UserInfoPermissionDispatcher.
                            if (!contactBean.isSuper() && !contactBean.isFriend()) {
                                //打开陌生人信息查看页面
                                com.alibaba.android.arouter.launcher.ARouter.getInstance()
                                        .build(RoutePaths.getNonFriendUserInfoPath())
                                         .withInt("friend_permit", contactBean.getFriend_permit())
                                        .withString("contactJid", jid)
                                        .navigation();
                            } else {
                                UserInfoPermissionDispatcher.startActivity(ScanActivity.this, jid, null);
                            }
                        });
                    }
                });
    }

    @Override
    public void intentFinish(String s, String s1, int i) {
        // Called back by ShareManager; the toast is scheduled on the Android main thread through
        // RxAndroid, and which text it shows depends only on whether the connection is up when it
        // runs.
        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(() -> {
            if (RuixinManagerLocator.getInstance().isConnected()) {
                RFToast.show(ScanActivity.this, getString(R.string.zhuanfachenggong));
            } else {
                RFToast.show(ScanActivity.this, getString(R.string.zhuanfashibai));

            }
        });
    }
}
