/*
 * Concrete PreferenceConfig whose constructor runs an empty initialize step and whose getMode2
 * returns "SOFT", matching its parent.
 */
package com.valvirex.sdk.module.config;

import android.content.Context;

public class SoftConfig extends PreferenceConfig {

    public SoftConfig(Context context, String moduleName) {
        super(context, moduleName);
        initialize();
    }

    private void initialize() {
    }

    @Override
    public String getMode2() {
        return "SOFT";
    }
}
