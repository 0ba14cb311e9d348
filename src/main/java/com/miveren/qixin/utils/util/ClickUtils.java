package com.miveren.qixin.utils.util;

import android.net.Uri;
import android.os.SystemClock;

import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.common.HeaderKeys;

import java.util.Locale;

/**
 * Guards against repeated taps, and builds page urls that carry the account token.
 */
public final class ClickUtils {

    private static final long FAST_CLICK_INTERVAL = 500;
    private static final long DOUBLE_CLICK_INTERVAL = 1000;
    private static long sLastClick;
    private static long sLastDoubleClick;

    private ClickUtils() {
    }

    /**
     * True when called again within half a second of the last call.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - sLastClick < FAST_CLICK_INTERVAL;
        sLastClick = now;
        return fast;
    }

    /**
     * True when called again within one second of the last call.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - sLastDoubleClick < DOUBLE_CLICK_INTERVAL;
        sLastDoubleClick = now;
        return fast;
    }

    public static boolean isChineseLanguage() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    /**
     * The url with the token as its "rx_token" query parameter; the url unchanged when either is
     * empty.
     */
    public static String appendToken(String url, String token) {
        if (url == null || url.isEmpty() || token == null || token.isEmpty()) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter(HeaderKeys.rxToken, token).build().toString();
    }

    /**
     * The url with the current account's token; with noCache set, a "_t" time parameter is added
     * too so that the page is not served from cache.
     */
    public static String appendToken(String url, boolean noCache) {
        String result = appendToken(url, RuixinManagerLocator.getInstance().getAccountInterface().token());
        if (noCache && result != null && !result.isEmpty()) {
            result = Uri.parse(result).buildUpon()
                    .appendQueryParameter("_t", String.valueOf(System.currentTimeMillis())).build().toString();
        }
        return result;
    }

    public static String appendRxToken(String url, boolean noCache) {
        return appendToken(url, noCache);
    }

    public static String getUrlWithToken(String url, boolean noCache) {
        return appendToken(url, noCache);
    }

    public static String formatUrl(String url, boolean noCache) {
        return appendToken(url, noCache);
    }
}
