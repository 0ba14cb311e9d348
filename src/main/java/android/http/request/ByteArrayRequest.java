/*
 * Keeps a request body as a byte array, streams it or copies it into a caller buffer, and pairs
 * the request with a ByteBuffer response.
 */
package android.http.request;

import android.http.response.ByteBufferResponse;
import android.http.response.Response;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class ByteArrayRequest extends Request<ByteBuffer> {
    private byte[] body;

    public void setBody(byte[] body) {
        this.body = body;
    }

    @Override
    public int copyBodyTo(byte[] buffer) {
        if(this.body != null){
            // Copies only what fits: a 10-byte body and a 4-byte buffer copy the first 4 bytes and
            // return 4.
            int size = Math.min(this.body.length, buffer.length);
            System.arraycopy(this.body, 0, buffer, 0, size);
            return size;
        }else{
            return 0;
        }
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        if(this.body != null) {
            outputStream.write(this.body);
            outputStream.flush();
        }
    }

    @Override
    public Response<ByteBuffer> createResponse() {
        return new ByteBufferResponse();
    }

    @Override
    public boolean hasBody() {
        // A null body and an empty array both count as no body.
        return this.body != null && this.body.length > 0;
    }
}
