package com.ixdario.appsdk.util;

import android.content.Context;

import java.security.KeyStore;

/**
 * Names the app's keys in the AndroidKeyStore: one alias per app and key name.
 */
public final class KeyAliasUtil {
    private static final String KEY_STORE = "AndroidKeyStore";

    private KeyAliasUtil() {
    }

    public static String getKeyAlias(Context context, String keyName) {
        return context.getPackageName() + "#" + keyName;
    }

    /**
     * Whether the AndroidKeyStore holds an entry under the alias; false when the store cannot be read.
     */
    public static boolean hasKey(String alias) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
            keyStore.load(null);
            return keyStore.containsAlias(alias);
        } catch (Exception e) {
            Logger2.w("KeyAliasUtil", "cannot read the key store: " + e);
            return false;
        }
    }
}
