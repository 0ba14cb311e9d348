/*
 * Holds one department row for an account: company and organisation ids, organisation and bureau
 * names, has-children and is-default flags as strings, and an integer order number. It only stores
 * and returns values; nothing here parses the flags or sorts by order_num.
 */
package com.miveren.qixin.storage.db.entity;

public class DepartmentsEntity {

    private Long id;

    // 用户jid
    private String ACCOUNT_JID;

    // 单位id
    private String companyId;

    // 组织id
    private String ORG_ID;

    // 组织名称
    private String ORG_NAME;

    // 局组织名称
    private String JU_NAME;

    // 是否有下级
    private String HAS_CHILD;

    /**
     * Default flag kept as a string and returned unchanged; the setter does not check what it is
     * given.
     */
    private String IS_DEFAULT;

    /**
     * Primitive int, so a record built with the no-arg constructor has order 0 until setOrder_num
     * is called.
     */
    private int order_num;

    /**
     * Arguments are positional and mostly String, so ORG_ID, ORG_NAME and JU_NAME can be swapped
     * without a compile error; order_num comes last.
     */
    public DepartmentsEntity(Long id, String ACCOUNT_JID, String companyId,
            String ORG_ID, String ORG_NAME, String JU_NAME, String HAS_CHILD,
            String IS_DEFAULT, int order_num) {
        this.id = id;
        this.ACCOUNT_JID = ACCOUNT_JID;
        this.companyId = companyId;
        this.ORG_ID = ORG_ID;
        this.ORG_NAME = ORG_NAME;
        this.JU_NAME = JU_NAME;
        this.HAS_CHILD = HAS_CHILD;
        this.IS_DEFAULT = IS_DEFAULT;
        this.order_num = order_num;
    }

    public DepartmentsEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getACCOUNT_JID() {
        return this.ACCOUNT_JID;
    }

    public void setACCOUNT_JID(String ACCOUNT_JID) {
        this.ACCOUNT_JID = ACCOUNT_JID;
    }

    public String getORG_ID() {
        return this.ORG_ID;
    }

    public void setORG_ID(String ORG_ID) {
        this.ORG_ID = ORG_ID;
    }

    public String getORG_NAME() {
        return this.ORG_NAME;
    }

    public void setORG_NAME(String ORG_NAME) {
        this.ORG_NAME = ORG_NAME;
    }

    public String getJU_NAME() {
        return this.JU_NAME;
    }

    public void setJU_NAME(String JU_NAME) {
        this.JU_NAME = JU_NAME;
    }

    public String getHAS_CHILD() {
        return this.HAS_CHILD;
    }

    public void setHAS_CHILD(String HAS_CHILD) {
        this.HAS_CHILD = HAS_CHILD;
    }

    public String getIS_DEFAULT() {
        return this.IS_DEFAULT;
    }

    public void setIS_DEFAULT(String IS_DEFAULT) {
        this.IS_DEFAULT = IS_DEFAULT;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }
}
