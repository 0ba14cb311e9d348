/*
 * Copies the values of a fetched ContentValues reply into a private preferences file named VOIP
 * plus the current account name, storing each value as its toString text; errors are only logged.
 */
package com.miveren.qixin.module.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.miveren.qixin.RuixinApp;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.Iterator;
import java.util.Map;

class VoipPrefsCallback implements ResultCallback<ContentValues> {
    final InitializationManager owner;

    VoipPrefsCallback(InitializationManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(ContentValues value) {
        // An empty reply leaves the file untouched. Keys missing from a non-empty reply keep their
        // old values, because the editor is never cleared.
        if (value.size() > 0) {
            SharedPreferences.Editor editor = owner.context.getSharedPreferences("VOIP" + RuixinApp.getInstance().getAccountName(), Context.MODE_PRIVATE).edit();
            Iterator iterator = value.valueSet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                editor.putString((String) entry.getKey(), entry.getValue().toString());
            }
            editor.apply();
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        LogUtils.A("InitializtionManager", "getAuthedCalls: " + message + "  code =" + errorCode);
    }
}
