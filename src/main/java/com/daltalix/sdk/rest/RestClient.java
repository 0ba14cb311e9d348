/*
 * Fluent builder for one HTTP call. with(context) creates an instance that gathers the device
 * (client) and network (runtime) header maps through RestClient_ right away. The setters then
 * adjust the method, timeouts, headers, form values and encryption. request() assembles a
 * RestRequest and hands it to RestClient_.execute, which returns the parsed JSON map. Defaults are
 * POST, AES_128 encryption, the CoreLibConfig timeouts and JSON Content-Type and Accept headers.
 * The maps live on the instance, so calling request() again sends the accumulated state again.
 */
package com.daltalix.sdk.rest;

import android.content.Context;

import com.daltalix.sdk.CoreLibConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RestClient {
    private String httpMethod = "POST";
    private int connectTimeOut = CoreLibConfig.HTTP_CONN_TIMEOUT;
    private int readTimeOut = CoreLibConfig.HTTP_READ_TIMEOUT;
    private Context context;
    private Map<String, Object> params;
    private Map<String, Object> formParams;
    private Map<String, File> files;
    private RestClient_ helper;
    private Map<String, Object> runtimeHeaders;
    private Map<String, Object> clientHeaders;
    /**
     * Non-null by default, so requests are encrypted unless encryptType(null) is passed;
     * RestClient_.createRequest takes the plain path only when this is null.
     */
    private RestEncryptType encryptType = RestEncryptType.AES_128;
    private Map<String, String> headers;
    private String url;
    private Object body;

    private RestClient(Context context) {
        this.context = context;
        this.params = new HashMap<>();
        this.formParams = new HashMap<String, Object>();
        this.files = new HashMap<>();
        this.headers = new HashMap<String, String>();
        this.headers.put("Content-Type", "application/json");
        this.headers.put("Accept", "application/json");
        this.helper = new RestClient_(context);
        // Both profile maps are gathered once here. paramHeaderClient and paramHeaderRuntime add
        // to this snapshot, which is not refreshed before sending.
        this.runtimeHeaders = this.helper.buildRuntimeHeaders();
        this.clientHeaders = this.helper.buildClientHeaders();
    }

    private RestRequest buildRequest() {
        // createRequest does the encryption and body encoding first; the per-call timeouts, files,
        // headers, URL and method are then copied onto the request it returns.
        RestRequest request = helper.createRequest(resolveParams(), this.resolveBody(), encryptType);
        request.setReadTimeOut(readTimeOut);
        request.setConnectTimeOut(connectTimeOut);
        request.setFiles(files);
        request.setHeaders(this.headers);
        request.setUrl(this.url);
        request.setMethod(httpMethod);
        return request;
    }

    private Object resolveBody() {
        // A body set through param(Object) wins; otherwise the map filled by param(String, Object)
        // is sent. For example, param("a", 1) followed by param(obj) sends only obj.
        return this.body == null ? this.formParams : body;
    }

    private Map<String, Object> resolveParams() {
        // When params is empty, the stored client and runtime maps are wrapped as Client-Profile
        // and Runtime-Profile entries. These become the encrypted header section, or individual
        // headers on the plain path.
        return params.isEmpty() ? helper.combineProfiles(this.clientHeaders, this.runtimeHeaders) : params;
    }

    public static RestClient with(Context context) {
        return new RestClient(context);
    }

    public RestClient connectTimeOut(int timeout) {
        this.connectTimeOut = timeout;
        return this;
    }

    public RestClient encryptType(RestEncryptType encryptType) {
        this.encryptType = encryptType;
        return this;
    }

    public RestClient header(String header, String value) {
        this.headers.put(header, value);
        return this;
    }

    public RestClient method(String method) {
        this.httpMethod = method;
        return this;
    }

    public RestClient param(String key, Object value) {
        this.formParams.put(key, value);
        return this;
    }

    public RestClient paramHeaderClient(String key, Object value) {
        this.clientHeaders.put(key, value);
        return this;
    }

    public RestClient paramHeaderRuntime(String key, Object value) {
        this.runtimeHeaders.put(key, value);
        return this;
    }

    public RestClient readTimeOut(int timeout) {
        this.readTimeOut = timeout;
        return this;
    }

    public Map<String, Object> request() {
        // Returns the parsed response map once sending and parsing finish; parse and decryption
        // errors from the helper arrive as RemoteException.
        return this.helper.execute(this.buildRequest());
    }

    public RestClient url(String url) {
        this.url = url;
        return this;
    }

    public RestClient param(Object body) {
        this.body = body;
        return this;
    }
}
