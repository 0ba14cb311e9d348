/*
 * Converts between RuixinInteractiveBean and JSON. The bean-to-JSON methods return null for a null
 * bean and otherwise hand the bean to JsonUtils. The JSON-to-bean paths copy type, name, ID and
 * detail ID into bean fields and also keep key-value pairs in the bean's interactive map. They use
 * -1 for a missing type and the empty string for missing text. Parse errors are logged rather than
 * thrown, so callers may get a partly filled or empty bean instead of an exception.
 */
package com.miveren.qixin.module.interactive.utils;

import android.text.TextUtils;

import com.miveren.qixin.module.interactive.bean.RuixinInteractiveBean;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.rfutils.utils.LogUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 互动转换类
 */
public class RXInteractiveConvert {
    /**
     * 解析RuixinInteractiveBean为JSONObject串
     *
     * @param bean 互动实体类
     * @return JSONObject串
     */
    public static String parseBeanToJSONString(RuixinInteractiveBean bean) {
        if (bean == null) {
            return null;
        }

        return JsonUtils.toJson3(bean);
    }

    public static JSONObject parseBeanToJsonObject(RuixinInteractiveBean bean) {
        if (bean == null) {
            return null;
        }

        return JsonUtils.toJsonObject(bean);
    }

    /**
     * 解析JSONObject串为RuixinInteractiveBean
     *
     * @param jsonObject JSONObject串
     * @return 互动实体类
     */
    public static RuixinInteractiveBean parseJsonObjecToBean(JSONObject jsonObject) {
        RuixinInteractiveBean bean = new RuixinInteractiveBean();
        if (jsonObject == null) {
            return null;
        }
        try {
            // A push message wraps the command in its "command" member. If that member is missing
            // or not an object, getJSONObject throws, the catch logs it, and the bean comes back
            // with nothing set.
            if (jsonObject.has("pushType")) {
                jsonObject = jsonObject.getJSONObject("command");
            }
            if (jsonObject.has("interactiveType")) {
                bean.setInteractiveType(jsonObject.optInt("interactiveType", -1));
            }
            if (jsonObject.has("interactiveName")) {
                bean.setInteractiveName(jsonObject.optString("interactiveName", ""));
            }
            if (jsonObject.has("interactiveID")) {
                bean.setInteractiveID(jsonObject.optString("interactiveID", ""));
            }
            // This is set after interactiveID, so when both keys exist the imId value is the one
            // kept.
            if (jsonObject.has("imId")) {
                bean.setInteractiveID(jsonObject.optString("imId", ""));
            }
            if (jsonObject.has("interactiveDetailID")) {
                bean.setInteractiveDetailID(jsonObject.optString("interactiveDetailID", ""));
            }
            // The map value is read as a string and reparsed, so both an embedded object and a
            // JSON string work. Top-level fields only fill keys the map lacks: with interactiveMap
            // {"url":"x"} and no other fields, the map ends as url, interactiveType -1, and empty
            // name, ID and detail ID. The early return keeps the whole object out of the map.
            if (jsonObject.has("interactiveMap")) {
                Map<String, Object> interactiveMap = JsonUtils.jsonObjectToMap(new JSONObject(jsonObject.optString("interactiveMap")));
                if (!interactiveMap.containsKey("interactiveType")) {
                    interactiveMap.put("interactiveType", jsonObject.optInt("interactiveType", -1));
                }
                if (!interactiveMap.containsKey("interactiveName")) {
                    interactiveMap.put("interactiveName", jsonObject.optString("interactiveName", ""));
                }
                if (!interactiveMap.containsKey("interactiveID")) {
                    interactiveMap.put("interactiveID", jsonObject.optString("interactiveID", ""));
                }
                if (!interactiveMap.containsKey("interactiveDetailID")) {
                    interactiveMap.put("interactiveDetailID", jsonObject.optString("interactiveDetailID", ""));
                }
                bean.setInteractiveMap(interactiveMap);
                return bean;
            }
            bean.setInteractiveMap(JsonUtils.jsonObjectToMap(jsonObject));
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return bean;
    }

    /**
     * 解析JSONObject串为JSONObject串
     *
     * @param jsonObject JSONObject串
     * @return JSONObject串
     */
    public static JSONObject parseJsonObjectToJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // optString gives "" for a missing name, so the switch never sees null, and names other
        // than the two cases leave the object unchanged. The input object itself is modified and
        // returned.
        String function = jsonObject.optString("interactiveName");
        String interactiveObect = jsonObject.optString("interactiveObject");
        try {
            switch (function) {
                case "enterPubSub":
                    jsonObject.put("pubsubId", interactiveObect);
                    break;
                case "openUrl":
                    jsonObject.put("url_open", interactiveObect);
                    break;
            }
        } catch (JSONException e) {
            LogUtils.e(e);
        }
        return jsonObject;
    }


    /**
     * 解析JSONObject串为RuixinInteractiveBean
     *
     * @param content JSONObject串
     * @return 互动实体类
     */
    public static RuixinInteractiveBean parseJsonStringToBean(String content) {
        RuixinInteractiveBean bean = new RuixinInteractiveBean();
        try {
            // Empty content gives null. Content that is not valid JSON throws at the constructor
            // and returns the empty bean. Otherwise the map holds every top-level key, including
            // the four copied into fields.
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(content);
            bean.setInteractiveType(jsonObject.optInt("interactiveType", -1));
            bean.setInteractiveName(jsonObject.optString("interactiveName", ""));
            bean.setInteractiveID(jsonObject.optString("interactiveID", ""));
            bean.setInteractiveDetailID(jsonObject.optString("interactiveDetailID", ""));
            bean.setInteractiveMap(JsonUtils.jsonObjectToMap(jsonObject));
        } catch (JSONException e) {
            LogUtils.e(e);
        }
        return bean;
    }
}
