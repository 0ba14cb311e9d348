/*
 * Keeps two static, shared maps keyed by name. The first maps a name to a drawable resource id and
 * falls back to a default icon on lookup. The second is an empty map whose lookup only delegates.
 * storageToMap fills the first map and must run before lookups can return anything but the default
 * icon.
 */
package com.miveren.qixin.subapps.backlog.umapp.manager;

import com.miveren.qixin.AppResources;

import java.util.HashMap;
import java.util.Map;

public class CommonManager {
    private static final int DEFAULT_ICON_ID = AppResources.DrawableRes2.other_type;
    /**
     * Lookups never return null: a missing key, or one stored with a null value, yields
     * DEFAULT_ICON_ID, so containsKey is the only way to tell a real entry from the fallback.
     */
    public static Map<String, Integer> map = new HashMap<String, Integer>() {
        private static final long serialVersionUID = 579422406322439018L;

        @Override
        public Integer get(Object key) {
            Integer res = super.get(key);
            // For example, after storageToMap a key listed there returns its own drawable, while
            // any other string returns other_type.
            return res == null ? DEFAULT_ICON_ID : res;
        }
    };
    /**
     * Argument order is drawable then key, the reverse of put; a repeated key overwrites the
     * earlier value.
     */
    private static void addToMap(Integer drawable, String key) {
            map.put(key, drawable);
    }

    // number
    public static Map<String, Integer> serviceUpdateNumMap = new HashMap<String, Integer>() {

        // Unlike map, this override only delegates, so a missing key returns null and callers must
        // check for it.
        @Override
        public Integer get(Object key) {
            return super.get(key);
        }
    };


    // init map
    public static void storageToMap() {
        // Several keys share one drawable. Calling this again re-puts the same pairs, so repeated
        // calls leave the map unchanged.
        addToMap(AppResources.DrawableRes2.send_file, "公文处理");
        addToMap(AppResources.DrawableRes2.send_file, "发文签收");
        addToMap(AppResources.DrawableRes2.send_file, "发文");
        addToMap(AppResources.DrawableRes2.receive_file, "收文拟办");
        addToMap(AppResources.DrawableRes2.receive_file, "收文传阅");
        addToMap(AppResources.DrawableRes2.receive_file, "收文回执");
        addToMap(AppResources.DrawableRes2.receive_file, "收文提醒");
        addToMap(AppResources.DrawableRes2.information, "即时消息");
        addToMap(AppResources.DrawableRes2.process, "公司印章使用申请");
        addToMap(AppResources.DrawableRes2.process, "证照使用申请");
        addToMap(AppResources.DrawableRes2.process, "法定代表人名章使用申请");
        addToMap(AppResources.DrawableRes2.process, "公司领导名章使用申请");
        addToMap(AppResources.DrawableRes2.process, "党委印章使用申请");
        addToMap(AppResources.DrawableRes2.process, "规章制度申请");
        addToMap(AppResources.DrawableRes2.erp, "ERP审批");
        addToMap(AppResources.DrawableRes2.process, "公司党委印章使用申请");
        addToMap(AppResources.DrawableRes2.process, "公司法定代表人名章（或身份证）使用申请");
        addToMap(AppResources.DrawableRes2.process, "公司领导名章（或身份证）使用申请");
        addToMap(AppResources.DrawableRes2.process, "授权委托及证照使用申请");
        addToMap(AppResources.DrawableRes2.miveren_jzbx, "通用报销单");
    }
}
