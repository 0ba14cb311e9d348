/*
 * Shows a web page in a WebView, taking its URL from the fragment arguments under UPGRADE_URL.
 * onCreate reads the URL and onViewCreated finds the WebView. onStart runs after both, sets the
 * clients and loads the page when the network is connected; otherwise it shows a toast.
 */
package com.miveren.qixin.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.miveren.qixin.R;
import com.miveren.qixin.module.manager.partybuild.UpgradeEntity;
import com.miveren.qixin.ui.base.DisposableFragment;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.qixin.utils.util.ToastUtils;

public class UpgradeFragment extends DisposableFragment{

    public static final String TAG = "UpgradeFragment";

    public static final String UPGRADE_URL = "upgrade_url";

    private String url;

    private WebView webView;

    private UpgradeEntity upgrade;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry UPGRADE_URL; when no arguments are set, getArguments() is null
        // and this line throws.
        url = getArguments().getString(UPGRADE_URL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upgrade, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app. The page reloads on every start.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        if(NetworkUtils.isConnected()){
            webView.loadUrl(url);
        }else{
            ToastUtils.show(getResources().getString(R.string.qjcwllj));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        webView = view.findViewById(R.id.webView);
    }
}
