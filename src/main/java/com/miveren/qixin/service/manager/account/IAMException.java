/*
 * Unchecked base type, without a message, that the IAM outcome classes extend.
 */
package com.miveren.qixin.service.manager.account;

public class IAMException extends RuntimeException{
    public IAMException() {
        super();
    }
}
