/*
 * Wraps an OkHttp request body so that each chunk written to the network is counted and reported
 * to a listener. The content type and length come from the wrapped body. writeTo puts a counting
 * sink between the wrapped body and OkHttp's sink, then flushes it so that the last buffered bytes
 * are counted as well.
 */
package com.miveren.qixin.service.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and reports to a ProgressListener as its bytes are written.
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody delegate;
    private final ProgressListener listener;

    private ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    /**
     * This factory is the only way to build one; listener may be null, and then nothing is
     * reported.
     */
    public static ProgressRequestBody create(RequestBody delegate, ProgressListener listener) {
        return new ProgressRequestBody(delegate, listener);
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The length is read once before writing. If the wrapped body reports -1 for an unknown
        // length, done is never true, because written starts at 0 and only grows.
        final long contentLength = contentLength();
        Sink counting = new ForwardingSink(sink) {
            long written = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Bytes are passed on before they are counted, so a write that throws is not
                // reported.
                super.write(source, byteCount);
                written += byteCount;
                if (listener != null) {
                    // done is true when the running total reaches the length: a 1000-byte body
                    // written as 600 and then 400 reports (600, 1000, false) and then (1000, 1000,
                    // true).
                    listener.onProgress(written, contentLength, written == contentLength);
                }
            }
        };
        // Bytes stay in the buffered sink until it is flushed; without the flush below, data still
        // held there would be neither sent on nor reported.
        BufferedSink buffered = Okio.buffer(counting);
        delegate.writeTo(buffered);
        buffered.flush();
    }
}
