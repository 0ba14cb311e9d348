/*
 * Holds one authenticator's aaid, version and the one or more key ids it owns.
 */
package com.ixdario.appsdk.entity;

import java.util.List;

/**
 * 认证器信息数据封装类
 */
public class AuthenticatorInfo {
    public String aaid;
    public String version;
    public List<String> keyIds;  //一个认证器可以有一个或多个keyId
}
