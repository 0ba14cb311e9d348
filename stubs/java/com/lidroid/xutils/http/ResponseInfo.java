// Stand-in for the xUtils HTTP module (com.lidroid.xutils): the status and body of a finished HTTP request.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final int statusCode;
    public final T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
