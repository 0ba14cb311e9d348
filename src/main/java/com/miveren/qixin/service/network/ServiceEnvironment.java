/*
 * Derives service and channel names from global build settings. getServiceName picks the backend
 * service name from the build type, getVersionChannel reads a string resource through the
 * application context, and getEnvironmentChannel joins a build-type prefix with a release or test
 * suffix chosen by the environment number.
 */
package com.miveren.qixin.service.network;

import android.content.Context;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.utils.global.AppEnvConfig;
import com.miveren.qixin.utils.global.GlobalConfig;

public class ServiceEnvironment {

    public static String getServiceName() {

        // Build type 101 and every type outside 105–108 give "ruixin". Only 105 through 108 give
        // "partybuild".
        if (GlobalConfig.currentBuildType == 101) {
            return "ruixin";
        }  else {
            // 这些版本使用partybuild服务
            switch (GlobalConfig.currentBuildType) {
                case 105:
                case 106:
                case 107:
                case 108:
                    return "partybuild";
            }
        }
        return "ruixin";

    }

    public static String getVersionChannel() {
        Context ctx = RuixinApp.getContext();
        return ctx.getString(AppResources.StringRes.version_channel);
    }

    public static String getEnvironmentChannel() {

        // Build types other than 102, 103 and 105 get no prefix. For example, type 103 in
        // environment 3 gives "petrochina_release", and type 101 in environment 2 gives "test".
        String ret = "";
        switch (GlobalConfig.currentBuildType) {
            case 102: {
                ret = "youxin_";
                break;
            }
            case 105: {
                ret = "partybuild_";
                break;
            }
            case 103: {
                ret = "petrochina_";
                break;
            }
        }
        // Both branches choose release only for environments 1 and 3. The isPartyBuild branch then
        // also appends AppEnvConfig.modeSuffix, so type 105 in environment 1 gives
        // "partybuild_release" followed by that suffix.
        if (GlobalConfig.isPartyBuild) {
            // 环境1和3为release，其余为test
            if (GlobalConfig.environment != 1 && GlobalConfig.environment != 3) {
                ret += "test";
            } else {
                ret += "release";
            }
            ret += AppEnvConfig.modeSuffix;
            return ret;
        } else {
            if (GlobalConfig.environment != 1 && GlobalConfig.environment != 3) {
                ret += "test";
            } else {
                ret += "release";
            }
            return ret;
        }
    }
}
