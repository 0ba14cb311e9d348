/*
 * Models the authenticator list parsed from app server JSON: each entry pairs an aaid with one
 * keyId, version and tag, and the setter stores the caller's list as given.
 */
package com.ixdario.appsdk.entity;

import java.util.List;

/**
 * 和appserver进行交互时，解析认证器数据封装为此类（json）
 */
public class AuthenticatorList {
    public List<AuthenticatorDetail> authenticators;
    /**
     * One list element; an authenticator with several keys appears as several entries.
     */
    public static class AuthenticatorDetail {
        public String aaid;
        public String keyId;
        public String version;
        public String tag;
    }

    public List<AuthenticatorDetail> getAuthenticators() {
        return authenticators;
    }

    public void setAuthenticators(List<AuthenticatorDetail> authenticaors) {
        this.authenticators = authenticaors;
    }
}
