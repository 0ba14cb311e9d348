/*
 * Holds identity-service error codes and numeric auth error codes, and turns a failed unified-auth
 * response into an AuthThrowable. checkUnifiedAuth throws on every path, so callers treat the
 * throw as its result. IAM-PWD-0004 yields INIT with 103019. IAM-PWD-0003 or IAM-USER-0003 yield
 * FAIL with 103018 and a localized text chosen by login mode. Any other code yields FAIL with -1.
 */
package com.miveren.qixin.utils.constant;

import com.miveren.qixin.R;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.manager.RuixinAccountManager;
import com.miveren.qixin.service.network.model.AuthThrowable;

import java.text.MessageFormat;

public class AuthErrorConstants {

    /*****************************统一认证异常提示信息处理*************************************/
    public static final String IAM_PWD_0001 = "IAM-PWD-0001";
    public static final String IAM_USER_0001 = "IAM-USER-0001";
    public static final String IAM_PWD_0002 = "IAM-PWD-0002";
    public static final String IAM_PWD_0003 = "IAM-PWD-0003";
    public static final String IAM_PWD_0004 = "IAM-PWD-0004";
    public static final String IAM_PWD_0011 = "IAM-PWD-0011";
    public static final String IAM_PWD_0018 = "IAM-PWD-0018";
    public static final String IAM_USER_0003 = "IAM-USER-0003";
    public static final String SYSTEM_0001 = "SYSTEM-0001";
    public static final String SYSTEM_0005 = "SYSTEM-0005";
    public static final String IAM_APP_0002 = "IAM-APP-0002";
    public static final String OAUTH_0005 = "OAUTH-0005";
    public static final String OAUTH_0002 = "OAUTH-0002";
    public static final String IAM_MFA_0017 = "IAM-MFA-0017";
    public static final String IAM_MFA_0003 = "IAM-MFA-0003";
    public static final String SMS_0003 = "SMS-0003";
    public static final String VALIDATION_0001 = "VALIDATION-0001";

    public static final String AUTHENTICATE_EXCEPTION_NAME = "AUTHENTICATE_EXCEPTION";
    /**
     * AUTHENTICATE_EXCEPTION_CODE and AUTHENTICATE_EXCEPTION_CODE_KEY hold the same string, so
     * either name reads the same value.
     */
    public static final String AUTHENTICATE_EXCEPTION_CODE = "AUTHENTICATE_EXCEPTION_CODE";
    public static final String AUTHENTICATE_EXCEPTION_CODE_KEY = "AUTHENTICATE_EXCEPTION_CODE";
    /*****************************统一认证异常错误码处理****************************************/
    public static final int ERR_CODE_0 = 0;
    public static final int ERR_CODE_103001 = 103001;
    public static final int ERR_CODE_103002 = 103002;
    public static final int ERR_CODE_103003 = 103003;
    public static final int ERR_CODE_103004 = 103004;
    public static final int ERR_CODE_103005 = 103005;
    public static final int ERR_CODE_103006 = 103006;
    public static final int ERR_CODE_103007 = 103007;
    public static final int ERR_CODE_103008 = 103008;
    public static final int ERR_CODE_103009 = 103009;
    public static final int ERR_CODE_103010 = 103010;
    public static final int ERR_CODE_103011 = 103011;
    public static final int ERR_CODE_103012 = 103012;
    public static final int ERR_CODE_103013 = 103013;
    public static final int ERR_CODE_103014 = 103014;
    public static final int ERR_CODE_103015 = 103015;
    public static final int ERR_CODE_103016 = 103016;
    public static final int ERR_CODE_103017 = 103017;
    public static final int ERR_CODE_103018 = 103018;
    public static final int ERR_CODE_103019 = 103019;
    public static final int ERR_CODE_103020 = 103020;
    public static final int ERR_CODE_103021 = 103021;
    public static final int ERR_CODE_103038 = 103038;
    public static final int ERR_CODE_103100 = 103100;

    public static void checkUnifiedAuth(String errorCode, String errorMessage, String loginMode) throws AuthThrowable {
        // A null code or message skips all code matching and fails with -1 and a fixed text, even
        // though only one branch below uses errorMessage.
        if (errorCode == null || errorMessage == null) {
            throw new AuthThrowable(RuixinAccountManager.AuthStrategy.FAIL, -1, "统一认证失败");
        }
        if (errorCode.equals(IAM_PWD_0004)) {
            // The server message passes through unchanged here; 103019 is written as a literal
            // with the same value as ERR_CODE_103019.
            throw new AuthThrowable(RuixinAccountManager.AuthStrategy.INIT, 103019, errorMessage);
        } else if (errorCode.equals(IAM_PWD_0003) || errorCode.equals(IAM_USER_0003)) {
            String msg;
            // The match ignores case, so "Automatic" counts too; a null loginMode fails the match
            // and takes the other message.
            if ("automatic".equalsIgnoreCase(loginMode)) {//自动登录模式，显示密码错误
                msg = RuixinApp.getResourceString(R.string.auto_login_pwd_error);
            } else {//其他登录模式，显示用户名或者密码错误
                msg = RuixinApp.getResourceString(R.string.manual_login_pwd_error_emp_num);
            }
            // 用户名或者密码不正确
            throw new AuthThrowable(RuixinAccountManager.AuthStrategy.FAIL, 103018, msg);
        } else {
            // MessageFormat fills any {0} placeholder of iam_err_tip with the raw code, so an
            // unmatched code such as SMS-0003 appears in the text; single quotes in that resource
            // act as MessageFormat escapes.
            throw new AuthThrowable(RuixinAccountManager.AuthStrategy.FAIL, -1, MessageFormat.format(RuixinApp.getResourceString(R.string.iam_err_tip), errorCode));
        }
    }
}
