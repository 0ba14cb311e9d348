/*
 * IntentService that checks mail once for one configured account per delivered intent. It requires
 * a logged-in user, loads that user's RMDBAccountConfig records, and hands each record whose
 * account id matches the "AccountId" extra and whose update type is "0x200" to
 * MessagingController.checkMailForPoll. IntentService queues intents and handles them one at a
 * time on its worker thread, so polls in this service run in sequence.
 */
package com.miveren.qixin.subapps.rxmail.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBAccountConfigManager;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBAccountConfig;
import com.miveren.qixin.subapps.rxmail.engine.RXMailServiceEngine;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Account;
import com.miveren.qixin.subapps.rxmail.engine.plugin.core.MessagingController;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.PreferenceHelper;

import java.util.List;

public class PollService extends IntentService {
    private MessagingController controller = new MessagingController();
    private Context context;

    public PollService () {
        super ( "MailPoll" );
    }
    @Override
    public void onCreate() {
        LogUtils.fileLog ( "mail",  DateUtils2
                .formatDateTime ( System.currentTimeMillis ()) + ":自动收取邮件service  oncreate" );
        // Stored before super.onCreate so that onHandleIntent can pass it to RXMailServiceEngine.
        context= this;
        super.onCreate ();
    }

    @Override
    public void onDestroy() {
        super.onDestroy ();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (!RuixinManagerLocator.getInstance ().getAccountInterface ().isLoggedIn ())
            return;
        // The user id for the config lookup comes from the "account" preferences under the key
        // "userid".
        PreferenceHelper pre = PreferenceHelper.getInstance( "account" );
        String userid = pre.getString ( "userid" );
        List<RMDBAccountConfig> accounts = RMDBAccountConfigManager.getInstance ( this ).getRecordByAccountId ( userid );
        if (accounts == null)
            return;
        final String Id = intent.getStringExtra ( "AccountId" );
        // Without an AccountId extra there is nothing to match, so the whole intent is dropped.
        if(Id == null)
            return;
        //遍历账号配置，对匹配的账号自动收取邮件
        for (RMDBAccountConfig account : accounts){
            // Only configs whose update type is the string "0x200" are polled; if several configs
            // share the id, each one is checked in turn.
            if (account.getAccountId () != null && account.getUpdateType ().equals ( "0x200" )){
                if (Id.equals ( account.getAccountId () )){
                    Account senderAccount = RXMailServiceEngine.getInstance ( context ).getAccount ( account );
                    controller.checkMailForPoll ( senderAccount );
                }
            }
        }


    }

}
