/*
 * Clears one account's locally stored data in selectable groups, and builds the on-disk directory
 * paths where that data lives. clearByType maps a type code to one of four clear routines.
 * clearAll chains three of those routines with the message-database purge and reports only the
 * combined result. Each routine sends its result to an optional callback and skips a null one.
 * getCacheDir and clearCacheFiles both derive per-account folders from the account string's
 * hashCode under the base from getSdcardBaseDir, so the .icon and log paths one builds are the
 * same paths the other deletes.
 */
package com.miveren.qixin.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.miveren.qixin.BoxStoreHolder;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.callback.SimpleCallback;
import com.miveren.qixin.callback.SimpleResultCallback;
import com.miveren.qixin.schedule.ChatMessageStore;
import com.miveren.qixin.schedule.RecentMessageCache;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;
import com.miveren.qixin.storage.db.pojo.message.RuixinCallMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinCallMessage_;
import com.miveren.qixin.storage.db.pojo.message.RuixinFileMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinFileMessage_;
import com.miveren.qixin.storage.db.pojo.message.RuixinMessageIndex;
import com.miveren.qixin.storage.db.pojo.message.RuixinMessageIndex_;
import com.miveren.qixin.storage.db.pojo.message.RuixinPubsubMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinPubsubMessage_;
import com.miveren.qixin.storage.db.pojo.message.RuixinShareMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinShareMessage_;
import com.miveren.qixin.storage.db.pojo.message.RuixinTextMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinTextMessage_;
import com.miveren.qixin.storage.db.pojo.message.RuixinVCardMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinVCardMessage_;
import com.miveren.qixin.subapps.backlog.umapp.engine.FileEngine;
import com.miveren.qixin.utils.constant.AppConstants;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.StringUtils;

import java.io.File;

public class AccountCacheUtils {

    /**
     * 清除更多缓存数据
     *
     * @param context
     * @param account
     * @param callback
     */
    private static void clearAll(Context context, String account, SimpleResultCallback callback) {
        try {
            // Sub-steps get null callbacks, so their own reported failures never reach the caller;
            // only an exception that escapes a step reaches the catch below. clearCacheFiles
            // catches its own exceptions, so a failure there never stops the later steps.
            clearCacheFiles(context, account, null);
            // The outcome of the server search-history request is not checked before success is
            // reported below.
            clearServiceCache(context, account, null);
            clearImDataWithCallback(context, account, null);
            clearMessageDatabase(account);
            if (callback != null) {
                callback.onSuccess();
            } else {
                return;
            }

        } catch (Exception e) {
            // Any exception from the IM stores or the database purge stops the remaining steps,
            // and its getMessage text is passed to onFailed.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed(e.getMessage());
            } else {
                return;
            }
        }
    }

    /**
     * 清除所有消息数据
     *
     * @param account
     */
    private static void clearMessageDatabase(String account) {
        // Deletes every row whose account field equals the given account, ignoring case, from the
        // index box and each of the six typed message boxes, so "Bob" and "bob" both match. The
        // seven removals are separate calls with no surrounding transaction, so an exception
        // partway leaves the earlier boxes already cleared.
        BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).query().equal(RuixinMessageIndex_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).build().remove();
        BoxStoreHolder.getBoxStore().boxFor(RuixinTextMessage.class).query().equal(RuixinTextMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).build().remove();
        BoxStoreHolder.getBoxStore().boxFor(RuixinFileMessage.class).query().equal(RuixinFileMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).build().remove();
        BoxStoreHolder.getBoxStore().boxFor(RuixinVCardMessage.class).query().equal(RuixinVCardMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).build().remove();
        BoxStoreHolder.getBoxStore().boxFor(RuixinCallMessage.class).query().equal(RuixinCallMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).build().remove();
        BoxStoreHolder.getBoxStore().boxFor(RuixinShareMessage.class).query().equal(RuixinShareMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).build().remove();
        BoxStoreHolder.getBoxStore().boxFor(RuixinPubsubMessage.class).query().equal(RuixinPubsubMessage_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).build().remove();
    }

    /**
     * 清除more下所有聊天信息记录
     *
     * @param context
     * @param account
     * @param callback
     */
    private static void clearImData(Context context, String account, SimpleCallback callback) {
        // A null or empty account fails at once through onFailed and touches no store.
        if (TextUtils.isEmpty(account)) {
            if (callback != null) {
                callback.onFailed("account is empty");
            }
            return;
        }
        // Removes this account's pubsub messages. Then it calls hasUnpinned on the recent-message
        // cache for the common and group chat types, and clears unread messages under the chat and
        // group-chat keys.
        ChatMessageStore.getInstance(context).deletePubsubMessages(account);
        RecentMessageCache.getInstance(context).hasUnpinned(account, RuixinMessage.ChatType.COMMON.getIndex());
        RecentMessageCache.getInstance(context).hasUnpinned(account, RuixinMessage.ChatType.GROUP.getIndex());
        RecentMessageCache.getInstance(context).clearUnreadMessages(account, "rx.im.chat");
        RecentMessageCache.getInstance(context).clearUnreadMessages(account, "rx.im.groupchat");
        if (callback != null) {
            callback.onSuccess();
        } else {
            return;
        }
    }

    /**
     * 清理more下所有聊天历史记录，带回调
     *
     * @param context
     * @param account
     * @param callback
     */
    private static void clearImDataWithCallback(Context context, String account, SimpleResultCallback callback) {
        // Adapts clearImData's SimpleCallback to the caller's SimpleResultCallback, forwarding
        // success and the failure text; a null caller callback drops both.
        clearImData(context, account, new SimpleCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                } else {
                    return;
                }
            }

            @Override
            public void onFailed(String errMsg) {
                if (callback != null) {
                    callback.onFailed(errMsg);
                } else {
                    return;
                }
            }
        });
    }

    /**
     * 清除缓存文件
     *
     * @param context
     * @param account
     */
    private static void clearCacheFiles(Context context, String account, SimpleResultCallback callback) {
        // account must be non-null, because account.hashCode() builds the avatar path. A null
        // account throws inside this try, so it reaches onFailed and the later deletions are
        // skipped.
        try {
            // Fresco's image caches are cleared first; a null pipeline is skipped.
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            if (imagePipeline != null) {
                imagePipeline.clearCaches();
            }
            // 清除头像缓存
            FileUtils2.deletePath(getSdcardBaseDir() + File.separator + "cache" + File.separator + account.hashCode()
                    + File.separator + ".icon");
            // 清除日志缓存
            FileUtils2.deletePath(getSdcardBaseDir() + File.separator + "cache" + File.separator + "log");
            // 清除FileEngine所有文件缓存
            FileUtils2.deletePath(FileEngine.getBaseDir());
            // 清除草稿保存的时候存储的图片和缓存数据
            RuixinManagerLocator.getInstance().getChatManager().clearDraftImages();
            RuixinManagerLocator.getInstance().getChatManager().clearDraftCache();
            // Local search history is also cleared here, independent of the server request in
            // clearServiceCache.
            RuixinManagerLocator.getInstance().getSearchManager().clearLocalSearchHistory();
            if (callback != null) {
                callback.onSuccess();
            } else {
                return;
            }
        } catch (Exception e) {
            // The failure text is the exception's toString, which includes the class name, unlike
            // clearAll, which passes getMessage.
            if (callback != null) {
                callback.onFailed(e.toString());
            } else {
                return;
            }

        }
    }

    /**
     * 清除公众号缓存
     *
     * @param context
     * @param account
     * @param callback
     */
    private static void clearPubsubData(Context context, String account, SimpleCallback callback) {
        // Detaches all cached recent-message entities from the greenDAO session. It then calls
        // hasUnpinned for the pubsub chat type and clears unread messages under the pubsub key.
        // The callback parameter is never invoked.
        DaoManager.getInstance().getDaoSession().getRecentMessageDao().detachAll();
        RecentMessageCache.getInstance(context).hasUnpinned(account, RuixinMessage.ChatType.PUBSUB.getIndex());
        RecentMessageCache.getInstance(context).clearUnreadMessages(account, "rx.pubsub");
    }

    /**
     * 清除服务器搜索历史
     *
     * @param context
     * @param account
     * @param callback
     */
    private static void clearServiceCache(Context context, String account, SimpleResultCallback callback) {
        // The local search history is cleared only after the server reports success. On failure
        // the local history is kept and the server's error text is forwarded.
        RuixinManagerLocator.getInstance().getSearchManager().clearServerSearchHistory(new SimpleCallback() {
            @Override
            public void onSuccess() {
                RuixinManagerLocator.getInstance().getSearchManager().clearLocalSearchHistory();
                if (callback != null) {
                    callback.onSuccess();
                } else {
                    return;
                }
            }

            @Override
            public void onFailed(String errMsg) {
                if (callback != null) {
                    callback.onFailed(errMsg);
                } else {
                    return;
                }
            }
        });
    }

    /**
     * 按清理类型清理
     * @param context
     * @param type
     * @param account
     */
    public static boolean clearByType(Context context, String account, int type, SimpleResultCallback callback) {
        // result is never reassigned, so this method returns false for every type; the outcome
        // reaches the caller only through callback.
        boolean result = false;
        // The type codes are 1, 2, 3 and 4 times 65536, meaning all data, cache files, IM data and
        // server search history. Any other value matches no case, does nothing and never calls
        // callback.
        switch (type) {
            case 65536:
                clearAll(context, account, callback);
                break;
            case 131072:
                clearCacheFiles(context, account, callback);
                break;
            case 196608:
                clearImDataWithCallback(context, account, callback);
                break;
            case 262144:
                clearServiceCache(context, account, callback);
                break;
        }
        return result;
    }

    /**
     * 获得应用私有文件夹的目录
     *
     * @return
     */
    public static String getAppFilesDir(String path) {
        // A null or empty path falls back to "miveren", so getAppFilesDir("") resolves the
        // "miveren" subfolder.
        if (StringUtils.isEmpty(path)) {
            path = "miveren";
        }
        //检查手机外存是否已挂载或不可移除
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            // This branch runs when external storage is mounted or is built in (not removable),
            // and returns the app-specific external files directory for path.
            return RuixinApp.getContext().getExternalFilesDir(path).getPath();
        }
        // Otherwise the result is the internal files directory plus path, for example
        // <filesDir>/miveren; this branch does not create the folder.
        return RuixinApp.getContext().getFilesDir().getPath() + File.separator + path;
    }

    public static String getSdcardBaseDir() {
        // The base folder under the external storage root is the configured custom name when
        // GlobalConfig enables it, and "miveren" otherwise.
        if (GlobalConfig.useCustomDirName) {
            return Environment.getExternalStorageDirectory() + File.separator + GlobalConfig.getCustomDirName();
        } else {
            return Environment.getExternalStorageDirectory() + File.separator + "miveren";
        }
    }

    /**
     * Maps a cache type and subtype to a directory path, then creates that directory if it is
     * missing. Nothing is built unless external storage is mounted. In that case, and for any
     * type/subtype pair not listed below, dirPath stays "" and the empty string is returned.
     */
    public static String getCacheDir(String account, int cacheType, int subType) {
        // An empty account becomes "miveren", so that string's hashCode names the per-account
        // folder.
        if (StringUtils.isEmpty(account)) {
            account = "miveren";
        }

        String dirPath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (cacheType == 3) {
                // Subtypes 256, 512 and 768 share one per-account .icon folder, the same path
                // clearCacheFiles deletes. Type 3 with subtype 1024 gives <base>/cache/log, and an
                // unlisted subtype such as 0 gives <base>/cache.
                if (subType == 256
                        || subType == 512
                        || subType == 768) {
                    dirPath = getSdcardBaseDir() + File.separator + "cache" + File.separator + account.hashCode()
                            + File.separator + ".icon";
                } else if (subType == 1024) {
                    dirPath = getSdcardBaseDir() + File.separator + "cache" + File.separator + "log";
                } else if (subType == 5376) {
                    dirPath = getSdcardBaseDir() + File.separator + "cache" + File.separator + account.hashCode()
                            + File.separator;
                } else {
                    dirPath = getSdcardBaseDir() + File.separator + "cache";
                }
            } else if (cacheType == 4) {
                // Type 4 paths sit under one of three per-account roots, rmail, im or qixin, each
                // followed by the account hashCode.
                String rmailDirMainPath = getSdcardBaseDir() + File.separator + "rmail"
                        + File.separator + account.hashCode();
                String imDirMainPath = getSdcardBaseDir() + File.separator + "im"
                        + File.separator + account.hashCode();
                String qixinMainPath = getSdcardBaseDir() + File.separator + "qixin"
                        + File.separator + account.hashCode();

                if (subType == 1536) {
                    // Subtypes 1536 and 2304 both resolve to the same im image folder.
                    dirPath = imDirMainPath + File.separator + AppConstants.SUFFIX_IMAGE + File.separator;
                } else if (subType == 1792) {
                    dirPath = imDirMainPath + File.separator + AppConstants.SUFFIX_FILE + File.separator;
                } else if (subType == 2048) {
                    dirPath = imDirMainPath + File.separator + AppConstants.SUFFIX_VOICE + File.separator;
                } else if (subType == 2304) {
                    dirPath = imDirMainPath + File.separator + AppConstants.SUFFIX_IMAGE + File.separator;
                } else if (subType == 4352) {//邮件附件
                    dirPath = rmailDirMainPath + File.separator + AppConstants.SUFFIX_ATTACHMENT + File.separator;
                } else if (subType == 4608) {
                    dirPath = qixinMainPath + File.separator + AppConstants.SUFFIX_IMAGE + File.separator;
                } else if (subType == 4864) {
                    dirPath = qixinMainPath + File.separator + AppConstants.SUFFIX_CAMERA + File.separator;
                } else if (subType == 5120) {
                    // Unlike its neighbours, the avatar path has no trailing separator.
                    dirPath = qixinMainPath + File.separator + ".avatar";
                } else if (subType == 4096) {
                    dirPath = qixinMainPath + File.separator + AppConstants.SUFFIX_GAUSSIAN + File.separator;
                } else if (subType == 4096) {
                    dirPath = qixinMainPath + File.separator + AppConstants.SUFFIX_GAUSSIAN + File.separator;
                } else if (subType == 5632) {
                    dirPath = qixinMainPath + File.separator + AppConstants.SUFFIX_VIDEO + File.separator;
                }
            } else if (cacheType == 5) {
                // Type 5 handles only subtype 1280, the per-account .cover folder.
                if (subType == 1280) {
                    dirPath = getSdcardBaseDir() + File.separator + "cache"
                            + File.separator + account.hashCode() + File.separator + ".cover";
                }
            }
        }
        // mkdirs also creates missing parents. Its result is not checked, so the path is returned
        // even when creation failed.
        File dirFile = new File(dirPath);
        if(!dirFile.exists()) {
            dirFile.mkdirs();
        }

        return dirPath;
    }
}
