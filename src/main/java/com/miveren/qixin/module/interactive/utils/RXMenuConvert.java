/*
 * Renames picUrl to image and link to url in the interactive map of the command's bean, in place.
 * Each value is copied before its old key is removed, and any existing image or url is
 * overwritten.
 */
package com.miveren.qixin.module.interactive.utils;

import com.miveren.qixin.module.interactive.bean.RuixinCommandBean;

import java.util.Map;

public class RXMenuConvert {
    public static RuixinCommandBean convertFavoriteBean(RuixinCommandBean ruixinCommandBean) {
        Map<String, Object> map = ruixinCommandBean.getBean().getInteractiveMap();
        if (map.containsKey("picUrl")) {
            map.put("image", map.get("picUrl"));
            map.remove("picUrl");
        }
        if (map.containsKey("link")) {
            map.put("url", map.get("link"));
            map.remove("link");
        }
        ruixinCommandBean.getBean().setInteractiveMap(map);
        return ruixinCommandBean;
    }
}
