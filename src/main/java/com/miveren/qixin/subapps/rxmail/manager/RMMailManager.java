/*
 * Mail-side message manager that forwards login, logout and init to BaseMessageManager and
 * resolves the current user's local default mail account and its stored config through
 * RMDBAccountConfigManager, keyed by userId() and built on the inherited mContext.
 */
package com.miveren.qixin.subapps.rxmail.manager;

import android.content.Context;
import android.text.TextUtils;

import com.miveren.qixin.service.im.engine.interfaces.RuixinConnection;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBAccountConfigManager;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBAccountConfig;
import com.miveren.rfutils.utils.StringUtils;

public class RMMailManager extends BaseMessageManager {

    @Override
    public void onLogin(String userName, String password) {
        super.onLogin(userName, password);

    }

    @Override
    public void onLogout(String userName) {
        super.onLogout(userId());

    }

    @Override
    public void init(Context context, RuixinConnection connection) {
        super.init(context, connection);
    }

    /**
     * 获取当前登录用户本地的默认邮件账号
     */
    public String getCurrentUserLocalDefaultMailAccount(){
        // Falls back in three steps: the local default account name, then the email on the user
        // info, then the login name; e.g. with no local default and an empty user-info email, the
        // login name is returned, and that may itself be empty.
        String email = new RMDBAccountConfigManager(mContext).getDefaultMailAccountName(userId());
        if (StringUtils.isEmpty(email)){
            email = RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getEmail();
            if (TextUtils.isEmpty(email)){
                email = RuixinManagerLocator.getInstance().getAccountInterface().getAccount().getLoginName();
            }
        }
        return email;
    }

    /**
     * 获取当前用户本地默认邮件账号的配置信息
     */
    public RMDBAccountConfig getCurrentUserLocalDefaultMailConfig(){
        return new RMDBAccountConfigManager(mContext).getDefaultRecordByAccountId(userId());
    }
}
