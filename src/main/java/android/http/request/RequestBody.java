package android.http.request;

import android.http.response.Response;

import java.io.IOException;
import java.io.OutputStream;

/**
 * ResultType is the data type held by the Response that createResponse builds for this request.
 */
public interface RequestBody<ResultType>{
    /**
     * request body is empty?
     * @return false for empty, true otherwise
     */
    boolean hasBody();

    /**
     * Write request body to output stream
     *
     * @param outputStream OutputStream
     */
    void writeTo(OutputStream outputStream) throws IOException;

    /**
     * copy the whole byte[] array to buffer
     * @param buffer the buffer to store raw bytes
     */
    int copyBodyTo(byte[] buffer);

    /**
     * create response body
     * @return Response body
     */
    Response<ResultType> createResponse();
}
