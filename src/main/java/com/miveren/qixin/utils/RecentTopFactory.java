/*
 * Builds RecentMsgTopBean entries from three sources: a server JSON object, a PubSubItemV2 and a
 * SubApplication. The JSON path copies every top field from the object and stamps the given server
 * time. The other two copy id, name, description and avatar from the source and fix the top
 * fields; only topType differs, 2 for a subscription item and 3 for a sub-application.
 */
package com.miveren.qixin.utils;

import com.miveren.qixin.module.model.RecentMsgTopBean;
import com.miveren.qixin.service.service.aidl.bean.PubSubItemV2;
import com.miveren.qixin.storage.db.pojo.SubApplication;

import org.json.JSONObject;

public class RecentTopFactory {

    public RecentTopFactory() {
    }


    /**
     * optString and optInt return "" and 0 for missing keys, so an incomplete object still yields
     * a bean instead of throwing.
     */
    public static RecentMsgTopBean fromJsonObject(JSONObject jb, long serverTime) {
        RecentMsgTopBean bean = new RecentMsgTopBean();
        bean.setEntryId(jb.optString("entryId"));
        bean.setDisplayName(jb.optString("displayName"));
        bean.setIntroduct(jb.optString("introduct"));
        bean.setAvatarUrl(jb.optString("avatarUrl"));
        bean.setTopType(jb.optInt("topType"));
        bean.setTopState(jb.optInt("topState"));
        bean.setTopMode(jb.optInt("topMode"));
        bean.setTopSync(jb.optInt("topSync"));
        bean.setTopSequence(jb.optInt("topSequence"));
        bean.setTopUpdateTime(serverTime);
        return bean;
    }

    /**
     * Unlike fromJsonObject this is an instance method. topSequence and topUpdateTime are left at
     * whatever a new bean holds.
     */
    public RecentMsgTopBean fromPubSubItem(PubSubItemV2 itemv2) {
        RecentMsgTopBean bean = new RecentMsgTopBean();
        bean.setEntryId(itemv2.getNodeid());
        bean.setDisplayName(itemv2.getName());
        bean.setIntroduct(itemv2.getDescription());
        bean.setAvatarUrl(itemv2.getAvatar());
        bean.setTopType(2);
        bean.setTopState(1);
        bean.setTopMode(2);
        bean.setTopSync(0);
        return bean;
    }

    public RecentMsgTopBean fromSubApplication(SubApplication app) {
        RecentMsgTopBean bean = new RecentMsgTopBean();
        bean.setEntryId(app.getSubAppId());
        bean.setDisplayName(app.getSubAppName());
        bean.setIntroduct(app.getSubAppIntroduct());
        bean.setAvatarUrl(app.getSubAppIcon());
        bean.setTopType(3);
        bean.setTopState(1);
        bean.setTopMode(2);
        bean.setTopSync(0);
        return bean;
    }
}
