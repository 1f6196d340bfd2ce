/*
 * Mutable HTTP client settings with defaults of a 5000 ms connect timeout, a 3000 ms read timeout
 * and utf-8, with redirects and retry on and gzip off. addHeader creates the header list on first
 * use and returns this, so calls can be chained.
 */
package com.netease.loginapi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HttpConfig {
    public boolean debug = false;
    public int connectTimeout = (int) TimeUnit.SECONDS.toMillis(5L);
    public int readTimeout = (int) TimeUnit.SECONDS.toMillis(3L);
    public String charset = "utf-8";
    public boolean followRedirects = true;
    public boolean retryOnFail = true;
    public boolean gzip = false;

    public List<Header> headers;
    public HttpListener listener;

    public HttpConfig addHeader(String name, String value) {
        if (headers == null) {
            headers = new ArrayList<>(5);
        }

        headers.add(new BasicHeader(name, value));
        return this;
    }
}
