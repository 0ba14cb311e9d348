/*
 * Reads the logged-in account and stores its password again, encrypted under the upper-case form
 * of its login name, and can also clear the database through the DAO manager. reencryptAccount
 * decrypts with the stored name, encrypts with the upper-case name, and writes a copy of the
 * record that carries both the new name and the new password, so the two stay in step.
 */
package com.miveren.qixin.utils.global.g;

import android.content.Context;

import com.miveren.qixin.schedule.RuixinAccountRepository;
import com.miveren.qixin.storage.db.entity.RuixinAccount;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;
import com.miveren.qixin.utils.KeyStoreCipher;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.rfutils.utils.StringUtils;

/**
 * Desc 帐号数据帮助类
 */

public class AccountHelper {

    /**
     * 清空数据库中的数据
     */
    public static void clearDatabase() {
        DaoManager.getInstance().clean();
    }

    public static void reencryptAccount(Context context) {
     /*   将当前帐号的密码解密后用大写帐号重新加密保存一遍 */
        //重新加密当前帐号
        RuixinAccount ruixinAccount = RuixinAccountRepository.getInstance(context).queryLoginedAccount();
        // With no logged-in account, nothing is changed.
        if (ruixinAccount != null) {
            final String loginName = ruixinAccount.getLoginName();
            // Without a login name there is nothing to decrypt with, so the record is left as it
            // is.
            if (StringUtils.isEmpty(loginName)) {
                return;
            }
            //只有员工号登陆的帐号密码需要重新加密
            if (StringUtils.isNotEmpty(ruixinAccount.getAccountType()) && ruixinAccount.getAccountType() != RuiXinEnum.RuiXinLoginAccountType.STAFF_ID.getIndex()) {
                return;
            }
            final String password = ruixinAccount.getPassword();
            // Decryption has to use the original login name, because the password was encrypted
            // under it; the name is only replaced afterwards.
            final String decryptPassword = KeyStoreCipher.getInstance().decryptString(
                    password, loginName);
            final String upperCaseLoginName = loginName.toUpperCase();
            final String encryptPassword = KeyStoreCipher.getInstance().encryptString(decryptPassword, upperCaseLoginName);

            // Every field except login name and password is copied from the loaded record,
            // including the table id, so the write goes to the same account; a name such as 'ab12'
            // is stored as 'AB12'. On a second run the name is already upper case, so decryption
            // and encryption use the same name.
            RuixinAccount reencryptRuixinAccount = new RuixinAccount(ruixinAccount.getTableId(), ruixinAccount.getApplication(), ruixinAccount.getUniqName(),
                    upperCaseLoginName, ruixinAccount.getIdCard(), encryptPassword, ruixinAccount.getServiceName(),
                    ruixinAccount.getAccountDomain(), ruixinAccount.getIsLogined(), ruixinAccount.getAccountType(), ruixinAccount.getCompanyId(),
                    ruixinAccount.getCompanyName());
            RuixinAccountRepository.getInstance(context).insertOrReplaceAccount(reencryptRuixinAccount);
        }
    }
}
