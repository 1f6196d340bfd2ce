package com.netease.httpdns.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Checks the server's certificate against the service's own host name, since requests go to an
 * address, not to that name.
 */
public class TrustHostnameVerifier implements HostnameVerifier {

    private final String host;

    public TrustHostnameVerifier(String host) {
        this.host = host;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }
}
