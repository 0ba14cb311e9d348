/*
 * Builds an InteractiveMenuBean from one menu JSON object. Each field defaults to the empty
 * string, and the bean also keeps the source object. A null input gives null.
 */
package com.miveren.qixin.module.interactive.utils;

import android.text.TextUtils;

import com.miveren.qixin.module.interactive.bean.InteractiveMenuBean;
import com.miveren.rfutils.utils.LogUtils;

import org.json.JSONObject;

public class InteractiveMenuConvert {
    public static InteractiveMenuBean parseJsonObjectToBean(JSONObject jsonObject) {
        InteractiveMenuBean bean = new InteractiveMenuBean();
        if (jsonObject == null) {
            return null;
        }
        try {
            bean.setMenuID(jsonObject.optString("menuID", ""));
            // The label prefers menuText and falls back to interactiveName, so an item with
            // menuText "" and interactiveName "openUrl" is labelled "openUrl". interactiveName
            // also becomes the function name below.
            if (!TextUtils.isEmpty(jsonObject.optString("menuText"))) {
                bean.setMenuName(jsonObject.optString("menuText", ""));
            } else {
                bean.setMenuName(jsonObject.optString("interactiveName", ""));
            }
            bean.setMenuIcon(jsonObject.optString("menuImageUrl", ""));
            bean.setMenuType(jsonObject.optString("menuType", ""));
            bean.setMenuFunctionName(jsonObject.optString("interactiveName", ""));
            bean.setJsonObject(jsonObject);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return bean;
    }
}
