/*
 * Resolves web page URLs for the recommendation, change-password and forgot-password pages. Each
 * method switches on GlobalConfig.environment and reads the matching string resource through the
 * given Context. GlobalConfig.environment must be assigned before any call. While it is unset it
 * holds 0, which matches no case and takes each method's default branch.
 */
package com.miveren.qixin.utils.global;

import android.content.Context;

import com.miveren.qixin.R;

/**
 * 环境URL配置类
 * 根据不同环境返回对应的URL
 */
public class EnvUrls {
    
    /**
     * 获取推荐URL
     * @param context 应用上下文
     * @return 推荐URL
     */
    public static String getRecommendUrl(Context context) {
        // All five environment constants have their own resource here; any other value, including
        // an unset 0, falls back to the production URL.
        switch (GlobalConfig.environment) {
            case GlobalConfig.ENV_PROD:
                return context.getString(R.string.recommendstring_url);
            case GlobalConfig.ENV_SIT:
                return context.getString(R.string.recommendstring_url_sit);
            case GlobalConfig.ENV_UAT:
                return context.getString(R.string.recommendstring_url_uat);
            case GlobalConfig.ENV_TRAINING:
                return context.getString(R.string.recommendstring_url_training);
            case GlobalConfig.ENV_STAGE:
                return context.getString(R.string.recommendstring_url_stage);
            default:
                return context.getString(R.string.recommendstring_url);
        }
    }
    
    /**
     * 获取修改密码URL
     * @param context 应用上下文
     * @return 修改密码URL
     */
    public static String getModifyPasswordUrl(Context context) {
        // Only production and training have their own pages; stage, SIT, UAT and unknown values
        // all get the production page.
        switch (GlobalConfig.environment) {
            case GlobalConfig.ENV_PROD:
                return context.getString(R.string.modify_password_h5_prod);
            case GlobalConfig.ENV_TRAINING:
                return context.getString(R.string.modify_password_h5_training);
            default:
                return context.getString(R.string.modify_password_h5_prod);
        }
    }
    
    /**
     * 获取忘记密码URL
     * @param context 应用上下文
     * @return 忘记密码URL
     */
    public static String getForgetPasswordUrl(Context context) {
        switch (GlobalConfig.environment) {
            case GlobalConfig.ENV_PROD:
                return context.getString(R.string.forget_password_h5_prod);
            case GlobalConfig.ENV_TRAINING:
                return context.getString(R.string.forget_password_h5_training);
            default:
                // Unlike the two methods above, the fallback here is an empty string, not the
                // production page, so stage, SIT and UAT callers see an empty result rather than
                // null.
                return "";
        }
    }
}
