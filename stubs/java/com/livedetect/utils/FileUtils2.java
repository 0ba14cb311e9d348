// Stand-in for the face-liveness SDK helpers (com.livedetect.utils): the SDK's files and resources. Work files live
// under the app's cache folder ("dravelin/": temp, picture, frame, crash and log folders); resources are looked up by
// name in the app's package.
package com.livedetect.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Log;

import com.dravelin.facedetectv1small.FaceDetect;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FileUtils2 {
    private static final String TAG = "FileUtils2";

    public interface Callback {
        void onDone();
    }

    private static Context context;
    private static String baseDir;
    private static final List<String> pathList = new ArrayList<>();
    private static int counter;
    private static int pictureIndex;
    private static int frameMode;
    private static int previewMode;
    private static Callback listener;
    private static byte[] rgbBuffer;

    private FileUtils2() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        baseDir = context.getCacheDir().getPath() + "/dravelin/";
        createDir(baseDir);
    }

    /** The id of the named resource of the given type ("id", "string", "drawable", ...), 0 when missing. */
    public static int getResId(String type, String name) {
        return context == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static String getTempDir() {
        return dir("temp/");
    }

    public static String getPictureDir() {
        return dir("picture/");
    }

    public static String getFrameDir() {
        return dir("frame/");
    }

    public static String getCrashDir() {
        return dir("crash/");
    }

    public static String getLogRoot() {
        return dir("log/");
    }

    private static String dir(String name) {
        String path = (baseDir == null ? getSdcardPath() + "/dravelin/" : baseDir) + name;
        createDir(path);
        return path;
    }

    public static void createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /** Deletes the files in the folder that the filter accepts (all when it is null). */
    public static void cleanDir(String path, FileFilter filter) {
        File[] files = new File(path).listFiles(filter);
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    public static void deleteFile(String dir, String name) {
        new File(dir, name).delete();
    }

    public static byte[] readBytes(String path) {
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + path + ": " + e);
            return null;
        }
    }

    public static void writeBytes(byte[] data, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + path + ": " + e);
        }
    }

    public static void saveBytes(byte[] data, String path) {
        writeBytes(data, path);
    }

    /** The shared list that writeTempFile and saveToTemp add their file paths to. */
    public static List<String> createPathList() {
        return pathList;
    }

    public static void setCounter(int value) {
        counter = value;
    }

    /** Writes the bytes to the next numbered temp file and adds its path to the shared list. */
    public static void writeTempFile(byte[] data) {
        String path = getTempDir() + (counter++) + ".jpg";
        writeBytes(data, path);
        pathList.add(path);
    }

    public static void saveToTemp(byte[] data, Callback callback) {
        writeTempFile(data);
        if (callback != null) {
            callback.onDone();
        }
    }

    public static void setPictureIndex(int index) {
        pictureIndex = index;
    }

    /** Writes the picture to the frame folder under the current picture index, then calls back. */
    public static void savePicture(byte[] data, Callback callback) {
        writeBytes(data, getFrameDir() + pictureIndex + ".jpg");
        Callback done = callback != null ? callback : listener;
        if (done != null) {
            done.onDone();
        }
    }

    public static void setListener(Callback callback) {
        listener = callback;
    }

    public static void setFrameMode(int mode) {
        frameMode = mode;
    }

    public static void setPreviewMode(int mode) {
        previewMode = mode;
    }

    /** A reusable buffer for one 640x480 RGB frame. */
    public static byte[] getRgbBuffer() {
        if (rgbBuffer == null) {
            rgbBuffer = new byte[640 * 480 * 3];
        }
        return rgbBuffer;
    }

    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** The picture with this index in the folder ("dir/index.jpg"). */
    public static Bitmap loadPicture(String dir, int index) {
        return BitmapFactory.decodeFile(new File(dir, index + ".jpg").getPath());
    }

    /** The face rectangle cut out of the picture (a folder means its picture 1); null when it cannot be read. */
    public static Bitmap cropFaceFromFile(String path, FaceDetect.b_2 rect) {
        Bitmap bitmap = new File(path).isDirectory() ? loadPicture(path, 1) : BitmapFactory.decodeFile(path);
        if (bitmap == null || rect == null) {
            return bitmap;
        }
        int left = Math.max(0, Math.min(rect.a, rect.c));
        int top = Math.max(0, Math.min(rect.b, rect.d));
        int right = Math.min(bitmap.getWidth(), Math.max(rect.a, rect.c));
        int bottom = Math.min(bitmap.getHeight(), Math.max(rect.b, rect.d));
        if (right <= left || bottom <= top) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    /** Writes the bitmap as a JPEG of the given quality step (1 to 10, 10 best). */
    public static void saveBitmap(Bitmap bitmap, int quality, String path) {
        writeBitmap(bitmap, path, Math.max(10, Math.min(100, quality * 10)));
    }

    public static void writeBitmap(Bitmap bitmap, String path) {
        writeBitmap(bitmap, path, 90);
    }

    private static void writeBitmap(Bitmap bitmap, String path, int quality) {
        if (bitmap == null) {
            return;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + path + ": " + e);
        }
    }

    /** Draws the label and the action codes onto the picture at path (written back to outPath, or to path when null). */
    public static void drawLabel(String path, String outPath, String label, int[] actions) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return;
        }
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setTextSize(Math.max(12, bitmap.getWidth() / 20f));
        canvas.drawText(label + " " + Arrays.toString(actions), 10, bitmap.getHeight() - 10, paint);
        writeBitmap(bitmap, outPath != null ? outPath : path, 90);
    }
}
