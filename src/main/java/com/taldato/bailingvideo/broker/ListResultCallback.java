/*
 * Callback receiving a list of TrackInfo results.
 */
package com.taldato.bailingvideo.broker;

import com.taldato.bailingvideo.stats.report.TrackInfo;

import java.util.List;

public interface ListResultCallback {
    void onResult(List<TrackInfo> list);
}
