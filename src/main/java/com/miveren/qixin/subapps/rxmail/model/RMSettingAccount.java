package com.miveren.qixin.subapps.rxmail.model;

/**
 * A mail account row of the mail settings screens.
 */
public class RMSettingAccount {
    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
