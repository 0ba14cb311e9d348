package com.miveren.ruixin.activity;

import android.view.View;

import com.miveren.qixin.utils.FileUtils2;
import com.miveren.rfutils.utils.LogUtils;

/**
 * Button of the "update failed" notice on the welcome screen: deletes the downloaded package so
 * the next attempt downloads it again.
 */
class WelcomeDeleteFileListener implements View.OnClickListener {
    final WelcomeActivity activity;
    final String fileName;

    WelcomeDeleteFileListener(WelcomeActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void onClick(View v) {
        LogUtils.d("version", "delete " + fileName + ": " + FileUtils2.deleteFile(fileName));
    }
}
