/*
 * Reads security-related switches and the password hint from the custom config manager, giving
 * back a fixed default whenever the stored value is empty.
 */
package com.miveren.qixin.utils.constant;

import android.content.Context;

import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.rfutils.utils.StringUtils;

public class SecurityConfig {

    /**
     * Public and not final, so code elsewhere can reassign it, and getPasswordStrengthHint then
     * uses the new text as its default and fallback.
     */
    public static String passwordStrengthHint = "密码长度至少12位，至少包含数字、大写字母、小写字母、符号中的3种";
    //是否允许加好友
    public static String getAllowedAdd(Context context) {
        // Returns the raw string, "1" when nothing usable is configured; callers compare the text
        // themselves.
        String allowedAdd = RuixinManagerLocator.getInstance().getCustomConfigManager().getStringConfig("allowedAdd", "1");
        if(!StringUtils.isNotEmpty(allowedAdd)){
            allowedAdd = "1";
        }
        return allowedAdd;
    }

    public static String getPasswordStrengthHint() {
        String strengthHint = RuixinManagerLocator.getInstance().getCustomConfigManager().getStringConfig("PASSWORD_STRENGTH_HINT", passwordStrengthHint);
        if(!StringUtils.isNotEmpty(strengthHint)){
            strengthHint = passwordStrengthHint;
        }
        return strengthHint;
    }

    //是否禁止截屏
    public static String getForbidScreenshots(Context context) {
        // Defaults to "0" both as the config default and as the empty-value fallback.
        String forbidScreenshots = RuixinManagerLocator.getInstance().getCustomConfigManager().getStringConfig("FORBID_SCREENSHOTS", "0");
        if(!StringUtils.isNotEmpty(forbidScreenshots)){
            forbidScreenshots = "0";
        }
        return forbidScreenshots;
    }
}
