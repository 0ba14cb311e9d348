/*
 * Opens a bottom-sheet action list for one group FileEntity and runs the chosen action. The
 * actions are deleting the local copy record, deleting the remote file, or copying an image into
 * the phone gallery. initData picks the labels from the entity's path, the file manager's
 * canManageFile check, and whether the entity is an image. showDialog stores the context and
 * entity in static fields that every handler reads, so a later dialog replaces them for any
 * handler still pending. Both delete actions ask for confirmation first. Remote deletion runs on a
 * worker thread and shows its result as a toast on the main thread.
 */
package com.miveren.qixin.ui.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentManager;

import com.miveren.qixin.R;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.FileEntity;
import com.miveren.qixin.ui.widget.popupdialog.RFBottomListDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFFileValidateDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.ImageUtils;
import com.miveren.qixin.utils.util.SpUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 群文件下载完文件的点击动作
 */

public class GroupFileMore {


    private static List<String> groupFileMoreList = new ArrayList<>();
    private static Context mContext;
    private static FileEntity mFileEntity;

    /**
     * 显示对话框
     */

    public static Dialog showDialog(FragmentManager fragmentManager, Context context, FileEntity fileEntity, int storageType) {
        // Without a context or entity no dialog is built and null is returned.
        if (context == null || fileEntity == null) {
            return null;
        }
        mContext = context;
        mFileEntity = fileEntity;
        // initData must run after mContext and mFileEntity are set, since it reads both.
        initData();

        final RFBottomListDialog dialog = new RFBottomListDialog();
        dialog.setInitData(mContext, groupFileMoreList);
        dialog.show(fragmentManager, "bottom_dialog");

        dialog.getSonforum(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Handlers match the clicked position's label against resource strings, so
                // positions follow the order initData added them.
                String item = groupFileMoreList.get(i);
                // This check is a separate if, so it is tested on its own before the delete/save
                // chain below.
                if (mContext.getString(R.string.setValidation).equals(item)) {
                    //1.设置有效期
                    showSetValidate(mFileEntity.getExpiration());
                }
                if (mContext.getString(R.string.scyxzwj).equals(item)) {
                    //1.删除本地文件
                    deleteLocal();
                } else if (mContext.getString(R.string.ctlzwjsc).equals(item)) {
                    //2.删除远程文件
                    deleteRemote();
                } else if (mContext.getString(R.string.bcdsj).equals(item)) {
                    //3.保存到手机
                    saveBitmap(new File(mFileEntity.getFile_path()), true);
                }
                dialog.close();
            }
        });
        return dialog.getInstance();
    }

    /**
     * Adds at most three labels in order: local delete when a path is stored, remote delete when
     * canManageFile allows it, and save to phone when a path is stored and either the file type or
     * the path is an image. The list can end up empty.
     */
    private static void initData() {
        groupFileMoreList.clear();
        if (StringUtils.isNotEmpty(mFileEntity.getFile_path())) {
            groupFileMoreList.add(mContext.getString(R.string.scyxzwj));
        }
        // Remote delete depends on the file manager's canManageFile.
        if (RuixinManagerLocator.getInstance().getFileManager().canManageFile(mFileEntity)) {
            groupFileMoreList.add(mContext.getString(R.string.ctlzwjsc));
        }
        if (!TextUtils.isEmpty(mFileEntity.getFile_path())
                && (ImageUtils.isImageType(mFileEntity.getFile_type()) || ImageUtils.isImageFile(mFileEntity.getFile_path()))) {
            groupFileMoreList.add(mContext.getString(R.string.bcdsj));
        }

    }


    /**
     * The request is sent only when the confirmed time differs from the entity's current
     * expiration, and validateTime must be non-null because equals is called on it.
     */
    private static void showSetValidate(String validateTime) {
        final RFFileValidateDialog validateDialog = new RFFileValidateDialog(mContext);

        validateDialog.setShowValidate(validateTime)
                .setPositiveButton("确定", new RFFileValidateDialog.OnValidateClickListener() {
                    @Override
                    public void onClick(String showTime) {
                        validateDialog.close();
                        if(!validateTime.equals(showTime)){//时间发生变化
                            requestSetFileValidation(showTime);
                        }
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateDialog.close();
            }
        });
        validateDialog.show();
    }


    /**
     * Wraps the callback-based file manager call in an Observable that does its work on the io
     * scheduler and delivers to the main thread.
     */
    private static void requestSetFileValidation(String validate) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                RuixinManagerLocator.getInstance().getFileManager().fetchFileUrl(validate, mFileEntity.getFile_id(), new ResultCallback<String>() {
                    @Override
                    public void onError(int code, String err) {
                        // Both the error and the result callback emit their string and complete,
                        // so either outcome reaches onNext and is shown in the same toast.
                        emitter.onNext(err);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResult(String err) {
                        emitter.onNext(err);
                        emitter.onComplete();

                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String err) {
                RFToast.show(mContext, "文件有效期设置" + err, 1000);
            }

            @Override
            public void onError(Throwable e) {
                // Reached only if the subscribe body itself throws, since the callbacks above
                // never call onError.
                RFToast.show(mContext, "文件有效期设置失败", 1000);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * After confirmation, the entity's local record is cleared rather than the remote file.
     */
    private static void deleteLocal() {
        final RFDialog dialog = new RFDialog(mContext);
        String contentTip = "确定删除此文件？";
        dialog.setContent(contentTip)
                .setLeftButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.close();
                    }
                })
                .setRightButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no stored path, confirming only closes the dialog.
                        if (!TextUtils.isEmpty(mFileEntity.getFile_path())) {//删除本地文件
                            // The path and progress are reset before updateLocalFile so that the
                            // stored entity no longer points to a local copy; the "file_manager"
                            // preference entry keyed by file id is removed as well.
                            mFileEntity.setFile_path("");
                            mFileEntity.setFile_progress("0");
                            RuixinManagerLocator.getInstance().getFileManager().updateLocalFile(mFileEntity);
                            SpUtils.getInstance("file_manager").remove(mFileEntity.getFile_id());
                        }
                        dialog.close();
                    }
                }).show();
    }


    /**
     * 删除远程文件
     */
    private static void deleteRemote() {
        // After confirmation, deletion runs on a new thread because deleteFile returns its result
        // message synchronously.
        final RFDialog groupDeleteDialog = new RFDialog(mContext);
        String contentTip = "确定删除此文件？";
        groupDeleteDialog.setContent(contentTip)
                .setLeftButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        groupDeleteDialog.close();
                    }
                })
                .setRightButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    final String deleteFile = RuixinManagerLocator.getInstance().getFileManager().deleteFile(mFileEntity.getFile_id());
                                    // The toast is posted to the main thread because this code
                                    // runs on the worker thread.
                                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                        @Override
                                        public void run() {
                                            RFToast.show(mContext, deleteFile, 1000);
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                        // The dialog closes right away without waiting for the background
                        // deletion.
                        groupDeleteDialog.close();
                    }
                }).show();
    }




    /**
     * Copies the file into a "ruixin_image" folder under external storage, named from the current
     * milliseconds (for example 1234567890123.jpg). It then inserts the copy into MediaStore
     * images and broadcasts a media scan. It returns the copy, or null if the source is not an
     * existing regular file or the copy did not appear.
     */
    private static File saveBitmap(File cloneFile, boolean isSave) {
        try {

            if (cloneFile.exists() && cloneFile.isFile()) {

                File bitmapFile = new File(Environment.getExternalStorageDirectory().getPath() + "/ruixin_image");
                if (!bitmapFile.exists()) {
                    // mkdir creates only this last folder level, under the external storage root.
                    bitmapFile.mkdir();
                }
                String tempFileName = System.currentTimeMillis() + ".jpg";
                File picFile = new File(bitmapFile, tempFileName);
                // The replace callback always returns true, so an existing target of the same name
                // is overwritten.
                FileUtils3.copyFile(cloneFile, picFile, new FileUtils3.ReplaceConfirm() {
                    @Override
                    public boolean onReplace() {
                        return true;
                    }
                });
                // If the copy did not produce the file, the method falls through to return null
                // without a toast.
                if (FileUtils3.isFileExists(picFile)) {//写入缓存文件成功
                    MediaStore.Images.Media.insertImage(mContext.getContentResolver(), picFile.getAbsolutePath(), tempFileName, null);
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + picFile.getPath())));
                    // isSave only controls the success toast; the gallery insert and scan happen
                    // either way.
                    if (isSave) {
                        RFToast.show(mContext, mContext.getResources().getString(R.string.baocunchenggong));
                    }
                    return picFile;

                }
            }

        } catch (Exception e) {
            // Any exception is logged, a save-failed toast is shown, and null is returned.
            LogUtils.e(e);
            RFToast.show(mContext, mContext.getResources().getString(R.string.baocun) + mContext.getResources().getString(R.string.shibai));

        }
        return null;
    }

}
