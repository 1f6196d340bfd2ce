/*
 * Sends a byte array as the body of one request to a URL and returns the response body as a
 * string, with one method for plain HTTP and one for HTTPS. Both open a direct connection that
 * skips any configured proxy and stream exactly data.length bytes. Each waits at most five seconds
 * to connect and five seconds to read, and any status other than 200 becomes a
 * RequestFailedException. The HTTPS path adds a new SSLContext and a HostMatchVerifier built from
 * the same endpoint string. The request method, one header and the name passed to readString all
 * come from decodeString.
 */
package com.netease.mobsec.device;

import android.content.Context;
import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

/**
 * Http请求提交类。
 */
public class HttpPoster {
    public final Context context;
    public final String endpoint;

    public HttpPoster(Context context, String endpoint) {
        this.context = context;
        this.endpoint = endpoint;
    }

    /**
     * Returns whatever DeviceIdUtils.readString reads from the response. The finally block
     * disconnects whether the call returns or throws, so a non-200 status, a timeout or an I/O
     * error leaves no connection open.
     */
    public final String postOverHttp(byte[] data, String endpoint)
            throws RequestFailedException, IOException {
        HttpURLConnection connection = null;
        try {
            final URL url = new URL(endpoint);
            // Proxy.NO_PROXY sends the socket straight to the host even when the system has a
            // proxy configured.
            connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            connection.setRequestMethod(decodeString(new char[]{}, ""));
            connection.setRequestProperty(decodeString(new char[]{}, ""),
                    decodeString(new char[]{}, ""));
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(5 * 1000);
            connection.setUseCaches(false);
            // 使用固定长度的流式输出。
            connection.setFixedLengthStreamingMode(data.length);

            // The whole body must be written before getResponseCode. In fixed-length mode the
            // stream expects exactly data.length bytes, and closing it completes the request body.
            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
            dos.write(data);
            dos.flush();
            dos.close();

            // getResponseCode sends the request and blocks for up to the read timeout. Only 200
            // counts as success, so redirects and other 2xx codes also throw.
            int returnCode = connection.getResponseCode();
            if (returnCode != HttpURLConnection.HTTP_OK) throw new RequestFailedException();

            String ret = DeviceIdUtils.readString(connection.getInputStream(),
                    decodeString(new char[]{}, ""));
            return ret;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    public final String postOverHttps(byte[] data, String endpoint)
            throws RequestFailedException, IOException, KeyManagementException,
            NoSuchAlgorithmException {
        HttpsURLConnection connection = null;
        try {
            final URL url = new URL(endpoint);
            connection = (HttpsURLConnection) url.openConnection(Proxy.NO_PROXY);
            // A fresh SSLContext is made for each call. Passing null managers to init selects the
            // platform default key and trust managers, so the server chain still goes through
            // normal trust checks.
            SSLContext sslContext = SSLContext.getInstance(decodeString(new char[]{}, ""));
            sslContext.init(null, null, new SecureRandom());
            connection.setSSLSocketFactory(sslContext.getSocketFactory());
            // The verifier is given the full endpoint URL, not just its host, and parses the host
            // out itself.
            connection.setHostnameVerifier(new HostMatchVerifier(endpoint));
            connection.setRequestMethod(decodeString(new char[]{}, ""));
            connection.setRequestProperty(decodeString(new char[]{}, ""),
                    decodeString(new char[]{}, ""));
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(5 * 1000);
            connection.setUseCaches(false);
            // 使用固定长度的流式输出。
            connection.setFixedLengthStreamingMode(data.length);

            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
            dos.write(data);
            dos.flush();
            dos.close();

            int returnCode = connection.getResponseCode();
            if (returnCode != HttpURLConnection.HTTP_OK) throw new RequestFailedException();

            String ret = DeviceIdUtils.readString(connection.getInputStream(),
                    decodeString(new char[]{}, ""));
            return ret;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Rewrites field in place and returns a String over the changed array, so the caller's array
     * is consumed. A char above 255 is XORed with the low byte of the key char at index i modulo
     * the key length. Any other char goes through three byte-wide steps that mix bit rotations,
     * the index i, fixed offsets and the key char, which keeps it in 0..255. An empty array
     * returns an empty string without reading the key.
     */
    public static String decodeString(char[] field, final String y) {
        int kl = y.length();
        for (int i = 0; i < field.length; i++) {
            if (field[i] > 255) {
                field[i] = ((char) ((field[i] ^ (y.charAt(i % kl) & 255)) & 65535));
            } else {
                field[i] = ((char) (((((field[i] << 7 | field[i] >> 1) & 255)
                        + i & 255 ^ i) & 255) + 187 & 255));
                field[i] = ((char) ((((field[i] << 7 & 255 ^ field[i] >> 1 & 255) & 255)
                        - 69 & 255)));
                field[i] = ((char) ((((field[i] << 5 & 255 | field[i] >> 3 & 255) & 255)
                        ^ y.charAt(i % kl)) & 255));
            }
        }
        return new String(field);
    }

    /**
     * Both post methods throw this when the status code is not 200. It carries no message and no
     * status code.
     */
    public static class RequestFailedException extends Exception {
    }

    /**
     * Accepts a TLS peer only when the connection hostname exactly equals the host parsed from the
     * stored endpoint and the platform default verifier also accepts the session. A blank
     * hostname, an endpoint with no host or any parse exception returns false.
     */
    public static class HostMatchVerifier implements HostnameVerifier {
        public final String host;

        public HostMatchVerifier(String destinationHost) {
            this.host = destinationHost;
        }

        @Override
        public boolean verify(String hostname, SSLSession sslSession) {
            try {
                URI uri = new URI(host);
                return !TextUtils.isEmpty(hostname) && !TextUtils.isEmpty(uri.getHost()) &&
                        uri.getHost().equals(hostname) &&
                        HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
            } catch (Exception e) {
                return false;
            }
        }
    }
}
