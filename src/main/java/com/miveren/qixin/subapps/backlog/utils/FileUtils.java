package com.miveren.qixin.subapps.backlog.utils;

import com.miveren.qixin.RuixinApp;
import com.miveren.rfutils.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers of the backlog H5 packages.
 */
public class FileUtils {

    /**
     * The app's private data folder, ending with a separator.
     */
    public static String getDiskDataDir() {
        return RuixinApp.getContext().getFilesDir().getAbsolutePath() + File.separator;
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void removeFile(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Writes the stream to path (creating its folders) and returns the file, null on failure.
     */
    public static File write2FileromInput(String path, InputStream input) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            copy(input, out);
            return file;
        } catch (IOException e) {
            LogUtils.e(e);
            return null;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Unpacks the zip stream into the folder targetDir; entries that would land outside it are
     * skipped.
     */
    public static void Unzip(InputStream zipStream, String targetDir) throws IOException {
        File base = new File(targetDir);
        base.mkdirs();
        String basePath = base.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(zipStream)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(base, entry.getName());
                if (!target.getCanonicalPath().startsWith(basePath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        copy(zip, out);
                    }
                }
            }
        }
    }

    /**
     * Unpacks the zip file into targetDir; false when it could not be read.
     */
    public static boolean Unzip(String zipPath, String targetDir) {
        try (InputStream in = new FileInputStream(zipPath)) {
            Unzip(in, targetDir);
            return true;
        } catch (IOException e) {
            LogUtils.e(e);
            return false;
        }
    }
}
