/*
 * Maps menu keys to drawable IDs for menu icons. Both registration methods write into one shared
 * static map. Keys are either short numeric codes such as "2" or action names such as "copyUrl",
 * so one icon is reachable through either key. Looking up an unregistered key returns the add-menu
 * icon instead of null. Because the map is shared, the method called last decides the icon for any
 * key both methods register, while keys that only one method registers stay from earlier calls.
 */
package com.miveren.qixin.module.interactive.utils;

import com.miveren.qixin.AppResources;

import java.util.HashMap;
import java.util.Map;

public class InteractiveMenuIconManager {
    /**
     * Only get is overridden, so get("unknown") returns the default icon, while containsKey and
     * getOrDefault still see only the real entries.
     */
    public static Map<String, Integer> map = new HashMap<String, Integer>() {
        @Override
        public Integer get(Object key) {
            Integer integer = super.get(key);
            if (integer == null) {
                integer = MENU_DEFAULT_ICON_ID;
            }
            return integer;
        }
    };

    private static final int MENU_DEFAULT_ICON_ID = AppResources.DrawableRes2.nv_menu_add_menu;

    private static void addToMap(Integer drawableId, String key) {
        map.put(key, drawableId);
    }

    /**
     * Registers the bottom-menu icon set, including social share icons under codes 5 to 9 and
     * their action names. Calling it after storageToMap replaces shared keys such as "copyUrl"
     * with the bottom-menu drawables.
     */
    public static void storageMenuToMap() {
        addToMap(AppResources.DrawableRes2.nv_menu_bottom_copy_url, "2");
        addToMap(AppResources.DrawableRes2.nv_menu_bottom_open_browser, "3");
        addToMap(AppResources.DrawableRes2.nv_menu_bottom_share, "0");
        addToMap(AppResources.DrawableRes2.nv_menu_bottom_favorite, "1");
        addToMap(AppResources.DrawableRes2.umeng_socialize_wechat, "5");
        addToMap(AppResources.DrawableRes2.umeng_socialize_wxcircle, "6");
        addToMap(AppResources.DrawableRes2.umeng_socialize_fav, "7");
        addToMap(AppResources.DrawableRes2.umeng_socialize_sina, "8");
        addToMap(AppResources.DrawableRes2.umeng_socialize_qq, "9");

        addToMap(AppResources.DrawableRes2.nv_menu_bottom_copy_url, "copyUrl");
        addToMap(AppResources.DrawableRes2.nv_menu_bottom_open_browser, "openWithBrowser");
        addToMap(AppResources.DrawableRes2.nv_menu_bottom_share, "sendToChat");
        addToMap(AppResources.DrawableRes2.umeng_socialize_wechat, "shareWeixin");
        addToMap(AppResources.DrawableRes2.umeng_socialize_wxcircle, "shareWeixinCircle");
        addToMap(AppResources.DrawableRes2.umeng_socialize_fav, "shareWeixinFavorite");
        addToMap(AppResources.DrawableRes2.umeng_socialize_sina, "shareSina");
        addToMap(AppResources.DrawableRes2.umeng_socialize_qq, "shareQQ");
        addToMap(AppResources.DrawableRes2.nv_menu_bottom_favorite, "favorite");
        addToMap(AppResources.DrawableRes2.nv_menu_bottom_delete, "cancelFavorite");
        addToMap(AppResources.DrawableRes2.nv_menu_bottom_refresh, "reloadUrl");
        addToMap(AppResources.DrawableRes2.nv_menu_bottom_text_size_normal, "settingTextSize");
        addToMap(AppResources.DrawableRes2.nv_menu_bottom_alarm, "addAlarm");
        addToMap(AppResources.DrawableRes2.nv_menu_bottom_email, "sendEmail");
        addToMap(AppResources.DrawableRes2.nv_menu_bottom_mission, "addMission");
    }

    /**
     * Registers the regular menu icon set. It adds code "4" and "externalShare", which
     * storageMenuToMap does not, but no social share keys, so after only this method get("5")
     * returns the default icon.
     */
    public static void storageToMap() {
        addToMap(AppResources.DrawableRes2.nv_menu_copy_url, "2");
        addToMap(AppResources.DrawableRes2.nv_menu_open_browser, "3");
        addToMap(AppResources.DrawableRes2.nv_menu_share, "0");
        addToMap(AppResources.DrawableRes2.nv_menu_favorite, "1");
        addToMap(AppResources.DrawableRes2.nv_menu_bottom_share, "4");

        addToMap(AppResources.DrawableRes2.nv_menu_copy_url, "copyUrl");
        addToMap(AppResources.DrawableRes2.nv_menu_open_browser, "openWithBrowser");
        addToMap(AppResources.DrawableRes2.nv_menu_share, "sendToChat");
        addToMap(AppResources.DrawableRes2.nv_menu_share, "externalShare");
        addToMap(AppResources.DrawableRes2.nv_menu_favorite, "favorite");
        addToMap(AppResources.DrawableRes2.nv_menu_cancel_favorite, "cancelFavorite");
        addToMap(AppResources.DrawableRes2.nv_menu_reload_url, "reloadUrl");
        addToMap(AppResources.DrawableRes2.nv_menu_setting_text_size, "settingTextSize");
        addToMap(AppResources.DrawableRes2.nv_menu_todo_notification, "addAlarm");

    }
}
