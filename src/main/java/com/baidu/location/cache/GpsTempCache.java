/*
 * Reads GPS records one at a time from a file of fixed 1024-byte slots behind a 12-byte header of
 * three ints: object count, read index and write index. readLine checks the header with
 * isValidHeader. When the header is out of range, recreateFile rebuilds the file with a header of
 * 0, 0, 1 and clears all static fields through reset. Each successful read stores an advanced read
 * index, so the next call gets the following slot.
 */
package com.baidu.location.cache;

import android.util.Log;

import com.baidu.location.util.LocationConfig;
import com.baidu.location.util.LogTags;
import com.baidu.location.util.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class GpsTempCache {
    private static GpsTempCache instance;
    private static String tempFileName = "Temp_in.dat";
    private static File tempFile = new File(StoragePaths.baseDir, tempFileName);
    private static StringBuffer buffer = null;
    private static boolean isNew = true;
    private static int startIndex = 0;
    private static int endIndex = 0;
    private static long lastTime = 0;
    private static long startTime = 0;
    private static long offset = 0;
    private static double latitude = 0.0;
    private static double longitude = 0.0;
    private static int gpsCount = 0;
    private static int satelliteCount = 0;
    private static int tempCount = 0;

    /**
     * 读取GPS缓存数据
     * 从TempFile中读取一条GPS数据，读取后将文件头中的读取指针后移
     */
    public static String readLine() {
        Log.d(LogTags.tag, "GPS readline...");
        if (tempFile == null) {
            Log.d(LogTags.tag, "GPS readline4...");
            return null;
        }
        if (!tempFile.exists()) {
            Log.d(LogTags.tag, "GPS readline5...");
            return null;
        } else {
            String str = null;
            try {
                RandomAccessFile fp = new RandomAccessFile(tempFile, "rw");
                fp.seek(0);
                int curIndex = fp.readInt(); // 对象个数
                int readIndex = fp.readInt(); // 读取位置
                int maxIndex = fp.readInt(); // 写入位置
                // A header outside the accepted ranges is treated as corrupt, so the file is
                // rebuilt and this call returns null.
                if (!isValidHeader(curIndex, readIndex, maxIndex)) {
                    // 文件头不正常, 重新创建
                    fp.close();
                    recreateFile();
                    Log.d(LogTags.tag, "GPS readline6...");
                } else {
                    Log.d(LogTags.tag, "GPS readline1...");
                    // A read index of 0, as in a freshly created file, or one equal to the write
                    // index skips reading and leaves str null.
                    if (readIndex != 0 && readIndex != maxIndex) {
                        Log.d(LogTags.tag, "GPS readline2...");
                        // Slot n starts (n-1)*1024 bytes past the header, so read index 3 gives
                        // 2060, with the length int there and the bytes from 2064; this local
                        // shadows the static offset field.
                        long offset = (readIndex - 1) * 1024 + 12 + 0L;
                        fp.seek(offset);
                        // 读取对象长度
                        int rnMessStrLen = fp.readInt();
                        byte[] bytes = new byte[rnMessStrLen];
                        fp.seek(offset + 4L);
                        // 读取对象
                        for (int i = 0; i < rnMessStrLen; i++) {
                            bytes[i] = fp.readByte();
                        }
                        str = new String(bytes);
                        // 更新文件头中的读取指针
                        if (curIndex < LocationConfig.maxCount) {
                            readIndex++;
                        } else if (readIndex == LocationConfig.maxCount) {
                            readIndex = 1;
                        } else {
                            readIndex++;
                        }
                        // Only the read index at byte 4 is rewritten; the count and the write
                        // index keep their values.
                        fp.seek(4L);
                        fp.writeInt(readIndex);
                    }
                    fp.close();
                }
            } catch (IOException e) {
                return null;
            }
            return str;
        }
    }

    /**
     * The arguments are count, read index and write index, in that order: count must be in
     * 0..maxCount, read index in 0..count+1, and write index in 1..min(count+1, maxCount).
     */
    private static boolean isValidHeader(int i, int n, int m) {
        return i >= 0 && i <= LocationConfig.maxCount && n >= 0 && n <= i + 1 && m >= 1 && m <= i + 1 && m <= LocationConfig.maxCount;
    }

    private static void reset() {
        isNew = true;
        buffer = null;
        startIndex = 0;
        endIndex = 0;
        lastTime = 0;
        startTime = 0;
        offset = 0;
        latitude = 0.0;
        longitude = 0.0;
        gpsCount = 0;
        satelliteCount = 0;
        tempCount = 0;
    }

    /**
     * Returns true only if the file exists after the header write; an IOException leaves the
     * result false.
     */
    private static boolean recreateFile() {
        boolean ret = false;
        if (tempFile.exists()) {
            tempFile.delete();
        }
        if (!tempFile.getParentFile().exists()) {
            tempFile.getParentFile().mkdirs();
        }
        try {
            tempFile.createNewFile();
            RandomAccessFile rf = new RandomAccessFile(tempFile, "rw");
            rf.seek(0);
            rf.writeInt(0);
            rf.writeInt(0);
            rf.writeInt(1);
            rf.close();
            reset();
            ret = tempFile.exists();
        } catch (IOException e) {
        }
        return ret;
    }
}
