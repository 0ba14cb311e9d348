/*
 * Holds the settings shared by every request: URL, method, headers, timeouts and a cache flag,
 * with the body and response type left to RequestBody. Each instance starts with its own copy of a
 * static default header map.
 */
package android.http.request;

import java.net.URI;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Subclasses supply the body and the response type through RequestBody.
 */
public abstract class Request<T> implements RequestBody<T> {
    /**
     * http url
     */
    private URI url;

    /**
     * headers
     */
    private Map<String, String> headers;

    /**
     * http method, can be `GET`, `HEAD`, `POST`,'PUT', etc
     */
    private String method;

    /**
     * read-only tag
     */
    private String tag;

    /**
     * Connection Timeout
     */
    private int connectTimeout = 30000;

    /**
     * Read Timeout
     */
    private int readTimeout = 30000;

    /**
     * http url cacheable?
     */
    private boolean cacheable;

    //default headers
    private static final Map<String, String> defaultHeaders = new HashMap<>();

    //static initializer
    static {
        defaultHeaders.put("Accept", "application/json");
        defaultHeaders.put("Accept-Charset", "UTF-8");
        defaultHeaders.put("Accept-Encoding", "gzip");
        // Built from the default locale, for example en_US becomes en-US.
        defaultHeaders.put("Accept-Language", Locale.getDefault().toString().replace("_", "-"));
        defaultHeaders.put("Content-Type", "application/json;charset=UTF-8");
    }

    /**
     * build-in headers
     * @param key header key
     * @param value header value
     */
    public static void addDefaultHeader(String key, String value){
        // Only requests constructed after this call see the new header, since each constructor
        // copies the defaults at that moment.
        defaultHeaders.put(key, value);
    }

    public URI getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    public String getTag() {
        return tag;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public void setUrl(URI url) {
        this.url = url;
    }

    public void setHeaders(Map<String, String> headers) {
        // Replaces the whole map, so the default headers copied at construction are dropped unless
        // the given map includes them.
        this.headers = headers;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public Request(){
        // Copying keeps per-request header changes out of the shared static defaults.
        headers = new HashMap<>(defaultHeaders);
    }

}
