/*
 * Opens a single-type search screen through ARouter, packing the search type, flags and an
 * optional keyword into a Bundle. GlobalConfig.currentBuildType decides which route receives it.
 * The three overloads share these keys and add "commandType", or "isChoicePeople" with
 * "selectionMap", respectively.
 */
package com.miveren.qixin.ui.controller;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RoutePaths;

import java.io.Serializable;
import java.util.Map;

/**
 * 接口跳转
 */

public class InterfaceUtil {

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private InterfaceUtil() {

    }

    /**
     * 跳转单类型搜索接口封装
     */
    public static void toSingleSearchTypeActivity(Context context, int type, String keyword, boolean startWithSearch, boolean isSelection) {
        Bundle bundle = new Bundle();
        bundle.putInt("searchType", type);
        bundle.putBoolean("startWithSearch", startWithSearch);
        bundle.putBoolean("isSelection", isSelection);
        // Null and empty keywords are both left out, so the target sees no "keyword" key at all.
        if (keyword != null && keyword.length() > 0) {
            bundle.putString("keyword", keyword);
        }
        // When currentBuildType equals 101 the Ruixin search path is used; any other value goes to
        // the common path.
        if (GlobalConfig.currentBuildType == 101)
            ARouter.getInstance().build(RoutePaths.getRuixinSingleTypeSearchPath()).with(bundle).navigation();
        else
            ARouter.getInstance().build(RoutePaths.getCommonSingleTypeSearchPath()).with(bundle).navigation();
    }

    public static void toSingleSearchTypeActivity(Context context, int type, String keyword, boolean startWithSearch, boolean isSelection,int commandType) {
        Bundle bundle = new Bundle();
        bundle.putInt("searchType", type);
        bundle.putBoolean("startWithSearch", startWithSearch);
        bundle.putBoolean("isSelection", isSelection);
        // The only difference from the first overload is the added "commandType" integer.
        bundle.putInt("commandType", commandType);

        if (keyword != null && keyword.length() > 0) {
            bundle.putString("keyword", keyword);
        }
        if (GlobalConfig.currentBuildType == 101)
            ARouter.getInstance().build(RoutePaths.getRuixinSingleTypeSearchPath()).with(bundle).navigation();
        else
            ARouter.getInstance().build(RoutePaths.getCommonSingleTypeSearchPath()).with(bundle).navigation();


    }

    public static void toSingleSearchTypeActivity(Context context, int type, String keyword, boolean startWithSearch, boolean isSelection, boolean isChoicePeople, Map<String,UserInfo> selectionMap) {
        Bundle bundle = new Bundle();
        bundle.putInt("searchType", type);
        bundle.putBoolean("startWithSearch", startWithSearch);
        bundle.putBoolean("isSelection", isSelection);
        bundle.putBoolean("isChoicePeople", isChoicePeople);
        // The map is cast to Serializable, so a map implementation that is not Serializable throws
        // ClassCastException here; a null map passes the cast.
        bundle.putSerializable("selectionMap",(Serializable) selectionMap);
        if (keyword != null && keyword.length() > 0) {
            bundle.putString("keyword", keyword);
        }
        if (GlobalConfig.currentBuildType == 101)
            ARouter.getInstance().build(RoutePaths.getRuixinSingleTypeSearchPath()).with(bundle).navigation();
        else
            ARouter.getInstance().build(RoutePaths.getCommonSingleTypeSearchPath()).with(bundle).navigation();

    }
}
