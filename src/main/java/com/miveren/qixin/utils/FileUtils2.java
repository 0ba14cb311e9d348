/*
 * File-system helpers for deleting files and directory trees, measuring folder size, and writing a
 * Bitmap or byte array into a directory. deletePath is the deletion entry point and chooses
 * between deleteEmptyDirectory and deleteRecursively. Both writers create missing parent folders
 * before opening the target file.
 */
package com.miveren.qixin.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.miveren.rfutils.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils2 {
    private static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? true : false;
    }

    /**
     * 删除整个目录包括目录
     *
     * @param path
     * @return
     */
    public static boolean deletePath(String path) {
        // A missing path counts as success and returns true. An existing entry whose length() is 0
        // gets a single delete, and any other entry is deleted recursively.
        File file = new File(path);
        boolean result = true;
        if (file.exists()) {
            if (file.length() == 0) {
                result = deleteEmptyDirectory(file);
            } else {
                result = deleteRecursively(file);
            }
        }
        return result;
    }

    /**
     * 删除文件
     *
     * @param filePath
     */
    public static boolean deleteFile(String filePath) {
        if (filePath != null) {
            File file = new File(filePath);
            // Returns true whenever a regular file existed, whatever file.delete() returned;
            // directories and null paths give false.
            if (file.isFile() && file.exists()) {
                file.delete();
                return true;
            }
        }
        return false;
    }

    public static boolean deleteRecursively(File file) {

        // Children are removed depth-first before the directory itself. The first child that fails
        // stops the walk and returns false, so entries already deleted stay gone and the rest
        // remain.
        if (file.isDirectory()) {
            String[] fileNames = file.list();
            if (fileNames != null && fileNames.length > 0) {
                for (int i = 0; i < fileNames.length; i++) {
                    if (!deleteRecursively(new File(file, fileNames[i])))
                        return false;
                }
            }

        }
        return file.delete();
    }

    public static boolean deleteEmptyDirectory(File emptyDir) {
        // File.delete succeeds on a directory only when it is empty; either outcome is printed to
        // standard output.
        if (emptyDir.delete()) {
            System.out.println("Successfully deleted empty directory: "
                    + emptyDir);
            return true;
        }
        // deletion failed, print message and return false
        System.out.println("Failed to delete empty directory: " + emptyDir);
        return false;
    }

    /**
     * 获得文件夹的大小
     *
     * @param file
     * @return
     */
    public static long getFolderSize(File file) {
        long size = 0;
        try {
            // Sums the lengths of regular files at any depth, and directory entries add nothing
            // themselves. listFiles returns null for a plain file or an unreadable folder, which
            // counts as 0. An exception is logged, and the partial sum is returned.
            File[] fileList = file.listFiles();
            if (fileList != null && fileList.length > 0) {
                for (int i = 0; i < fileList.length; i++) {
                    if (fileList[i].isDirectory()) {
                        size = size + getFolderSize(fileList[i]);
                    } else {
                        size = size + fileList[i].length();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return size;
    }

    /**
     * 保存图片到本地存储
     *
     * @param bitmap 要保存图片的bitmap
     * @param path   要保存的文件夹路径
     * @param bitName   要保存的图片名字
     */
    public static void saveBitmap(Bitmap bitmap, String path, String bitName){
        // Does nothing unless external storage is mounted.
        if (!isExternalStorageMounted()) {
            return;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The target file is opened even when bitmap is null, which leaves an empty file.
        File file = new File(path, bitName);
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            if (bitmap != null) {
                // For PNG the quality value 100 is ignored, because PNG is lossless; flush runs
                // only if compress reports success.
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                    stream.flush();
                }
            }
        } catch (FileNotFoundException e) {
            // On an open or write error, the partially written file is deleted.
            file.delete();
            LogUtils.logException(e);
        } catch (IOException e) {
            file.delete();
            LogUtils.logException(e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    LogUtils.logException(e);
                }
            }
        }
    }


    public static void saveBytes(byte[] b, String path, String fileName) {
        try {
            File dir = new File(path);

            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(path, fileName);
            // Any exception during open or write is logged and swallowed, so the caller gets no
            // sign that the bytes were not saved.
            FileOutputStream fileOutputStream = new FileOutputStream(file);

            fileOutputStream.write(b);
            fileOutputStream.flush();
            fileOutputStream.close();

        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }
}
