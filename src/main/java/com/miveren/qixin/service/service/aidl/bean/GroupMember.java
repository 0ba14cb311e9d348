/*
 * Holds one group member's data as a plain Serializable bean, with a getter and a setter for each
 * field and no checks in any of them.
 */
package com.miveren.qixin.service.service.aidl.bean;

import java.io.Serializable;

/**
 * A member of a group chat: user name, role ("owner" or "member") and display data.
 */
public class GroupMember implements Serializable {
    private String username;
    private String affiliation;
    /**
     * The setter stores the array reference it is given, so later changes to that array show
     * through getAvatar.
     */
    private byte[] avatar;
    private String realname;
    private String sortKey;
    /**
     * Kept as a String rather than a boolean; whatever text the caller sets is stored as given.
     */
    private String isActive;
    private String avatarUrl;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(String affiliation) {
        this.affiliation = affiliation;
    }

    public byte[] getAvatar() {
        return avatar;
    }

    public void setAvatar(byte[] avatar) {
        this.avatar = avatar;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
