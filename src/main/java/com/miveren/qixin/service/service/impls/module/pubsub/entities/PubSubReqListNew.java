/*
 * Holds the same listing query as PubSubReqList under snake_case field names, plus two static
 * converters between the two types. Each converter builds a new target object, copies all seven
 * fields one to one and leaves the source untouched. Converting one way and back therefore gives
 * the same values. Both converters dereference their argument at once, so a null argument throws
 * NullPointerException.
 */
package com.miveren.qixin.service.service.impls.module.pubsub.entities;

public class PubSubReqListNew {

    /**
     *关键字
     */
    private String key;
    /**
     *组织ID
     */
    private String org_id;
    /**
     *分类ID
     */
    private int  category_id;
    /**
     *节点类型
     */
    private int  node_type;

    /**
     * 订阅状态
     */
    private int sub_state;

    /**
     * 分页页码
     */
    private int  page;
    /**
     * 分页大小
     */
    private int page_size;

    /**
     * A null key or orgid is skipped, which leaves the target's own null in place, so the result
     * matches a plain copy. The five ints are copied unchanged.
     */
    public static PubSubReqListNew converOldToNew(PubSubReqList oldList) {
        PubSubReqListNew newList = new PubSubReqListNew();
        if (oldList.getKey() != null) {
            newList.setKey(oldList.getKey());
        }

        if (oldList.getOrgid() != null) {
            newList.setOrg_id(oldList.getOrgid());
        }

        newList.setCategory_id(oldList.getCategoryid());

        newList.setNode_type(oldList.getNodetype());

        newList.setPage(oldList.getPage());

        newList.setPage_size(oldList.getPagesize());

        newList.setSub_state(oldList.getSubstate());

        return newList;
    }

    /**
     * Each int passes through a ternary that yields the value when it is nonzero and 0 otherwise,
     * which is the value itself either way: page 3 gives 3 and page 0 gives 0. Null strings are
     * skipped, as in converOldToNew.
     */
    public static PubSubReqList convertNewToOld(PubSubReqListNew newList) {
        PubSubReqList oldList = new PubSubReqList();
        if (newList.getKey() != null) {
            oldList.setKey(newList.getKey());
        }

        if (newList.getOrg_id() != null) {
            oldList.setOrgid(newList.getOrg_id());
        }

        oldList.setCategoryid(newList.getCategory_id() != 0 ? newList.getCategory_id() : 0);

        oldList.setNodetype(newList.getNode_type() != 0 ? newList.getNode_type() : 0);

        oldList.setPage(newList.getPage() != 0 ? newList.getPage() : 0);

        oldList.setPagesize(newList.getPage_size() != 0 ? newList.getPage_size() : 0);

        oldList.setSubstate(newList.getSub_state() != 0 ? newList.getSub_state() : 0);

        return oldList;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getKey() {
        return key;
    }

    public int getNode_type() {
        return node_type;
    }

    public String getOrg_id() {
        return org_id;
    }

    public int getPage() {
        return page;
    }

    public int getPage_size() {
        return page_size;
    }

    public int getSub_state() {
        return sub_state;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setNode_type(int node_type) {
        this.node_type = node_type;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public void setSub_state(int sub_state) {
        this.sub_state = sub_state;
    }

}
