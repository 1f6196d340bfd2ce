/*
 * OkHttp interceptor that swaps a request body for a wrapper that gzip-compresses it while
 * streaming, and sets the matching Content-Encoding header. Requests without a body, or that
 * already carry Content-Encoding, pass through unchanged. A constructor flag adds a second
 * encoding header.
 */
package com.netease.epay.sdk.base.okhttp;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

/**
 * 启用此拦截器后，上传时会将requestBody进行Gzip压缩
 */
public class GzipRequestInterceptor implements Interceptor {

    private boolean isDalreRex = false;

    public GzipRequestInterceptor() {

    }

    public GzipRequestInterceptor(boolean isDalreRex) {
        this.isDalreRex = isDalreRex;
    }

    private RequestBody gzip(final RequestBody body) {
        // The wrapper keeps the original content type but reports an unknown length, so the body
        // is sent without a fixed Content-Length.
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return -1; // We don't know the compressed length in advance!
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing the gzip sink flushes the rest of the compressed data and writes the
                // gzip trailer; without it the body would be truncated.
                gzipSink.close();
            }
        };
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Requests that already declare an encoding are left alone, so a body is never compressed
        // twice.
        if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
            return chain.proceed(originalRequest);
        }

        Request.Builder builder = originalRequest.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(originalRequest.method(), gzip(originalRequest.body()));
        // The extra header is added only when the interceptor was built with isDalreRex set to true.
        if (isDalreRex) {
            builder.header("X-Content-Encoding", "gzip");
        }
        Request compressedRequest = builder.build();
        return chain.proceed(compressedRequest);
    }
}
