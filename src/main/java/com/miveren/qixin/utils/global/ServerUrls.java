/*
 * Builds the server, portal, file, online-preview and FAQ addresses from GlobalConfig's build
 * type, environment, login type and base URL. Most methods read that state on every call.
 * getServerBaseUrl and getSecureServerBaseUrl choose a fixed address constant by build type and
 * then by environment. The file and core addresses are built on top of those two methods. A
 * non-empty GlobalConfig.baseUrl replaces the fixed choice in both base-URL methods, in
 * getPortalUrl and in the login type 101 branch of getOnlineViewUrl. The core and release-notes
 * constants near the end of the field list are computed once, when the class initializes, so
 * GlobalConfig must be set before anything first touches this class.
 */
package com.miveren.qixin.utils.global;

import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.utils.util.ClickUtils;
import com.miveren.rfutils.utils.StringUtils;

public class ServerUrls {
    /**
     * The package-private address constants from here down to the portal pairs are selected only
     * by the switch statements below. Each of them ends with "/", so a path that
     * getServerBaseUrl's callers append, such as "core/rxfilex/upload", must not start with one.
     * Several constants hold equal values under different names, because each switch branch
     * returns its own constant. Changing one constant therefore affects only the branches that
     * return that name.
     */
    static final String ocDevUrlOne = "https://dev.oc.alpha.example:2005/";

    static final String ocDevUrlTwo = "https://dev.oc.alpha.example:2005/";

    static final String ocDevUrlThree = "https://dev.oc.alpha.example:2005/";

    static final String ocDevUrlFour = "https://dev.oc.alpha.example:2005/";

    static final String cloudPrdSecureUrl = "https://cloud.prd.beta.example:8443/";

    static final String cloudPrdUrl = "http://cloud.prd.beta.example:8080/";

    static final String cloudDevSecureUrl = "https://cloud.dev.beta.example:2001/";

    static final String cloudDevUrl = "http://cloud.dev.beta.example:2002/";

    static final String ipSecureUrl = "https://203.0.113.10:2001/";

    static final String ipUrl = "http://203.0.113.10:2002/";

    static final String ipSecureUrlTwo = "https://203.0.113.10:2001/";

    static final String ipUrlTwo = "http://203.0.113.10:2002/";

    static final String appSecureUrl = "https://app.alpha.example:8443/";

    static final String appUrl = "http://app.alpha.example:8080/";

    static final String mpUrl = "https://mp.alpha.example/";
    static final String mpPort80Url = "http://mp.alpha.example:80/";

    static final String devMpSecureUrl = "https://dev.mp.alpha.example:8443/";
    static final String devMpSecureUrlTwo = "https://dev.mp.alpha.example:8443/";

    static final String devMpUrl = "https://dev.mp.alpha.example/";

    static final String devMpPort88Url = "http://dev.mp.alpha.example:88/";

    static final String devMpPort2003Url = "https://dev.mp.alpha.example:2003/";

    static final String devMpPort2002Url = "http://dev.mp.alpha.example:2002/";

    static final String trainingPort20005Url = "https://training.mp.alpha.example:20005/";

    static final String trainingPort20006Url = "http://training.mp.alpha.example:20006/";

    static final String partyAppUrl = "http://app.gamma.example:8080/";

    static final String partyAppUrlTwo = "http://app.gamma.example:8080/";

    static final String appUrlSlash = "https://app.alpha.example/";

    static final String devMpPort2001Url = "https://dev.mp.alpha.example:2001/";

    static final String appHttpUrl = "http://app.alpha.example/";

    static final String devMpPort2004Url = "http://dev.mp.alpha.example:2004/";

    static final String devRuixinUrl = "https://dev.chat.alpha.example/";

    static final String devMpPort2053Url = "http://dev.mp.alpha.example:2053/";

    static final String devRuixinUrlTwo = "http://dev.chat.alpha.example/";

    static final String devMpPort2053UrlTwo = "http://dev.mp.alpha.example:2053/";

    static final String devRuixinSecureUrl = "https://dev.chat.alpha.example:8443/";

    static final String devMpPort2005Url = "https://dev.mp.alpha.example:2005/";

    static final String devRuixinPort8080Url = "http://dev.chat.alpha.example:8080/";

    static final String devMpPort2006Url = "http://dev.mp.alpha.example:2006/";

    static final String trainingPort20001Url = "https://training.mp.alpha.example:20001/";

    static final String mappDjSecureUrl = "https://mapp.dj.delta.example:8345/";

    static final String trainingPort20001UrlTwo = "https://training.mp.alpha.example:20001/";

    static final String mappDjPort8888Url = "http://mapp.dj.delta.example:8888/";

    static final String appSecureUrlTwo = "https://app.alpha.example:8443/";

    static final String ipSecureUrl8543 = "https://203.0.113.20:8543/";

    static final String appPort8080UrlTwo = "http://app.alpha.example:8080/";

    static final String ipUrl8998 = "http://203.0.113.20:8998/";

    static final String appUrlTwo = "https://app.alpha.example/";

    static final String ipSecureUrl8543Two = "https://203.0.113.20:8543/";

    static final String appHttpUrlTwo = "http://app.alpha.example/";

    static final String ipUrl8998Two = "http://203.0.113.20:8998/";

    static final String devRuixinUrlThree = "https://dev.chat.alpha.example/";

    static final String dangjianAppUrl = "https://app.dangjian.epsilon.example/";

    static final String devRuixinHttpUrl = "http://dev.chat.alpha.example/";

    static final String dangjianAppHttpUrl = "http://app.dangjian.epsilon.example/";

    static final String devRuixinSecureUrlTwo = "https://dev.chat.alpha.example:8443/";

    static final String trainingPort20199Url = "https://training.mp.alpha.example:20199/";

    static final String devRuixinPort8080UrlTwo = "http://dev.chat.alpha.example:8080/";

    static final String trainingPort20198Url = "http://training.mp.alpha.example:20198/";

    static final String trainingPort20001UrlThree = "https://training.mp.alpha.example:20001/";

    static final String trainingPort20199UrlTwo = "https://training.mp.alpha.example:20199/";

    static final String trainingPort20001UrlFour = "https://training.mp.alpha.example:20001/";

    static final String trainingPort20198UrlTwo = "http://training.mp.alpha.example:20198/";

    static final String appSecureUrlThree = "https://app.alpha.example:8443/";

    static final String dangjianAppleaUrl = "https://applea.dangjian.epsilon.example/";

    static final String appPort8080UrlThree = "http://app.alpha.example:8080/";

    static final String dangjianAppleaHttpUrl = "http://applea.dangjian.epsilon.example/";

    static final String trainingPort20197Url = "https://training.mp.alpha.example:20197/";

    static final String ocAppUrl = "https://app.oc.alpha.example/";

    static final String ocAppUrlTwo = "https://app.oc.alpha.example/";

    static final String trainingPort20196Url = "http://training.mp.alpha.example:20196/";

    static final String devOcPort2001Url = "https://dev.oc.alpha.example:2001/";

    static final String emptyUrl = "";

    static final String devOcPort2001UrlTwo = "https://dev.oc.alpha.example:2001/";

    static final String emptyUrlTwo = "";

    static final String devOcPort2003Url = "https://dev.oc.alpha.example:2003/";

    static final String emptyUrlThree = "";

    static final String devOcPort2003UrlTwo = "https://dev.oc.alpha.example:2003/";

    static final String emptyUrlFour = "";

    /**
     * Each portal host is paired with a port and joined as host + ":" + port in getPortalHttpUrl
     * or getPortalHttpsUrl. The hosts have no trailing "/", so the joined address ends at the port
     * number.
     */
    public static final String portalAppsUrl = "https://portal.app.alpha.example";
    public static final int portalPort2000 = 2000;

    public static final String portalAppUrl = "http://portal.app.alpha.example";
    public static final int portalPort2048 = 2048;

    public static final String portalAppstUrl = "http://portal.appst.alpha.example";
    public static final int portalPort2051 = 2051;

    public static final String portalAppstSecureUrl = "https://portal.appst.alpha.example";
    public static final int portalPort2003 = 2003;

    public static final String portalAppstUrlTwo = "http://portal.appst.alpha.example";
    public static final int portalAppstPort2051 = 2051;

    public static final String portalAppstSecureUrlTwo = "https://portal.appst.alpha.example";
    public static final int portalAppstPort2003 = 2003;

    public static final String portalAppUrlThree = "http://portal.app.alpha.example";
    public static final int portalPort2002 = 2002;

    public static final String portalAppSecureUrl = "https://portal.app.alpha.example";
    public static final int portalPort2002Alt = 2002;

    /**
     * The leading "/" matches the portal addresses, which end without a slash, so concatenating
     * the two yields a single separator.
     */
    public static final String edgeProxyPath = "/MiddleWhatService/EdgeProxy";
    /**
     * Unlike edgeProxyPath, this path has no leading "/", so it joins cleanly only onto a base
     * that already ends in "/".
     */
    public static final String questionnaireListPath = "Questionnaire/api/questionnaire/questionnaireApi/list";

    public static final String hintTxtUrl = "http://e.alpha.example:66/others/client/hint.txt";
    /**
     * The path ends with "?", so query parameters can be appended directly, with no separator of
     * their own.
     */
    public static final String rxbbsWebservicePath = "biz/rxbbs/backend/webservice/index.php?";
    public static final String sdkConfigUrl = "http://203.0.113.30/sdk/ruixin/v_2_1_0/config.json";

    /**
     * These page addresses carry their own port and end with "?"; they do not depend on the
     * environment or on GlobalConfig.baseUrl.
     */
    public static final String portalAppstDefaultPage2002 = "http://portal.appst.alpha.example:2002/Default.aspx?";
    public static final String portalAppstDefaultPage2053 = "http://portal.appst.alpha.example:2053/Default.aspx?";

    public static final String trainingCoreUrl = "https://training.mp.alpha.example:20001/core";
    public static final String mpCoreUrl = "https://mp.alpha.example/core";
    public static final String trainingCoreUrlTwo = "https://training.mp.alpha.example:20001/core";
    public static final String trainingCoreUrlThree = "https://training.mp.alpha.example:20001/core";
    public static final String ruixinOnlineViewUrl = "https://dev.chat.alpha.example:8443/core/onlineview";
    public static final String appOnlineViewUrl = "https://app.alpha.example/core/onlineview";
    public static final String mappDjOnlineViewUrl = "https://mapp.dj.delta.example/core/onlineview/";
    public static final String ocOnlineViewUrl = "https://app.oc.alpha.example/core/onlineview/";
    public static final String ocDocPreviewUrl = "https://dev.oc.alpha.example:2005/core/docpreview/v1/onlineview/";

    /**
     * The release-notes prefixes end with "v_", so whatever a caller appends follows that text
     * directly.
     */
    public static final String releaseNotesUrl = "http://e.alpha.example:66/release_notes/a/v_";
    public static final String releaseHistoryPage = "/release-history.html";
    public static final String sydjReleaseNotesUrl = "http://m.sydjapp.alpha.example/release_notes/a/v_";
    public static final String sydjReleaseNotesUrlTwo = "http://m.sydjapp.alpha.example/release_notes/a/v_";

    /**
     * These FAQ pieces are public and not final, so other code can reassign them at runtime;
     * getFaqUrl reads their current values on each call.
     */
    public static String qaPageUrl = "http://portal.app.alpha.example:2050/QA";
    public static String cjwtPagePath = "/cjwt.html";

    public static String eFaqBaseUrl = "http://e.alpha.example:66/";

    public static String sydjFaqPath = "sydj/FAQ/";

    public static String internalTestFaqPath = "internal_test/PARTY/FAQ/";

    public static String eFaqBaseUrlTwo = "http://e.alpha.example:66/";

    public static String rzdjFaqPath = "rzdj/FAQ/";

    public static String partyAppFaqBaseUrl = "http://app.gamma.example:8080/";

    public static String rzdjFaqPathTwo = "rzdj/FAQ/";

    public static String partyAppFaqBaseUrlTwo = "http://app.gamma.example:8080/";

    public static String rzdjFaqPathThree = "rzdj/FAQ/";

    public static String zhbgFaqBaseUrl = "http://e.alpha.example/oss/ZHBGFAQ/";

    public static String cjwtHtmlPath = "cjwt.html";

    public static String qaBaseUrl = "http://portal.app.alpha.example:2050/QA/";

    public static String cjwtHtmlPathTwo = "cjwt.html";

    /**
     * Runs during class initialization, so it captures the build type, environment and baseUrl in
     * effect at that moment; later changes to GlobalConfig do not update it. The address constants
     * it returns are compile-time constants, so they are already initialized even though they are
     * declared earlier in the class.
     */
    public static final String coreUrl = getSecureServerBaseUrl() + "core/";

    public static final String coreUrlTwo = getSecureServerBaseUrl() + "core/";

    public static final String coreUrlThree = getSecureServerBaseUrl() + "core/";

    /**
     * The base returned by getSecureServerBaseUrl normally ends in "/", and the appended text
     * starts with "/".
     */
    public static final String releaseNotesPathPrefixTwo = getSecureServerBaseUrl() + "/release-notes/a/v_";

    // 按登录方式、环境和产品返回在线预览地址
    public static String getOnlineViewUrl() {
        // Login type 100 uses the core service. In environment 1, build types 106 to 108 get the
        // class-load-time core address, and any other build type gets mpCoreUrl. Every other
        // environment gets the training core address.
        if (GlobalConfig.loginType == 100) {
            switch (GlobalConfig.environment) {
                case 1:
                    if (GlobalConfig.currentBuildType == 106) {
                        // coreUrl, coreUrlTwo and coreUrlThree are the same expression, so these
                        // three branches return equal strings, fixed when the class loaded.
                        return coreUrl;
                    } else if (GlobalConfig.currentBuildType == 107) {
                        return coreUrlTwo;
                    } else if (GlobalConfig.currentBuildType == 108) {
                        return coreUrlThree;
                    } else {
                        return mpCoreUrl;
                    }
                default:
                    return trainingCoreUrl;
            }
        } else if (GlobalConfig.loginType == 101) {
            // A set GlobalConfig.baseUrl takes the place of the fixed addresses, as in getSecureServerBaseUrl
            if (GlobalConfig.baseUrl != null && !GlobalConfig.baseUrl.isEmpty()) {
                // Example: with baseUrl "x/", the result is "x/core/onlineview". The base is used
                // as-is, so a base without a trailing "/" joins with no separator.
                return GlobalConfig.baseUrl + "core/onlineview";
            }
            switch (GlobalConfig.environment) {
                // Only environment 1 distinguishes build type 110; every other environment falls
                // to the default branch.
                case 1:
                    if (GlobalConfig.currentBuildType == 110) {
                        return ocOnlineViewUrl;
                    } else {
                        return appOnlineViewUrl;
                    }
                default:
                    return ruixinOnlineViewUrl;
            }
        } else if (GlobalConfig.loginType == 102) {
            // Login type 102 ignores the environment, the build type and baseUrl.
            return ocDocPreviewUrl;
        } else {
            // Any other login type yields null, so callers must check for null before using the
            // result.
            return null;
        }
    }


    /**
     * The result is getServerBaseUrl() followed directly by the path, so a GlobalConfig.baseUrl
     * override must end in "/" for the joined address to be well-formed. getFileUploadUrl uses the
     * same base.
     */
    public static String getFileDownloadUrl() {
        return getServerBaseUrl() + "core/rxfilex/download";
    }

    /**
     * 账号所在的域, set at runtime in GlobalConfig.domain
     */
    public static String getDomain() {
        // Returns the field as stored; this method does not validate or default it.
        return GlobalConfig.domain;
    }

    public static String getFileUploadUrl() {
        return getServerBaseUrl() + "core/rxfilex/upload";
    }

    // 优先使用配置中的 FAQ 地址，否则按产品和环境拼接，末尾附加时间戳
    public static String getFaqUrl() {
        // Starts from the FAQ_URL custom config, defaulting to "". For non-party builds, a
        // non-empty value is returned unchanged apart from the timestamp suffix.
        String faqBaseUrl = RuixinManagerLocator.getInstance().getCustomConfigManager().getStringConfig("FAQ_URL", "");
        String faqPath = faqBaseUrl;
        // In party builds, a non-empty PB_FAQ_URL wins. Otherwise build types 105 to 108 replace
        // the address with a built one, even when FAQ_URL is set. Any other build type keeps the
        // FAQ_URL value, because faqPath still holds it.
        if (GlobalConfig.isPartyBuild) {
            String partyFaqBaseUrl = RuixinManagerLocator.getInstance().getCustomConfigManager().getStringConfig("PB_FAQ_URL", "");
            if (StringUtils.isNotEmpty(partyFaqBaseUrl)) {
                faqBaseUrl = partyFaqBaseUrl;
            } else {
                // Build type 105 depends on the environment: environment 1 uses sydjFaqPath, and
                // every other environment uses internalTestFaqPath, both on eFaqBaseUrl.
                if (GlobalConfig.currentBuildType == 105) {
                    if (GlobalConfig.environment == 1) {
                        faqPath = eFaqBaseUrl + sydjFaqPath;
                    } else {
                        faqPath = eFaqBaseUrl + internalTestFaqPath;
                    }
                } else if (GlobalConfig.currentBuildType == 106) {
                    faqPath = eFaqBaseUrlTwo + rzdjFaqPath;
                } else if (GlobalConfig.currentBuildType == 107) {
                    // Build types 107 and 108 produce the same address.
                    faqPath = partyAppFaqBaseUrl + rzdjFaqPathTwo;
                } else if (GlobalConfig.currentBuildType == 108) {
                    faqPath = partyAppFaqBaseUrl + rzdjFaqPathTwo;
                }
                faqBaseUrl = faqPath;
            }

        } else if (StringUtils.isEmpty(faqBaseUrl)) {
            if (GlobalConfig.currentBuildType == 109) {
                faqPath = partyAppFaqBaseUrlTwo + rzdjFaqPathThree;
            } else if (GlobalConfig.currentBuildType == 110) {
                faqPath = zhbgFaqBaseUrl + cjwtHtmlPath;
            } else if (GlobalConfig.currentBuildType == 111) {
                faqPath = qaBaseUrl + cjwtHtmlPathTwo;
            } else {
                // The fallback for other build types picks the page by UI language, inserting
                // "/en" before the page for non-Chinese locales.
                if (ClickUtils.isChineseLanguage()) {
                    faqPath = qaPageUrl + cjwtPagePath;
                } else {
                    faqPath = qaPageUrl + "/en" + cjwtPagePath;
                }
            }
            faqBaseUrl = faqPath;
        }
        // A "?" and the current time in milliseconds are always appended, so two calls return
        // different strings. Example: a base of B at 1700000000000 ms gives "B?1700000000000".
        return faqBaseUrl + "?" + System.currentTimeMillis();
    }

    // 按产品和环境返回 http 服务地址; a non-empty GlobalConfig.baseUrl (set before this class loads) takes its place
    public static String getServerBaseUrl() {
        // The override is returned without normalization and takes precedence over every build
        // type and environment.
        if (GlobalConfig.baseUrl != null && !GlobalConfig.baseUrl.isEmpty()) {
            return GlobalConfig.baseUrl;
        }
        // The outer switch selects the build type, and the inner switch selects the environment.
        // Environment values other than 1, 2, 3, 4 and 6 reach the inner default, which repeats
        // the environment 1 address, except for build type 112. Build types outside 105 to 112 use
        // the outer default.
        switch (GlobalConfig.currentBuildType) {
            case 105:
                switch (GlobalConfig.environment) {
                    case 1:
                        return mpPort80Url;
                    case 2:
                        return devMpSecureUrl;
                    case 3:
                        return trainingPort20006Url;
                    case 4:
                        return devMpPort88Url;
                    case 6:
                        return devMpPort2002Url;
                    default:
                        return mpPort80Url;
                }

            case 106:
                switch (GlobalConfig.environment) {
                    case 1:
                        return partyAppUrl;
                    case 2:
                        // Example: build type 106 in environment 2 returns devMpPort2053Url.
                        return devMpPort2053Url;
                    case 3:
                        return emptyUrl;
                    case 4:
                        return devMpPort2004Url;
                    case 6:
                        return devMpPort2006Url;
                    default:
                        return partyAppUrl;
                }

            case 107:
                switch (GlobalConfig.environment) {
                    case 1:
                        return mappDjPort8888Url;
                    case 2:
                    // In build types 107, 108 and 110, several environments share one branch
                    // through case fall-through.
                    case 3:
                        return emptyUrlTwo;
                    case 4:
                    case 6:
                        return ipUrl8998;
                    default:
                        return mappDjPort8888Url;
                }

            case 108:
                switch (GlobalConfig.environment) {
                    case 1:
                        return dangjianAppHttpUrl;
                    case 2:
                        return emptyUrlThree;
                    case 3:
                        return dangjianAppleaHttpUrl;
                    case 4:
                    case 6:
                        return trainingPort20198Url;
                    default:
                        return dangjianAppHttpUrl;
                }

            case 109:
                switch (GlobalConfig.environment) {
                    case 1:
                        return appHttpUrl;
                    case 2:
                        return appUrl;
                    case 3:
                        return trainingPort20001Url;
                    case 4:
                        return devRuixinUrlTwo;
                    case 6:
                        return devRuixinPort8080Url;
                    default:
                        return appHttpUrl;
                }
            case 110:
                switch (GlobalConfig.environment) {
                    case 1:
                        return ocAppUrl;
                    case 2:
                    case 3:
                        return ocDevUrlOne;
                    case 4:
                        return devOcPort2001Url;
                    case 6:
                        return devOcPort2003Url;
                    default:
                        return ocAppUrl;
                }
            case 111:
                switch (GlobalConfig.environment) {
                    case 1:
                        return cloudPrdUrl;
                    case 2:
                        return appUrl;
                    case 3:
                        return ipUrl;
                    case 4:
                        return cloudDevUrl;
                    case 6:
                        return ipUrl;
                    default:
                        return cloudPrdUrl;
                }
            case 112:
                // Build type 112 has its own table here: environments 2, 3 and 4 share one
                // address, and every other environment, including 1, takes the inner default.
                switch (GlobalConfig.environment) {
                    case 2:
                    case 3:
                    case 4:
                        return trainingPort20196Url;
                    default:
                        return emptyUrlFour;
                }
            default:
                switch (GlobalConfig.environment) {
                    case 1:
                        return appHttpUrlTwo;
                    case 2:
                        return appPort8080UrlTwo;
                    case 3:
                        return trainingPort20001UrlTwo;
                    case 4:
                        return devRuixinHttpUrl;
                    case 6:
                        return devRuixinPort8080UrlTwo;
                    default:
                        return appHttpUrlTwo;
                }
        }
    }

    // 按产品和环境返回 https 服务地址; a non-empty GlobalConfig.baseUrl (set before this class loads) takes its place
    public static String getSecureServerBaseUrl() {
        // Mirrors getServerBaseUrl with the https-side constants, under the same override. Class
        // initialization calls this method to build coreUrl and the constants after it.
        if (GlobalConfig.baseUrl != null && !GlobalConfig.baseUrl.isEmpty()) {
            return GlobalConfig.baseUrl;
        }
        switch (GlobalConfig.currentBuildType) {
            case 105:
                switch (GlobalConfig.environment) {
                    case 1:
                        return mpUrl;
                    case 2:
                        return devMpSecureUrlTwo;
                    case 3:
                        return trainingPort20005Url;
                    case 4:
                        return devMpUrl;
                    case 6:
                        return devMpPort2003Url;
                    default:
                        return mpUrl;
                }

            case 106:
                switch (GlobalConfig.environment) {
                    case 1:
                        return partyAppUrlTwo;
                    case 2:
                        return devMpPort2053UrlTwo;
                    case 3:
                        return emptyUrlTwo;
                    case 4:
                        return devMpPort2001Url;
                    case 6:
                        return devMpPort2005Url;
                    default:
                        return partyAppUrlTwo;
                }

            case 107:
                switch (GlobalConfig.environment) {
                    case 1:
                        return mappDjSecureUrl;
                    case 2:
                    case 3:
                        return emptyUrlThree;
                    case 4:
                    case 6:
                        return ipSecureUrl8543;
                    default:
                        return mappDjSecureUrl;
                }

            case 108:
                switch (GlobalConfig.environment) {
                    case 1:
                        return dangjianAppUrl;
                    case 2:
                        return emptyUrl;
                    case 3:
                        return dangjianAppleaUrl;
                    case 4:
                    case 6:
                        return trainingPort20199Url;
                    default:
                        return dangjianAppUrl;
                }

            case 109:
                switch (GlobalConfig.environment) {
                    case 1:
                        return appUrlSlash;
                    case 2:
                        return appSecureUrlThree;
                    case 3:
                        return trainingPort20001UrlThree;
                    case 4:
                        return devRuixinUrlThree;
                    case 6:
                        return devRuixinSecureUrlTwo;
                    default:
                        return appUrlSlash;
                }

            case 110:
                switch (GlobalConfig.environment) {
                    case 1:
                        return ocAppUrlTwo;
                    case 2:
                    case 3:
                        return ocDevUrlTwo;
                    case 4:
                        return devOcPort2001UrlTwo;
                    case 6:
                        return devOcPort2003UrlTwo;
                    default:
                        return ocAppUrlTwo;
                }

            case 111:
                switch (GlobalConfig.environment) {
                    case 1:
                        return cloudPrdSecureUrl;
                    case 2:
                        return appSecureUrl;
                    case 3:
                        return ipSecureUrl;
                    case 4:
                        return cloudDevSecureUrl;
                    case 6:
                        return ipSecureUrlTwo;
                    default:
                        return cloudPrdSecureUrl;
                }

            // 112 与默认情况相同
            case 112:
            default:
                switch (GlobalConfig.environment) {
                    case 1:
                        return appUrlTwo;
                    case 2:
                        return appSecureUrlTwo;
                    case 3:
                        return trainingPort20001UrlFour;
                    case 4:
                        return devRuixinUrl;
                    case 6:
                        return devRuixinSecureUrl;
                    default:
                        return appUrlTwo;
                }
        }
    }

    /**
     * Maps environments 1 and 3 to "im", 2 to "test", and 4 and 6 to "dev". Any other environment
     * yields null, which callers must handle.
     */
    public static String getEnvName() {
        switch (GlobalConfig.environment) {
            case 1:
                return "im";
            case 2:
                return "test";
            case 3:
                return "im";
            case 4:
            case 6:
                return "dev";
            default:
                return null;

        }
    }

    /**
     * Joins a portal host and port for the current environment. Example: environment 2 gives
     * portalAppstUrl + ":2051". Environments other than 1, 2, 3, 4 and 6 return null.
     */
    private static String getPortalHttpUrl() {
        switch (GlobalConfig.environment) {
            case 1:
                return portalAppUrl + ":" + portalPort2048;
            case 2:
                return portalAppstUrl + ":" + portalAppstPort2051;
            case 3:
                return portalAppUrlThree + ":" + portalPort2002;
            case 4:
            case 6:
                return portalAppstUrlTwo + ":" + portalAppstPort2051;
            default:
                return null;
        }

    }

    /**
     * Only when baseUrl is unset does useHttps choose between the two environment tables. Only one
     * trailing "/" is removed: "x/" becomes "x", while "x//" becomes "x/".
     */
    public static String getPortalUrl(boolean useHttps) {
        // Without its closing "/", as the portal addresses below: the callers append "/MiddleWhatService/...".
        if (GlobalConfig.baseUrl != null && !GlobalConfig.baseUrl.isEmpty()) {
            return GlobalConfig.baseUrl.endsWith("/") ? GlobalConfig.baseUrl.substring(0, GlobalConfig.baseUrl.length() - 1) : GlobalConfig.baseUrl;
        }
        return useHttps ? getPortalHttpsUrl() : getPortalHttpUrl();
    }

    /**
     * The https counterpart of getPortalHttpUrl. Environments 4 and 6 share one host and port, and
     * any other unlisted environment returns null.
     */
    private static String getPortalHttpsUrl() {
        switch (GlobalConfig.environment) {
            case 1:
                return portalAppsUrl + ":" + portalPort2000;
            case 2:
                return portalAppstSecureUrl + ":" + portalPort2003;
            case 3:
                return portalAppSecureUrl + ":" + portalPort2002Alt;
            case 4:
            case 6:
                return portalAppstSecureUrlTwo + ":" + portalAppstPort2003;
            default:
                return null;
        }
    }
}
