/*
 * Manages group files by combining local FileEntity rows kept through FileEntityManager, SpUtils
 * key-value stores keyed by server file id, and server calls through the group manager and
 * IRuixinGroupApi. An upload inserts a local row first, sends a file message, and when it
 * completes copies the server id and URLs into that row and records the download URL in the file
 * cache. Progress is broadcast on EventBus as TimedMessage events keyed by the local row id.
 * Permission checks compare the file's sender with the current user and read member roles from a
 * list cached as JSON in GroupInfo. All local access uses mContext from BaseMessageManager.
 */
package com.miveren.qixin.module.manager.group;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.module.eventbus.TimedMessage;
import com.miveren.qixin.schedule.FileEntityManager;
import com.miveren.qixin.schedule.GroupInfoManager;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.interfaces.group.IRuixinGroupApi;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.FileEntity;
import com.miveren.qixin.storage.db.pojo.GroupInfo;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinFileMessage;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.ImageUtils;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.util.SpUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文件管理器
 */

public class GroupFileManager extends BaseMessageManager {

    /**
     * Store name for the map from server file id to download URL; an upload result writes it and
     * deleteFile removes it.
     */
    public static final String FILE_MANAGER_CACHE = "file_manager";
    /**
     * Store name read once an upload completes: JSON under the file id may carry download_url and
     * thumbnail_url, and the entry is removed after it is read.
     */
    public static final String FILE_MANAGER_TEMP_CACHE = "file_manager_temp";

    private IRuixinGroupApi groupApi;

    /**
     * Opened on the FILE_MANAGER_CACHE store at construction.
     */
    private SpUtils fileStore;

    /**
     * 构造方法
     *
     * @param groupApi 群组API
     */
    public GroupFileManager(IRuixinGroupApi groupApi) {
        super();
        this.groupApi = groupApi;
        fileStore = SpUtils.getInstance(FILE_MANAGER_CACHE);
    }

    /**
     * 获取本地群文件
     *
     * @param groupId 群组ID
     * @return 本地群文件列表
     */
    public Observable<List<FileEntity>> getLocalGroupFiles(final String groupId) {
        // Emits the list once on the io scheduler and completes; any error becomes an empty list,
        // so subscribers never get onError.
        return Observable.create(new ObservableOnSubscribe<List<FileEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FileEntity>> e) throws Exception {
                // Skips the query when the subscriber has already disposed.
                if (e.isDisposed()) {
                    return;
                }
                e.onNext(FileEntityManager.getInstance(mContext).listActiveFiles(groupId));
                e.onComplete();
            }
        }).onErrorReturn(new Function<Throwable, List<FileEntity>>() {
            @Override
            public List<FileEntity> apply(Throwable throwable) throws Exception {
                return new ArrayList<>();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 获取本地用户上传的文件
     *
     * @param groupId 群组ID
     * @return 本地用户文件列表
     */
    public Observable<List<FileEntity>> getLocalUserFiles(final String groupId) {
        return Observable.create(new ObservableOnSubscribe<List<FileEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FileEntity>> e) throws Exception {
                if (e.isDisposed()) {
                    return;
                }
                // Restricts the finished files of the group to those whose sender is the logged-in
                // user.
                e.onNext(FileEntityManager.getInstance(mContext).listFinishedFiles(groupId,
                        RuixinManagerLocator.getInstance().getAccountInterface().userId()));
                e.onComplete();
            }
        }).onErrorReturn(new Function<Throwable, List<FileEntity>>() {
            @Override
            public List<FileEntity> apply(Throwable throwable) throws Exception {
                return new ArrayList<>();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 通过本地ID获取文件信息
     *
     * @param fileId 本地文件ID
     * @return 文件信息
     */
    public FileEntity getFileById(long fileId) {
        return FileEntityManager.getInstance(mContext).getById(fileId);
    }

    /**
     * 通过群组ID和文件ID获取本地缓存文件
     *
     * @param groupId 群组ID
     * @param fileId  服务端文件ID
     * @return 文件信息
     */
    public FileEntity getFileByIds(String groupId, String fileId) {
        return FileEntityManager.getInstance(mContext).getByGroupAndFileId(groupId, fileId);
    }

    /**
     * 通过群组ID获取本地缓存文件
     *
     * @param groupId 群组ID
     * @return 该群的本地文件
     */
    public List<FileEntity> getLocalFilesByGroup(String groupId) {
        return FileEntityManager.getInstance(mContext).listFilesByGroup(groupId);
    }

    /**
     * 获取下载链接
     *
     * @param fileId   服务端文件ID
     */
    public void fetchFileUrl(String groupId, String fileId, ResultCallback<String> callback) {
        // Delegates to the group manager; the URL arrives asynchronously through callback.
        RuixinManagerLocator.getInstance().getGroupManager().fetchGroupFileUrl(groupId, fileId, callback);
    }

    /**
     * 储存本地信息
     *
     * @param entity 本地文件实体
     * @return 保存成功与否
     */
    public boolean saveFileEntity(FileEntity entity) {
        // Uses updateEntity, while updateLocalFile uses saveOrUpdate.
        return FileEntityManager.getInstance(mContext).updateEntity(entity);
    }

    /**
     * 保存正式文件信息
     *
     * @param fileId    服务端文件ID
     * @param localPath 本地文件路径
     */
    public void updateFileInfo(String fileId, String localPath) {
        FileEntityManager.getInstance(mContext).completeFileContent(fileId, localPath);
    }

    /**
     * 删除本地数据
     *
     * @param entity 文件实体信息
     * @return 删除与否
     */
    public boolean deleteFileEntity(FileEntity entity) {
        // Delegates to updateUploadFailed rather than to a delete call; what happens to the row is
        // decided by FileEntityManager.
        return FileEntityManager.getInstance(mContext).updateUploadFailed(entity);
    }

    /**
     * 上传文件
     *
     * @param groupId  群组ID
     * @param fileType 文件类型
     * @param filePath 文件所在地路径
     * @param msgType 消息类型
     * @param listener 上传监听
     */
    public void uploadGroupFile(final String groupId, RuixinMessage.MsgType msgType, RuiXinEnum.FileType fileType, final String filePath, final com.miveren.qixin.utils.callback.ResultCallback<String> listener) {
        // Records the file locally before the network send, so the row exists (with progress "0")
        // while the upload runs.
        final File file = new File(filePath);
        FileEntity fileEntity = new FileEntity();
        fileEntity.setFile_path(filePath);
        fileEntity.setFile_name(file.getName());
        fileEntity.setFile_size(FileUtils3.formatFileSize(file.length()));
        // The type is the text after the last dot, e.g. "/sd/a/report.pdf" gives "pdf"; with no
        // dot, lastIndexOf returns -1 and the whole path is kept.
        fileEntity.setFile_type(filePath.substring(filePath.lastIndexOf(".") + 1));
        fileEntity.setUpload_time(DateUtils2.formatCurrentDate("yyyy-MM-dd"));
        fileEntity.setGroup_id(groupId);
        fileEntity.setExpiration("90");
        fileEntity.setFile_progress("0");
        // Tags the row with the path's hash code, so uploads of the same path share a tag.
        fileEntity.setTag(String.valueOf(filePath.hashCode()));
        fileEntity.setSender(RuixinManagerLocator.getInstance().getAccountInterface().userId());
        // The local id is captured for the callbacks: it keys the progress events and lets onError
        // reload the row.
        final long entityId = insertLocalFile(fileEntity);
        JSONObject uploadParam = new JSONObject();
        uploadParam.put("fileURL", filePath);
        uploadParam.put("shared", "1");
        uploadParam.put("fileName", file.getName());
        uploadParam.put("fileSize", FileUtils3.getFileSize(file.getAbsolutePath()));
        // Reloads the row from the database so the success path saves a copy that carries its
        // local id.
        final FileEntity entity = getFileById(entityId);
        RuixinManagerLocator.getInstance()
                .getGroupManager().sendFileMessage(groupId, msgType, uploadParam, fileType, true, new com.miveren.qixin.utils.callback.ResultCallback<RuixinBaseMessage>() {
                    @Override
                    public void onResult(RuixinBaseMessage resultMessage) {
                        // The result is cast to RuixinFileMessage to read the server file id, the
                        // download path and the server-side file name.
                        RuixinFileMessage rfm = (RuixinFileMessage) resultMessage;
                        String fileId = rfm.getFileId();
                        String downloadUrl = rfm.getFilePath();
                        entity.setFile_id(fileId);
                        // Status 1 and progress "100" mark a completed upload; the local path is
                        // replaced by the server download path.
                        entity.setFile_status(1);
                        entity.setFile_progress("100");
                        entity.setFile_path(downloadUrl);
                        entity.setFile_name(rfm.getFileName());
                        String json = SpUtils.getInstance(FILE_MANAGER_TEMP_CACHE).getString(fileId);
                        // URLs from the temp store only overwrite fields when they are non-empty;
                        // parse errors are swallowed, and the entry is always removed once
                        // present.
                        if (!TextUtils.isEmpty(json)) {
                            try {
                                JSONObject fileJson = JSON.parseObject(json);
                                String download = fileJson.getString("download_url");
                                String thumb = fileJson.getString("thumbnail_url");
                                if (!TextUtils.isEmpty(download)) {
                                    entity.setDownload_url(download);
                                }
                                if (!TextUtils.isEmpty(thumb)) {
                                    entity.setThumbnail_url(thumb);
                                }
                            } catch (Exception ignored) {
                            } finally {
                                SpUtils.getInstance(FILE_MANAGER_TEMP_CACHE).remove(fileId);
                            }
                        }
                        saveFileEntity(entity);
                        // Caches the download URL under the server id for later lookups;
                        // deleteFile clears this key.
                        SpUtils.getInstance(FILE_MANAGER_CACHE).put(fileId, downloadUrl);
                        if (listener != null) {
                            listener.onResult("success");
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        // Status 2 and progress "0" are set on a freshly loaded copy, while
                        // deleteFileEntity receives the entity built at the start of this method.
                        FileEntity fe = getFileById(entityId);
                        if (fe != null) {
                            fe.setFile_status(2);
                            fe.setFile_progress("0");
                        }
                        deleteFileEntity(fileEntity);
                        if (listener != null) {
                            listener.onError(i, s);
                        }
                    }

                    @Override
                    public void onProgress(long progress, long max, boolean done) {
                        // Whole percent, e.g. 350 of 1000 gives 35. A zero max counts as 0.
                        int progressInt = max > 0 ? (int) (progress * 100L / max) : 0;
                        // Posts only whole multiples of ten, e.g. 350 of 1000 (35) is not posted
                        // but 400 of 1000 (40) is; repeated callbacks at the same percent post
                        // again.
                        if (progressInt % 10 == 0) {
                            EventBus.getDefault().post(new TimedMessage(entityId, String.valueOf(progressInt)));
                        }
                        if (listener != null) {
                            listener.onProgress(progress, max, done);
                        }
                    }
                });
    }

    /**
     * 上传文件
     *
     * @param groupId  群组ID
     * @param msgType 消息类型
     * @param filePath 文件所在地路径
     * @param listener 上传监听
     */
    public void uploadFileAsync(final String groupId, final RuixinMessage.MsgType msgType, final RuiXinEnum.FileType fileType, String filePath, final com.miveren.qixin.utils.callback.ResultCallback<String> listener) {
        // Builds the same parameter JSON as uploadGroupFile and then reads fileURL and shared back
        // out of it; shared is always "1" here, so the fallback "0" is not reached.
        File file = new File(filePath);
        JSONObject uploadParam = new JSONObject();
        uploadParam.put("fileURL", filePath);
        uploadParam.put("shared", "1");
        uploadParam.put("fileName", file.getName());
        uploadParam.put("fileSize", FileUtils3.getFileSize(file.getAbsolutePath()));
        String fileUrl = uploadParam.getString("fileURL");
        String shared = uploadParam.getString("shared");
        // Uploads as a USER receiver type without creating a local FileEntity row or posting
        // progress events.
        uploadFile2(groupId, fileType, RuiXinEnum.FileReceiverType.USER, new File(fileUrl),
                TextUtils.isEmpty(shared) ? "0" : shared, new com.miveren.qixin.utils.callback.ResultCallback<String>() {
            @Override
            public void onResult(String s) {
                // An empty result string is dropped, so the listener hears neither success nor
                // error in that case.
                if (StringUtils.isNotEmpty(s)) {
                    if (listener != null) {
                        listener.onResult(s);
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                if (listener != null) {
                    listener.onError(i, s);
                }
            }

            @Override
            public void onProgress(long l, long l1, boolean b) {
                if (listener != null) {
                    listener.onProgress(l, l1, b);
                }
            }
        });
    }

    /**
     * 撤回文件
     *
     * @param fileId 服务端文件ID
     */
    public void recallFile(String fileId) {
        RuixinManagerLocator.getInstance().getGroupManager().recallGroupFile(fileId);
    }

    /**
     * 删除所有数据
     */
    public void clearLocalFiles() {
        FileEntityManager.getInstance(mContext).deleteAllFiles();
    }

    /**
     * 删除该群的文件
     *
     * @param groupId 群组ID
     */
    public void deleteLocalFilesByGroup(String groupId) {
        FileEntityManager.getInstance(mContext).deleteByGroupId(groupId);
    }

    /**
     * 删除本地文件
     *
     * @param id 本地数据库文件ID
     */
    public void deleteLocalFileById(long id) {
        FileEntityManager.getInstance(mContext).deleteById(id);
    }

    public void deleteLocalFile(FileEntity entity) {
        FileEntityManager.getInstance(mContext).deleteEntity(entity);
    }

    /**
     * 删除服务端和本地文件
     *
     * @param fileId 文件ID
     * @return 操作提示
     */
    public String deleteFile(String fileId) throws IOException, ServiceErrorException {
        // Blocking server call through groupApi.deleteGroup with the file id; local rows and the
        // cached URL are cleared only when it returns true.
        boolean success = groupApi.deleteGroup(fileId);
        if (success) {
            FileEntityManager.getInstance(mContext).deleteByFileId(fileId);
            SpUtils.getInstance(FILE_MANAGER_CACHE).remove(fileId);
        }
        return success ? "删除成功" : "删除失败";
    }

    /**
     * 下载文件
     *
     * @param groupId  群组ID
     * @param msgId    文件ID
     * @param fileName 文件名称
     * @param listener 下载监听。
     */
    public void downloadFile(String groupId, String fileName, String msgId, boolean toPublicDir, final com.miveren.qixin.utils.callback.ResultCallback<File> listener) {
        // The download directory always comes from FILE_TYPE_LOCAL_FILE; note that fileName
        // precedes msgId in this signature, but msgId is passed to the group manager before
        // downloadPath and fileName.
        String downloadPath = getDownloadDir(RuiXinEnum.FileType.FILE_TYPE_LOCAL_FILE);
        RuixinManagerLocator.getInstance().getGroupManager().download(groupId, msgId, downloadPath, fileName, RuiXinEnum.FileType.FILE_TYPE_LOCAL_FILE, toPublicDir, listener);
    }

    /**
     * 加载更多服务端数据
     *
     * @param groupId    群组ID
     * @param pageNumber 页数
     * @param pageSize   每页数目
     * @return 返回一个群组文件列表。
     * @throws Exception
     */
    public List<FileEntity> getGroupFilePage(String groupId, int pageNumber, int pageSize) throws Exception {
        // Reads one page straight from the server without touching the local table.
        return groupApi.listGroupFiles(groupId, pageNumber, pageSize);
    }

    /**
     * 获取群组成员信息
     *
     * @param groupId 群组Id
     * @return 群组成员信息
     * @throws ServiceErrorException
     * @throws IOException
     */
    public List<IRuixinGroupApi.Member> getGroupMembers(String groupId) throws ServiceErrorException, IOException {
        // Fails fast without a logged-in user, before any cache or server access.
        if (userId() == null) {
            throw new ServiceErrorException("尚未登陆");
        }
        GroupInfo info = GroupInfoManager.getInstance(mContext).findGroupInfo(userId(), groupId);
        // Prefers the member list cached as JSON on the GroupInfo row; the server is used only
        // when no row or no cached JSON exists.
        if (info != null && info.getUserListJson() != null) {
            return JSON.parseArray(info.getUserListJson(), IRuixinGroupApi.Member.class);
        } else {
            List<IRuixinGroupApi.Member> list = groupApi.loadMembers(userId(), groupId);
            // The server result is cached only when a GroupInfo row already exists, so a group
            // with no row hits the server on every call.
            if (info != null && list != null) {
                info.setCount(list.size());
                info.setUserListJson(JSON.toJSONString(list));
                GroupInfoManager.getInstance(mContext).saveOrUpdate(info);
            }
            return list;
        }
    }

    /**
     * 计算本地群组内你的文件数目
     *
     * @param groupId 群组ID
     * @param userId  用户ID
     * @return 个数
     */
    public int countLocalFiles(String groupId, String userId) {
        return FileEntityManager.getInstance(mContext).countFinishedFiles(groupId, userId);
    }

    /**
     * 判断是否可以管理该文件
     *
     * @param entity 文件实体
     * @return 是否可以管理
     */
    public boolean canManageFile(FileEntity entity) {
        try {
            if (entity != null) {
                // A matching sender short-circuits; otherwise the admin check may block on the
                // network, and any exception, such as a null sender or failed load, yields false.
                return (entity.getSender().equals(userId()) || isGroupAdmin(entity.getGroup_id(), userId()));
            }
            return false;
        } catch (Exception e) {
            LogUtils.logException(e);
            return false;
        }
    }

    /**
     * 判断是否是管理员
     *
     * @param groupId   群组ID
     * @param accountId 成员ID
     * @return 管理员与否
     * @throws IOException
     * @throws ServiceErrorException
     */
    private boolean isGroupAdmin(String groupId, String accountId) throws IOException, ServiceErrorException {
        // Role 1 counts as admin; each member id is compared with userId(), and the loop keeps
        // scanning, so the last matching entry decides.
        List<IRuixinGroupApi.Member> members = getGroupMembers(groupId);
        final boolean[] isAdmin = new boolean[1];
        for (IRuixinGroupApi.Member member : members) {
            if (member.getId().equals(userId())) {
                isAdmin[0] = member.getRole() == 1;
            }
        }
        return isAdmin[0];
    }

    /**
     * 判断是否可以打开该文件
     *
     * @param entity 文件实体
     * @return 是否可以打开
     */
    public boolean canOpenFile(FileEntity entity) {
        try {
            if (entity != null) {
                // The result is true when canManageFile is true or the file path is non-empty; an
                // image-type file also needs a non-empty path.
                return canManageFile(entity)
                        || (ImageUtils.isImageType(entity.getFile_type()) && StringUtils.isNotEmpty(entity.getFile_path()))
                        || StringUtils.isNotEmpty(entity.getFile_path());
            } else {
                return false;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
            return false;
        }
    }

    /**
     * 插入本地数据
     *
     * @param entity 文件实体
     * @return 本地数据库ID
     */
    public long insertLocalFile(FileEntity entity) {
        // Returns the local database id, which uploadGroupFile uses to reload the row and to key
        // progress events.
        return FileEntityManager.getInstance(mContext).insertEntity(entity);
    }

    /**
     * 更新本地信息
     *
     * @param entity 文件实体
     * @return 更新成功与否
     */
    public boolean updateLocalFile(FileEntity entity) {
        return FileEntityManager.getInstance(mContext).saveOrUpdate(entity);
    }

    /**
     * 判断本地数据库是否存在该文件
     *
     * @param groupId   群组ID
     * @param serviceId 文件ID
     * @return 存在与否
     */
    public boolean existsLocalFile(String groupId, String serviceId) {
        // Looks the file up by group id and server file id; existsActiveFile decides which rows
        // count.
        return FileEntityManager.getInstance(mContext).existsActiveFile(groupId, serviceId);
    }

    public void prepareParams(Map<String, Object> extra, ResultCallback<String> callback) {

    }

    public String getSubmitParams(Map<String, Object> params) {
        return null;
    }

    public String getCustomParams(Map<String, Object> params) {
        return null;
    }
}
