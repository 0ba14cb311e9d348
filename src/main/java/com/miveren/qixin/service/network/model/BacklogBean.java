/*
 * Describes one pending flow item as a flat set of string fields plus a numeric tableId, with a
 * full constructor, a no-arg constructor and plain accessors. It extends DBEntity and overrides
 * getId to return instance_id, so whatever DBEntity does with an id sees the instance id rather
 * than tableId. The accessors keep the fields' snake_case, so bean-style mappers see properties
 * such as instance_id and flow_type_id, and renaming an accessor renames that property.
 */
package com.miveren.qixin.service.network.model;

import com.miveren.qixin.subapps.backlog.umapp.vo.DBEntity;

@SuppressWarnings("unused")
public class BacklogBean extends DBEntity {
    /**
     * Boxed so a row not yet stored can carry null; getId ignores this value entirely.
     */
    private Long tableId;
    private String loginid;
    private String instance_id;
    private String instance_name;
    /**
     * Kept as text and never parsed here, so any ordering by it is lexical unless callers convert
     * it.
     */
    private String send_time;
    private String platform_code;
    private String flow_id;
    private String flow_name;
    private String flow_type;
    private String flow_type_id;
    private String creator_name;
    private String current_name;
    private String icon_url;
    private String page_url;
    private String others;
    /**
     * A String rather than a boolean, passed through unchanged; callers decide how to read its
     * text.
     */
    private String show_title_bar;

    /**
     * Arguments land in the fields in declaration order. With fifteen adjacent String parameters,
     * a swapped pair still compiles, so call sites must follow this order exactly.
     */
    public BacklogBean(Long tableId, String loginid, String instance_id, String instance_name,
                       String send_time, String platform_code, String flow_id, String flow_name,
                       String flow_type, String flow_type_id, String creator_name,
                       String current_name, String icon_url, String page_url, String others,
                       String show_title_bar) {
        this.tableId = tableId;
        this.loginid = loginid;
        this.instance_id = instance_id;
        this.instance_name = instance_name;
        this.send_time = send_time;
        this.platform_code = platform_code;
        this.flow_id = flow_id;
        this.flow_name = flow_name;
        this.flow_type = flow_type;
        this.flow_type_id = flow_type_id;
        this.creator_name = creator_name;
        this.current_name = current_name;
        this.icon_url = icon_url;
        this.page_url = page_url;
        this.others = others;
        this.show_title_bar = show_title_bar;
    }

    public String getCreator_name() {
        return creator_name;
    }

    public String getCurrent_name() {
        return current_name;
    }

    public String getFlow_id() {
        return flow_id;
    }

    public String getFlow_name() {
        return flow_name;
    }

    public String getFlow_type() {
        return flow_type;
    }

    public String getFlow_type_id() {
        return flow_type_id;
    }

    public String getIcon_url() {
        return icon_url;
    }

    /**
     * Identity comes from instance_id. Two beans with the same instance_id but different tableId
     * report the same id, and a null instance_id gives a null id.
     */
    @Override
    public String getId() {
        return instance_id;
    }

    public String getInstance_id() {
        return instance_id;
    }

    public String getInstance_name() {
        return instance_name;
    }

    public String getLoginid() {
        return loginid;
    }

    public String getOthers() {
        return others;
    }

    public String getPage_url() {
        return page_url;
    }

    public String getPlatform_code() {
        return platform_code;
    }

    public String getSend_time() {
        return send_time;
    }

    public String getShow_title_bar() {
        return show_title_bar;
    }

    public Long getTableId() {
        return tableId;
    }

    public void setCreator_name(String creator_name) {
        this.creator_name = creator_name;
    }

    public void setCurrent_name(String current_name) {
        this.current_name = current_name;
    }

    public void setFlow_id(String flow_id) {
        this.flow_id = flow_id;
    }

    public void setFlow_name(String flow_name) {
        this.flow_name = flow_name;
    }

    public void setFlow_type(String flow_type) {
        this.flow_type = flow_type;
    }

    public void setFlow_type_id(String flow_type_id) {
        this.flow_type_id = flow_type_id;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setInstance_id(String instance_id) {
        this.instance_id = instance_id;
    }

    public void setInstance_name(String instance_name) {
        this.instance_name = instance_name;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public void setPage_url(String page_url) {
        this.page_url = page_url;
    }

    public void setPlatform_code(String platform_code) {
        this.platform_code = platform_code;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public void setShow_title_bar(String show_title_bar) {
        this.show_title_bar = show_title_bar;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    /**
     * Lets reflection-based code create an empty bean and then fill it through the setters.
     */
    public BacklogBean() {
    }
}
