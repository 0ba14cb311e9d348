/*
 * Turns a fetched user list into mail contacts. For each user it builds a contact row addressed
 * from the username, writes it to the mail contacts database, records username to real name in the
 * SharedPreferences editor supplied by the caller, and puts the row in ContactManager's cache. The
 * editor is applied once, after the loop.
 */
package com.miveren.qixin.module.manager;

import android.content.SharedPreferences;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.contact.ContactManager;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBContactsManager;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailContacts;
import com.miveren.qixin.utils.AccountUtils;
import com.miveren.qixin.utils.util.PinyinUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.List;

class MailContactsSyncCallback implements ResultCallback<List<UserInfo>> {
    final InitializationManager owner;
    final SharedPreferences.Editor editor;

    MailContactsSyncCallback(InitializationManager owner, SharedPreferences.Editor editor) {
        this.owner = owner;
        this.editor = editor;
    }

    @Override
    public void onResult(List<UserInfo> value) {
        // A null or empty list writes nothing and leaves the editor unapplied.
        if (StringUtils.isNotEmpty(value)) {
            for (UserInfo user : value) {
                String username = user.getUsername();
                RMDBMailContacts mailContacts = new RMDBMailContacts();
                // The account id is the app's current account name, not the synced user, and every
                // row gets the same origin code 1.
                mailContacts.setAccountId(RuixinApp.getInstance().getAccountName());
                mailContacts.setOrigin(1);
                mailContacts.setMailId(AccountUtils.toEmailAddress(username));
                // The real name is held in a local variable before it is used below.
                String realName = user.getRealName();
                mailContacts.setMailRealname(realName);
                String pinyin = PinyinUtils.toPinyin(realName);
                mailContacts.setMailPinyin(PinyinUtils.toPinyin(realName));
                // Alpha and sort key are both derived from the pinyin of the real name, so these
                // contacts sort by the romanized name.
                mailContacts.setMailAlpha(PinyinUtils.toAlpha(pinyin));
                mailContacts.setMailSortKey(PinyinUtils.toSortKey(pinyin));
                mailContacts.setUpdateTime(System.currentTimeMillis());
                //把邮件通讯录存入邮件数据库
                RMDBContactsManager.getInstance(owner.context).addOrupdataRecordWithInsert(mailContacts);
                editor.putString(username, realName);
                ContactManager.contactsCache.put(username, mailContacts);
            }
            editor.apply();
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        // nothing todo
    }
}
