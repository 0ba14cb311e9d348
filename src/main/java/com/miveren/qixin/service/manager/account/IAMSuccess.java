package com.miveren.qixin.service.manager.account;

/**
 * IAM 认证成功
 */
public class IAMSuccess extends IAMException{
}
