package com.miveren.qixin.group;

/**
 * Group operations the message menus trigger.
 */
public interface GroupManager {
    void deleteGroup(String groupId);
}
