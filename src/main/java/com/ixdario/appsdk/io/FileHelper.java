/*
 * Deletes, writes and reads text files under the app's internal files directory, each path taken
 * relative to Context.getFilesDir(). writeFile turns the string into a byte stream and hands it to
 * writeStream, which copies it to disk. readFile joins the lines back into one string. Failures
 * never throw: delete and write give false, read gives null.
 */
package com.ixdario.appsdk.io;

import android.content.Context;

import com.ixdario.appsdk.util.Logger2;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件帮助类，可以对文件进行删除，写和读操作
 */
public class FileHelper {

    /**
     * Copies in to inFile in 1024-byte chunks; the nested finally blocks close the output first
     * and then the input, even when read or write throws.
     */
    private static void writeStream(InputStream in, File inFile) throws IOException {
        int len = 0;
        try {
            OutputStream out = new FileOutputStream(inFile);
            try {
                byte[] buffer = new byte[1024];
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(Context context, String filepath){
        // File.delete gives false when the file is missing, so false does not tell absent from
        // undeletable.
        File file = new File(context.getFilesDir().getAbsoluteFile() + "/" + filepath);
        return file.delete();
    }

    /**
     * Android内部储存区写文件
     */
    public static boolean writeFile(Context context, String filepath, String content) {
        try {
            File file = new File(context.getFilesDir().getAbsoluteFile() + "/" + filepath);
            // getBytes uses the platform default charset, which readFile's FileReader also uses,
            // so text round-trips when both run on the same device.
            InputStream in = new ByteArrayInputStream(content.getBytes());
            writeStream(in, file);
            return true;
        } catch (Exception e) {
            // Any IOException, such as a missing subdirectory in filepath, is printed and turned
            // into a false return.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Android内部储存区读文件
     */
    public static String readFile(Context context, String filepath) {
        StringBuilder builder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            File file = new File(context.getFilesDir().getAbsoluteFile() + "/" + filepath);
            bufferedReader = new BufferedReader(new FileReader(file));

            String data = null;
            // readLine strips line breaks, so "a\nb" is read back as "ab".
            while ((data = bufferedReader.readLine()) != null) {
                builder.append(data);
            }

            return builder.toString();
        } catch (Exception e) {
            // A missing or unreadable file ends here and the method falls through to return null.
            Logger2.w("KeyFileHelper", "");
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
