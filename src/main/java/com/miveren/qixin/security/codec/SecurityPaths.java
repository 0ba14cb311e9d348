package com.miveren.qixin.security.codec;

import android.content.Context;

import com.miveren.qixin.RuixinApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Folders of the encrypted file store and the IV the file cipher uses.
 * <p>
 * The IV is not part of the source: it is read from the provisioned asset {@link #KEY_MATERIAL_ASSET}
 * when this class loads. Without that asset the class fails to initialise (the file cipher reports
 * an ExceptionInInitializerError).
 */
public class SecurityPaths {

    /** Asset holding the 16 bytes of the file cipher's IV, provided with the build. */
    public static final String KEY_MATERIAL_ASSET = "security/key_material.bin";

    /** 解密后的文件目录 */
    public static final String securePath;

    /** 加密后的文件目录 */
    public static final String cachePath;

    public static final byte[] KEY_MATERIAL;

    static {
        Context context = RuixinApp.getContext();
        securePath = context.getFilesDir().getPath() + File.separator + "secure" + File.separator;
        cachePath = context.getFilesDir().getPath() + File.separator + "secure_cache" + File.separator;
        KEY_MATERIAL = readAsset(context, KEY_MATERIAL_ASSET);
    }

    private static byte[] readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("missing " + name, e);
        }
    }
}
