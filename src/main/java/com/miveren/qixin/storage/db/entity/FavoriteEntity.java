/*
 * Holds one saved favourite for a user JID: the favourite's type and its source message type, the
 * id it refers to, avatar, name, title, image, link and summary text, an avatar as raw bytes, the
 * time it was saved and an outer-share flag. It is a plain holder: every setter stores its
 * argument unchanged and every getter returns the stored value.
 */
package com.miveren.qixin.storage.db.entity;

public class FavoriteEntity {
    private Long tableId;

    private String jid;

    /**
     * 收藏消息的类型
     */
    private Integer entry_type;

    /**
     * 源消息的类型
     */
    private Integer origin_type;

    private String entry_id;  //收藏信息对应的id

    private String entry_avatar;

    private String entry_name;

    private String entry_title;

    private String entry_image;

    private String entry_url;

    /**
     * Raw avatar bytes held by reference; the getter and setter share the same array with callers,
     * so changing its contents in place also changes this entity.
     */
    private byte[] byte_avatar;

    private String entry_summary;

    private Long time;  //收藏时间(时间戳)

    /**
     * Primitive int, so a favourite built with the no-arg constructor has 0 here.
     */
    private int enableOuterShare;

    /**
     * Argument order differs from field order: time comes right after entry_title and before
     * entry_image. A call written in field order fails to compile only because time is a Long and
     * entry_image is a String.
     */
    public FavoriteEntity(Long tableId, String jid, Integer entry_type, Integer origin_type,
            String entry_id, String entry_avatar, String entry_name, String entry_title, Long time,
            String entry_image, String entry_url, byte[] byte_avatar, String entry_summary,
            int enableOuterShare) {
        this.tableId = tableId;
        this.jid = jid;
        this.entry_type = entry_type;
        this.origin_type = origin_type;
        this.entry_id = entry_id;
        this.entry_avatar = entry_avatar;
        this.entry_name = entry_name;
        this.entry_title = entry_title;
        this.time = time;
        this.entry_image = entry_image;
        this.entry_url = entry_url;
        this.byte_avatar = byte_avatar;
        this.entry_summary = entry_summary;
        this.enableOuterShare = enableOuterShare;
    }


    public FavoriteEntity() {
    }

    public byte[] getByte_avatar() {
        return byte_avatar;
    }

    public int getEnableOuterShare() {
        return enableOuterShare;
    }

    public String getEntry_avatar() {
        return entry_avatar;
    }

    public String getEntry_id() {
        return entry_id;
    }

    public String getEntry_image() {
        return entry_image;
    }

    public String getEntry_name() {
        return entry_name;
    }

    public String getEntry_summary() {
        return entry_summary;
    }

    public String getEntry_title() {
        return entry_title;
    }

    /**
     * Boxed, so it returns null when no type was set, and unboxing that null to int throws
     * NullPointerException.
     */
    public Integer getEntry_type() {
        return entry_type;
    }

    public String getEntry_url() {
        return entry_url;
    }

    public String getJid() {
        return jid;
    }

    public Integer getOrigin_type() {
        return origin_type;
    }

    public Long getTableId() {
        return tableId;
    }

    /**
     * Timestamp kept as given; it is null when unset, and no unit is enforced here.
     */
    public Long getTime() {
        return time;
    }

    public void setByte_avatar(byte[] byte_avatar) {
        this.byte_avatar = byte_avatar;
    }

    public void setEnableOuterShare(int enableOuterShare) {
        this.enableOuterShare = enableOuterShare;
    }

    public void setEntry_avatar(String entry_avatar) {
        this.entry_avatar = entry_avatar;
    }

    public void setEntry_id(String entry_id) {
        this.entry_id = entry_id;
    }

    public void setEntry_image(String entry_image) {
        this.entry_image = entry_image;
    }

    public void setEntry_name(String entry_name) {
        this.entry_name = entry_name;
    }

    public void setEntry_summary(String entry_summary) {
        this.entry_summary = entry_summary;
    }

    public void setEntry_title(String entry_title) {
        this.entry_title = entry_title;
    }

    public void setEntry_type(Integer entry_type) {
        this.entry_type = entry_type;
    }

    public void setEntry_url(String entry_url) {
        this.entry_url = entry_url;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setOrigin_type(Integer origin_type) {
        this.origin_type = origin_type;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
