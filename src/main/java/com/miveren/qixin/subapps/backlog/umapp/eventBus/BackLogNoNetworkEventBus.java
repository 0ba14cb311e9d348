package com.miveren.qixin.subapps.backlog.umapp.eventBus;

import com.miveren.qixin.subapps.backlog.umapp.vo.BacklogInfo;

import java.util.List;

/**
 * Posted when the backlog list could not be fetched; carries the locally cached items instead.
 */
public class BackLogNoNetworkEventBus {
    private List<BacklogInfo> backlogInfos;

    public List<BacklogInfo> getBacklogInfos() {
        return backlogInfos;
    }

    public void setBacklogInfos(List<BacklogInfo> backlogInfos) {
        this.backlogInfos = backlogInfos;
    }
}
