package com.miveren.qixin.service.network;

import com.miveren.qixin.utils.global.ServerUrls;
import com.miveren.rfutils.utils.LogUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/*
 * 文件下载调用使用这个类
 *
 */

public class FileDownloader2 {

    private static int CONNECT_TIMEOUT = 10000;
    private static int DEFAULT_TIMEOUT = 30000;

    public static Response fetchFile(String fileUrl, String filename ) {


        String onlineViewUrl = ServerUrls.getOnlineViewUrl();
        // fileUrl and filename are concatenated without encoding, so callers must pass values that
        // are already valid in a query string.
        String url = onlineViewUrl+"?fileurl="+fileUrl+"&filename="+filename;

        String httpsPrefix = "https://";
        OkHttpClient client;
        if (url.contains(httpsPrefix)) {
            client = HttpClientHolder.getHttpClient();
        } else {
            client = new OkHttpClient.Builder()
                    .connectTimeout((long) CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .build();
        }
        final Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = null;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            LogUtils.error(e);
        }
        // Returns null when the call throws IOException, and ApiResponse maps null to code 500.
        return response;
    }




    /*
         * 下载文件
         *
         */
    public static ApiResponse downloadFile(String fileUrl, String filename) {
        Response response = fetchFile(fileUrl, filename);

        // ApiResponse parses the body as JSON, so a body that is not JSON gives code 500 with
        // success false.
        return new ApiResponse(response);

    }


}
