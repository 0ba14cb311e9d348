/*
 * Copies the avatar, category id, description, name, node id, node type, subscriber count and
 * subscription state from a PubSubResList into a new PubSubItemV2. Any other field of the result
 * keeps its default value.
 */
package com.miveren.qixin.pubsub.cache2;

import com.miveren.qixin.service.service.aidl.bean.PubSubItemV2;
import com.miveren.qixin.service.service.aidl.bean.PubSubResList;

/**
 * PubSubResList对象与PubSubItemV2对象之间的转换器
 */

public class PubSubItemConverter {

    /**
     * 将PubSubResList对象转换为PubSubItemV2对象
     *
     * @param target PubSubResList对象
     * @return 拷贝了元素内容的PubSubItemV2对象
     */
    public static PubSubItemV2 toPubSubItem(PubSubResList target) {

        // The input is named target and the output source; data flows from target into source, and
        // a null target throws on its first getter call.
        PubSubItemV2 source = new PubSubItemV2();

        source.setAvatar(target.getAvatar());
        source.setCategoryid(target.getCategoryid());
        source.setDescription(target.getDescription());
        source.setName(target.getName());
        source.setNodeid(target.getNodeid());
        source.setNodetype(target.getNodetype());
        source.setSubcount(target.getSubcount());
        source.setSubstate(target.getSubstate());
        return source;
    }
}
