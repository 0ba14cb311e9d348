/*
 * Turns server JSON into SubApplication and SubApplicationCategory records.
 * convertNewSubapplication reads the current field names and pulls package name, download URL,
 * versions and update text from a nested extend object. convertOldSubapplication reads the older
 * flat sub_app_* fields. Both record the current account's user id and the given lastTime. Missing
 * strings become empty through optString and missing ints become 0 unless a default is given.
 */
package com.miveren.qixin.subapps.api.utils;

import android.text.TextUtils;

import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.storage.db.pojo.SubApplicationCategory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 子应用数据的解析工具
 */
public class SubapplicationUtils {
    private static SubapplicationUtils SUBAPPLICATIONUTILS_INSTANCE;

    /**
     * The instance is created on the first call and reused; it has no fields, so every convert
     * call builds and returns a new object.
     */
    public static SubapplicationUtils getInstance() {
        if (SUBAPPLICATIONUTILS_INSTANCE == null) {
            SUBAPPLICATIONUTILS_INSTANCE = new SubapplicationUtils();
        }
        return SUBAPPLICATIONUTILS_INSTANCE;
    }

    private SubapplicationUtils() {
    }

    /**
     * 解析的一个子应用应用数据
     *
     * @param jsonObject 服务器返回的子应用数据
     * @param lastTime   更新时间
     * @return
     */
    public SubApplication convertNewSubapplication(JSONObject jsonObject, long lastTime) {
        SubApplication subApplication = new SubApplication();
        subApplication.setSubAppId(jsonObject.optString("app_code"));  //子应用id
        subApplication.setSubAppName(jsonObject.optString("app_name"));//子应用名
        subApplication.setSubAppIntroduct(jsonObject.optString("description"));//简介
        subApplication.setSubAppIcon(jsonObject.optString("icon_url"));  //app 图标链接

        // A missing interface_id gives 0, which jugeUpdate treats as the Richstep launch type.
        subApplication.setSubAppInterfaceType(jsonObject.optInt("interface_id"));//应用接口类型
        // The "" default means trim never runs on null; surrounding whitespace is removed from the
        // link.
        subApplication.setSubAppLink(jsonObject.optString("link_mobile", "").trim());
        subApplication.setLastTime(lastTime);
        subApplication.setAccount(RuixinManagerLocator.getInstance().getAccountInterface().userId());
        subApplication.setSubAppIndex(jsonObject.optInt("order_num"));
        subApplication.setRemoteClickNum(jsonObject.optInt("app_click_num", 0));
        subApplication.setSubAppNotify(jsonObject.optString("notify"));
        subApplication.setSubGroupId(jsonObject.optString("group"));
        subApplication.setCompanyId(jsonObject.optString("company_id"));

        JSONObject extendObj = null;
        String extendStr = "";
        String subAppPackageName, subAppUrl;
        // extend may arrive as a nested object or as a string holding JSON. getString captures its
        // text in either case. getJSONObject then succeeds for an object and throws for a string,
        // and in that case the catch block parses the captured text. A missing key leaves
        // extendStr empty and extendObj null.
        try {
            extendStr = jsonObject.getString("extend");
            extendObj = jsonObject.getJSONObject("extend");
        } catch (JSONException e) {
            if (!TextUtils.isEmpty(extendStr) && extendStr.length() > 0) {
                try {
                    extendObj = new JSONObject(extendStr);
                } catch (JSONException e1) {
                    extendObj = null;
                    e1.printStackTrace();
                }
            }
        }
        // Without a usable extend, remarks become "" and the package name, URL, version,
        // compatibility and update description are left unset.
        if (extendObj == null) {
            subApplication.setRemarks("");
        } else {
            if (!TextUtils.isEmpty(extendObj.optString("isTop"))) {
                subApplication.setSubAppIsTop(extendObj.optString("isTop"));
            }
            // The whole extend object is kept as remarks text. Its Android-specific keys fill the
            // fields that jugeUpdate compares and launches with.
            subApplication.setRemarks(extendObj.toString());
            subAppPackageName = extendObj.optString("subAppPackageName");
            subAppUrl = extendObj.optString("subAppUrlAndroid");
            subApplication.setSubAppPackageName(subAppPackageName);
            subApplication.setSubAppUrl(subAppUrl);
            subApplication.setSubAppVersion(extendObj.optString("subAppVersionAndroid"));
            subApplication.setSubAppCompatibility(extendObj.optString("subAppCompatibilityAndroid"));
            subApplication.setSubAppUpdateDescription(extendObj.optString("subAppUpadteDescAndroid"));
        }
        return subApplication;
    }

    /**
     * 兼容老api的应用
     */
    public SubApplication convertOldSubapplication(JSONObject jsonObject, long lastTime) {
        SubApplication subApplication = new SubApplication();
        subApplication.setSubAppId(jsonObject.optString("sub_app_id"));
        subApplication.setSubAppName(jsonObject.optString("sub_app_name"));
        subApplication.setSubAppIntroduct(jsonObject.optString("sub_app_introduction"));
        subApplication.setSubAppIcon(jsonObject.optString("sub_app_icon"));
        subApplication.setSubAppInterfaceType(jsonObject.optInt("sub_app_interface_type"));
        subApplication.setSubAppVersion(jsonObject.optString("sub_app_version_android"));
        subApplication.setSubAppUrl(jsonObject.optString("sub_app_url_android"));
        subApplication.setSubAppPackageName(jsonObject.optString("sub_app_packagename"));
        subApplication.setSubAppCompatibility(jsonObject.optString("sub_app_compatibility_android"));
        subApplication.setSubAppUpdateDescription(jsonObject.optString("sub_app_upadte_description_android"));
        subApplication.setAccount(RuixinManagerLocator.getInstance().getAccountInterface().userId());
        subApplication.setLastTime(lastTime);
        subApplication.setSubAppLink(jsonObject.optString("sub_app_url"));
        subApplication.setSubAppNotify(jsonObject.optString("sub_app_notify"));
        // remarks may be any JSON value. Its toString is stored only when non-empty, so an empty
        // value leaves the field untouched.
        Object remarks = jsonObject.opt("remarks");
        String obj = remarks == null ? "" : remarks.toString();
        if (!TextUtils.isEmpty(obj)) {
            subApplication.setRemarks(obj);
        }

        // isTop is copied only when present and non-empty, as in the new-format handling of
        // extend.
        if (jsonObject.optString("is_top") != null && !TextUtils.isEmpty(jsonObject.optString("is_top"))) {
            subApplication.setSubAppIsTop(jsonObject.optString("is_top"));
        }
        return subApplication;
    }

    public SubApplicationCategory convertSubApplicationCategory(JSONObject jsonObject) {
        SubApplicationCategory subApplicationCategory = new SubApplicationCategory();
        subApplicationCategory.setSubAppCategoryName(jsonObject.optString("category_name", ""));
        subApplicationCategory.setSubAppCategoryId(jsonObject.optString("category_id", ""));
        // A missing order number becomes Integer.MAX_VALUE, the highest possible index. A missing
        // name, id or group becomes an empty string.
        subApplicationCategory.setSubAppCategoryIndex(jsonObject.optInt("category_order_num", Integer.MAX_VALUE));
        subApplicationCategory.setSubAppGroupId(jsonObject.optString("group",""));
        return subApplicationCategory;
    }
}
