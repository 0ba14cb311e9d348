package com.miveren.qixin.ui.widget.fresco;

import com.miveren.qixin.service.network.HttpClientHolder;

/**
 * Fresco network fetcher that loads images through the app's shared OkHttp client.
 */
public class OkHttpNetworkFetcher extends com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher {

    public OkHttpNetworkFetcher() {
        super(HttpClientHolder.getHttpClient());
    }
}
