package com.miveren.qixin.utils.util;

import com.miveren.qixin.module.model.VersionBean;

/**
 * Receives the version information the server reports.
 */
public interface VersionCheckCallback {
    void update(VersionBean versionBean);
}
