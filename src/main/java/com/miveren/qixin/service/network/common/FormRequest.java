/*
 * Sends a blocking form-encoded POST through the shared HttpCore client and reduces the reply to
 * an ApiResult. FormRequest.Builder gathers named fields whose keys come from HeaderKeys, extra
 * params, headers and optional timeouts, and its build() writes them straight into a new
 * FormRequest's form and header builders. postForm then derives a client with this request's
 * timeouts and posts to the given url. It returns the status, reason phrase and raw body for a
 * non-2xx reply, the code, message and data of a JSON body for a 2xx reply, or code -1 with the
 * exception message when reading or parsing fails.
 */
package com.miveren.qixin.service.network.common;

import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.service.network.client.HttpCore;
import com.miveren.rfutils.utils.LogUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FormRequest {
    // 日志标签
    private static final String LOG_TAG = "HTTP_LOG";

    // 请求建造器
    private Request.Builder requestBuilder;
    /**
     * Builder.build() writes into these directly, and postForm turns them into the Headers and
     * FormBody of the call.
     */
    private Headers.Builder headersBuilder;
    private FormBody.Builder formBuilder;
    // 客户端
    private HttpCore core;
    private int mode;

    // 超时时间
    private long connectTimeout = 10000;
    private long readTimeout = 30000;
    private long writeTimeout = 10000;

    public FormRequest(HttpCore core) {
        this.core = core;
        requestBuilder = new Request.Builder();
        formBuilder = new FormBody.Builder();
        headersBuilder = new Headers.Builder();
        initBuilders();
        initDefaults();
    }

    public ApiResult getResult() {
        throw new UnsupportedOperationException();
    }

    /**
     * Blocks the calling thread. The url is passed to OkHttp unchanged, so a value it can't parse
     * throws IllegalArgumentException, which the catch below does not handle.
     */
    public ApiResult postForm(String relativeUrl) {
        ApiResult result = getCachedResult();
        if (result != null) {
            return result;
        }

        // Built once so the logged headers are the ones actually sent.
        Headers h = headersBuilder.build();
        StringBuilder sb = new StringBuilder();
        sb.append("***********************************").append('\n');
        sb.append(" : ").append("url = ").append(relativeUrl).append('\n');
        sb.append("headers = ").append(h.toString()).append('\n');
        sb.append("params = ").append(formBuilder).append('\n');
        try {
            Response response;
            OkHttpClient client = core.getClient()
                    .newBuilder()
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .build();
            response = client.newCall(requestBuilder
                    .headers(h)
                    .url(relativeUrl)
                    .post(formBuilder.build())
                    .build()).execute();
            // A non-2xx status gives ApiResult(status, reason phrase, raw body); for example a 404
            // gives code 404 with the error page text as data, and any JSON code in that body is
            // not read.
            if (!response.isSuccessful()) {
                result = new ApiResult(response.code(), response.message(), response.body().string());
                sb.append("\n\n\t").append(result.getMessage()).append("\n***********************************\n");
                LogUtils.logTagged("HTTP_LOG", sb);
            } else {
                if (response.body() != null) {
                    String body = response.body().string();
                    // A null parse result or a missing code is turned into a JSONException so the
                    // catch reports it as code -1, with the body in the message.
                    JSONObject jo = JSON.parseObject(body);
                    if (jo == null || jo.getInteger("code") == null) {
                        throw new JSONException("invalid response: " + body);
                    }
                    // message and data are read as strings, so a data object arrives as its JSON
                    // text and an absent one as null.
                    result = new ApiResult(jo.getInteger("code"), jo.getString("message"), jo.getString("data"));
                    sb.append("\n\n\t").append(body).append("\n***********************************\n");
                    LogUtils.logTagged("HTTP_LOG", sb);
                }
            }
            response.close();
        } catch (IOException | JSONException e) {
            // Read and parse errors both become code -1 with empty data; the message is whatever
            // the exception carries, possibly null.
            result = new ApiResult(-1, e.getMessage(), "");
            sb.append("\n\n\t").append(e.getMessage()).append("\n***********************************\n");
            LogUtils.logTagged("HTTP_LOG", sb);
        }
        return result;
    }

    private void initDefaults() {

    }

    private void initBuilders() {

    }

    private ApiResult getCachedResult() {
        return null;
    }

    public void setBaseUrl(String baseUrl) {

    }

    /**
     * Setters only record values; nothing reaches a FormRequest until build(), and each build()
     * makes a new one from the current values.
     */
    public static final class Builder {
        private Map<String, String> params;
        private Map<String, String> headers;
        private String pageSize;
        private String moduleCode;
        private String rxToken;
        private String userId;
        private String categoryCode;
        private String platformToken;
        private String platformCode;
        private String pageNo;
        private String pageAll;
        private String queryType;

        /**
         * -1 means unset and keeps FormRequest's default; 0 or more replaces it, and OkHttp reads
         * 0 as no timeout.
         */
        private long connectTimeout = -1;
        private long readTimeout = -1;
        private long writeTimeout = -1;

        private HttpCore core;
        private int mode;

        private Builder(HttpCore core) {
            this.core = core;
        }

        public static Builder create(HttpCore core) {
            return new Builder(core);
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        /**
         * Adds the named fields in a fixed order, each only when non-null, then params and
         * headers, skipping null values. Both form and header builders append, so a params key
         * equal to a named key sends the field twice; for example setPageNo with 1 plus addParam
         * page_no with 2 sends page_no=1 and page_no=2.
         */
        public FormRequest build() {
            FormRequest call = new FormRequest(core);
            call.mode = mode;
            if (categoryCode != null) {
                call.formBuilder.add(HeaderKeys.categoryCode, categoryCode);
            }
            if (platformToken != null) {
                call.formBuilder.add(HeaderKeys.platformToken, platformToken);
            }
            if (moduleCode != null) {
                call.formBuilder.add(HeaderKeys.moduleCode, moduleCode);
            }
            if (rxToken != null) {
                call.formBuilder.add(HeaderKeys.rxToken, rxToken);
            }
            if (queryType != null) {
                call.formBuilder.add(HeaderKeys.queryType, queryType);
            }
            if (userId != null) {
                call.formBuilder.add(HeaderKeys.userId, userId);
            }
            if (pageAll != null) {
                call.formBuilder.add(HeaderKeys.pageAll, pageAll);
            }
            if (pageSize != null) {
                call.formBuilder.add(HeaderKeys.pageSize, pageSize);
            }
            if (platformCode != null) {
                call.formBuilder.add(HeaderKeys.platformCode, platformCode);
            }
            if (pageNo != null) {
                call.formBuilder.add(HeaderKeys.pageNo, pageNo);
            }
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        call.formBuilder.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    if (entry.getValue() != null) {
                        call.headersBuilder.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            if (this.readTimeout >= 0) {
                call.readTimeout = this.readTimeout;
            }
            if (this.writeTimeout >= 0) {
                call.writeTimeout = this.writeTimeout;
            }
            if (this.connectTimeout >= 0) {
                call.connectTimeout = this.connectTimeout;
            }
            return call;
        }

        public Builder setCategoryCode(String categoryCode) {
            this.categoryCode = categoryCode;
            return this;
        }

        public Builder setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        /**
         * A repeated key replaces the earlier value; a null value stays in the map but build()
         * skips it.
         */
        public Builder addParam(String key, String value) {
            if (params == null) {
                params = new ArrayMap<>();
            }
            params.put(key, value);
            return this;
        }

        /**
         * Same rules as addParam, applied to HTTP headers.
         */
        public Builder addHeader(String key, String value) {
            if (headers == null) {
                headers = new ArrayMap<>();
            }
            headers.put(key, value);
            return this;
        }

        public Builder setModuleCode(String moduleCode) {
            this.moduleCode = moduleCode;
            return this;
        }

        public Builder setPageAll(String pageAll) {
            this.pageAll = pageAll;
            return this;
        }

        public Builder setPageNo(String pageNo) {
            this.pageNo = pageNo;
            return this;
        }

        public Builder setPageSize(String pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder setPlatformCode(String platformCode) {
            this.platformCode = platformCode;
            return this;
        }

        public Builder setPlatformToken(String platformToken) {
            this.platformToken = platformToken;
            return this;
        }

        public Builder setQueryType(String queryType) {
            this.queryType = queryType;
            return this;
        }

        public Builder setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setRxToken(String rxToken) {
            this.rxToken = rxToken;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setWriteTimeout(long writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }
    }

}
