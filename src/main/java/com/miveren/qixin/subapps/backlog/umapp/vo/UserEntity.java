/*
 * Mutable holder of a backlog user's account, password and display name.
 */
package com.miveren.qixin.subapps.backlog.umapp.vo;

/**
 * The user logged in to the backlog platform.
 */
public class UserEntity {
    private String account;
    private String password;
    private String userName;

    public UserEntity() {
    }

    /**
     * The name stays null until setUserName; the no-argument constructor leaves all three fields
     * null.
     */
    public UserEntity(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
