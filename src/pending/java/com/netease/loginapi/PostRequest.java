/*
 * POST request that carries an optional HttpBody and chooses a streaming mode for it when
 * configuring the connection.
 */
package com.netease.loginapi;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;

public class PostRequest extends BaseHttpRequest {
    public HttpBody body;

    public PostRequest(String url) throws MalformedURLException {
        super(url);
    }

    @Override
    public void configure(HttpURLConnection connection, HttpConfig config) {
        super.configure(connection, config);
        // Without a body, the connection keeps the base settings and output is not enabled.
        if(this.body != null) {
            connection.setDoOutput(true);
            // Chunked mode applies when the body is chunked or its length is unknown, unless it is
            // repeatable with a known positive length. For example, a one-shot body of length -1
            // is chunked, while a repeatable 512-byte body takes the fixed-length branch below.
            if((this.body.isChunked() || this.body.getContentLength() < 0L)
                    && !(this.body.isRepeatable() && this.body.getContentLength() > 0L)) {
                connection.setChunkedStreamingMode(0);
            }

            // A non-repeatable, non-chunked body with a known length matches neither branch, so
            // the connection uses its default buffering.
            if(this.body.isRepeatable() && this.body.getContentLength() > 0L) {
                connection.setFixedLengthStreamingMode((int) body.getContentLength());
            }
        }

    }

    @Override
    public HttpMethod2 getMethod() {
        return HttpMethod2.POST;
    }

    @Override
    public HttpBody getBody() {
        return this.body;
    }
}
