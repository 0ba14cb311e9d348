// Stand-in for the face-liveness SDK helpers (com.livedetect.utils): writes pictures with the one-byte action flag the server reads, and recompresses JPEGs.
package com.livedetect.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ImageWriter {

    private ImageWriter() {
    }

    /** Writes flag followed by the bytes of source to path. */
    public static void writeWithFlag(InputStream source, byte[] flag, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(flag);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = source.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            android.util.Log.w("ImageWriter", "cannot write " + path + ": " + e);
        } finally {
            try {
                source.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Decodes the picture and writes it again as a JPEG of quality 80 (format "JPG") or as PNG. */
    public static void compressJpeg(InputStream in, OutputStream out, int size, String format) {
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        if (bitmap != null) {
            bitmap.compress("PNG".equalsIgnoreCase(format) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, out);
            bitmap.recycle();
        }
    }
}
