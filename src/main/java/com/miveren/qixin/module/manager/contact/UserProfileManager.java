/*
 * Gets the logged-in user's profile as ContentValues from DataApi. The blocking form throws
 * ServiceErrorException code 1 when logged out, and the callback form reports onError(1) instead.
 * Static helpers return fallback strings: first returns its first argument regardless of the other
 * two, and the orDefault methods replace null or empty input with a fixed code.
 */
package com.miveren.qixin.module.manager.contact;

import android.content.ContentValues;

import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.qixin.service.network.httpapi.contract.DataApi;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.IOException;

public class UserProfileManager extends BaseMessageManager {
    private DataApi profileApi;

    public UserProfileManager(DataApi profileApi) {
        this.profileApi = profileApi;
    }


    public static String first(String primary, String secondary, String tertiary) {
        return primary;
    }

    /**
     * Null or "" gives "010", while any non-empty value, even one made only of spaces, is returned
     * unchanged.
     */
    public static String orDefaultBeijingCode(String tel) {
        if( tel == null || tel.isEmpty()){
            return "010";
        }else{
            return tel;
        }
    }

    /**
     * Same rule with "0312" as the fallback. For example, null gives "0312", and "0311" stays
     * "0311".
     */
    public static String orDefaultHebeiCode(String tel) {
        if( tel == null || tel.isEmpty()){
            return "0312";
        }else{
            return tel;
        }
    }

    public ContentValues getUserProfile() throws IOException, ServiceErrorException {
        if( userId() == null){
            throw new ServiceErrorException(1,"当前尚未登陆");
        }
        return profileApi.fetchDataValues(userId());
    }

    public void loadUserProfile(ResultCallback<ContentValues> callback) {
        if (userId() != null) {
            profileApi.loadDataValues(userId(), callback);
        } else {
            if (callback != null) {
                callback.onError(1, "当前尚未登陆");
            }
        }
    }


}
