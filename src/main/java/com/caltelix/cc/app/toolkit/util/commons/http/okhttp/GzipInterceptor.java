/*
 * OkHttp interceptor that, when switched on, rewrites a request so its body is gzip-compressed as
 * it is sent and adds Content-Encoding: gzip; all other requests go on untouched.
 */
package com.caltelix.cc.app.toolkit.util.commons.http.okhttp;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * Compresses the bodies of the outgoing requests with gzip (if enabled) and marks them with
 * the header {@code Content-Encoding: gzip}.
 */
public class GzipInterceptor implements Interceptor {

    private final boolean compressRequest;

    public GzipInterceptor(boolean compressRequest) {
        this.compressRequest = compressRequest;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A request goes on unchanged when compression is off, when it has no body (as with GET),
        // or when a Content-Encoding is already set, which keeps a body from being compressed
        // twice.
        if (!compressRequest || request.body() == null || request.header("Content-Encoding") != null) {
            return chain.proceed(request);
        }
        Request compressed = request.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(request.method(), gzip(request.body()))
                .build();
        return chain.proceed(compressed);
    }

    /**
     * Wraps the body lazily: nothing is compressed until OkHttp writes the request.
     */
    private RequestBody gzip(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                // The compressed size is unknown until the body has been written, so -1 is
                // reported and no length is declared up front.
                return -1;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing the gzip sink writes the gzip trailer; without it the receiver would get
                // a truncated stream.
                gzipSink.close();
            }
        };
    }
}
