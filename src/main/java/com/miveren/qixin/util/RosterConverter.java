/*
 * Copies a roster entry into a new UserInfo. The account field is taken from the current account's
 * user id, not from the roster.
 */
package com.miveren.qixin.util;

import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.RosterEntity;
import com.miveren.qixin.storage.db.entity.UserInfo;

public class RosterConverter {
    public static UserInfo toUserInfo(RosterEntity roster) {
        UserInfo userInfo = new UserInfo();
        userInfo.setAccount(RuixinManagerLocator.getInstance().getAccountInterface().userId());
        userInfo.setAvatarBlob(null);
        userInfo.setUsername(roster.getUsername());
        // Login id repeats the roster username, just as the nickname below repeats the real name.
        userInfo.setLoginid(roster.getUsername());
        userInfo.setRealName(roster.getRealname());
        userInfo.setPinyin(roster.getPinyin());
        userInfo.setSortKey(roster.getSortKey());
        userInfo.setAlpha(roster.getAlpha());
        userInfo.setNickName(roster.getRealname());
        // Email and department are set to empty strings rather than null, and the employee number
        // holds the roster id.
        userInfo.setEmail("");
        userInfo.setDepartment("");
        userInfo.setEmployeeNumber(roster.getRosterId());
        return userInfo;
    }
}
