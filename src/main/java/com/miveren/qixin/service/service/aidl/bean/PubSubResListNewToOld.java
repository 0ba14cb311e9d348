/*
 * Converts a PubSubResListNew into a new PubSubResList by copying all ten fields one by one
 * through getters and setters.
 */
package com.miveren.qixin.service.service.aidl.bean;

public class PubSubResListNewToOld {

    /**
     * A null argument throws NullPointerException at the first getter. Field values that are null
     * are copied as null.
     */
    public static PubSubResList converNewToOld(PubSubResListNew resListNew){
        PubSubResList resList = new PubSubResList();
        resList.setNodeid(resListNew.getNode_id());
        resList.setSubstate(resListNew.getSub_state());
        resList.setAlpha(resListNew.getAlpha());
        resList.setAvatar(resListNew.getAvatar());
        resList.setCategoryid(resListNew.getCategory_id());
        resList.setDescription(resListNew.getDescription());
        resList.setName(resListNew.getName());
        resList.setNodetype(resListNew.getNode_type());
        resList.setPinyin(resListNew.getPinyin());
        resList.setSubcount(resListNew.getSub_count());
        return resList;
    }

}
