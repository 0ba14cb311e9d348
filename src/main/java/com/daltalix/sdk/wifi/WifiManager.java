/*
 * Builds a display list of Wi-Fi networks from the system Wi-Fi service. findList turns each scan
 * result into a WifiInfo. When a network is connected, findList folds the scan entries with the
 * same name into the connected entry, copying their signal level, and puts that entry first.
 * getConnectInfo reads only the current connection. Every method is static, and no state is shared
 * between calls.
 */
package com.daltalix.sdk.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class WifiManager {
    /**
     * 获取已连接wifi的信息
     */
    private static WifiInfo toConnectInfo(android.net.wifi.WifiInfo wifiInfo) {
        // A null connection yields null rather than an empty entry.
        if (null == wifiInfo) {
            return null;
        }

        WifiInfo info = new WifiInfo();
        // Quotes are stripped so the name matches the unquoted SSID from a scan result.
        info.setName(stripQuotes(wifiInfo.getSSID()));
        info.setIsConnect(true);
        info.setMacAddress(wifiInfo.getMacAddress());
        String ipAddress = intToIpAddress(wifiInfo.getIpAddress());
        info.setIpAddress(ipAddress);
        return info;
    }

    public static List<WifiInfo> findList(Context context) {
        android.net.wifi.WifiManager wifiManager =
                (android.net.wifi.WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Callers must handle null, which is returned both when Wi-Fi is off and when there are no
        // scan results.
        if (!wifiManager.isWifiEnabled()) {
            return null;
        }

        List<ScanResult> scanResultList = wifiManager.getScanResults();
        if (null == scanResultList || scanResultList.isEmpty()) {
            return null;
        }

        //已连接wifi信息
        WifiInfo connectInfo = getConnectInfo(context);
        android.net.wifi.WifiInfo currentInfo = wifiManager.getConnectionInfo();
        // A network id of -1 means nothing is associated, yet getConnectInfo still built an entry,
        // so it is dropped here.
        if (null == currentInfo || currentInfo.getNetworkId() == -1) {
            connectInfo = null;
        }

        //待显示列表
        List<WifiInfo> list = new ArrayList<>();
        for (ScanResult result : scanResultList) {
            WifiInfo info = toScanInfo(result); //转换后的信息
            if (null == info) {
                continue;
            }

            // Matching uses the name only. Several access points sharing the connected SSID are
            // all folded in, and the last one's level wins.
            if (isSameNetwork(connectInfo, info)) { //if 已连接
                //更新已连接wifi的“信号强度”
                connectInfo.setSignalStrength(info.getSignalStrength());

            } else {
                list.add(info);
            }
        }

        // When connected, the connected network goes first, ahead of the unmatched scan entries.
        if (null != connectInfo) {
            // If no scan entry matched, the connected entry is still added, with its signal level
            // left at 0.
            list.add(0, connectInfo);
        }
        return list;
    }

    /**
     * 获取已连接wifi的信息
     */
    public static WifiInfo getConnectInfo(Context context) {
        android.net.wifi.WifiManager wifiManager =
                (android.net.wifi.WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return toConnectInfo(wifiInfo);
    }

    private static WifiInfo toScanInfo(ScanResult result) {
        if (null == result) {
            return null;
        }

        WifiInfo info = new WifiInfo();
        info.setName(stripQuotes(result.SSID));
        // Maps the RSSI in dBm onto 4 levels, 0 to 3.
        info.setSignalStrength(android.net.wifi.WifiManager.calculateSignalLevel(result.level, 4));
        info.setIsConnect(false);
        return info;
    }

    private static boolean isSameNetwork(WifiInfo connectInfo, WifiInfo info) {
        if (null == connectInfo || null == info) {
            return false;
        }
        // TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(connectInfo.getName(), info.getName());
    }

    private static String intToIpAddress(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    private static String stripQuotes(String str) {
        // A null or empty string is returned unchanged. Every double quote is removed, including
        // any inside the name.
        if (TextUtils.isEmpty(str)) {
            return str;
        }

        return str.replace("\"", "");
    }
}
