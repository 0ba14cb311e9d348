/*
 * Reports the device's network state from the connectivity service's active NetworkInfo and from
 * the current Wi-Fi connection. Each query reads the state again through the application context
 * from AppUtils, so AppInitializer must have been given the application first. getNetworkType
 * sorts the active network into Wi-Fi, a mobile generation, unknown or none. getWifiInfo returns
 * the access point's name and address, with empty strings in place of anything missing.
 */
package com.miveren.qixin.utils.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.miveren.rfutils.utils.AppUtils;

/**
 * Network state of the device: connected or not, type of network, current Wi-Fi.
 */
public final class NetworkUtils {

    public enum NetworkType {
        NETWORK_WIFI, NETWORK_4G, NETWORK_3G, NETWORK_2G, NETWORK_UNKNOWN, NETWORK_NO
    }

    /**
     * Name and MAC address of the Wi-Fi access point in use.
     */
    public static final class WifiInfo {
        private final String name;
        private final String mac;

        WifiInfo(String name, String mac) {
            this.name = name;
            this.mac = mac;
        }

        public String getName() {
            return name;
        }

        public String getMac() {
            return mac;
        }
    }

    private NetworkUtils() {
    }

    @SuppressLint("MissingPermission")
    private static NetworkInfo activeInfo() {
        ConnectivityManager cm = (ConnectivityManager) AppUtils.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAvailable() {
        NetworkInfo info = activeInfo();
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkAvailable() {
        return isAvailable();
    }

    public static boolean isNetworkConnected() {
        return isConnected();
    }

    public static NetworkType getNetworkType() {
        NetworkInfo info = activeInfo();
        // Checked in this order: no usable network, then Wi-Fi, then any other non-mobile type
        // (such as Ethernet) as unknown. Only mobile networks reach the subtype switch.
        if (info == null || !info.isAvailable()) {
            return NetworkType.NETWORK_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        // The mobile subtype picks the generation. IWLAN and NR are counted as 4G, and any subtype
        // not listed gives unknown.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetworkType.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.NETWORK_4G;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    @SuppressLint("MissingPermission")
    public static WifiInfo getWifiInfo(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Without a manager or connection info, both fields are empty.
        if (wm == null || wm.getConnectionInfo() == null) {
            return new WifiInfo("", "");
        }
        android.net.wifi.WifiInfo info = wm.getConnectionInfo();
        String ssid = info.getSSID();
        // The SSID may come wrapped in double quotes, so "\"Office\"" becomes Office. The length
        // check keeps a lone quote character, which starts and ends with a quote, from reaching
        // substring(1, 0).
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return new WifiInfo(ssid == null ? "" : ssid, info.getBSSID() == null ? "" : info.getBSSID());
    }
}
