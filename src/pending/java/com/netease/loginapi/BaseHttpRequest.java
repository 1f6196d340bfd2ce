/*
 * Base class for outgoing HTTP requests. It keeps the target URL and a method supplied by
 * subclasses, and applies an HttpConfig to a connection before use. For HTTPS connections with a
 * configured listener, it installs a hostname verifier that also accepts hosts found in HostCache.
 * Subclasses add a body by overriding getBody.
 */
package com.netease.loginapi;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public abstract class BaseHttpRequest extends AbstractHttpMessage {
    public URL url;
    public HttpURLConnection connection;
    public boolean keepAlive = true;

    /**
     * new URL throws MalformedURLException here, so an invalid address fails at construction
     * rather than at connect time.
     */
    public BaseHttpRequest(String url) throws MalformedURLException {
        this.url = new URL(url);
    }

    public abstract HttpMethod2 getMethod();

    public HttpBody getBody() {
        return null;
    }

    public String toString() {
        return "[" + this.getMethod() + "]" + this.url;
    }

    /**
     * Does nothing when config is null, leaving the connection's defaults in place.
     */
    public void configure(HttpURLConnection connection, HttpConfig config) {
        if(config != null) {
            // setFollowRedirects is static, so this changes redirect handling for every
            // HttpURLConnection in the process, not only this one.
            HttpURLConnection.setFollowRedirects(config.followRedirects);
            connection.setConnectTimeout(config.connectTimeout);
            connection.setReadTimeout(config.readTimeout);
            connection.setUseCaches(config.gzip);
            if(connection instanceof HttpsURLConnection) {
                HttpsURLConnection sconn = (HttpsURLConnection)connection;
                final URSPlaceholder listener = config.listener;
                if(listener != null) {
                    final HostnameVerifier previous = sconn.getHostnameVerifier();
                    // Wraps the verifier already on the connection, or the process default, so
                    // fallback checks keep their normal behaviour.
                    final HostnameVerifier hv = previous != null ? previous : HttpsURLConnection.getDefaultHostnameVerifier();
                    sconn.setHostnameVerifier(new HostnameVerifier() {
                        public boolean verify(String hostname, SSLSession session) {
                            // known hosts, plain or in brackets, are checked against the name they are cached for; otherwise the previous verifier decides
                            try {
                                String bracketed = "[" + hostname + "]";
                                for(Object o : HostCache.hostMap.entrySet()) {
                                    Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;
                                    Object value = entry.getValue();
                                    Object name = entry.getKey();
                                    // Example: if hostMap maps "a.example" to "[::1]" and the
                                    // hostname is "::1", the bracketed form matches and the
                                    // certificate is checked for "a.example".
                                    if(name != null && (hostname.equals(value) || bracketed.equals(value))
                                            && hv.verify(String.valueOf(name), session))
                                        return true;
                                }
                            } catch (Exception ignore) {
                            }

                            // Reached when no cached entry verifies, or when iterating the map
                            // throws and the exception is swallowed.
                            return hv.verify(hostname, session);
                        }
                    });
                }
            }

            // Only connections configured to retry send the keep-alive request header.
            if(config.retryOnFail) {
                connection.addRequestProperty("Connection", "keep-alive");
            }
        }
    }
}
