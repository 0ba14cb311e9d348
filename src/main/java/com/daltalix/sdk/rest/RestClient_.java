/*
 * Does the device-specific and cryptographic work behind RestClient: it collects device and
 * network header maps, combines them with a body into a request, then sends it and parses the
 * reply. For encrypted requests, the header and body JSON is AES-encrypted with a fresh random
 * key. That key is RSA-encrypted with an embedded public key, and both results are packed into a
 * FIDO-style assertion; the raw AES key is also kept on the request as its source key. execute()
 * sends through the executor chosen by HTTP method. On a SUCCESS code, it decrypts the data field
 * with that source key and then clears the key.
 */
package com.daltalix.sdk.rest;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.daltalix.sdk.CoreLibConfig;
import com.daltalix.sdk.battery.BatteryManager;
import com.daltalix.sdk.exception.RemoteException;
import com.daltalix.sdk.logger.Logger;
import com.daltalix.sdk.utils.CollectionUtils;
import com.daltalix.sdk.utils.GsonUtils;
import com.daltalix.sdk.utils.HardwareUtils;
import com.daltalix.sdk.utils.ShellUtils;
import com.daltalix.sdk.utils.security.SecurityManager;
import com.daltalix.sdk.wifi.WifiInfo;
import com.daltalix.sdk.wifi.WifiManager;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @description 旧版RestClient，不推荐使用
 */
@Deprecated
class RestClient_ {

    /**
     * Alphabet for generated AES keys: 26 lowercase letters, 26 uppercase letters and 10 digits,
     * so each key is printable text.
     */
    private static final String KEY_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private Context context;

    public RestClient_(Context context) {
        this.context = context.getApplicationContext();
    }

    private String buildAesKey() {
        // Key length follows CoreLibConfig.AES_KEY_LEN, not the request's encrypt type: 256 gives
        // 32 characters and any other value gives 16. Each character is drawn uniformly from
        // KEY_CHARS with SecureRandom.
        int needLen = CoreLibConfig.AES_KEY_LEN == 256 ? 32 : 16;
        StringBuilder key = new StringBuilder(needLen);
        for (int i = 0; i < needLen; i++) {
            key.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        return key.toString();
    }

    public Map<String, Object> buildClientHeaders() {
        Map<String, Object> headers = new HashMap<>();
        // Keys are filled in order inside one try, so a failure stops there. If the battery lookup
        // throws, isRoot and name are missing but the earlier keys remain, and the partial map is
        // still returned.
        try {
            headers.put("os", "android");
            headers.put("device", HardwareUtils.isTabletDevice(context) ? "pad" : "phone");
            // The filtered device fingerprint is sent under the imei key; buildLicense hashes the
            // same fingerprint with MD5.
            headers.put("imei", getDeviceFingerprint(context));
            headers.put("liscense", buildLicense(context));
            headers.put("osversion", Build.VERSION.RELEASE);
            headers.put("battery", String.valueOf(BatteryManager.getLevel(context)));
            headers.put("isRoot", ShellUtils.checkRootPermissionWithoutPrompt());
            headers.put("name", HardwareUtils.getDeviceName());
        } catch (Exception e) {
            Logger.d("fail to with some client header", e);
        }
        return headers;
    }

    public Map<String, Object> buildRuntimeHeaders() {
        Map<String, Object> headers = new HashMap<>();
        try {
            // Adds wifi only when connection info exists and its name is non-empty, so the
            // returned map can be empty.
            WifiInfo wifi = WifiManager.getConnectInfo(context);
            if (wifi != null) {
                String wifiId = wifi.getName();
                if (!TextUtils.isEmpty(wifiId)) {
                    headers.put("wifi", wifiId);
                }
            }
        } catch (Exception e) {
            Logger.d("fail to with some runtime header", e);
        }
        return headers;
    }

    /**
     * 根据当前环境创建配置文件信息
     */
    public Map<String, Object> buildProfileHeaders() {
        // Builds fresh maps on every call, whereas RestClient reuses the maps it gathered at
        // construction.
        return this.combineProfiles(this.buildClientHeaders(), this.buildRuntimeHeaders());
    }

    private String getDeviceFingerprint(Context context) {
        return HardwareUtils.getDeviceFingerPrintFilter(context);
    }

    private RestRequest createEncryptedRequest(Map<String, Object> params, Object body, RestEncryptType encryptType) {

        // The credential id and type are fixed strings and clientData stays empty; only
        // authenticatorData and signature carry per-call values.
        RestRequest.Credential credential = new RestRequest.Credential();
        credential.setId("2.0");
        credential.setType("FIDO");

        RestRequest.ClientData clientData = new RestRequest.ClientData();

        // A new key for each request: it encrypts the payload, is RSA-wrapped into the signature,
        // and is kept as the source key for decrypting the reply.
        String encryptKey = buildAesKey();

        //根据header/body的不同情况构建最终的数据
        Map<String, Object> paramsAndBody = new HashMap<>();
        // Empty or null params leave out the header entry and a null body leaves out data, so with
        // neither present an empty map is serialized and encrypted.
        if (!CollectionUtils.isEmpty(params)) {
            paramsAndBody.put("header", params);
        }
        if (body != null) {
            paramsAndBody.put("data", body);
        }
        String clearText = null;
        try {
            clearText = GsonUtils.toJson(paramsAndBody);
        } catch (Exception e) {
            throw new RemoteException(e);
        }
        String data = null;
        try {
            // The AES bit size comes from encryptType (128 or 256), while the key length came from
            // CoreLibConfig.AES_KEY_LEN; the ciphertext is Base64-encoded into authenticatorData.
            data = SecurityManager.encryptByBase64ToString(SecurityManager.encryptByAes(encryptKey, clearText,
                    encryptType == RestEncryptType.AES_128 ? 128 : 256));
        } catch (Exception e) {
            throw new RemoteException(e);
        }
        RestRequest.AuthenticatorData authenticatorData = new RestRequest.AuthenticatorData();
        authenticatorData.setData(data);

        //用RSA公钥加密AES密钥
        String currentSecKey = null;
        try {
            currentSecKey = encryptKey;
            // Any Throwable, errors included, is wrapped in RemoteException. On success
            // currentSecKey holds the Base64 RSA ciphertext, not the raw key.
            String hexKey = SecurityManager.encryptByBase64ToString(SecurityManager.encryptByRsa("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCy7wHRqK+irbU6NK7iJxkaDYaFgKL28IgBU4Tlpx7P0asKDsfs76q0zURs+0XpuyFAWPInQBA/J1fTWNjUXWxWduD1SGyHvn6VsCP2pMhvazttCFmaRk3sxj+6NSib1h7U82GH0aXcmt4WBfwW6P6NgluAeFKiBlus+4cZJ2wA3QIDAQAB", currentSecKey));
            currentSecKey = hexKey;
        } catch (Throwable e) {
            throw new RemoteException(e);
        }

        RestRequest.Signature signature = new RestRequest.Signature();
        signature.setKey(currentSecKey);


        RestRequest.FidoAssertion assertion = new RestRequest.FidoAssertion();
        assertion.setCredential(credential);
        assertion.setClientData(clientData);
        assertion.setAuthenticatorData(authenticatorData);
        assertion.setSignature(signature);

        RestRequest.RestRequestBody requestBody = new RestRequest.RestRequestBody();
        requestBody.setFIDOAssertion(assertion);

        RestRequest request = new RestRequest();
        request.setBody(requestBody);
        // Kept so decryptResponseData can decrypt the reply; it is cleared there after one use.
        request.setSourceKey(encryptKey);

        return request;
    }


    /**
     * 合并header和runtime依赖的配置，形成最终的配置文件
     */
    public Map<String, Object> combineProfiles(Map<String, Object> clientProfile, Map<String, Object> runtimeProfile) {
        // A null map leaves its key out, so the result has zero, one or two entries.
        Map<String, Object> profiles = new HashMap<>();
        if (clientProfile != null) {
            profiles.put("Client-Profile", clientProfile);
        }
        if (runtimeProfile != null) {
            profiles.put("Runtime-Profile", runtimeProfile);
        }
        return profiles;
    }

    private String buildLicense(Context context) {
        // MD5 of the same filtered fingerprint that is sent as imei; the hash goes under the
        // liscense key.
        return SecurityManager.md5(HardwareUtils.getDeviceFingerPrintFilter(context));
    }


    public RestRequest createRequest(Map<String, Object> params, Object body, RestEncryptType encryptType) {
        // Any non-null type encrypts. Null selects the plain path, which sends params as headers
        // instead of inside the body.
        if (encryptType != null) {
            return createEncryptedRequest(params, body, encryptType);
        } else {
            return createPlainRequest(params, body);
        }
    }

    private RestRequest createPlainRequest(Map<String, Object> params, Object body) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");

        // Each param becomes a string header: strings as they are, null kept as null, and other
        // objects as JSON text, falling back to toString() if conversion throws. For example, a
        // Map value goes in as its JSON form.
        if (!CollectionUtils.isEmpty(params)) {
            Iterator<String> iter = params.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                Object value = params.get(key);
                if (value == null) {
                    headers.put(key, null);
                } else if (value instanceof String) {
                    headers.put(key, value.toString());
                } else {
                    try {
                        headers.put(key, GsonUtils.toJson(value));
                    } catch (Exception e) {
                        headers.put(key, value.toString());
                    }
                }

            }
        }
        RestRequest request = new RestRequest();
        request.setHeaders(headers);
        // The body stays unencrypted and no source key is set, so the reply's data field is
        // returned as received.
        request.setBodyUnEncrypt(body);

        return request;
    }


    private RestMethod resolveHttpMethod(String httpMethod) {
        RestMethod method = null;
        // Matching is exact and case-sensitive, so "post" throws RemoteException like any other
        // unsupported method.
        switch (httpMethod) {
            case "GET":
                method = new GetRestExecutor();
                break;
            case "POST":
                method = new RestMethodPost();
                break;
            default:
                throw new RemoteException("un supported http method: " + httpMethod);
        }
        return method;
    }


    public Map<String, Object> execute(RestRequest request) {
        RestResponse response = sendRequest(request);
        return parseResponse(request, response);
    }

    private RestResponse sendRequest(RestRequest request) {
        RestMethod method = resolveHttpMethod(request.getMethod());
        RestResponse response = null;
        response = method.execute(context, request);
        return response;
    }

    private Map<String, Object> parseResponse(RestRequest request, RestResponse response) {
        try {
            // Every failure is rethrown as RemoteException, including a missing code field or a
            // decryption error. Replies whose code is not SUCCESS are returned as parsed, without
            // decryption.
            Map<String, Object> result = GsonUtils.fromJson(response.getBody(), new TypeToken<Map<String, Object>>() {
            });
            String code = result.get("code").toString();
            if (TextUtils.equals(code, "SUCCESS")) {
                decryptResponseData(result, request);
            }
            return result;
        } catch (Exception e) {
            throw new RemoteException(e);
        }
    }

    private void decryptResponseData(Map<String, Object> response, RestRequest request) {
        // Plain requests carry no source key, so their data is never decrypted.
        if (request.getSourceKey() == null) {
            return;
        }
        Object dataBase64 = response.get("data");
        if (dataBase64 == null) {
            return;
        }


        try {
            // Decryption uses CoreLibConfig.AES_KEY_LEN as the bit size; the decrypted text
            // replaces the Base64 data value in the same map the caller receives.
            byte[] cipherTestText = SecurityManager.decryptByBase64(dataBase64.toString());
            String result = SecurityManager.toString(SecurityManager.decryptByAes(request.getSourceKey(),
                    cipherTestText, CoreLibConfig.AES_KEY_LEN));
            response.put("data", result);
        } catch (Exception e) {
            throw new RemoteException(e);
        } finally {
            // Cleared whether or not decryption succeeds, so a request can decrypt at most one
            // reply.
            request.setSourceKey(null);
        }
    }

}
