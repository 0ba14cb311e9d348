/*
 * Holds the fields of an authentication reply: token, extended token, expiry, email, and the
 * organisation and user ids. The @JSONField annotations make fastjson read and write the JSON keys
 * ext_token, org_id, root_org_id, user_id and login_id under these property names. Email,
 * expire_time, token and responseJson keep their own names as keys. Java serialization works
 * because every field is a String or Long.
 */
package com.miveren.qixin.service.network.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AuthResponse implements Serializable {
    String email;
    /**
     * Boxed Long, so an absent expiry stays null rather than 0, and callers that unbox it must
     * check for null first.
     */
    Long expire_time;
    @JSONField(name = "ext_token")
    String extendToken;
    String responseJson;
    @JSONField(name = "org_id")
    String serviceOrgId;
    @JSONField(name = "root_org_id")
    String serviceRootOrgId;
    @JSONField(name = "user_id")
    String serviceUserId;
    String token;
    @JSONField(name = "login_id")
    String uniqueName;

    public String getEmail() {
        return email;
    }

    public Long getExpire_time() {
        return expire_time;
    }

    public String getExtendToken() {
        return extendToken;
    }

    public String getResponseJson() {
        return responseJson;
    }

    public String getServiceOrgId() {
        return serviceOrgId;
    }

    public String getServiceRootOrgId() {
        return serviceRootOrgId;
    }

    public String getServiceUserId() {
        return serviceUserId;
    }

    public String getToken() {
        return token;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpire_time(Long expire_time) {
        this.expire_time = expire_time;
    }

    public void setExtendToken(String extendToken) {
        this.extendToken = extendToken;
    }

    public void setResponseJson(String responseJson) {
        this.responseJson = responseJson;
    }

    public void setServiceOrgId(String serviceOrgId) {
        this.serviceOrgId = serviceOrgId;
    }

    public void setServiceRootOrgId(String serviceRootOrgId) {
        this.serviceRootOrgId = serviceRootOrgId;
    }

    public void setServiceUserId(String serviceUserId) {
        this.serviceUserId = serviceUserId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }
}
