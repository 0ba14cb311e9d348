package com.miveren.qixin.utils;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.miveren.qixin.R;
import com.miveren.rfutils.utils.AppUtils;
import com.miveren.rfutils.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * File helpers: resource uris, paths from uris, sizes, icons by file type, copying and opening
 * files with other apps.
 */
public final class FileUtils3 {

    private static final String TAG = "FileUtils3";

    private FileUtils3() {
    }

    /**
     * Asked before copyFile overwrites an existing destination.
     */
    public interface ReplaceConfirm {
        /**
         * Return true to let copyFile delete and rewrite the existing destination; false makes
         * copyFile leave it untouched and still return true.
         */
        boolean onReplace();
    }

    // ---- resource uris ("res://package/id", as image views and Fresco load them)

    public static Uri getResourceUri(int resId, String packageName) {
        return Uri.parse("res://" + packageName + "/" + resId);
    }

    public static Uri getResourceUri(int resId) {
        // Takes the package name from AppUtils, so no Context is needed.
        return getResourceUri(resId, AppUtils.getAppPackageName());
    }

    public static Uri getResourceUri(int resId, Context context) {
        return getResourceUri(resId, context.getPackageName());
    }

    /**
     * Builds the same uri as the other overloads but returns it as text; the parameter order,
     * Context first, selects this String-returning overload.
     */
    public static String getResourceUri(Context context, int resId) {
        return getResourceUri(resId, context.getPackageName()).toString();
    }

    public static Uri getResourceString(int resId, String packageName) {
        return getResourceUri(resId, packageName);
    }

    public static Uri resourceToUri(int resId, Context context) {
        return getResourceUri(resId, context.getPackageName());
    }

    public static Uri getResUri(int resId) {
        return getResourceUri(resId);
    }

    public static Uri getDrawableUri(int resId) {
        return getResourceUri(resId);
    }

    public static Uri resourceIdToUri(int resId) {
        return getResourceUri(resId);
    }

    public static Uri toUri(int resId) {
        return getResourceUri(resId);
    }

    public static Uri toUri(String uri) {
        return Uri.parse(uri);
    }

    /**
     * Uri of the drawable that the theme attribute (e.g. the default avatar) points to.
     */
    public static Uri getDefaultAvatarUri(Context context, int attr) {
        TypedValue value = new TypedValue();
        // Passing true makes resolveAttribute follow references, so resourceId is the final
        // drawable id. If the theme does not set the attribute, resourceId keeps its initial 0 and
        // the uri ends in "/0".
        context.getTheme().resolveAttribute(attr, value, true);
        return getResourceUri(value.resourceId, context);
    }

    // ---- file uris and paths

    public static Uri pathToUri(String path) {
        return path == null ? null : Uri.fromFile(new File(path));
    }

    public static Uri getFileUri(String path) {
        return pathToUri(path);
    }

    public static Uri getUriFromPath(String path) {
        return pathToUri(path);
    }

    /**
     * Local file path of a file, media or document uri; null when it has none.
     */
    public static String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        // The app context from AppUtils serves both the document check and the content queries, so
        // callers pass none.
        Context context = AppUtils.getAppContext();
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // External storage ids look like "primary:Download/a.txt". Only the primary volume
                // is mapped, giving the external storage root plus "/Download/a.txt"; any other
                // volume returns null.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                if (docId.startsWith("raw:")) {
                    // A "raw:" id carries the full path after its four-character prefix, so
                    // "raw:/storage/x.pdf" gives "/storage/x.pdf".
                    return docId.substring(4);
                }
                try {
                    // Any other download id must be a number; it is appended to the public
                    // downloads uri and looked up there. A non-numeric id returns null.
                    Uri content = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.parseLong(docId));
                    return queryData(context, content, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                // Media ids look like "image:42". The part before the colon picks the image, video
                // or audio collection, and any other kind uses the external files collection. The
                // part after the colon is matched against _id, and an id without a colon is
                // matched against an empty string.
                String[] split = docId.split(":");
                Uri content;
                if ("image".equals(split[0])) {
                    content = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    content = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    content = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    content = MediaStore.Files.getContentUri("external");
                }
                return queryData(context, content, "_id=?", new String[]{split.length > 1 ? split[1] : ""});
            }
            // A document from any other provider has no known path mapping and gives null.
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Any other content uri is asked directly for its DATA column.
            return queryData(context, uri, null, null);
        }
        // Any other scheme, or none, gives null.
        return null;
    }

    public static String getFilePath(Uri uri) {
        return getPathFromUri(uri);
    }

    public static String getPath(Uri uri) {
        return getPathFromUri(uri);
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        // Only the DATA column is requested and the first row wins. Null comes back when there is
        // no cursor, no row or no such column, or when the query throws.
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "query path failed: " + uri, e);
        }
        return null;
    }

    /**
     * The part of a path after the last separator.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        // Only '/' counts as a separator: "a/b/c.txt" gives "c.txt", and a path without a slash
        // comes back whole.
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    /**
     * The directory part of a path, without the trailing separator.
     */
    public static String getParentPath(String path) {
        if (path == null) {
            return null;
        }
        // For "a/b/c.txt" this gives "a/b"; a path without a slash gives "", and so does "/c.txt".
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash);
    }

    // ---- existence

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * True for an existing, non-empty file.
     */
    public static boolean isValidFile(File file) {
        // A directory, a missing path and a zero-length file are all invalid.
        return file != null && file.isFile() && file.length() > 0;
    }

    /**
     * Makes sure the file exists, creating it and its directories if needed.
     */
    public static boolean createOrExistsFile(File file) {
        if (file == null) {
            return false;
        }
        // An existing path passes only if it is a regular file, so a directory at that path
        // returns false.
        if (file.exists()) {
            return file.isFile();
        }
        File parent = file.getParentFile();
        // mkdirs is tried only when the parent is missing; if it fails, the method returns false
        // before createNewFile runs.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            // createNewFile returns false if the file came into being after the exists check
            // above.
            return file.createNewFile();
        } catch (IOException e) {
            LogUtils.e(TAG, e);
            return false;
        }
    }

    /**
     * Makes the file's directory and removes an old file at the path, so it can be written anew.
     */
    public static void prepareFile(String path) {
        // The results of mkdirs and delete are ignored, so the caller learns of a failure only
        // when it writes. The path must not be null, since new File(null) throws.
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // A path that is already absent counts as deleted, so the result is false only when an
        // existing file could not be removed.
        return !file.exists() || file.delete();
    }

    public static boolean deleteFile(File file) {
        // Null and missing files count as deleted.
        return file == null || !file.exists() || file.delete();
    }

    /**
     * Copies src to dest. An existing dest is overwritten only when the confirm says so.
     */
    public static boolean copyFile(File src, File dest, ReplaceConfirm confirm) {
        // src must be an existing regular file; a missing source or a directory returns false.
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        if (dest.exists()) {
            // The delete below would remove the source itself, so when both paths name one file
            // the copy counts as already done.
            if (isSameFile(src, dest)) {
                return true;
            }
            // A declined replace returns true without copying, so true does not by itself mean
            // dest now matches src.
            if (confirm != null && !confirm.onReplace()) {
                return true;
            }
            // The old dest is deleted before writing; if the delete fails, the copy is abandoned.
            if (!dest.delete()) {
                return false;
            }
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // try-with-resources closes both streams even when the copy fails, and a failed copy can
        // leave a partly written dest. The copy reads and writes in 8192-byte chunks.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "copy failed: " + src + " -> " + dest, e);
            return false;
        }
    }

    private static boolean isSameFile(File a, File b) {
        try {
            // Canonical paths resolve ".." and symbolic links, so two spellings of one file
            // compare equal; if resolving fails, absolute paths are compared instead.
            return a.getCanonicalFile().equals(b.getCanonicalFile());
        } catch (IOException e) {
            return a.getAbsoluteFile().equals(b.getAbsoluteFile());
        }
    }

    // ---- sizes

    /**
     * Size in bytes; 0 for a missing file.
     */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        // Both a directory and a missing path report 0.
        return file.isFile() ? file.length() : 0;
    }

    /**
     * Size in the given unit: 1 bytes, 2 KB, 3 MB, 4 GB.
     */
    public static double getFileSize(String path, int unit) {
        double size = getFileSize(path);
        // Units step by 1024: a 3,145,728-byte file gives 3072.0 for unit 2 and 3.0 for unit 3.
        // Any unit other than 2, 3 or 4 returns the byte count.
        switch (unit) {
            case 2:
                return size / 1024;
            case 3:
                return size / (1024 * 1024);
            case 4:
                return size / (1024 * 1024 * 1024);
            default:
                return size;
        }
    }

    /**
     * A byte count as "12B", "3.40KB", "1.25MB" or "2.00GB".
     */
    public static String formatFileSize(long bytes) {
        // Thresholds are binary: 1023 gives "1023B" and 1536 gives "1.50KB", written with the
        // default locale's decimal mark. The byte case has no decimals.
        DecimalFormat df = new DecimalFormat("0.00");
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return df.format(bytes / 1024.0) + "KB";
        } else if (bytes < 1024 * 1024 * 1024) {
            return df.format(bytes / (1024.0 * 1024)) + "MB";
        }
        return df.format(bytes / (1024.0 * 1024 * 1024)) + "GB";
    }

    public static String formatFileSize(double bytes) {
        // The fraction is dropped before formatting, so 1023.9 gives "1023B".
        return formatFileSize((long) bytes);
    }

    /**
     * Picture size "width*height" for an image file, "" for other files.
     */
    public static String getFileInfo(String path) {
        if (path == null) {
            return "";
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image header, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file that cannot be decoded as an image leaves a width or height that is not above
        // zero and gets "".
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return "";
        }
        // For example "1920*1080".
        return options.outWidth + "*" + options.outHeight;
    }

    // ---- type icons

    private static String extension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        // Only the text after the last dot counts, lowercased: "Photo.JPG" gives "jpg", and a name
        // without a dot gives "".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    private static String mimeType(String name) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(name));
        return type == null ? "*/*" : type;
    }

    /**
     * Drawable id of the icon for the file's type (picture, video or other file).
     */
    public static int getFileIconResId(String fileName) {
        // A ".png" name maps to image/png and gets the picture icon, and ".mp4" maps to video/mp4
        // and gets the video icon. Anything else, including a name without an extension, gets the
        // file icon.
        String mime = mimeType(fileName);
        if (mime.startsWith("image/")) {
            return R.drawable.common_pic_normal;
        }
        if (mime.startsWith("video/")) {
            return R.drawable.chat_footer_video;
        }
        return R.drawable.chat_footer_file;
    }

    public static int getFileIconRes(String fileName) {
        return getFileIconResId(fileName);
    }

    public static int getFileIcon(String fileName) {
        return getFileIconResId(fileName);
    }

    public static int getFileType(String fileName) {
        // Returns the icon's drawable id, the same value as getFileIconResId.
        return getFileIconResId(fileName);
    }

    public static String getFileIconPath(String fileName) {
        return getResourceUri(getFileIconResId(fileName)).toString();
    }

    // ---- opening

    /**
     * Opens the file with an app that handles its type.
     */
    public static void openFile(Context context, String path) {
        // The MIME type comes from the path's extension.
        openFile(context, new File(path), mimeType(path));
    }

    /**
     * Opens the named file: dirOrPath is either the file itself or the directory holding it.
     */
    public static void openFile(Context context, String fileName, String dirOrPath) {
        File file = new File(dirOrPath);
        // If dirOrPath is not an existing regular file, it is taken as the directory and fileName
        // is joined to it; the type always comes from fileName.
        if (!file.isFile()) {
            file = new File(dirOrPath, fileName);
        }
        openFile(context, file, mimeType(fileName));
    }

    public static void openFileByExtension(Context context, String extension, String path) {
        // Every dot is stripped, so ".PDF" and "pdf" both look up "pdf".
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                extension == null ? "" : extension.replace(".", "").toLowerCase(Locale.US));
        openFile(context, new File(path), type == null ? "*/*" : type);
    }

    private static void openFile(Context context, File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, FileProviderUtils.getFileProviderAuthority(context), file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mimeType);
        // NEW_TASK lets a context that is not an activity, such as the application context, start
        // the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no app handles the type, the failure is only logged, and the caller gets no signal.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG, "no app opens " + file, e);
        }
    }
}
