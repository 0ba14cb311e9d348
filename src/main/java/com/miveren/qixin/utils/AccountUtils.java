/*
 * Converts between login accounts and mail addresses by appending, swapping or stripping the
 * "____" domain separator and the mail suffixes from RuiXinEnum.LoginDomain. It also maps integer
 * codes to login account types and domain suffixes. All methods are static and keep no state of
 * their own. Their results depend on GlobalConfig and AppEnvConfig values and on the current
 * userId from the manager locator.
 */
package com.miveren.qixin.utils;

import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.utils.global.AppEnvConfig;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.rfutils.utils.StringUtils;

public class AccountUtils {

    /**
     * 给账号加上当前userId的域后缀
     *
     * @param account 账号
     * @return 加上后缀的账号
     */
    public static String appendUserIdSuffix(String account) {
        // Empty input returns "" here, while most other methods in this class return null for it.
        if (StringUtils.isEmpty(account)) {
            return "";
        }
        // The userId is fetched on every call, so the suffix follows whichever user is current at
        // that moment.
        String userId = RuixinManagerLocator.getInstance().getAccountInterface().userId();
        if (StringUtils.isEmpty(userId)) {
            return account;
        } else {
            if (userId.contains("____")) {
                // The substring starts at the first "____" and keeps the separator, so userId
                // "abc____sap" and account "bob" give "bob____sap". A userId without the separator
                // leaves the account unchanged.
                userId = userId.substring(userId.indexOf("____"), userId.length());
                account += userId;
            } else {
                return account;
            }
        }
        return account;
    }

    /**
     * 特殊账号转换，特定环境下转换为内部账号
     *
     * @param account 账号
     * @return 转换后的账号
     */
    public static String convertAccountForEnv(String account) {
        // Only these currentBuildType and environment combinations convert; every other case returns
        // the account unchanged.
        if (GlobalConfig.currentBuildType == 106 ||
                (GlobalConfig.currentBuildType == 105 && GlobalConfig.environment != 1)) {
            // toInnerAccount calls contains on its argument, so account must be non-null on this
            // path.
            return toInnerAccount(account);
        } else {
            return account;
        }
    }

    /**
     * 根据域获取邮箱的后缀
     *
     * @param loginDomain 登录域
     * @return 邮箱后缀
     */
    public static String getMailSuffixByDomain(int loginDomain) {
        String mailSurSuffix;
        // Codes without a case, such as 0 or 4, fall to the default and yield "".
        switch (loginDomain) {
            case 1:
                mailSurSuffix = RuiXinEnum.LoginDomain.CNPC.mailSuffix();
                break;
            case 2:
                mailSurSuffix = RuiXinEnum.LoginDomain.PERTROCHINA.mailSuffix();
                break;
            case 3:
                mailSurSuffix = RuiXinEnum.LoginDomain.SAP.mailSuffix();
                break;
            case 10:
                mailSurSuffix = RuiXinEnum.LoginDomain.CNPCINT.mailSuffix();
                break;
            case 18:
                mailSurSuffix = RuiXinEnum.LoginDomain.CNPCAG.mailSuffix();
                break;
            case 16:
                mailSurSuffix = RuiXinEnum.LoginDomain.CPECC.mailSuffix();
                break;
            case 17:
                mailSurSuffix = RuiXinEnum.LoginDomain.CAQ.mailSuffix();
                break;
            case 13:
                mailSurSuffix = RuiXinEnum.LoginDomain.MOBILE.mailSuffix();
                break;
            case 11:// 其他
                mailSurSuffix = RuiXinEnum.LoginDomain.OTHERS.mailSuffix();
                break;
            default:
                mailSurSuffix = "";
                break;
        }
        return mailSurSuffix;
    }

    public static String getAccountPrefix(String mail) {
        // Empty input returns null rather than "".
        if (StringUtils.isEmpty(mail)) {
            return null;
        }

        String prefix = mail.toLowerCase().trim();
        if (prefix.contains("@")) {
            prefix = prefix.substring(0, prefix.indexOf("@"));
        }

        return prefix;
    }

    /**
     * Only 2 and 1 are matched; any other value, including 0 or a negative one, yields ACCOUNT.
     */
    public static RuiXinEnum.RuiXinLoginAccountType getLoginAccountType(int index) {
        if (index == 2) {//手机号登录
            return RuiXinEnum.RuiXinLoginAccountType.MOBILE_NUM;
        } else if (index == 1) {//工号登录
            return RuiXinEnum.RuiXinLoginAccountType.STAFF_ID;
        } else {//账号登录
            return RuiXinEnum.RuiXinLoginAccountType.ACCOUNT;
        }
    }

    public static String toEmailAddress(String account) {
        if (account == null) {
            return null;
        }
        if (StringUtils.isEmpty(account)) {
            return null;
        } else if (account.contains("____")) {
            return account.replaceFirst("____", "@");
        } else if (account.contains("@")) {
            return account;//已经带有邮箱地址后缀
        } else {
            // A bare account is treated as belonging to the CNPC domain.
            return account + RuiXinEnum.LoginDomain.CNPC.mailSuffix();
        }
    }

    /**
     * 转换为登录用的账号
     *
     * @param email            邮箱或账号
     * @param loginAccountType 账号类型
     * @return 登录用的账号
     */
    public static String toLoginAccount(String email, int loginAccountType) {
        String account = "";
        // Empty input returns null, so the "" that account starts with is never returned.
        if (StringUtils.isEmpty(email)) {
            return null;
        }

        if (loginAccountType == RuiXinEnum.RuiXinLoginAccountType.ACCOUNT.getIndex()) {//账号登录
            //将邮箱后缀去掉
            if (email.endsWith(RuiXinEnum.LoginDomain.CNPC.mailSuffix())) {
                // replaceAll reads the suffix as a regular expression and removes every match in
                // the string, not only the ending.
                account = email.replaceAll(RuiXinEnum.LoginDomain.CNPC.mailSuffix(), "");
            } else if (email.endsWith(".tlm") || email.endsWith(".txn") || email.endsWith(".ptr")) {
                // The whole email is kept and "____tlm" appended, so "a.txn" becomes
                // "a.txn____tlm".
                account = email + "____tlm";
            } else if (GlobalConfig.isPartyBuild) {
                account = toInnerAccount(email);
            } else {
                account = email.replaceFirst("@", "____");//替换为____
            }
        } else if (loginAccountType == RuiXinEnum.RuiXinLoginAccountType.MOBILE_NUM.getIndex()) {//手机登录
            if (GlobalConfig.isPartyBuild) {
                account = toInnerAccount(email);
            } else {
                account = email + "____mobile";
            }
        } else if (loginAccountType == RuiXinEnum.RuiXinLoginAccountType.HR.getIndex()) {
            account = email + "____hr";
        } else if (loginAccountType == RuiXinEnum.RuiXinLoginAccountType.MXY.getIndex()) {
            account = email + "____mxy";
        } else {//拼接__sap
            // Any type code not matched above, whatever its value, gets the "____sap" suffix.
            account = email + "____sap";
        }
        return account;
    }

    /**
     * An input that already holds "____" is returned as is. Otherwise its first "@" becomes
     * "____", or, without "@", AppEnvConfig.sourcePrefix is appended. The input must be non-null.
     */
    private static String toInnerAccount(String email) {
        if (email.contains("____")) {
            return email;//已经带有域
        }
        if (email.contains("@")) {
            email = email.replaceFirst("@", "____");//替换为____
        } else {
            email += AppEnvConfig.sourcePrefix;
        }
        return email;
    }
}
