// Stand-in for the face-liveness SDK helpers (com.livedetect.utils): applies the caller's detection options (the "comprehensive_set" bundle) to app.config.Config.
package com.livedetect.utils;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import app.config.Config;

public final class ComprehensiveConfig {
    private static final ComprehensiveConfig INSTANCE = new ComprehensiveConfig();
    private static boolean customized;

    public static ComprehensiveConfig getInstance() {
        return INSTANCE;
    }

    /** Whether a caller bundle has been applied. */
    public static boolean isCustomized() {
        return customized;
    }

    /** A screen whose long side is more than twice its short side. */
    public static boolean isWideScreen() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.max(1, Math.min(metrics.widthPixels, metrics.heightPixels));
        return longSide * 1.0f / shortSide > 2.0f;
    }

    public void apply(Bundle data, int selectActionsNum) {
        Config config = new Config();
        config.setRandomable(data.getBoolean("isRandomable", Config.isRandomable()));
        if (data.containsKey("actions")) {
            config.setActionSequence(data.getString("actions"));
        }
        Config.setSelectedActions(String.valueOf(selectActionsNum));
        Config.setActionDetectTime(Integer.parseInt(data.getString("singleActionDectTime", String.valueOf(Config.getActionDetectTime()))));
        config.setTestMode(data.getBoolean("isWaterable", Config.isTestMode()));
        Config.setSoundEnabled(data.getBoolean("openSound", Config.isSoundEnabled()));
        customized = true;
    }
}
