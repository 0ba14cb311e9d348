/*
 * Shows one file from a group's files as a zoomable full-screen image. onCreate looks up the
 * FileEntity by group and file id, then initData shows the local copy if the stored path points to
 * a file, or a spinner if it does not. initService then downloads the file in either case; on
 * success the new path is saved to the entity, the file manager and the "file_manager" preferences
 * before the image is redisplayed. On failure a reload bar slides in, and its button retries the
 * download when online or falls back to the local copy when offline. One progress dialog is
 * created lazily and shared, and the download callbacks and the image loader's listener dismiss
 * it.
 */
package com.miveren.qixin.ui.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.FileEntity;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.ZoomableImageView;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.qixin.utils.util.SpUtils;
import com.miveren.qixin.utils.callback.ResultCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;

public class ShowImageActivity extends BaseFingerprintActivity implements
        ZoomableImageView.OnFinishActivity, ZoomableImageView.OnTouchDrag {

    public String fileId = "";
    public String fileUrl = "";
    private RelativeLayout group_files_back_layout;
    private RFProgressDialog dialog;
    private FileEntity entity;
    public String groupId = "";
    private ZoomableImageView imageView;
    private LinearLayout reloadLayout;
    private Button reloadBtn;
    private Animation animIn;
    private Animation animOut;
    private ImageLoadingListener imageLoadingListener;

    @Override
    public void onLongTouch(boolean isLongTouch) {

    }

    @Override
    public void onFinish(long startTime, long endTime) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {


            }
        });
    }


    /**
     * A path counts as available only if it is non-empty and names an existing regular file;
     * otherwise the spinner stays up until the download or the image loader dismisses it.
     */
    private void initData() {

        String path = entity.getFile_path();
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            // The dialog is created once and reused, so the reload button and this method show the
            // same instance.
            if (dialog == null) {
                dialog = new RFProgressDialog(this);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setMessage(getResources().getString(AppResources.StringRes.jiazaizhong));
                dialog.setIndeterminate(false);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
            }
            dialog.show();

        } else {
            showImage(path);
        }

    }


    /**
     * Downloads the entity's file for groupId and passes false as the fourth argument. Both
     * callbacks post their UI work to the main thread through a RxAndroid worker, since views may
     * only be touched there.
     */
    private void initService() {

        // The file id is taken from the entity, not from the fileId intent field, and captured so
        // the callbacks record the path under it.
        final String fileId_ = this.entity.getFile_id();

        RuixinManagerLocator.getInstance().getFileManager().downloadFile(
                groupId,
                fileId_,
                this.entity.getFile_name(),
                false,
                new ResultCallback<File>() {
                    @Override
                    public void onError(int columnIndex, final String message) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // Makes the reload bar visible and slides it in so the user can
                                // retry.
                                reloadLayout.setVisibility(View.VISIBLE);
                                reloadLayout.startAnimation(animIn);
                            }
                        });
                    }

                    @Override
                    public void onResult(final File file) {
                        entity.setFile_path(file.getAbsolutePath());
                        // Marks the entity as fully downloaded ("100") before it is persisted
                        // together with the new absolute path.
                        entity.setFile_progress("100");
                        RuixinManagerLocator.getInstance().getFileManager().saveFileEntity(entity);
                        RuixinManagerLocator.getInstance().getFileManager().updateFileInfo(fileId_,file.getAbsolutePath());
                        // The path is also stored in the "file_manager" preferences under the file
                        // id.
                        SpUtils.getInstance("file_manager").put(fileId_,file.getAbsolutePath());
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                showImage(file.getAbsolutePath());
                                // Hides the reload bar, which may still be showing from an earlier
                                // failed attempt.
                                reloadLayout.setVisibility(View.GONE);
                                reloadLayout.startAnimation(animOut);
                            }
                        });
                    }

                    @Override
                    public void onProgress(long i, long currentProgress,
                            boolean currentFileProgress) {
                    }
                }
        );
    }


    @Override
    public void onDragLeft(boolean touch) {

    }

    @Override
    public void onDragRight(boolean touch) {

    }

    private void showImage(String path) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnFail(getResources().getDrawable(AppResources.DrawableRes2.common_pic_normal))
                .build();
        // Kept in a field so onDestroy can drop the reference. Failure, completion and
        // cancellation each close the spinner, so a load never leaves it on screen.
        imageLoadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), imageView,options, imageLoadingListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_show_image);
        imageView = findViewById(AppResources.IdRes2.iv_chat_image);
        group_files_back_layout = findViewById(AppResources.IdRes2.group_files_back_layout);
        reloadLayout = findViewById(AppResources.IdRes2.ll_chat_image_reload);
        reloadBtn = findViewById(AppResources.IdRes2.btn_chat_image_reload);
        fileId = getIntent().getStringExtra("fileId");
        fileUrl = getIntent().getStringExtra("url");
        groupId = getIntent().getStringExtra("groupId");
        animIn = AnimationUtils.loadAnimation(getApplicationContext(), AppResources.AnimRes2.push_bottom_in);
        animOut = AnimationUtils.loadAnimation(getApplicationContext(), AppResources.AnimRes2.push_bottom_out);
        // The entity is looked up by group id and file id; initData and initService both read it.
        this.entity = RuixinManagerLocator.getInstance().getFileManager().getFileByIds(groupId,fileId);
        initData();
        // The download starts even when initData found a usable local copy, so the shown image is
        // refreshed with the downloaded file.
        initService();
        group_files_back_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ShowImageActivity.this.finish();
            }
        });

        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying the download needs a connection. Offline, initData checks the local
                // path again instead.
                if (NetworkUtils.isConnected()) {
                    if (dialog == null) {
                        dialog = new RFProgressDialog(ShowImageActivity.this);
                        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        dialog.setMessage(getResources().getString(AppResources.StringRes.jiazaizhong));
                        dialog.setIndeterminate(false);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);
                    }
                    dialog.show();
                    initService();
                } else {
                    initData();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-visible dialog so its window is not left attached to the destroyed
        // activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        reloadLayout.clearAnimation();
        imageLoadingListener = null;
    }


}
