package com.miveren.qixin.utils.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.miveren.qixin.ui.activity.RuiXinCommonChatActivity;

/**
 * Contact actions from search results: chatting with a user and dialling a number.
 */
public final class PhoneActionUtils {

    private PhoneActionUtils() {
    }

    /**
     * Opens the one-to-one chat with the user.
     */
    public static void startChat(Context context, String username) {
        if (TextUtils.isEmpty(username)) {
            return;
        }
        Intent intent = new Intent(context, RuiXinCommonChatActivity.class);
        intent.putExtra("username", username);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Reaches the user by login id, through the chat.
     */
    public static void callByLoginId(Context context, String loginId) {
        startChat(context, loginId);
    }

    /**
     * Opens the dialler with the number.
     */
    public static void callPhone(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void callByMobile(Context context, String mobile) {
        callPhone(context, mobile);
    }
}
