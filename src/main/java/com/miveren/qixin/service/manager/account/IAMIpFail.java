package com.miveren.qixin.service.manager.account;

/**
 * IAM 认证IP不匹配
 */
public class IAMIpFail extends IAMException{
}
