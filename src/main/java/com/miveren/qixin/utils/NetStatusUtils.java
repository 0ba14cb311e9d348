/*
 * Decides whether the device is on the inner or outer network by requesting a config file from
 * AppEnvConfig.innerNetworkHost. The asynchronous result sets networkType, 0 for inner and 1 for
 * outer, which getNetworkType reads. Until a probe finishes, readers see the previous value, which
 * starts at 0. getInstance creates one shared instance on first use.
 */
package com.miveren.qixin.utils;

import android.content.Context;

import com.miveren.rfutils.utils.LogUtils;
import com.miveren.qixin.utils.global.AppEnvConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetStatusUtils {

    /**
     * 0 --> 内网
     * 1 --> 外网
     */
    private int networkType = 0;

    private static String TAG = "NetStatusUtils";

    private NetStatusUtils() {

    }

    private NetStatusUtils(Context context) {

    }

    private static NetStatusUtils instance;

    public static NetStatusUtils getInstance(Context context) {
        if (instance == null) {
            instance = new NetStatusUtils();
        }
        return instance;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void checkNetwork() {
        LogUtils.info(TAG, "判断网络处于内网还是外网");

        // The 3-second connect timeout bounds how long an unreachable host takes to be classed as
        // the outer network.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(3 * 1000, TimeUnit.MILLISECONDS)
                .build();

        String url = "http://" + AppEnvConfig.innerNetworkHost + "/sdk/app/v_2_1_0/config.json";
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        // enqueue runs the request on OkHttp's own threads, so checkNetwork returns before
        // networkType changes.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any failure, whether timeout, DNS error or refused connection, counts as the
                // outer network.
                NetStatusUtils.this.setNetworkType(1);
                LogUtils.info(getTag(), "---OUTER_NETWORK---");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any response counts as the inner network, whatever its HTTP status. Closing it
                // releases the connection.
                response.close();
                NetStatusUtils.this.setNetworkType(0);
                LogUtils.info(getTag(), "---INNER_NETWORK---");
            }
        });

    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
        // Any value other than 1 is logged as the inner network.
        String internalOrExternal = networkType == 1 ? "外网" : "内网";
        LogUtils.info("NetStatusUtils", "当前网络为：" + internalOrExternal);
    }

    static String getTag() {
        return TAG;
    }
}
