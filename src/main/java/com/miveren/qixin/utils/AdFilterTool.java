/*
 * Decides whether web URLs may be opened or are blocked by host. isUrlAllowed is the main path:
 * outside one GlobalConfig setting it allows everything, otherwise it lazily loads prefix and
 * suffix rules from string-array resources and checks plain-http hosts against them through
 * blockCache. https URLs, other schemes and unparsable URLs pass. addFilterRules extends those
 * rule sets at runtime. A separate exact-match host set, filled by addBlockedHost and read by
 * isHostBlocked, is independent of the prefix and suffix rules.
 */
package com.miveren.qixin.utils;

import android.content.Context;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.backlog.utils.CacheGetter;
import com.miveren.qixin.subapps.backlog.utils.CacheMap;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class AdFilterTool {

    /**
     * Exact host strings checked by isHostBlocked; entries are stored as passed, without trimming.
     */
    private static final HashSet<String> blockedHosts = new HashSet<>();

    /**
     * Both rule sets stay null until loadFilterRules runs, and blockCache's getter iterates them,
     * so loading must happen before any lookup.
     */
    private static HashSet<String> adPrefixes;
    private static HashSet<String> adSuffixes;

    // host -> whether it matches one of the configured prefixes or suffixes
    private static CacheMap<String, Boolean> blockCache = new CacheMap<>(new CacheGetter<String, Boolean>() {
        @Override
        public Boolean getObject(String string) {
            // A host matches on its start or its end, e.g. with a prefix "ads." the host
            // "ads.example.com" yields TRUE.
            for (String prefix : adPrefixes) {
                if (string.startsWith(prefix)) {
                    return Boolean.TRUE;
                }
            }
            for (String suffix : adSuffixes) {
                if (string.endsWith(suffix)) {
                    return Boolean.TRUE;
                }
            }
            return Boolean.FALSE;
        }
    });

    public static void addFilterRules(Context context, String[] suffixes, String[] prefixes) {
        // Creating the resource-backed sets first means the extra rules are added to them rather
        // than to a null set.
        loadFilterRules(context);
        if (suffixes != null) {
            List<String> suffixList = Arrays.asList(suffixes);
            adSuffixes.addAll(suffixList);
        }
        if (prefixes != null) {
            List<String> prefixList = Arrays.asList(prefixes);
            adPrefixes.addAll(prefixList);
        }
    }

    public static boolean isHostBlocked(String url) {
        String host;
        try {
            URL curr = new URL(url);
            host = curr.getHost().trim();
        } catch (MalformedURLException e) {
            // An unparsable URL counts as blocked here, the opposite of what isUrlAllowed does.
            return true;
        }
        if (blockedHosts.contains(host)) {
            return true;
        }
        return false;
    }

    /**
     * url是否允许打开
     */
    public static boolean isUrlAllowed(Context context, String url) {
        // Filtering applies only when environment is 1 and currentBuildType is 105; every other
        // configuration allows all URLs.
        if (GlobalConfig.environment != 1 || GlobalConfig.currentBuildType != 105) {
            return true;
        }
        loadFilterRules(context);
        if (url == null || url.length() <= 0) {
            return true;
        }
        boolean isAllowed;
        try {
            URL curr = new URL(url);
            String host = curr.getHost();
            // https URLs are allowed without checking the host; only a protocol containing "http"
            // reaches the rules, and any other scheme or a parse failure is allowed.
            boolean isHttps = curr.getProtocol().startsWith("https");
            if (isHttps) {
                return true;
            }
            boolean isHttp = curr.getProtocol().contains("http");
            if (isHttp) {
                // Unboxes the getter's Boolean; false means the host matched a prefix or suffix
                // and the URL is refused.
                isAllowed = blockCache.get(host);
                if (!isAllowed) {
                    LogUtils.error("AdFilterTool", "url refused " + host);
                }
            } else {
                isAllowed = true;
            }
        } catch (MalformedURLException e) {
            isAllowed = true;
        }
        return isAllowed;
    }


    private static void loadFilterRules(Context context) {
        // Each set is built only once from its string-array resource; later calls leave it as is,
        // keeping rules added by addFilterRules.
        if (adPrefixes == null) {
            String[] prefixes = context.getResources().getStringArray(AppResources.ArrayRes.adBlockUrlPrefix);
            adPrefixes = new HashSet<>();
            Collections.addAll(adPrefixes, prefixes);
        }
        if (adSuffixes == null) {
            String[] suffixes = context.getResources().getStringArray(AppResources.ArrayRes.adBlockUrlSuffix);
            adSuffixes = new HashSet<>();
            Collections.addAll(adSuffixes, suffixes);
        }
    }

    public static void addBlockedHost(String hostUrl) {
        if (!StringUtils.isEmpty(hostUrl)) {
            blockedHosts.add(hostUrl);
        }
    }
}
