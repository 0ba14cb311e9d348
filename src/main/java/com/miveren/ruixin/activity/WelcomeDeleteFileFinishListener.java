package com.miveren.ruixin.activity;

import android.view.View;

import com.miveren.qixin.utils.FileUtils2;
import com.miveren.rfutils.utils.LogUtils;

/**
 * Button of the "download failed" notice on the welcome screen: deletes the partial package and
 * closes the welcome screen.
 */
class WelcomeDeleteFileFinishListener implements View.OnClickListener {
    final WelcomeActivity activity;
    final String filePath;

    WelcomeDeleteFileFinishListener(WelcomeActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void onClick(View v) {
        LogUtils.d("version", "delete " + filePath + ": " + FileUtils2.deleteFile(filePath));
        activity.finish();
    }
}
