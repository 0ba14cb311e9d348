package com.miveren.qixin.service.manager.account;

/**
 * IAM 认证域名不匹配
 */
public class IAMDomainFail extends IAMException{
}
