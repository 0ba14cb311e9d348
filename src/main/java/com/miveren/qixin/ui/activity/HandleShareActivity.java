/*
 * Takes content that another app shares into this app and forwards it to in-app chat or to email.
 * onCreate reads the incoming intent into the shared* fields. sharedType acts as the switch: it
 * holds the intent's MIME type and is reset to null when the content is refused, after which a tap
 * only closes the screen. The list offers two rows whose positions, 0 for chat and 1 for email,
 * must stay in step with the switch in onItemClick. Every tap ends in finish(), and the
 * ShareManager callback reports the forward result as a toast.
 */
package com.miveren.qixin.ui.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.ShareManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.service.aidl.bean.ShareBean;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.rxmail.model.RMVerifyModel;
import com.miveren.qixin.subapps.rxmail.ui.compose.verify.RMVerifyManager;
import com.miveren.qixin.ui.adapter.HandleShareAdapter;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.rfutils.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HandleShareActivity extends BaseFingerprintActivity implements ShareManager.ShareIntentCallback {
    private ListView mListView;
    private List<ShareBean> mList = new ArrayList<>();
    private RelativeLayout backLayout;

    private String sharedText;
    private Uri sharedImageUri;
    /**
     * Holds the raw URI path of a shared image; it is read only for the data-directory check in
     * initShareData.
     */
    private String sharedImagePath;
    private Uri fileUri;
    private String sharedFilePath;

    private String sharedType;
    private HandleShareAdapter handleShareAdapter;
    private static final int IMAGE = 2;
    private static final int TEXT = 3;

    /**
     * Decodes the full image through the content resolver. Any failure, such as an unreadable or
     * missing URI, is logged and gives null, and saveBitmap then turns that into a null file.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        try {
            return MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (Exception e) {
            LogUtils.error(e);
            return null;
        }
    }

    /**
     * Gives a local file path for the shared stream. A content URI is copied into the cache
     * directory first; any failure gives null.
     */
    private String getLocalPath(Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = null;
        // Only the display-name column is queried. A missing provider, an empty cursor or a query
        // error leaves name null, and the copy is then named "file".
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }
        // getName keeps only the last path part, so a display name like "a/b/report.pdf" gives
        // "report.pdf" and cannot point outside the new directory.
        String baseName = name == null ? "file" : new File(name).getName();
        // Each copy gets its own directory named after the current time in milliseconds, so two
        // shared files with the same name do not overwrite each other.
        File out = new File(new File(getCacheDir(), "share_" + System.currentTimeMillis()), baseName);
        out.getParentFile().mkdirs();
        // openInputStream may give null, which yields null here. A read or write error also gives
        // null, and initShareData then refuses the share.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            try (OutputStream os = new FileOutputStream(out)) {
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    os.write(buf, 0, n);
                }
            }
            return out.getPath();
        } catch (Exception e) {
            LogUtils.error(e);
            return null;
        }
    }

    /**
     * Inserts the chat row at index 0 and the email row at index 1; onItemClick relies on exactly
     * these positions.
     */
    private List<ShareBean> getShareList() {
        ShareBean bean = new ShareBean();
        bean.setIcon(AppResources.DrawableRes2.common_share_rx_chat);
        bean.setName(getResources().getString(AppResources.StringRes.fasongjitongshi));
        mList.add(0, bean);

        ShareBean bean2 = new ShareBean();
        bean2.setIcon(AppResources.DrawableRes2.common_share_rx_email);
        bean2.setName(getResources().getString(AppResources.StringRes.shareEmail));
        mList.add(1, bean2);
        return mList;
    }


    /**
     * Must run after initView, because it sets the adapter and click listener on the mListView
     * found there.
     */
    private void initData() {
        mList = getShareList();
        handleShareAdapter = new HandleShareAdapter(this, mList);
        mListView.setAdapter(handleShareAdapter);
        mListView.setOnItemClickListener(listener);
    }


    private void initShareData() {
        Intent intent = getIntent();
        String action = intent.getAction();
        sharedType = intent.getType();
        // Only single-item sends that carry a MIME type are read. For any other action, or a null
        // type, nothing is taken from the intent's extras.
        if (Intent.ACTION_SEND.equals(action) && sharedType != null) {
            if (sharedType.startsWith("text/")) {
                sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
            } else if (sharedType.startsWith("image/")) {
                sharedImageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                sharedImagePath = sharedImageUri.getPath();
                if ("file".equalsIgnoreCase(sharedImageUri.getScheme()) && isInAppDataDir(sharedImagePath)) {
                    sharedType = null;
                }
            } else if (sharedType.startsWith("application/")) {
                fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                // The stream is copied to a local path first, because the chat and email paths
                // both need a real file. When no URI was sent or the copy fails, the share is
                // refused.
                sharedFilePath = fileUri == null ? null : getLocalPath(fileUri);
                // The original URI path is checked rather than the copy, because the copy sits in
                // this app's own cache directory.
                if (sharedFilePath == null || isInAppDataDir(fileUri.getPath())) {
                    sharedType = null;
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && sharedType != null) {
            if (sharedType.startsWith("image/")) {

            }
        }
    }


    /**
     * Compares canonical paths, which resolve "..", "." and symlinks, so
     * "<dataDir>/../<dataDirName>/x" still counts as inside. The added separator stops a sibling
     * such as "<dataDir>extra/x" from matching by prefix alone. A null path counts as outside; a
     * path that cannot be resolved counts as inside, so the caller refuses it.
     */
    private boolean isInAppDataDir(String path) {
        if (path == null) {
            return false;
        }
        try {
            String base = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            LogUtils.error(e);
            return true;
        }
    }


    private void initView() {
        backLayout = findViewById(AppResources.IdRes2.rl_back);
        mListView = findViewById(AppResources.IdRes2.listview);


        // The back row only closes the screen; nothing is shared.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_handle_share);

        initShareData();

        // When the user is not logged in, the login screen opens with isShared set. This screen is
        // not closed, so it still builds its list underneath, with the shared content already
        // read.
        if (!RuixinManagerLocator.getInstance().getAccountInterface().isLoggedIn()) {
            ARouter.getInstance()
                    .build(RoutePaths.getLoginPath())
                    .withBoolean("isShared", true)
                    .navigation();
        }

        initView();
        initData();
    }

    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        // Routes the stored content by target ("chat" or "email") and by the family of sharedType.
        // A null sharedType skips straight to finish(), which runs after every branch so the
        // screen closes.
        private void doShare(String type) {
            if (sharedType != null) {
                if ("chat".equals(type)) {
                    if (sharedType.startsWith("text/")) {
                        ShareManager.shareText(HandleShareActivity.this, sharedText);
                    } else if (sharedType.startsWith("image/")) {
                        // The image is re-encoded as a JPEG file in the cache directory because
                        // the chat share takes a file path, not a URI. If decoding or saving
                        // fails, nothing is sent.
                        Bitmap imgBitmap = getBitmapFromUri(sharedImageUri);
                        File imgFile = saveBitmap(imgBitmap, false, HandleShareActivity.this);
                        if (imgFile != null) {
                            ShareManager.shareImage(HandleShareActivity.this, imgFile.toString());
                        }
                    } else if (sharedType.startsWith("application/")) {

                        // The local copy made in initShareData fills both path keys. The shown
                        // name is the copy's file name, and the cloud name is the account name
                        // followed by the current time string.
                        String realUri = sharedFilePath;
                        File file = new File(realUri);
                        String fileName = file.getName();

                        Map<String, Object> data = new HashMap<>();
                        data.put("filePath", realUri);
                        data.put("fileSercurityPath", realUri);
                        data.put("fileName", fileName);
                        data.put("yunPanfileName", RuixinApp.getInstance().getAccountName() + DateUtils2.getCurrentTimeString());
                        data.put("fileLength", file.length());
                        data.put("fileInfo",FileUtils3.getFileInfo(realUri));
                        ShareManager.shareLocalFile(HandleShareActivity.this, data);
                    }
                } else if ("email".equals(type)) {
                    // When the in-app mail module is registered, the content goes to its compose
                    // screen: type 6 carries text as the mail body, and type 7 carries a file as
                    // an attachment.
                    if (SubApplicationManager.getInstance().isAppRegisted("system:RMail", HandleShareActivity.this)) {
                        //回显到邮箱，判断type，text或者attachment
                        RMVerifyModel data = new RMVerifyModel();
                        data.setContext(HandleShareActivity.this);
                        data.setUserEmail(RuixinApp.getInstance().getRmmail());
                        data.setUserName(RuixinApp.getInstance().getRealname());
                        if (sharedType.startsWith("text/")) {
                            data.setMailContent(sharedText);
                            data.setGotoComposeType(6);
                        } else if (sharedType.startsWith("image/")) {
                            Bitmap imgBitmap = getBitmapFromUri(sharedImageUri);
                            File imgFile = saveBitmap(imgBitmap, false, HandleShareActivity.this);
                            // Here a failed image save closes the screen at once, without starting
                            // the mail module.
                            if (imgFile == null) {
                                finish();
                                return;
                            }
                            data.setMailFilePath(imgFile.toString());
                            data.setGotoComposeType(7);
                        } else if (sharedType.startsWith("application/")) {
                            String realUri = sharedFilePath;
                            File file = new File(realUri);
                            data.setMailFilePath(file.toString());
                            data.setGotoComposeType(7);
                        }

                        // The verification runnable runs on a new thread of its own, not on the UI
                        // thread.
                        new Thread(RMVerifyManager.getInstance(data).runnable).start();
                    } else {
                        // Without the mail module, the content goes to whichever mail app the user
                        // picks. Images and files are passed as the original stream URIs, not the
                        // local copies, and text replaces the empty EXTRA_TEXT set just before.
                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("message/rfc822");
                        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                        intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                        if (sharedType.startsWith("text/")) {
                            intent.putExtra(android.content.Intent.EXTRA_TEXT, sharedText);
                        } else if (sharedType.startsWith("image/")) {
                            intent.putExtra(Intent.EXTRA_STREAM, sharedImageUri);
                        } else if (sharedType.startsWith("application/")) {
                            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                        }
                        startActivity(Intent.createChooser(intent, getResources().getString(AppResources.StringRes.qxzyjlyy)));
                    }
                }
            }
            finish();
        }


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions 0 and 1 match the rows built in getShareList; any other position does
            // nothing.
            switch (position) {
                case 0://分享RX消息
                    doShare("chat");
                    break;
                case 1://分享Email
                    doShare("email");
                    break;
            }
        }
    };

    /**
     * 保存方法
     */
    private static File saveBitmap(Bitmap bitmap, boolean isSaveLocal, Context context) {
        // Writes the bitmap as a quality-100 JPEG named after the current time in milliseconds.
        // With isSaveLocal false, the file goes under the cache directory and is returned at once.
        // With true, it goes to external storage, is added to the media store, and a media scan is
        // requested. A null bitmap ends in the outer catch and gives null.
        try {
            //获取sd路径
            File rootFile = isSaveLocal ? new File(Environment.getExternalStorageDirectory().getPath() + "/ruixin_image")
                    : new File(context.getCacheDir(), "ruixin_image");
            if (!rootFile.exists()) {
                // mkdir creates only the last directory level, directly under the chosen root.
                rootFile.mkdir();//创建目录
            }
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(rootFile, fileName);
            try {
                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                LogUtils.error(e);
            } catch (IOException e) {
                LogUtils.error(e);
            }
            if (!isSaveLocal) {
                return file;
            }
            try {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                LogUtils.error(e);
            }
            // Asks the media scanner to index the new file so it shows up among the device's
            // images.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
            return file;
        } catch (Exception e) {
            LogUtils.error(e);
            return null;
        }
    }


    @Override
    public void intentFinish(String message, String type, int status) {
        // The toast is posted to the main thread. The text depends only on whether the service is
        // connected at that moment; message, type and status are not read.
        AndroidSchedulers.mainThread().createWorker().schedule(() -> {
            if (RuixinManagerLocator.getInstance().isConnected())
                RFToast.show(this, getString(AppResources.StringRes.zhuanfachenggong));
            else
                RFToast.show(this, getString(AppResources.StringRes.zhuanfashibai));
        });
    }
}
