/*
 * Stores, looks up and deletes FileEntity rows in the greenDAO session, keyed mostly by the
 * Group_id and File_id columns, where a File_status of 1 marks the rows that listActiveFiles,
 * existsActiveFile and deleteByGroupId work on. Single-row deletes, inserts and updates post a
 * FileManagerEventBus event on the default EventBus, carrying the row id as text so subscribers
 * can react. deleteAllFiles, deleteByGroupId, saveOrUpdate and completeFileContent post no event.
 * completeFileContent also writes FileContent and BaseChatMessage rows, linking them through the
 * content's table id.
 */
package com.miveren.qixin.schedule;

import android.content.Context;

import com.miveren.qixin.module.eventbus.FileManagerEventBus;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.storage.db.entity.BaseChatMessage;
import com.miveren.qixin.storage.db.entity.FileContent;
import com.miveren.qixin.storage.db.entity.FileEntity;
import com.miveren.qixin.storage.db.greendao.dao.BaseChatMessageDao;
import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.FileContentDao;
import com.miveren.qixin.storage.db.greendao.dao.FileEntityDao;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 对文件进行管理
 */
public class FileEntityManager {
    /**
     * Session shared by every query and write in this class; it is assigned once, in the
     * constructor.
     */
    private DaoSession daoSession;
    /**
     * Volatile so that a thread passing the unsynchronized first null check in getInstance sees a
     * fully constructed object.
     */
    private static volatile FileEntityManager instance;
    private static Object lock = new Object();

    /**
     * Double-checked locking: only the first call builds the instance, so later Context arguments
     * are ignored.
     */
    public static FileEntityManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new FileEntityManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * DaoManager must be initialised with the context before getDaoSession is read.
     */
    public FileEntityManager(Context context) {
        DaoManager daoManager = DaoManager.getInstance();
        daoManager.init(context);
        daoSession = daoManager.getDaoSession();
    }

    /**
     * 删除存储的所有文件信息
     */
    public void deleteAllFiles() {
        // Removes every FileEntity row without posting any event, so listeners must refresh on
        // their own.
        daoSession.getFileEntityDao().deleteAll();
    }

    /**
     * 根据群组ID删除对应的有效文件
     *
     * @param groupId 文件所在群聊
     */
    public void deleteByGroupId(String groupId) {
        // Removes only rows of the group whose File_status is 1, one delete per row, with no event
        // posted.
        List<FileEntity> list = listActiveFiles(groupId);
        for (FileEntity fileEntity : list) {
            daoSession.delete(fileEntity);
        }
    }

    public void deleteEntity(FileEntity entity) {
        daoSession.delete(entity);
        // The identifier sent is the deleted entity's id as a string, the same form insertEntity
        // and updateEntity use.
        postFileEvent(FileManagerEventBus.FileUpdateType.DELETE_SINGLE, String.valueOf(entity.getId()));

    }

    public void deleteByFileId(String fileId) {
        // Only the first row returned for this file id is deleted, even if several groups hold the
        // same file id; nothing happens when none match.
        WhereCondition fileIdd = FileEntityDao.Properties.File_id.eq(fileId);
        List<FileEntity> list = daoSession.queryBuilder(FileEntity.class).where(fileIdd).build().forCurrentThread().list();
        if (!(list.isEmpty())) {
            FileEntity fileEntity = list.get(0);
            // The id is read before the delete so the DELETE_SINGLE event can name the removed
            // row.
            String id = String.valueOf(fileEntity.getId());
            daoSession.delete(fileEntity);
            postFileEvent(FileManagerEventBus.FileUpdateType.DELETE_SINGLE, id);
        }
    }

    /**
     * 根据id进行删除
     * @param id
     */
    public void deleteById(long id) {
        // Same flow as deleteByFileId, but matched on the primary key, so at most one row can
        // match.
        WhereCondition idd = FileEntityDao.Properties.Id.eq(id);
        List<FileEntity> list = daoSession.queryBuilder(FileEntity.class).where(idd).build().forCurrentThread().list();
        if (!list.isEmpty()) {
            FileEntity fileEntity = list.get(0);
            String eventTag = String.valueOf(fileEntity.getId());
            daoSession.delete(fileEntity);
            postFileEvent(FileManagerEventBus.FileUpdateType.DELETE_SINGLE, eventTag);
        }
    }

    public long insertEntity(FileEntity entity) {
        // The id returned by insert is both the method result and the INSERT_SINGLE identifier; a
        // second UPLOAD_COUNT event follows with an empty identifier.
        long id = daoSession.insert(entity);
        String eventTag = String.valueOf(id);
        postFileEvent(FileManagerEventBus.FileUpdateType.INSERT_SINGLE, eventTag);
        postFileEvent(FileManagerEventBus.FileUpdateType.UPLOAD_COUNT, "");
        return id;
    }

    /**
     * Upsert keyed on group id plus file id. When no row matches, the whole entity is inserted.
     * Otherwise only its non-null fields are copied onto the first stored row. Example: an entity
     * carrying only a remark changes the stored remark and keeps the stored name, size and URLs.
     * No event is posted.
     */
    public boolean saveOrUpdate(FileEntity entity) {
        WhereCondition group_id = FileEntityDao.Properties.Group_id.eq(entity.getGroup_id());
        WhereCondition file_id = FileEntityDao.Properties.File_id.eq(entity.getFile_id());
        List<FileEntity> list = daoSession.queryBuilder(FileEntity.class).where(group_id, file_id).build().forCurrentThread().list();
        if (list.isEmpty()) {
            long id = daoSession.insert(entity);
            // An insert id of -1 is reported as failure.
            if (id == -1) {
                return false;
            } else {
                return true;
            }
        } else {
            // Any exception while merging or updating gives false instead of propagating.
            try {
                FileEntity dbEntity = list.get(0);
                if (entity.getRemark() != null) {
                    dbEntity.setRemark(entity.getRemark());
                }
                if (entity.getUpload_time() != null) {
                    dbEntity.setUpload_time(entity.getUpload_time());
                }
                if (entity.getSender() != null) {
                    dbEntity.setSender(entity.getSender());
                }
                if (entity.getFile_type() != null) {
                    dbEntity.setFile_type(entity.getFile_type());
                }
                if (entity.getFile_size() != null) {
                    dbEntity.setFile_size(entity.getFile_size());
                }
                if (entity.getFile_name() != null) {
                    dbEntity.setFile_name(entity.getFile_name());
                }
                if (entity.getExpiration() != null) {
                    dbEntity.setExpiration(entity.getExpiration());
                }
                if (entity.getDownload_url() != null) {
                    dbEntity.setDownload_url(entity.getDownload_url());
                }
                if (entity.getThumbnail_url() != null) {
                    dbEntity.setThumbnail_url(entity.getThumbnail_url());
                }
                if (entity.getFile_type() != null) {
                    dbEntity.setFile_type(entity.getFile_type());
                }
                daoSession.update(dbEntity);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Returns a boxed Boolean, true when at least one row of the group with this file id has
     * File_status 1.
     */
    public Boolean existsActiveFile(String groupId, String fileId) {
        WhereCondition group_id = FileEntityDao.Properties.Group_id.eq(groupId);
        WhereCondition file_id = FileEntityDao.Properties.File_id.eq(fileId);
        WhereCondition activeFile = FileEntityDao.Properties.File_status.eq(1);
        List<FileEntity> list = daoSession.queryBuilder(FileEntity.class).where(group_id, file_id, activeFile).build().forCurrentThread().list();
        return !list.isEmpty();
    }

    public boolean hasFileFromSender(String appId, String fileId, String sender, String remoteJid) {
        // appId is compared against the Group_id column; the result is true when any row matches
        // sender, file id and group together.
        WhereCondition appd = FileEntityDao.Properties.Group_id.eq(appId);
        WhereCondition senderd = FileEntityDao.Properties.Sender.eq(sender);
        WhereCondition fileIdd = FileEntityDao.Properties.File_id.eq(fileId);
        List<FileEntity> list = daoSession.queryBuilder(FileEntity.class).where(senderd, fileIdd, appd).build().forCurrentThread().list();
        return list != null && list.size() > 0;
    }

    /**
     * 根据群组ID和文件状态，获取该群组对应的有效文件
     * @param groupId
     * @return
     */
    public List<FileEntity> listActiveFiles(String groupId) {
        WhereCondition group_id = FileEntityDao.Properties.Group_id.eq(groupId);
        WhereCondition file_status = FileEntityDao.Properties.File_status.eq(1);
        return daoSession.queryBuilder(FileEntity.class).where(group_id, file_status)
                .build().list();
    }

    /**
     * Rows of the group sent by remoteJid whose File_status is not 1 and whose File_progress is
     * not the text "100", highest id first. Example: status 2 with progress "40" is listed; status
     * 2 with progress "100" is not.
     */
    public List<FileEntity> listFinishedFiles(String appId, String remoteJid) {
        WhereCondition appd = FileEntityDao.Properties.Group_id.eq(appId);
        WhereCondition sender = FileEntityDao.Properties.Sender.eq(remoteJid);
        WhereCondition completedd = FileEntityDao.Properties.File_status.notEq(1);
        WhereCondition progressd = FileEntityDao.Properties.File_progress.notEq("100");
        return daoSession.queryBuilder(FileEntity.class).orderDesc(FileEntityDao.Properties.Id).where(appd, sender, completedd, progressd)
                .build().forCurrentThread().list();
    }

    /**
     * Every row of the group regardless of status, highest id first.
     */
    public List<FileEntity> listFilesByGroup(String appId) {
        WhereCondition appId1 = FileEntityDao.Properties.Group_id.eq(appId);
        return daoSession.queryBuilder(FileEntity.class).orderDesc(FileEntityDao.Properties.Id).where(appId1).build().forCurrentThread().list();
    }

    /**
     * Returns null rather than throwing when the id is absent.
     */
    public FileEntity getById(long id) {
        WhereCondition idd = FileEntityDao.Properties.Id.eq(id);
        List<FileEntity> list = daoSession.queryBuilder(FileEntity.class).where(idd).build().forCurrentThread().list();
        if (list.isEmpty()) {
            return null;
        } else {
            return list.get(0);
        }
    }

    /**
     * First row matching both ids, or null when there is none.
     */
    public FileEntity getByGroupAndFileId(String groupId, String fileId) {
        WhereCondition group_id = FileEntityDao.Properties.Group_id.eq(groupId);
        WhereCondition file_id = FileEntityDao.Properties.File_id.eq(fileId);
        List<FileEntity> list = daoSession.queryBuilder(FileEntity.class).where(group_id, file_id).build().forCurrentThread().list();
        if (list.isEmpty()) {
            return null;
        } else {
            return list.get(0);
        }
    }

    /**
     * Uses the same four conditions as listFinishedFiles, but returns only the size of the loaded
     * list.
     */
    public int countFinishedFiles(String appId, String remoteJid) {
        WhereCondition appd = FileEntityDao.Properties.Group_id.eq(appId);
        WhereCondition senderd = FileEntityDao.Properties.Sender.eq(remoteJid);
        WhereCondition finished = FileEntityDao.Properties.File_status.notEq(1);
        WhereCondition progressd = FileEntityDao.Properties.File_progress.notEq("100");
        return daoSession.queryBuilder(FileEntity.class).where(appd, senderd, finished, progressd)
                .build().forCurrentThread().list().size();
    }

    /**
     * On success an UPDATE_SINGLE event follows the update; when update throws, false is returned
     * and no event is sent.
     */
    public boolean updateEntity(FileEntity file) {
        try {
            daoSession.update(file);
            postFileEvent(FileManagerEventBus.FileUpdateType.UPDATE_SINGLE, String.valueOf(file.getId()));
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Marks a file's content as downloaded: the first FileContent with this file id gets the path
     * and progress 100. Then every BaseChatMessage that references that content's table id is
     * visited. Nothing happens when no content row exists.
     */
    public void completeFileContent(String fileId, String filePath) {
        WhereCondition fileIdd = FileContentDao.Properties.FileId.eq(fileId);
        List<FileContent> fileContents = daoSession.queryBuilder(FileContent.class).where(fileIdd).build().forCurrentThread().list();
        if (!fileContents.isEmpty()) {
            FileContent fileContent = fileContents.get(0);
            fileContent.setFilePath(filePath);
            fileContent.setFileProgress(100);
            daoSession.update(fileContent);
            WhereCondition fileContentId = BaseChatMessageDao.Properties.FileMsgContent.eq(fileContent.getTableId());
            List<BaseChatMessage> msgList = daoSession.queryBuilder(BaseChatMessage.class).where(fileContentId).build().forCurrentThread().list();
            if (!msgList.isEmpty()) {
                for (int i = 0; i < msgList.size(); i++) {
                    BaseChatMessage message = msgList.get(i);
                    // Only received messages are switched to RECEIVESUCCESS; messages in other
                    // directions keep their status.
                    if (message.getDirection().equals(RuixinMessage.Direction.RECEIVE)) {
                        message.setMsgStatus(RuixinMessage.MsgStatus.RECEIVESUCCESS);
                        daoSession.update(message);
                    }
                }
            }
        }
    }

    public boolean updateUploadFailed(FileEntity file) {
        try {
            daoSession.update(file);
            // Posts directly rather than through postFileEvent, with the same event shape and the
            // UPLPAD_FAIL type.
            EventBus.getDefault().post(new FileManagerEventBus(FileManagerEventBus.FileUpdateType.UPLPAD_FAIL, String.valueOf(file.getId())));
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    public void reset(String appId) {

    }

    /**
     * Builds one event from the type and identifier and posts it on the process-wide default
     * EventBus.
     */
    private void postFileEvent(FileManagerEventBus.FileUpdateType updateType, String identifier) {
        FileManagerEventBus eventBus = new FileManagerEventBus(updateType, identifier);
        EventBus.getDefault().post(eventBus);
    }
}
