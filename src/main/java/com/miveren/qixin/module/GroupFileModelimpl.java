/*
 * Supplies the group-file screen with RxJava streams that do their blocking work on the io
 * scheduler and reach the file and group managers through RuixinManagerLocator. A refresh fetches
 * a page of group files, rewrites the group's local rows with any path saved for each file, and
 * then emits the local list; if any step fails it falls back to FileEntityManager. Loading more
 * stores and emits only the entries not already held locally. Download and upload report progress
 * as fraction strings on the same stream that carries their outcome, with upload progress passed
 * through UploadCallback.
 */
package com.miveren.qixin.module;

import android.content.Context;
import android.text.TextUtils;

import com.miveren.qixin.schedule.FileEntityManager;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.FileEntity;
import com.miveren.qixin.ui.controller.GroupFileContract;
import com.miveren.qixin.utils.RuixinException.RuixinException;
import com.miveren.qixin.utils.callback.ResultCallback;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.util.SpUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupFileModelimpl implements GroupFileContract.IGroupFileModel {

    /**
     * Used only to reach FileEntityManager in the refresh error fallback.
     */
    private Context context;

    public GroupFileModelimpl(Context context) {
        this.context = context;
    }

    @Override
    public Observable<List<FileEntity>> refreshData(final String groupId, final int offset, final int length) {
        // Emits the fetched page once and completes; a null page makes the RxJava 2 emitter signal
        // a NullPointerException instead, which ends in the fallback below.
        return Observable.create(new ObservableOnSubscribe<List<FileEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FileEntity>> emitter) throws Exception {
                if (!emitter.isDisposed()) {
                    List<FileEntity> entityList = RuixinManagerLocator.getInstance().getGroupManager().getFileEntities(groupId, offset, length);
                    emitter.onNext(entityList);
                    emitter.onComplete();
                }

            }
        }).doOnNext(new Consumer<List<FileEntity>>() {
            @Override
            public void accept(List<FileEntity> list) throws Exception {
                // Runs only for a non-null page; the group's local rows are cleared first and then
                // each fetched entity is written back one by one.
                if (list != null) {
                    //删除全部数据
                    RuixinManagerLocator.getInstance().getFileManager().deleteLocalFilesByGroup(groupId);
                    for (FileEntity entity : list) {
                        // A path previously saved under this file id in the "file_manager" store
                        // is copied onto the fetched entity, so the rewritten row keeps that path;
                        // an empty or missing path leaves the fetched value as it is.
                        String path = SpUtils.getInstance("file_manager").getString(entity.getFile_id());
                        if (!TextUtils.isEmpty(path)) {
                            entity.setFile_path(path);
                        }
                        RuixinManagerLocator.getInstance().getFileManager().updateLocalFile(entity);
                    }
                }
            }
        }).flatMap(new Function<List<FileEntity>, ObservableSource<List<FileEntity>>>() {
            @Override
            public ObservableSource<List<FileEntity>> apply(List<FileEntity> list) throws Exception {
                // The fetched list is dropped here, and subscribers receive whatever
                // getLocalGroupFiles emits for the group, that is the stored rows rather than the
                // raw page.
                return RuixinManagerLocator.getInstance().getFileManager().getLocalGroupFiles(groupId);
            }
        }).onErrorReturn(new Function<Throwable, List<FileEntity>>() {
            @Override
            public List<FileEntity> apply(Throwable throwable) throws Exception {
                // An error in the fetch, the rewrite or the local read is replaced by
                // FileEntityManager's active-file list for the group, so this error is not passed
                // on.
                return FileEntityManager.getInstance(context).listActiveFiles(groupId);
            }
        }).subscribeOn(Schedulers.io());
    }


    @Override
    public Observable<List<FileEntity>> loadMoreData(final String groupId, final int offset, final int length) {
        return Observable.create(new ObservableOnSubscribe<List<FileEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FileEntity>> emitter) throws Exception {
                if (!emitter.isDisposed()) {
                    List<FileEntity> entityList = RuixinManagerLocator.getInstance().getGroupManager().getFileEntities(groupId, offset, length);
                    emitter.onNext(entityList);
                    emitter.onComplete();
                }

            }
        }).doOnNext(new Consumer<List<FileEntity>>() {
            @Override
            public void accept(List<FileEntity> list) throws Exception {
                // Runs only on a non-empty page. removeAll drops every entry equal (by
                // FileEntity.equals) to one already stored, and because it mutates the emitted
                // list, subscribers receive only the new entries; e.g. a page of 20 with 5 already
                // stored stores and emits 15.
                if (!list.isEmpty()) {
                    List<FileEntity> subList = RuixinManagerLocator.getInstance().getFileManager().getLocalFilesByGroup(groupId); //获取本地群文件列表
                    list.removeAll(subList);
                    if (!list.isEmpty()) {
                        for (FileEntity entity : list) {
                            RuixinManagerLocator.getInstance().getFileManager().updateLocalFile(entity);
                        }
                    }
                }

            }
        }).onErrorReturn(new Function<Throwable, List<FileEntity>>() {
            @Override
            public List<FileEntity> apply(Throwable throwable) throws Exception {
                // A failed load-more yields an empty list instead of an error.
                return new ArrayList<>();
            }
        }).subscribeOn(Schedulers.io());
    }


    @Override
    public Observable<String> getFileProperty(Map<String, Object> params) {
        return Observable.<String>create(emitter -> {
            if (!emitter.isDisposed()) {
                // Emits the single string from the file manager's getSubmitParams; under RxJava 2
                // a null result becomes a NullPointerException error.
                String result = RuixinManagerLocator.getInstance().getFileManager().getSubmitParams(params);
                emitter.onNext(result);
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<String> setFileProperty(Map<String, Object> params) {
        return Observable.<String>create(emitter -> {
            if (!emitter.isDisposed()) {
                // Same shape as getFileProperty, but backed by getCustomParams.
                String result = RuixinManagerLocator.getInstance().getFileManager().getCustomParams(params);
                emitter.onNext(result);
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * 下载文件
     */
    @Override
    public Observable<String> downloadFile(Map<String, Object> params) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                if (!emitter.isDisposed()) {
                    // The callback may fire many times: progress fractions and the final result
                    // share this String stream, so subscribers must tell a value such as "0.25"
                    // from the result.
                    RuixinManagerLocator.getInstance().getFileManager().prepareParams(params, new ResultCallback<String>() {
                                @Override
                                public void onResult(String result) {
                                    // The result is emitted last, then the stream completes.
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    // The numeric code is reported as both the error code and the
                                    // server error message, with msg as the error message.
                                    emitter.onError(new RuixinException() {
                                        @Override
                                        public String getErrorCode() {
                                            return String.valueOf(code);
                                        }

                                        @Override
                                        public String getErrorMessage() {
                                            return msg;
                                        }

                                        @Override
                                        public String getServerErrorMsg() {
                                            return String.valueOf(code);
                                        }
                                    });
                                }

                                @Override
                                public void onProgress(long current, long total, boolean done) {
                                    // Progress as a fraction of total: 512 of 2048 gives "0.25"; a
                                    // total of 0 or less emits "0.0" rather than dividing.
                                    emitter.onNext(String.valueOf(total > 0 ? (double) current / total : 0d));
                                }
                            }
                    );
                }
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * 删除文件
     */
    @Override
    public Observable<String> deleteFile(final String groupId, final String fileId) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                if (!emitter.isDisposed()) {
                    // Emits the file manager's deleteFile result for fileId.
                    emitter.onNext(RuixinManagerLocator.getInstance().getFileManager().deleteFile(fileId));
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 更新文件上传计数
     */
    @Override
    public Observable<Integer> updateUploadCount(final String groupId, final String fileId) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                if (!emitter.isDisposed()) {
                    // Emits the count from countLocalFiles for this group and file id.
                    emitter.onNext(RuixinManagerLocator.getInstance().getFileManager().countLocalFiles(groupId, fileId));
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 上传文件
     */
    @Override
    public Observable<String> uploadFile(final String filePath, final RuixinMessage.MsgType msgType, final RuiXinEnum.FileType fileType, final String groupId) {
        return Observable.<String>create(emitter -> {
            // UploadCallback feeds this emitter, so subscribers see progress fractions and then
            // completion, but never the upload result string.
            RuixinManagerLocator.getInstance().getFileManager().uploadGroupFile(groupId, msgType, fileType, filePath, new UploadCallback(GroupFileModelimpl.this,emitter));
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public void clear() {

    }

}
