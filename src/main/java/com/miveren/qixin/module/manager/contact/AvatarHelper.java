/*
 * Resolves a user's avatar into a Uri or Uri string by trying, in order, the profile's avatar URL,
 * then its raw image bytes written to a JPEG file, then a bundled default drawable chosen from the
 * isActive value. Profiles come from VCardManager, either from the database only or with a
 * possible server refresh, and results arrive through ResultCallback or AvatarCallback on the
 * thread VCardManager calls back on. Saved bytes are decoded, cut to a square when the image is
 * well over 1.2 times taller than wide, and written to one file per login name under the signed-in
 * account's cache directory, so each new save replaces the old file. A separate helper stretches a
 * Bitmap to screen width and cuts a horizontal band from it.
 */
package com.miveren.qixin.module.manager.contact;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.utils.AccountCacheUtils;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.DensityUtils;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.ImageUtils;
import com.miveren.qixin.utils.util.BitmapUtils;
import com.miveren.rfutils.utils.AppUtils;
import com.miveren.rfutils.utils.FilePathUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.File;

/**
 * 从用户的VCARD保存在本地的字节流信息，和服务器返回的AvatarUrl等得到头像的Uri
 */
public class AvatarHelper extends BaseMessageManager {

    /**
     * Uses fetchUserInfoAsync without forcing a refresh, so the profile may come from the database
     * or the server; the callback fires on VCardManager's worker thread, not the caller's.
     */
    public static void loadAvatarUri(final String user, final ResultCallback<Uri> callback) {
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(user, false, new ResultCallback<UserInfo>() {
            @Override
            public void onResult(UserInfo result) {

                // An empty URL falls through to the blob; a non-empty one is parsed without
                // checking that it is reachable.
                if (!TextUtils.isEmpty(result.getAvatarUrl())) {
                    Uri avatarUri = Uri.parse(result.getAvatarUrl());
                    callback.onResult(avatarUri);
                } else {
                    if (result.getAvatarBlob() != null && result.getAvatarBlob().length != 0) {
                        // Writing the bytes also records the resulting file Uri on this UserInfo
                        // object, so a later getAvatarUrl on the same object returns it without
                        // decoding again.
                        Uri avatarUri = FileUtils3.pathToUri(saveAvatarBytes(result.getAvatarBlob(), result.getLoginid()));
                        result.setAvatarUrl(avatarUri.toString());
                        callback.onResult(avatarUri);
                    } else {//连blob都没有，返回默认图片
                        String defaultAvatar = result.getIsActive();
                        Uri defaultUri = FileUtils3.resourceToUri(getDefaultAvatarRes(defaultAvatar), AppUtils.getAppContext());
                        callback.onResult(defaultUri);
                    }
                }
            }

            @Override
            public void onError(int errcode, String errMsg) {
                callback.onError(errcode, errMsg);
            }
        });
    }

    /**
     * 要处理远程字节流Blob和URL，要按照Url，Blob，Default的顺序
     */
    public static String getAvatarUrl(UserInfo userInfo) {
        // Only null counts as missing here, so an empty URL string is returned as is, unlike
        // loadAvatarUri and createAvatarCallback, which treat empty as missing.
        if (userInfo.getAvatarUrl() != null) {
            return userInfo.getAvatarUrl();
        } else {
            if (userInfo.getAvatarBlob() != null && userInfo.getAvatarBlob().length > 0) {
                String fileSavedPath = AvatarHelper.saveAvatarBytes(userInfo.getAvatarBlob(), userInfo.getLoginid());
                // saveAvatarBytes returns null on any failure, which stores null back into the
                // profile and selects the default resource below.
                userInfo.setAvatarUrl(fileSavedPath);
                if (StringUtils.isNotEmpty(userInfo.getAvatarUrl())){
                    return userInfo.getAvatarUrl();
                }else {
                    return FileUtils3.resourceToUri(getDefaultAvatarRes(userInfo.getIsActive()), AppUtils.getAppContext()).toString();
                }
            } else {
                return FileUtils3.resourceToUri(getDefaultAvatarRes(userInfo.getIsActive()), AppUtils.getAppContext()).toString();
            }
        }
    }

    /**
     * Like ResultCallback, but each result also carries the AvatarState derived from the profile's
     * isActive value.
     */
    public interface AvatarCallback {
        void onResult(Uri uri, PersonAvatarView.AvatarState state);

        void onError(int errcode, String errMsg);
    }

    /**
     * Only the exact string "0" gives USED; null, empty or any other value gives UNUSED.
     */
    public static PersonAvatarView.AvatarState getAvatarState(String isActivate) {
        return StringUtils.isNotEmpty(isActivate) && "0".equals(isActivate) ? PersonAvatarView.AvatarState.USED : PersonAvatarView.AvatarState.UNUSED;
    }

    private static boolean isDefaultAvatar(String isActivate) {
        // True for every value except "1", including null and empty.
        return "0".equals(isActivate) || !"1".equals(isActivate);
    }

    public static int getDefaultAvatarRes(String isActivate) {
        // Example: "1" picks common_avatar_unused; "0", null or "2" pick common_avatar.
        return isDefaultAvatar(isActivate) ? AppResources.DrawableRes2.common_avatar : AppResources.DrawableRes2.common_avatar_unused;
    }

    /**
     * 从数据库异步加载头像
     */
    public static void loadAvatarAsync(final String loginId, final AvatarCallback callback) {
        // Reads the database only, through queryUserInfo; a missing record reaches
        // callback.onError rather than a default image.
        RuixinManagerLocator.getInstance().getVCardManager().queryUserInfo(loginId, createAvatarCallback(callback));
    }

    public static void loadAvatarCached(final String loginId, final AvatarCallback callback) {
        // May go to the server when the record is missing or older than two hours, see
        // fetchUserInfoAsync.
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(loginId, false, createAvatarCallback(callback));
    }

    private static ResultCallback<UserInfo> createAvatarCallback(final AvatarCallback callback) {
        return new ResultCallback<UserInfo>() {
            @Override
            public void onResult(UserInfo result) {
                // A null profile, which fetchUserInfoAsync can pass on when the server returns
                // none, becomes onError(-1, "").
                if (result != null) {
                    String topId = result.getIsActive();
                    // The state is computed once and sent with whichever Uri is chosen, including
                    // the default one.
                    PersonAvatarView.AvatarState state = getAvatarState(topId);

                    if (!TextUtils.isEmpty(result.getAvatarUrl())) {
                        Uri avatarUri = Uri.parse(result.getAvatarUrl());
                        callback.onResult(avatarUri, state);
                    } else {
                        if (result.getAvatarBlob() != null && result.getAvatarBlob().length != 0) {
                            Uri avatarUri = FileUtils3.pathToUri(saveAvatarBytes(result.getAvatarBlob(), result.getLoginid()));
                            result.setAvatarUrl(avatarUri.toString());
                            callback.onResult(avatarUri, state);
                        } else {//连blob都没有，返回默认图片
                            String defaultAvatar = result.getIsActive();
                            Uri defaultUri = FileUtils3.resourceToUri(getDefaultAvatarRes(defaultAvatar), AppUtils.getAppContext());
                            callback.onResult(defaultUri, state);
                        }
                    }
                } else {
                    callback.onError(-1, "");
                }
            }

            @Override
            public void onError(int errcode, String errMsg) {
                callback.onError(errcode, errMsg);
            }
        };
    }

    /**
     * 保存头像到sdCard的方法
     *
     * @param bitmap 保存到sdCard的Bitmap对象
     * @return 返回jpeg图片的保存路径
     */
    public static String saveAvatarBitmap(Bitmap bitmap, String loginName) {
        // This is the same file saveAvatarBytes writes for this name, so either call overwrites
        // the other's image.
        File mPngFile = getAvatarFile(loginName);
        if (FileUtils3.createOrExistsFile(mPngFile) && StringUtils.isNotEmpty(bitmap)) {
            if (ImageUtils.save(bitmap, mPngFile, Bitmap.CompressFormat.JPEG, true)) {
                // Returns a plain file path, whereas saveAvatarBytes returns a file Uri string.
                return mPngFile.getPath();
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * 保存头像的方法
     *
     * @param avatarBytes 从服务器获取的得到头像的字节流
     * @return 返回jpeg图片文件的Uri字符串
     */
    public static String saveAvatarBytes(byte[] avatarBytes, String ruixinAccount) {
        File mPngFile = getAvatarFile(ruixinAccount);
        getAvatarFile(ruixinAccount + DateUtils2.currentTimestamp());
        // Returns null if the file cannot be created, the bytes do not decode to a Bitmap, or the
        // JPEG write fails.
        if (FileUtils3.createOrExistsFile(mPngFile)) {
            Bitmap b = BitmapUtils.bytesToBitmap(avatarBytes);
            if (StringUtils.isEmpty(b)) {
                return null;
            }
            // cropToSquare returns the same Bitmap unless its height exceeds 1.2 times its width.
            Bitmap bitmap = cropToSquare(b);
            if (StringUtils.isNotEmpty(bitmap) && ImageUtils.save(bitmap, mPngFile, Bitmap.CompressFormat.JPEG, true)) {
                String uriStr = Uri.fromFile(mPngFile).toString();
                if (StringUtils.isNotEmpty(uriStr)) {
                    // The path is reused for every save, so Fresco's in-memory copy of the old
                    // image at this Uri is dropped to let the new file show.
                    Fresco.getImagePipeline().evictFromMemoryCache(Uri.fromFile(mPngFile));
                }
                return Uri.fromFile(mPngFile).toString();
            }
        }
        return null;
    }

    /**
     * 以当前用户ruixinid为文件夹创建一个公共的用户头像缓存几率然后存放所有人的头像
     */
    public static File getAvatarFile(String loginName) {
        // The directory is keyed by the signed-in account's id, so each account has its own avatar
        // cache, while file names come from the viewed user's login name.
        String ruixinId = RuixinManagerLocator.getInstance().getAccountInterface().userId();
        String nickName = FilePathUtils.toFileName(loginName) + ".jpeg";
        String directoryPath = AccountCacheUtils.getCacheDir(ruixinId, 4, 5 * 1024);
        File fileDir = new File(directoryPath);
        // Creates the directory on first use so the file can be created inside it.
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // Example: login name alice gives a file named FilePathUtils.toFileName("alice") followed
        // by ".jpeg".
        return new File(directoryPath, nickName);
    }

    /**
     * 针对截取的完成的头像图片进行裁剪处理 取出中间部分作为头像 并将原始宽高比例大于1.2的图片进入处理逻辑
     *
     * @param myBitmap 要进行裁剪的图片
     * @return 裁剪后的图片
     */
    public static Bitmap cropToSquare(Bitmap myBitmap) {
        // 判断原始图片的宽高
        int bmpWidth = myBitmap.getWidth();
        int bmpHeight = myBitmap.getHeight();
        // 原始图片宽高比例大于1.2的图片进行裁剪
        if (bmpHeight / (float) bmpWidth > 1.2) {
            // Reached only when height / width is above 1.2, for example a 100 x 200 image (ratio
            // 2.0): newWidth is 100, cropTop is 200 / 20 = 10, and the result is the 100 x 100
            // square starting 10 pixels down.
            int newWidth;// 剪切后的正方形宽高
            if (bmpWidth > bmpHeight) {//判断是否是宽大于了
                newWidth = bmpHeight;//如果宽大于，就把长度拿来做正方形
            } else {
                newWidth = bmpWidth;//否则就是常规的把宽拿来做正方形
            }
            int cropLeft = 0; // 截取时左边界的位置
            int cropTop = 0;// 截取时上边界的位置
            if (bmpWidth > bmpHeight) {//如果宽大于高，那就正方形按图片正中间截取
                cropLeft = (bmpWidth - bmpHeight) / 2;
            } else {//否则就按把图片上下舍弃1/20的正方形进行截取
                cropTop = bmpHeight / 20;
            }
            // 裁切后所取的正方形图片
            return Bitmap.createBitmap(myBitmap, cropLeft, cropTop, newWidth, newWidth, null, false);
        }
        // Images at or under the ratio, including all wider-than-tall ones, are returned unchanged
        // and not copied.
        return myBitmap;
    }

    /**
     * 将一个Bitmap居中裁剪，放大到指定分辨率
     *
     * @param bitmap  需要裁剪的图片
     * @param topInfo 裁剪处顶部以上的实际高度
     * @return 裁剪好的图片
     */
    public static Bitmap scaleAndCropBitmap(final Bitmap bitmap, Activity context, int topInfo) {
        // A null bitmap or a non-positive band height gives null at once.
        if (null == bitmap || topInfo <= 0) {
            return null;
        }
        int statusBarHeight = DensityUtils.getStatusBarHeight(context);
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float widthScale = (float) metrics.widthPixels / bitmap.getWidth();
        Matrix matrix = new Matrix();
        if (metrics.widthPixels < bitmap.getWidth()) {
            matrix.postScale(widthScale, widthScale);
        } else {
            float scale = 1.0f / widthScale;
            matrix.postScale(scale, scale);
        }
        // The bitmap is stretched to a square with the screen width on both sides, so its aspect
        // ratio is not kept.
        Bitmap scaleBmp = Bitmap.createScaledBitmap(bitmap, metrics.widthPixels, metrics.widthPixels, false);
        // Centres the band vertically; example: screen width 1080, topInfo 600 and a 60-pixel
        // status bar give offset (1080 - 600) / 2 = 240 and a 1080 x 660 result covering rows 240
        // to 899.
        int initalOffsetY = (scaleBmp.getHeight() - topInfo) / 2;
        Bitmap resultBitmap;
        try {
            // If the band runs past the bottom of the square, createBitmap throws
            // IllegalArgumentException and null is returned.
            resultBitmap = Bitmap.createBitmap(scaleBmp, 0, initalOffsetY, scaleBmp.getWidth(), topInfo + statusBarHeight);
            scaleBmp.recycle();
        } catch (Exception e) {
            return null;
        }

        // Guards against recycling twice when the try block already did so.
        if (!scaleBmp.isRecycled()) {
            scaleBmp.recycle();
        }
        return resultBitmap;
    }

}
