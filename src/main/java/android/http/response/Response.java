/*
 * Carries one HTTP result: status code, headers, URL, any exception and data of type T. Subclasses
 * supply the stream the body is written into and build data in finish, so openStream comes before
 * finish.
 */
package android.http.response;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public abstract class Response<T> {
    /**
     * the http response code
     */
    private int statusCode;

    /**
     * the exception thrown while doing the request
     */
    protected Exception exception;

    /**
     * the response headers
     */
    private Map<String, String> headers = new HashMap<>();

    /**
     * the request url
     */
    private String url;

    /**
     * the response data
     */
    protected T data;

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess(){
        // Only 200 and 201 count as success; 204 or any redirect returns false, and so does 0 when
        // no status was set.
        return statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_CREATED;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "HttpResponse{" +
                "code=" + statusCode +
                ", url='" + url + '\'' +
                ", headers=" + headers +
                ", data=" + data +
                ", exception=" + exception +
                '}';
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String putHeader(String key, String value){
        // Returns the value previously stored under the key, or null if there was none; a repeated
        // key keeps the last value.
        return headers.put(key, value);
    }

    public abstract OutputStream openStream();

    public abstract void finish();
}
