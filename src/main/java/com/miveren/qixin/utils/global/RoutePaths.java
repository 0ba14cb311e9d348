/*
 * Defines router path strings for every client variant and, for each screen, picks the one that
 * matches the running variant by switching on GlobalConfig.currentBuildType. Each getter reads the
 * build type at the moment it is called, so the result follows whatever value GlobalConfig holds
 * then. Build types not named in a switch fall to its default branch, which mostly returns a
 * ruixin or core path. Some getters return an empty string for variants that lack a screen, and
 * three getters return one fixed path for every variant. Several constants share the same string,
 * so two names can lead to the same screen.
 */
package com.miveren.qixin.utils.global;

/**
 * @Description: 客户端和控件的时间调用通路定义
 */

public class RoutePaths {
    public static final String coreBrowserPath = "/core/common/browser";
    public static final String coreX5BrowserPath = "/core/common/x5browser";
    public static final String coreGuidePath = "/core/common/guide";
    public static final String coreSharePath = "/core/common/share";
    public static final String coreCnpcoaSharePath = "/core/common/CnpcOASharectivity";
    public static final String coreCreateChatPath = "/core/activity/create_chat";
    public static final String coreCnpcoaCreateSchedulePath = "/core/common/CnpcOACreateScheduleActivity";
    public static final String coreScheduleDetailPath = "/core/common/ScheduleDetailActivity";
    public static final String corePubsubInfoPath = "/core/activity/pubsub_info";
    public static final String pbMainPath = "/pb/PBMainActivity";
    public static final String pbBrowserPath = "/pb/BrowserActivity";
    public static final String pbLoginPath = "/pb/PBLoginActivity";
    public static final String pbUserInfoPath = "/pb/PBUserInfoActivity";
    public static final String pbNonFriendUserInfoPath = "/pb/PBNonFreindUserInfoActivity";
    public static final String pbChatListPath = "/pb/PBChatListActivity";
    public static final String pbSettingPath = "/pb/PBSettingActivity";
    public static final String hrLoginPath = "/hr/HRLoginActivity";
    public static final String hrMainPath = "/hr/HRMainActivity";
    /**
     * Same string as hrMainPath, so routing to either opens the same screen.
     */
    public static final String hrHomePath = "/hr/HRMainActivity";
    public static final String hrUserInfoPath = "/hr/HRUserInfoActivity";
    public static final String hrNonFriendUserInfoPath = "/hr/HRNonFreindUserInfoActivity";
    public static final String hrSettingPath = "/hr/HRSettingActivity";
    public static final String hrBrowserPath = "/hr/BrowserActivity";
    public static final String cpLoginPath = "/cp/PCLoginActivity";
    public static final String cpMainPath = "/cp/PCMainActivity";
    public static final String cpUserInfoPath = "/cp/PCUserInfoActivity";
    public static final String cpNonFriendUserInfoPath = "/cp/PCNonFreindUserInfoActivity";
    public static final String cpChatListPath = "/cp/PCChatListActivity";
    /**
     * Ends in PPSettingActivity, as ppSettingPath does, but under the /cp/ prefix, so the two are
     * still different routes.
     */
    public static final String cpSettingPath = "/cp/PPSettingActivity";
    public static final String cpBrowserPath = "/cp/BrowserActivity";
    public static final String pcLoginPath = "/pc/PCLoginActivity";
    public static final String pcMainPath = "/pc/PCMainActivity";
    public static final String pcUserInfoPath = "/pc/PCUserInfoActivity";
    public static final String pcNonFriendUserInfoPath = "/pc/PCNonFreindUserInfoActivity";
    public static final String pcChatListPath = "/pc/PCChatListActivity";
    public static final String pcSettingPath = "/pc/PCSettingActivity";
    public static final String pcBrowserPath = "/pc/BrowserActivity";
    public static final String ppLoginPath = "/pp/PCLoginActivity";
    public static final String ppMainPath = "/pp/PCMainActivity";
    public static final String ppUserInfoPath = "/pp/PCUserInfoActivity";
    public static final String ppNonFriendUserInfoPath = "/pp/PCNonFreindUserInfoActivity";
    public static final String ppChatListPath = "/pp/PCChatListActivity";
    public static final String ppSettingPath = "/pp/PPSettingActivity";
    public static final String ppBrowserPath = "/pp/BrowserActivity";
    public static final String ruixinLoginPath = "/ruixin/login/login";
    public static final String ruixinGzwRegisterPath = "/ruixin/login/gzw_register";
    public static final String ruixinForgetPwdPath = "/ruixin/login/forget_pwd_with_type";
    public static final String ruixinRegisterPath = "/ruixin/login/register";
    public static final String ruixinRegisterRenewPwdPath = "/ruixin/login/register_renew_pwd";
    public static final String ruixinBrowserPath = "/ruixin/common/browser";
    public static final String ruixinMainPath = "/ruixin/common/main";
    /**
     * Same string as ruixinMainPath; getChatListPath returns this for unlisted build types.
     */
    public static final String ruixinHomePath = "/ruixin/common/main";
    public static final String ruixinSettingPath = "/ruixin/common/setting";
    public static final String ruixinVideoConferencePath = "/ruixin/video/conference";
    public static final String ruixinGuidePath = "/ruixin/common/guide";
    public static final String ruixinUserDetailPath = "/ruixin/contact/user_detail";
    public static final String ruixinNoAuthorityUserDetailPath = "/ruixin/contact/no_authority_user_detail";
    public static final String commonSingleTypeSearchPath = "/common/SingleTypeSearchActivity";
    public static final String ruixinSingleTypeSearchPath = "/ruixin/SingleTypeSearchActivity";
    public static final String ruixinScheduleCreateEditPath = "/ruixin/ScheduleCreateAndEditActivity";
    public static final String mxcloudCreateChatPath = "/mxcloud/activity/create_chat";
    public static final String mxcloudPubsubInfoPath = "/mxcloud/activity/PubSub_Info";
    public static final String cnpcoaMainPath = "/cnpcoa/CnpcOAMainActivity";
    public static final String cnpcoaUserInfoPath = "/cnpcoa/CnpcOAUserInfoActivity";
    public static final String cnpcoaNonFriendUserInfoPath = "/cnpcoa/CnpcOANonFreindUserInfoActivity";
    public static final String cnpcoaSettingPath = "/cnpcoa/CnpcOASettingActivity";
    public static final String cnpcoaLoginPath = "/cnpcoa/CnpcOALoginActivity";
    public static final String cnpcoaPrivateSettingPath = "/cnpcoa/CnpcOAPrivateSettingActivity";
    public static final String cnpcoaBrowserPath = "/cnpcoa/BrowserActivity";
    public static final String cnpcoaAboutPath = "/cnpcoa/AboutActivity";
    /**
     * Same string as cnpcoaMainPath.
     */
    public static final String cnpcoaHomePath = "/cnpcoa/CnpcOAMainActivity";
    public static final String cnooc_login_path = "/cnooc/CNOOCLoginActivity";
    public static final String cnooc_mainPath = "/cnooc/CNOOCMainActivity";
    public static final String cnooc_chatListPath = "/cnooc/CNOOCChatListActivity";
    public static final String cnooc_userInfoPath = "/cnooc/CNOOCUserInfoActivity";
    public static final String cnooc_nonFriendUserInfoPath = "/cnooc/CNOOCNonFreindUserInfoActivity";
    public static final String cnooc_settingPath = "/cnooc/CNOOCSettingActivity";
    public static final String cnooc_browserPath = "/cnooc/BrowserActivity";
    /**
     * The outside browser paths are used only by getBrowserPath, for build type 101.
     */
    public static final String outsideX5BrowserPath = "/outside/common/x5browser";
    public static final String outsideBrowserPath = "/outside/common/browser";

    /**
     * 获取不同版本下的帮助浏览控件路由
     *
     * @return
     */
    public static String getBrowserPath() {
        // Three build types, 105, 106 and 109, share the plain core browser, while 101 gets the
        // outside X5 path; any other value, 111 included, gets coreX5BrowserPath.
        switch (GlobalConfig.currentBuildType) {
            case 105:
                return coreBrowserPath;
            case 106:
                return coreBrowserPath;
            case 107:
                return ppBrowserPath;
            case 108:
                return cpBrowserPath;
            case 109:
                return coreBrowserPath;
            case 110:
                return cnpcoaBrowserPath;
            case 112:
                return cnooc_browserPath;
            case 101:
                return outsideX5BrowserPath;
            default:
                return coreX5BrowserPath;
        }
    }

    /**
     * 获取不同版本下的会话列表路由
     *
     * @return
     */
    public static String getChatListPath() {
        // For 109, 110 and every unlisted type this returns the same string as getMainPath does,
        // since hrHomePath, cnpcoaHomePath and ruixinHomePath repeat the main paths; only 105 to
        // 108 and 112 have a separate chat list screen.
        switch (GlobalConfig.currentBuildType) {
            case 105:
                return pbChatListPath;
            case 106:
                return pcChatListPath;
            case 107:
                return ppChatListPath;
            case 108:
                return cpChatListPath;
            case 109:
                return hrHomePath;
            case 110:
                return cnpcoaHomePath;
            case 112:
                return cnooc_chatListPath;
            default:
                return ruixinHomePath;
        }
    }

    /**
     * 获取不同版本下的群组创建路由
     *
     * @return
     */
    public static String getCreateChatPath() {
        // Only build type 111 changes the group creation route; every other value, listed
        // elsewhere or not, uses the core path.
        switch (GlobalConfig.currentBuildType) {
            case 111:
                return mxcloudCreateChatPath;
            default:
                return coreCreateChatPath;
        }
    }

    /**
     * 获取不同版本下的用户引导页面路由
     *
     * @return
     */
    public static String getGuidePath() {
        // Only 101 gets the ruixin guide; everything else, including 105 to 112, uses the core
        // guide.
        switch (GlobalConfig.currentBuildType) {
            case 101:
                return ruixinGuidePath;
            default:
                return coreGuidePath;
        }
    }

    /**
     * 获取不同版本下的用户登录页面路由
     *
     * @return
     */
    public static String getLoginPath() {
        // Build type 107, for example, returns "/pp/PCLoginActivity", and a value not listed, such
        // as 111, returns the ruixin login path.
        switch (GlobalConfig.currentBuildType) {
            case 105:
                return pbLoginPath;
            case 106:
                return pcLoginPath;
            case 107:
                return ppLoginPath;
            case 108:
                return cpLoginPath;
            case 109:
                return hrLoginPath;
            case 110:
                return cnpcoaLoginPath;
            case 112:
                return cnooc_login_path;
            default:
                return ruixinLoginPath;
        }
    }

    /**
     * 获取不同版本下的应用主页面路由
     *
     * @return
     */
    public static String getMainPath() {
        // Uses the same seven listed build types as getLoginPath, so a new variant needs a case
        // added in both to keep its login and main screens in the same module.
        switch (GlobalConfig.currentBuildType) {
            case 105:
                return pbMainPath;
            case 106:
                return pcMainPath;
            case 107:
                return ppMainPath;
            case 108:
                return cpMainPath;
            case 109:
                return hrMainPath;
            case 110:
                return cnpcoaMainPath;
            case 112:
                return cnooc_mainPath;
            default:
                return ruixinMainPath;
        }
    }

    /**
     * 获取不同版本下的非好友详情页面路由
     *
     * @return
     */
    public static String getNonFriendUserInfoPath() {
        // Unlisted build types fall to the ruixin no-authority detail route, not a plain user
        // detail route.
        switch (GlobalConfig.currentBuildType) {
            case 105:
                return pbNonFriendUserInfoPath;
            case 106:
                return pcNonFriendUserInfoPath;
            case 107:
                return ppNonFriendUserInfoPath;
            case 108:
                return cpNonFriendUserInfoPath;
            case 109:
                return hrNonFriendUserInfoPath;
            case 110:
                return cnpcoaNonFriendUserInfoPath;
            case 112:
                return cnooc_nonFriendUserInfoPath;
            default:
                return ruixinNoAuthorityUserDetailPath;
        }
    }

    /**
     * 获取不同版本下订阅号详情路由
     *
     * @return
     */
    public static String getPubsubInfoPath() {
        switch (GlobalConfig.currentBuildType) {
            case 111:
                return mxcloudPubsubInfoPath;
            default:
                return corePubsubInfoPath;
        }
    }

    /**
     * 获取不同版本下的注册路由
     *
     * @return
     */
    public static String getRegisterPath() {
        // Build types 105 to 108 and 112 get an empty string, so a caller has to test for empty
        // before routing. The 109 and 110 labels fall through to default and behave like any
        // unlisted value.
        switch (GlobalConfig.currentBuildType) {
            case 105:
            case 106:
            case 107:
            case 108:
            case 112:
                return "";
            case 109:
            case 110:
            default:
                return ruixinRegisterPath;
        }
    }

    /**
     * 获取不同版本下的注册重置密码页面路由
     *
     * @return
     */
    public static String getRegisterRenewPwdPath() {
        // Uses the same case set as getRegisterPath, so the registration-related getters have to
        // be changed together to stay consistent.
        switch (GlobalConfig.currentBuildType) {
            case 105:
            case 106:
            case 107:
            case 108:
            case 112:
                return "";
            case 109:
            case 110:
            default:
                return ruixinRegisterRenewPwdPath;
        }
    }

    /**
     * 获取不同版本下的gzw注册页面路由
     *
     * @return
     */
    public static String getGzwRegisterPath() {
        // Same branching as the two getters above: empty for 105 to 108 and 112, the ruixin route
        // otherwise.
        switch (GlobalConfig.currentBuildType) {
            case 105:
            case 106:
            case 107:
            case 108:
            case 112:
                return "";
            case 109:
            case 110:
            default:
                return ruixinGzwRegisterPath;
        }
    }

    /**
     * 获取不同版本下的忘记密码路由
     *
     * @return
     */
    public static String getForgetPwdPath() {
        // The fourth getter with this case set; a variant that gets an empty string here gets one
        // from the other three as well.
        switch (GlobalConfig.currentBuildType) {
            case 105:
            case 106:
            case 107:
            case 108:
            case 112:
                return "";
            case 109:
            case 110:
            default:
                return ruixinForgetPwdPath;
        }
    }

    /**
     * 获取不同版本下日程创建路由
     *
     * @return
     */
    public static String getCreateSchedulePath() {
        // Here 101 gets the ruixin create-and-edit route, and every other value gets the core
        // cnpcoa schedule route.
        switch (GlobalConfig.currentBuildType) {
            case 101:
                return ruixinScheduleCreateEditPath;
            default:
                return coreCnpcoaCreateSchedulePath;
        }
    }

    /**
     * 获取不同版本下的系统设置路由
     *
     * @return
     */
    public static String getSettingPath() {
        // Each listed build type maps to its own module's settings route; unlisted values use
        // ruixinSettingPath.
        switch (GlobalConfig.currentBuildType) {
            case 105:
                return pbSettingPath;
            case 106:
                return pcSettingPath;
            case 107:
                return ppSettingPath;
            case 108:
                return cpSettingPath;
            case 109:
                return hrSettingPath;
            case 110:
                return cnpcoaSettingPath;
            case 112:
                return cnooc_settingPath;
            default:
                return ruixinSettingPath;
        }
    }

    /**
     * 获取不同版本下的分享路由
     *
     * @return
     */
    public static String getSharePath() {
        // Only 110 uses the cnpcoa share screen; every other build type uses coreSharePath.
        switch (GlobalConfig.currentBuildType) {
            case 110:
                return coreCnpcoaSharePath;
            default:
                return coreSharePath;
        }
    }

    /**
     * 获取不同版本下用户详情页面路由
     *
     * @return
     */
    public static String getUserInfoPath() {
        // Covers the same listed types as getNonFriendUserInfoPath, with friend and non-friend
        // routes kept in the same module for each.
        switch (GlobalConfig.currentBuildType) {
            case 105:
                return pbUserInfoPath;
            case 106:
                return pcUserInfoPath;
            case 107:
                return ppUserInfoPath;
            case 108:
                return cpUserInfoPath;
            case 109:
                return hrUserInfoPath;
            case 110:
                return cnpcoaUserInfoPath;
            case 112:
                return cnooc_userInfoPath;
            default:
                return ruixinUserDetailPath;
        }
    }

    /**
     * 获取不同版本公用的单一类型搜索路由
     *
     * @return
     */
    public static String getCommonSingleTypeSearchPath() {
        // Ignores the build type and always returns the shared search route.
        return commonSingleTypeSearchPath;
    }

    /**
     * 获取不同版本下的单一类型搜索路由
     *
     * @return
     */
    public static String getRuixinSingleTypeSearchPath() {
        // Despite the Javadoc, this ignores the build type and always returns the ruixin search
        // route.
        return ruixinSingleTypeSearchPath;
    }

    /**
     * 获取不同版本下的视频会议路由
     *
     * @return
     */
    public static String getVideoConferencePath() {
        // Always returns the ruixin video conference route, whatever the build type.
        return ruixinVideoConferencePath;
    }
}
