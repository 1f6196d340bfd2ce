/*
 * Sends a BaseHttpRequest over HttpURLConnection. execute first merges headers from the config and
 * then from extraHeaders into the request. It opens a connection chosen by the URL scheme, lets
 * the request configure it, copies all request headers onto it and, for POST, writes the body. The
 * connection is then wrapped in a TextHttpResponse. The config and the extra header list are
 * public fields, and every call on this executor reads them.
 */
package com.netease.loginapi;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class HttpExecutor {

    public HttpConfig config;
    public List<Header> extraHeaders;

    public HttpExecutor(HttpConfig config) {
        if (config == null) {
            config = new HttpConfig();
        }
        this.config = config;
    }

    public ExtendedCallback execute(BaseHttpRequest request) throws IOException {
        if (config != null && config.headers != null) {
            for (Header header : config.headers) {
                request.addHeader(header);
            }
        }
        if (extraHeaders != null) {
            for (Header header : extraHeaders) {
                request.addHeader(header);
            }
        }
        // execute
        HttpConfig config = this.config;
        URL url = request.url;

        if (url == null) {
            throw new HttpException2("url is empty");
        }
        // config is a public field and can be set to null after construction, so a default is
        // substituted here too.
        if (config == null) {
            config = new HttpConfig();
        }
        HttpURLConnection conn;
        String scheme;
        try {
            // toURI rejects URLs that are not valid URIs; that case is reported as HttpException2
            // with the cause attached.
            scheme = url.toURI().getScheme();
        } catch (URISyntaxException e) {
            throw new HttpException2("url is invalid:" + url, e);
        }
        // check connection type
        if ("https".equalsIgnoreCase(scheme)) {
            // Only http and https are accepted, compared case-insensitively; any other scheme,
            // such as ftp or file, throws UnsupportedOperationException.
            conn = request.connection = (HttpsURLConnection) url.openConnection();
        } else if ("http".equalsIgnoreCase(scheme)) {
            conn = request.connection = (HttpURLConnection) url.openConnection();
        } else {
            throw new UnsupportedOperationException("Unsupported http scheme:" + url);
        }

        // set request config
        conn.setRequestMethod(request.getMethod().value);
        request.configure(conn, config);

        // set request headers
        List<Header> headers = request.getAllHeaders();
        if (headers != null) {
            for (Header header : headers) {
                // setRequestProperty replaces any earlier value of the same name, so when a name
                // repeats, the last header in the list wins.
                conn.setRequestProperty(header.getName(), header.getValue());
            }
        }

        // show headers if request `keep-alive`
        if (config.debug && request.keepAlive) {
            // getRequestProperties throws IllegalStateException once the connection is open, so
            // this dump has to stay before getOutputStream.
            Map<String, List<String>> map = conn.getRequestProperties();
            if (map == null) {
                System.out.println("No Request Headers");
            } else {
                Set<Map.Entry<String, List<String>>> entries = map.entrySet();
                StringBuilder builder = new StringBuilder();
                for (Map.Entry<String, List<String>> entry : entries) {
                    builder.append(entry.getKey()).append("=").append(null
                            == entry.getValue() ? "" : entry.getValue()).append("\n");
                }
                System.out.println(builder.toString());
            }
        }
        // write request body to output stream
        OutputStream output;
        if (request.getMethod() == HttpMethod2.POST) {
            // getOutputStream connects the request. For POST it is opened even when the body is
            // null, which leaves the body empty; other methods send no body.
            output = conn.getOutputStream();
            if (request.getBody() != null)
                request.getBody().writeTo(output);
        }

        return new TextHttpResponse(conn);
    }

}
