/*
 * Holds the top settings for one recent-message entry. It has display data (avatar URL, display
 * name, entry id and introduction text), integer codes for top mode, state, sync, type and
 * sequence, and two long times for operation and update. Values are stored and returned exactly as
 * given; nothing here reads the codes or keeps the fields consistent with each other.
 */
package com.miveren.qixin.module.model;

public class RecentMsgTopBean {

    private String avatarUrl;
    private String displayName;
    private String entryId;
    private String introduct;
    /**
     * All five integer codes start at zero until set, and no allowed values are checked here.
     */
    private int topMode;
    /**
     * Both times are long values that start at 0. They are stored without any unit conversion or
     * range check.
     */
    private long topOperateTime;
    private int topSequence;
    private int topState;
    private int topSync;
    private int topType;
    private long topUpdateTime;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public String getIntroduct() {
        return introduct;
    }

    public void setIntroduct(String introduct) {
        this.introduct = introduct;
    }

    public int getTopMode() {
        return topMode;
    }

    public void setTopMode(int topMode) {
        this.topMode = topMode;
    }

    public long getTopOperateTime() {
        return topOperateTime;
    }

    public void setTopOperateTime(long topOperateTime) {
        this.topOperateTime = topOperateTime;
    }

    public int getTopSequence() {
        return topSequence;
    }

    public void setTopSequence(int topSequence) {
        this.topSequence = topSequence;
    }

    public int getTopState() {
        return topState;
    }

    public void setTopState(int topState) {
        this.topState = topState;
    }

    public int getTopSync() {
        return topSync;
    }

    public void setTopSync(int topSync) {
        this.topSync = topSync;
    }

    public int getTopType() {
        return topType;
    }

    public void setTopType(int topType) {
        this.topType = topType;
    }

    public long getTopUpdateTime() {
        return topUpdateTime;
    }

    public void setTopUpdateTime(long topUpdateTime) {
        this.topUpdateTime = topUpdateTime;
    }
}
