package com.miveren.qixin.module.model;

import com.miveren.qixin.storage.db.entity.UserInfo;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries the selected users (keyed by user name) to a fragment through its arguments bundle.
 * The map is handed over as is, so the fragment works on the caller's selection.
 */
public class SerializableUserMap implements Serializable {

    private Map<String, UserInfo> map;

    public Map<String, UserInfo> getMap() {
        return map;
    }

    public void setMap(Map<String, UserInfo> map) {
        this.map = map;
    }
}
