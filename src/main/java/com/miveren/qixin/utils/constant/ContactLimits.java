/*
 * Reads app limits and web addresses from the custom config manager reached through
 * RuixinManagerLocator, and holds fixed request codes, menu type tags, action strings and default
 * addresses. Each getter passes a key and a default to the config manager, then swaps in that same
 * default again if the value that comes back is empty, or zero for the member count. No state is
 * kept between calls, so every call queries the config manager afresh and reflects whatever it
 * holds at that moment. The Context parameters are accepted but not read by the shown bodies.
 */
package com.miveren.qixin.utils.constant;

import android.content.Context;

import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.utils.global.AppEnvConfig;
import com.miveren.rfutils.utils.StringUtils;

/**
 * @Description: 保存应用集合大小限制
 */
public class ContactLimits {

    /**
     * The two request codes are distinct ints, 1001 and 1002, so results returned for each can be
     * told apart by code.
     */
    public static final int requestCodeFirst = 1001;
    public static final int requestCodeSecond = 1002;
    public static final String privacyPolicyUrl = "https://app.oilgroup.example/ruixin_privacy_policy.html";
    public static final String petrolUrlResource = "petrol_url_resource";
    public static final String serviceType = "service";//应用服务的类型
    public static final String managementType = "management";//应用管理的类型
    public static final String pubsubMenuType = "pubsubMenuType";//订阅号生活类型
    public static final String groupMenuType = "groupMenuType";//生活导航的分类名称
    public static final String chatMenuType = "chatMenuType";//聊天详情中应用的添加
    public static final String addSubapplicationAction = "pb_add_subapplication";
    public static final String addEmptySubapplicationAction = "pb_add_empty_subapplication";
    /**
     * Ends with an open "failedUrl=" query parameter, so the failing address is expected to be
     * appended directly to this string.
     */
    public static final String myFootprintsErrorPageUrl = "file:///android_asset/myFootprints_error_page.html?failedUrl=";
    public static final String dingyueItemOneUrl = "http://portal.app.oilgroup.example:2050/dingyue/itemview.php?item_id=46298&time=1502344959051";
    public static final String dingyueItemTwoUrl = "http://portal.app.oilgroup.example:2050/dingyue/itemview.php?item_id=44956&time=1502344959052";
    public static final String selfPortraitUrl = "http://media.learning.example:8888/mobile/template/mine/dy_self-portrait/index.html";
    public static final String onlineStudyListUrl = "http://study.learning.example:8888/www/index.html?page=OnlineStudyListPage";
    public static final String onlineExamListUrl = "http://study.learning.example:8888/www/index.html?page=OnlineExamListPage";
    public static final String questionnaireListUrl = "http://study.learning.example:8888/www/index.html?page=QuestionnaireListPage";
    public static final String loginActivityClassName = "com.miveren.partybuild.activity.PBLoginActivity.class";

    /**
     * 获取群成员数量上限
     *
     * @param context
     * @return 集合限制大小
     */
    public static int getMaxGroupMemberCount(Context context) {
        // Uses AppConstants.listLimit both as the config default and as the fallback below, so an
        // unset key and a configured 0 give the same result.
        int num = RuixinManagerLocator.getInstance().getCustomConfigManager().getIntConfig("GROUP_MAX_MEMBER_COUNT", AppConstants.listLimit);
        if (num == 0) {
            num = AppConstants.listLimit;
        }
        // The result is one less than the limit: a configured value of 500 returns 499, and a zero
        // value returns listLimit - 1.
        return num - 1;
    }

    public static String getIntegralHomePageUrl(Context context) {
        String url = RuixinManagerLocator.getInstance().getCustomConfigManager().getStringConfig("PB_INTEGRAL_HOME_PAGE_URL", AppEnvConfig.integralUrl);
        // The double negation is true only when the value is empty by StringUtils.isNotEmpty, and
        // then the environment default from AppEnvConfig is used.
        if (!StringUtils.isNotEmpty(url)) {
            url = AppEnvConfig.integralUrl;
        }
        return url;
    }

    /**
     * 获取党建搜索地址
     *
     * @param context
     * @return
     */
    public static String getHomeSearchUrl(Context context) {
        String url = RuixinManagerLocator.getInstance().getCustomConfigManager().getStringConfig("PB_HOME_SEARCH_URL", AppEnvConfig.searchUrl);
        if (!StringUtils.isNotEmpty(url)) {
            url = AppEnvConfig.searchUrl;
        }
        return url;
    }

    /**
     * 获取党建首页地址
     *
     * @param context
     * @return
     */
    public static String getHomePageUrl(Context context) {
        String url = RuixinManagerLocator.getInstance().getCustomConfigManager().getStringConfig("PB_HOME_PAGE_URL", AppEnvConfig.homePageUrl);
        if (!StringUtils.isNotEmpty(url)) {
            url = AppEnvConfig.homePageUrl;
        }
        return url;
    }

    /**
     * 获取调查问卷地址
     *
     * @return
     */
    public static String getInvestigationUrl() {
        // Unlike the home, search and integral getters, this one and the next three fall back to
        // this class's own constant addresses rather than AppEnvConfig values.
        String url = RuixinManagerLocator.getInstance().getCustomConfigManager().getStringConfig("PB_INVESTIGATION_URL", questionnaireListUrl);
        if (!StringUtils.isNotEmpty(url)) {
            url = questionnaireListUrl;
        }
        return url;
    }

    /**
     * 获取在线答题地址
     *
     * @return
     */
    public static String getQuizUrl() {
        String url = RuixinManagerLocator.getInstance().getCustomConfigManager().getStringConfig("PB_QUIZ_URL", onlineExamListUrl);
        if (!StringUtils.isNotEmpty(url)) {
            url = onlineExamListUrl;
        }
        return url;
    }

    /**
     * 获取自画像地址
     *
     * @return
     */
    public static String getSelfPortraitUrl() {
        String url = RuixinManagerLocator.getInstance().getCustomConfigManager().getStringConfig("PB_SELF_PORTRAIT_URL", selfPortraitUrl);
        if (!StringUtils.isNotEmpty(url)) {
            url = selfPortraitUrl;
        }
        return url;
    }

    /**
     * 获取学习专区地址
     *
     * @return
     */
    public static String getStudyUrl() {
        String url = RuixinManagerLocator.getInstance().getCustomConfigManager().getStringConfig("PB_STUDY_URL", onlineStudyListUrl);
        if (!StringUtils.isNotEmpty(url)) {
            url = onlineStudyListUrl;
        }
        return url;
    }

    public static String getBusinessVersionHistoryUrl(Context context) {
        String url = RuixinManagerLocator.getInstance().getCustomConfigManager().getStringConfig("PB_BUSINESS_VERSION_HISTORY_URL", AppEnvConfig.updateLogUrl);
        if (!StringUtils.isNotEmpty(url)) {
            url = AppEnvConfig.updateLogUrl;
        }
        return url;
    }

    /**
     * Passes the same default as getIntegralHomePageUrl, so the answer covers the configured value
     * or that default, not the configured value alone; it is false only when what getStringConfig
     * returns is empty.
     */
    public static boolean isIntegralHomePageUrlSet(Context context) {
        String url = RuixinManagerLocator.getInstance().getCustomConfigManager().getStringConfig("PB_INTEGRAL_HOME_PAGE_URL", AppEnvConfig.integralUrl);
        return StringUtils.isNotEmpty(url);
    }
}
