/*
 * Hosts a web view loading the URL from ContactLimits.getIntegralHomePageUrl with a token
 * appended, plus a settings button. The button opens the routed settings screen for a result; a
 * RESULT_OK return logs the user out, clears app state and navigates to the login screen,
 * finishing the host activity once navigation arrives.
 */
package com.miveren.qixin.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.itcommunity.http.ITCommunityEngine;
import com.miveren.qixin.utils.constant.ContactLimits;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.qixin.utils.util.ClickUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

public class BaseIntegralFragment extends BaseAgentWebFragment {

    private RelativeLayout settingLayout;

    /**
     * Completes the ARouter postcard only to learn the destination class, then starts it with a
     * plain Intent and request code 0 so the result returns to this fragment's onActivityResult.
     */
    View.OnClickListener mOnClickListener = view -> {
        if (view.getId() == AppResources.IdRes2.petrol_integral_setting_layout) {
            Postcard settingRoute = ARouter.getInstance().build(RoutePaths.getSettingPath());
            LogisticsCenter.completion(settingRoute);
            Class<?> cls = settingRoute.getDestination();
            Intent intent = new Intent();
            intent.setClass(getActivity(), cls);
            startActivityForResult(intent, 0);
        }
    };

    private void initView(View view) {
        settingLayout = view.findViewById(AppResources.IdRes2.petrol_integral_setting_layout);
        settingLayout.setOnClickListener(mOnClickListener);
        //去掉缓存网页
        noNetworkCache = false;
    }

    @Override
    protected int getWebViewId() {
        return AppResources.IdRes2.petrol_main_webview_layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so RESULT_OK from any activity this fragment starts for
        // a result triggers the logout. Steps run in order: clear the pending add-friend message,
        // tell the community engine about a non-empty user id, store loginStatus "logout", log out
        // the account, clear app state, then route to login.
        if(resultCode == Activity.RESULT_OK) {
            RuixinApp.getInstance().setAddFriendMsg("");
            String userId = RuixinManagerLocator.getInstance().getAccountInterface().userId();
            if (StringUtils.isNotEmpty(userId)) {
                ITCommunityEngine.getInstance().onUserLogout(userId);
            }
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
            editor.putString("loginStatus", "logout");
            editor.apply();
            RuixinManagerLocator.getInstance().getAccountManager().logout(true);
            RuixinApp.getInstance().clear();
            // The login screen receives isShared false, clearPassword 1 and loginStatus "logout",
            // with fade animations; the host activity is finished only in onArrival.
            ARouter.getInstance().build(RoutePaths.getLoginPath()).withBoolean("isShared", false).withInt("clearPassword", 1).withString("loginStatus", "logout").withTransition(AppResources.AnimRes2.alpha_in, AppResources.AnimRes2.alpha_out).navigation(getActivity(), new NavCallback() {
                @Override
                public void onArrival(Postcard postcard) {
                    getActivity().finish();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window pans instead of resizing when the soft keyboard opens over the web content.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return inflater.inflate(AppResources.Layout.fragment_base_integral, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initView runs before super.onViewCreated, so the listener is set and noNetworkCache is
        // already false when the superclass's onViewCreated executes.
        initView(view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public String urlWithToken() {
        // An empty result is logged as "token is null" instead of the URL.
        String url = ClickUtils.appendToken(ContactLimits.getIntegralHomePageUrl(getContext()), false);
        LogUtils.logTagged("BaseIntegralFragment getUrl", StringUtils.isEmpty(url) ? "token is null" : url);
        return url;
    }

}
