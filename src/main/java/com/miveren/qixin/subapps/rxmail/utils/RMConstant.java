/*
 * Keeps a static map from email address to Account, so an account added once can be looked up by
 * its address anywhere in the process.
 */
package com.miveren.qixin.subapps.rxmail.utils;

import com.miveren.qixin.subapps.rxmail.engine.plugin.Account;
import com.miveren.qixin.subapps.rxmail.engine.plugin.helper.StringUtils;

import java.util.HashMap;

public class RMConstant {
    /**
     * A second account with the same email replaces the first one in the map.
     */
    public static void addAccount(Account mAccount) {
        mailAccounts.put(mAccount.getEmail(), mAccount);
    }

    public static Account getMailAccount(String email) {
        if (!StringUtils.isNullOrEmpty(email)) {
            // Null or empty addresses and addresses never added both give null.
            return mailAccounts.get(email);
        }

        return null;
    }

    public String getDefaultMailAccount() {

        return "";
    }



    private static HashMap<String, Account> mailAccounts = new HashMap<>();
}
