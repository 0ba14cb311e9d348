/*
 * Carries one VersionBean. There is no setter, so an instance built with the no-arg constructor
 * keeps a null version.
 */
package com.miveren.qixin.module.eventbus;

import com.miveren.qixin.module.model.VersionBean;

/**
 * Description: EventBus传递用于版本更新
 */
public class VersionEvent {
    private VersionBean version;
    public VersionEvent()
    {

    }

    public VersionBean getVersion() {
        return version;
    }

    public VersionEvent(VersionBean version) {
        this.version = version;

    }
}
