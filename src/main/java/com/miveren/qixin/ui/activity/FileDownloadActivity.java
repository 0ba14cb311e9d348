/*
 * Shows one group file's details and lets the user download and open it. onCreate reads the file
 * and group ids from the intent, and initData loads the FileEntity on an io thread and fills the
 * title, size, progress bar and preview on the main thread. If the entity already has a local
 * path, the file opens at once. The bottom text view switches between the download and cancel
 * labels, and onClick reads that text as its state. startTask runs GroupFileManager.downloadFile
 * on a new thread, and its callbacks post UI changes through a main-thread worker; the two boolean
 * flags are shared between the UI thread and those callbacks.
 */
package com.miveren.qixin.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.group.GroupFileManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.FileEntity;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.util.SpUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class FileDownloadActivity extends BaseFingerprintActivity implements View.OnClickListener {
    public ImageView chatBackBtn;
    public TextView groupFilesTitleTv, fileDownloadNameTv, fileDownloadSizeTv, fileDownloadCancelTv;
    public RelativeLayout groupFilesBackLayout;
    public SimpleDraweeView fileDownloadIv;
    public ProgressBar fileDownloadProgressPb;

    /**
     * Overwritten in onCreate by getStringExtra, which returns null when the intent has no such
     * extra.
     */
    private String mFileId = "";
    private String groupId = "";


    RelativeLayout rlChatNv;
    private FileEntity mFileEntity;

    private GroupFileManager mFileManager;
    /**
     * Set true on the download thread and false in the error and result callbacks. onClick checks
     * it so that tapping download while a transfer is still running starts no second thread.
     */
    private boolean isStartDownload = false; //当前是否开始了下载
    /**
     * Every download callback checks this before touching the UI: progress is drawn, the finished
     * file opened, and the failure toast shown only while it is true. Cancelling clears it but
     * does not stop the transfer.
     */
    private boolean isCancelDownload = false; //已请求下载且未取消

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_file_download);

        mFileId = getIntent().getStringExtra("fileId");
        groupId = getIntent().getStringExtra("groupId");

        mFileManager = RuixinManagerLocator.getInstance().getFileManager();


        initView();
        initData();
    }

    @Override
    public void onBackPressed() {
        // Gives the caller RESULT_OK, the same result as the back layout in onClick.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    private void initView() {

        rlChatNv = findViewById(AppResources.IdRes2.rl_chat_nv);
        groupFilesTitleTv = findViewById(AppResources.IdRes2.group_files_title_tv);
        groupFilesBackLayout = findViewById(AppResources.IdRes2.group_files_back_layout);
        chatBackBtn = findViewById(AppResources.IdRes2.chat_back_btn);
        fileDownloadIv = findViewById(AppResources.IdRes2.file_download_iv);
        fileDownloadNameTv = findViewById(AppResources.IdRes2.file_download_name_tv);
        fileDownloadSizeTv = findViewById(AppResources.IdRes2.file_download_size_tv);
        fileDownloadProgressPb = findViewById(AppResources.IdRes2.file_download_progress_pb);
        fileDownloadCancelTv = findViewById(AppResources.IdRes2.file_download_cancel_tv);

        groupFilesBackLayout.setOnClickListener(this);
        fileDownloadCancelTv.setOnClickListener(this);

    }


    private void initData() {


        // Looks up the entity off the main thread and delivers it on the main thread. When no
        // entity is found, onError fires; it is empty, so the views keep their layout defaults and
        // mFileEntity stays null.
        Observable.create(new ObservableOnSubscribe<FileEntity>() {
            @Override
            public void subscribe(ObservableEmitter<FileEntity> emitter) throws Exception {
                // Nothing here disposes the stream, because onSubscribe discards its Disposable,
                // so this check passes in practice.
                if (!emitter.isDisposed()) {
                    FileEntity entity = mFileManager.getFileByIds(groupId, mFileId);
                    if (entity != null) {
                        emitter.onNext(entity);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Throwable("\u65e0\u6b64\u6570\u636e"));
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<FileEntity>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FileEntity fileEntity) {
                // Only stored here; the views are filled in onComplete, which follows onNext only
                // when an entity was found.
                mFileEntity = fileEntity;
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

                groupFilesTitleTv.setText(mFileEntity.getFile_name());
                fileDownloadNameTv.setText(mFileEntity.getFile_name());
                fileDownloadSizeTv.setText(mFileEntity.getFile_size());

                // file_progress is a string, and null counts as 0. Against the ProgressBar's
                // default max of 100, "40" shows 40 percent.
                int progress = Integer.parseInt(mFileEntity.getFile_progress() == null ? "0"
                        : mFileEntity.getFile_progress());
                fileDownloadProgressPb.setProgress(progress);
                String path = mFileEntity.getFile_path();
                String imgThumb = mFileEntity.getThumbnail_url();
                String imgUrl = mFileEntity.getDownload_url();
                String fileName = mFileEntity.getFile_name();

                String fileType = mFileEntity.getFile_type().toLowerCase();
                // The extension is taken after the last dot. With no dot, lastIndexOf gives -1 and
                // +1 gives 0, so the whole name is used. Only fileType is lower-cased, so "a.PNG"
                // yields "PNG" here.
                String strType = fileName.substring(fileName.lastIndexOf(".") + 1);
                // The download label set here is the text onClick looks for to start a download. A
                // file that is already local opens immediately and keeps the layout's button text.
                if (TextUtils.isEmpty(path)) {
                    fileDownloadCancelTv.setText(getResources().getString(AppResources.StringRes.file_download_string));
                } else {
                    FileUtils3.openFile(FileDownloadActivity.this, path);
                }
                // Preview order for images: thumbnail URL, then local file URI, then download URL,
                // then the icon chosen by name.
                if ("jpg".equals(fileType) || "png".equals(fileType) || "jpg".equals(strType) || "png".equals(strType)) {
                    if (!TextUtils.isEmpty(imgThumb)) {
                        fileDownloadIv.setImageURI(imgThumb);
                    } else if (!TextUtils.isEmpty(path)) {
                        fileDownloadIv.setImageURI(FileUtils3.getFileUri(path));
                    } else if (!TextUtils.isEmpty(imgUrl)) {
                        fileDownloadIv.setImageURI(imgUrl);
                    } else {
                        fileDownloadIv.setImageResource(FileUtils3.getFileIconResId(fileName));
                    }
                } else {
                    fileDownloadIv.setImageResource(FileUtils3.getFileIconResId(fileName));
                }

            }
        });

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on every stop means that leaving the screen, including for the app openFile
        // launches, ends this activity. A running download thread keeps its callbacks.
        finish();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes2.group_files_back_layout) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (id == AppResources.IdRes2.file_download_cancel_tv) {
            // The button's current label is the only record of whether the user is downloading or
            // cancelling.
            String cancelDownloadStr = fileDownloadCancelTv.getText().toString();

            //开始下载
            if (!TextUtils.isEmpty(cancelDownloadStr)
                    && cancelDownloadStr.equals(getResources().getString(AppResources.StringRes.file_download_string))) {
                fileDownloadCancelTv.setText(AppResources.StringRes.file_cancel_download_string);

                isCancelDownload = true;
                // After a cancel, the earlier transfer may still be running. In that case only the
                // flag is raised again, and its callbacks resume drawing progress.
                if (!isStartDownload) {
                    startTask();
                }

                //取消下载
            } else if (!TextUtils.isEmpty(cancelDownloadStr)
                    && cancelDownloadStr.equals(getResources().getString(AppResources.StringRes.file_cancel_download_string))) {
                // Only the flag and label change. The transfer continues, and onResult still saves
                // the path and entity.
                fileDownloadCancelTv.setText(AppResources.StringRes.file_download_string);

                isCancelDownload = false;
            }
        }
    }

    private void startTask() {
        // A file that is already local needs no download: the bar is filled to the default max of
        // 100 and the file opens.
        String path = mFileEntity.getFile_path();
        if (!TextUtils.isEmpty(path)) {
            fileDownloadProgressPb.setProgress(100);
            fileDownloadCancelTv.setVisibility(View.INVISIBLE);
            FileUtils3.openFile(this, path);
        } else {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    isStartDownload = true;
                    // The callbacks update the UI only through runnables posted to the main-thread
                    // worker, never directly.
                    mFileManager.downloadFile(groupId, mFileId,
                            mFileEntity.getFile_name(), false, new com.miveren.qixin.utils.callback.ResultCallback<File>() {
                                @Override
                                public void onError(int code, String msg) {
                                    // Cleared so that the next tap on download starts a fresh
                                    // task.
                                    isStartDownload = false;

                                    if (isCancelDownload) {
                                        // The failure is shown only if the user is still waiting.
                                        // The label and flag go back to their idle state, so the
                                        // next tap retries.
                                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                            @Override
                                            public void run() {
                                                RFToast.show(FileDownloadActivity.this, "\u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25", 2000);
                                                fileDownloadCancelTv.setText(getResources().getString(AppResources.StringRes.file_download_string));
                                                isCancelDownload = false;
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onProgress(long bytesRead, long contentLength, boolean done) {
                                    // Each callback posts a runnable, and the flag is read when
                                    // the runnable runs. Both values are cast to int: 5,000,000 of
                                    // 20,000,000 bytes shows a quarter of the bar, and lengths
                                    // above Integer.MAX_VALUE wrap on the cast.
                                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isCancelDownload) {
                                                fileDownloadProgressPb.setMax((int) contentLength);
                                                fileDownloadProgressPb.setProgress((int) bytesRead);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onResult(File file) {
                                    // Cleared before the file is checked, so both success and
                                    // failure leave a later tap free to start again.
                                    isStartDownload = false;
                                    // The download counts as a success only if the returned file
                                    // exists and is a regular file. Anything else takes the same
                                    // path as onError.
                                    if (file != null && file.exists() && file.isFile()) {
                                        //保存路径到sp
                                        SpUtils.getInstance("file_manager").put(mFileId, file.getAbsolutePath(), true);
                                        // Re-reads the entity from the manager instead of changing
                                        // mFileEntity. It then stores status 1, the absolute path,
                                        // progress "100" and the formatted size. This runs even
                                        // when the user has cancelled.
                                        FileEntity entity = mFileManager.getFileByIds(groupId, mFileId);
                                        entity.setFile_status(1);
                                        entity.setFile_path(file.getAbsolutePath());
                                        entity.setFile_progress("100");
                                        entity.setFile_size(FileUtils3.formatFileSize(file.length()));
                                        mFileManager.saveFileEntity(entity);
                                        mFileManager.updateFileInfo(mFileId, file.getAbsolutePath());
                                        //下载成功后若仍未取消 打开文件
                                        if (isCancelDownload) {
                                            // openFile is called directly in the callback, while
                                            // hiding the button is posted to the main thread.
                                            FileUtils3.openFile(FileDownloadActivity.this, file.getAbsolutePath());
                                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                                @Override
                                                public void run() {
                                                    fileDownloadCancelTv.setVisibility(View.INVISIBLE);
                                                }
                                            });
                                        }
                                    } else {
                                        if (isCancelDownload) {
                                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                                @Override
                                                public void run() {
                                                    RFToast.show(FileDownloadActivity.this, "\u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25", 2000);
                                                    fileDownloadCancelTv.setText(getResources().getString(AppResources.StringRes.file_download_string));
                                                    isCancelDownload = false;
                                                }
                                            });
                                        }
                                    }

                                }
                            });
                }
            });
            thread.start();
        }
    }

}
