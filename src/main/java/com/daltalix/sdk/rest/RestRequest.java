/*
 * Carries one request as a mutable bean: connection settings (URL, method, connect and read
 * timeouts, headers, files), the two body variants and a key string. The nested static classes
 * build the encrypted body's tree, from RestRequestBody down to FidoAssertion and its Credential,
 * ClientData, AuthenticatorData and Signature parts. Every setter assigns without checks or
 * defaults, so an unset reference reads back as null and an unset timeout reads back as 0.
 */
package com.daltalix.sdk.rest;

import java.io.File;
import java.util.Map;

/**
 * One request as RestClient builds it. An encrypted request carries a FIDO-assertion body and keeps
 * its plain AES key in sourceKey for decrypting the response; a plain request carries bodyUnEncrypt.
 * Only body and bodyUnEncrypt are sent; the rest configures the connection.
 */
public class RestRequest {
    private String url;
    private String method;
    /**
     * Plain ints with no unit or range enforced here; an unset one stays 0.
     */
    private int connectTimeOut;
    private int readTimeOut;
    /**
     * The setters keep the caller's map itself, not a copy, so later changes to that map show in
     * this request.
     */
    private Map<String, String> headers;
    private Map<String, File> files;
    /**
     * Nothing here keeps body and bodyUnEncrypt exclusive; both, one or neither may be set.
     */
    private RestRequestBody body;
    /**
     * Typed as Object, so any value can be stored; no type is checked here.
     */
    private Object bodyUnEncrypt;
    /**
     * Never read by this class itself; it is only stored for getSourceKey.
     */
    private String sourceKey;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public void setConnectTimeOut(int connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public void setReadTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, File> getFiles() {
        return files;
    }

    public void setFiles(Map<String, File> files) {
        this.files = files;
    }

    public RestRequestBody getBody() {
        return body;
    }

    public void setBody(RestRequestBody body) {
        this.body = body;
    }

    public Object getBodyUnEncrypt() {
        return bodyUnEncrypt;
    }

    public void setBodyUnEncrypt(Object bodyUnEncrypt) {
        this.bodyUnEncrypt = bodyUnEncrypt;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    /**
     * The encrypted request body: {"FIDOAssertion": {...}}.
     */
    public static class RestRequestBody {
        /**
         * The capitalized field name matches the FIDOAssertion key of the body, and the accessors
         * follow it as getFIDOAssertion and setFIDOAssertion.
         */
        private FidoAssertion FIDOAssertion;

        public FidoAssertion getFIDOAssertion() {
            return FIDOAssertion;
        }

        public void setFIDOAssertion(FidoAssertion FIDOAssertion) {
            this.FIDOAssertion = FIDOAssertion;
        }
    }

    /**
     * Each of the four parts is set separately, and any part left unset stays null.
     */
    public static class FidoAssertion {
        private Credential credential;
        private ClientData clientData;
        private AuthenticatorData authenticatorData;
        private Signature signature;

        public Credential getCredential() {
            return credential;
        }

        public void setCredential(Credential credential) {
            this.credential = credential;
        }

        public ClientData getClientData() {
            return clientData;
        }

        public void setClientData(ClientData clientData) {
            this.clientData = clientData;
        }

        public AuthenticatorData getAuthenticatorData() {
            return authenticatorData;
        }

        public void setAuthenticatorData(AuthenticatorData authenticatorData) {
            this.authenticatorData = authenticatorData;
        }

        public Signature getSignature() {
            return signature;
        }

        public void setSignature(Signature signature) {
            this.signature = signature;
        }
    }

    /**
     * Protocol id and type of the envelope (RestClient_ sends "2.0" and "FIDO").
     */
    public static class Credential {
        /**
         * Free strings; no particular values are enforced here.
         */
        private String id;
        private String type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Client data of the assertion; RestClient_ sends it empty.
     */
    public static class ClientData {
    }

    /**
     * The Base64 AES ciphertext of {"header": ..., "data": ...}.
     */
    public static class AuthenticatorData {
        /**
         * Holds text, so the ciphertext must already be Base64-encoded when set.
         */
        private String data;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

    /**
     * The request's AES key, RSA-encrypted and Base64-encoded.
     */
    public static class Signature {
        /**
         * Holds text, so the encrypted key must already be Base64-encoded when set.
         */
        private String key;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
