/*
 * Plain data holder with a full constructor and an empty one; every field is read and written
 * through its own getter and setter, which do no checks, so any field may be null or hold any
 * string.
 */
package com.miveren.qixin.module.model;

/**
 * A friend request or friend of the account: who (login_id), why (reason) and its status ("wait", "agree", ...).
 */
public class FriendBean {

    /**
     * A boxed Long, so unlike a primitive it can be null on a bean that has not been given one.
     */
    private Long tableId;
    private String account;
    private String id;
    private String login_id;
    private String name;
    private String ju_name;
    private String reason;
    /**
     * Kept as a plain string; nothing here limits it to the values named in the class comment.
     */
    private String status;

    /**
     * Arguments follow the field order, and seven of them are strings, so passing two strings in
     * swapped order still compiles and silently stores them in the wrong fields.
     */
    public FriendBean(Long tableId, String account, String id, String login_id, String name, String ju_name, String reason, String status) {
        this.tableId = tableId;
        this.account = account;
        this.id = id;
        this.login_id = login_id;
        this.name = name;
        this.ju_name = ju_name;
        this.reason = reason;
        this.status = status;
    }

    /**
     * Leaves every field null until the setters fill it.
     */
    public FriendBean() {
    }

    public Long getTableId() {
        return this.tableId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public String getAccount() {
        return this.account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogin_id() {
        return this.login_id;
    }

    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJu_name() {
        return this.ju_name;
    }

    public void setJu_name(String ju_name) {
        this.ju_name = ju_name;
    }

    public String getReason() {
        return this.reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
