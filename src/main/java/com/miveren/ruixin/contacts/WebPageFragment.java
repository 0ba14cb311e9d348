/*
 * Shows a web page inside BaseAgentWebFragment. It inflates fragment_web, points the base class at
 * the rl_webview container and supplies the page address from the "url" argument after
 * ClickUtils.formatUrl.
 */
package com.miveren.ruixin.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.ui.base.BaseAgentWebFragment;
import com.miveren.qixin.utils.util.ClickUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

public class WebPageFragment extends BaseAgentWebFragment {

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    public String urlWithToken() {
        // Needs arguments holding a "url" entry before the base class asks for the address; the
        // second formatUrl argument is false.
        String url = ClickUtils.formatUrl(getArguments().getString("url"),false);
        // Logs "token is null" when formatting gives an empty string, otherwise the address
        // itself.
        LogUtils.logTag("webfragment getUrl", StringUtils.isEmpty(url) ? "token is null" : url);
        return url;
    }

    @Override
    protected int getWebViewId() {
        return R.id.rl_webview;
    }
}
