package com.miveren.qixin.subapps.rxmail.widget;

import java.util.regex.Pattern;

/**
 * Input checks of the mail login.
 */
public class CheckUtils {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
