/*
 * Collects response bytes in memory through the stream it opens and, on finish, exposes them as a
 * ByteBuffer.
 */
package android.http.response;

import androidx.annotation.NonNull;

import com.valvirex.util.IoUtil;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class ByteBufferResponse extends Response<ByteBuffer> {
    private ByteArrayOutputStream buffer;

    public static Response fromException(Exception exception){
        Response response = new ByteBufferResponse();
        // Only the exception is set; the status code stays 0, so isSuccess reports false.
        response.exception = exception;
        return response;
    }

    @Override
    public void finish() {
        // If openStream was never called, data stays null.
        if(buffer != null){
            IoUtil.closeQuietly(buffer);
            this.data = ByteBuffer.wrap(buffer.toByteArray());
        }
    }

    @NonNull
    @Override
    public OutputStream openStream() {
        return  buffer = new ByteArrayOutputStream();
    }
}
