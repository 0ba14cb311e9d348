/*
 * Holds one UpgradeEntity, which stays null until setUpgrade is called because the class has only
 * the default constructor.
 */
package com.miveren.qixin.module.eventbus;

import com.miveren.qixin.module.manager.partybuild.UpgradeEntity;

public class UpgradeEvent {
    private UpgradeEntity upgrade;
    
    public UpgradeEntity getUpgrade() {
        return upgrade;
    }
    
    public void setUpgrade(UpgradeEntity upgrade) {
        this.upgrade = upgrade;
    }
}
