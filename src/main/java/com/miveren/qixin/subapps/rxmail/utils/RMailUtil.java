/*
 * Shares one RMailUtil instance that holds the mail-login flag, keeps a static map of selected
 * recipients, and turns comma-separated recipient lists into display names. getInstance creates
 * the instance and the selection map on first use, so callers should go through it before reading
 * selectionMap.
 */
package com.miveren.qixin.subapps.rxmail.utils;

import com.miveren.qixin.storage.db.entity.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * RXMail工具类
 */
public class RMailUtil {
    /**
     * 实例化对象
     */
    private static RMailUtil instance;
    //登录是否成功
    private boolean isMailLogin = false;

    public static synchronized RMailUtil getInstance() {
        // The method is synchronized, so two threads cannot each build their own instance.
        if (instance == null) {
            instance = new RMailUtil();
        }
        //初始化选中邮箱收件人信息
        if (RMailUtil.selectionMap == null) {
            RMailUtil.selectionMap = new HashMap<String, UserInfo>();
        }
        return instance;
    }

    /**
     * 统一邮箱收件群
     */
    public static String unifiedName(String receiver) {
        if (receiver == null || receiver.length() < 1) {
            return null;
        } else {
            StringBuffer buffer = new StringBuffer();
            // Each comma-separated entry is handled on its own; an entry with a semicolon keeps
            // only the text after its first semicolon.
            String[] receivers = receiver.split(",");
            for (String r : receivers) {
                // Example: "u1;Sales,u2" gives "Sales,u2". An entry like "u1;" splits into one
                // part only, so it is kept whole as "u1;".
                if (r.contains(";") && (r.split(";").length > 1)) {
                    buffer.append(r.split(";")[1] + ",");
                } else {
                    buffer.append(r + ",");
                }
            }
            // 去掉末尾多余的逗号
            return buffer.toString().substring(0, buffer.toString().length() - 1);
        }
    }

    /**
     * 选中的邮箱收件人信息
     */
    public static Map<String, UserInfo> selectionMap;

    public boolean isMailLogin() {
        return isMailLogin;
    }

    /**
     * The flag lives on the shared instance, so every caller of getInstance sees the same login
     * state.
     */
    public void setMailLogin(boolean mailLogin) {
        this.isMailLogin = mailLogin;
    }
}
