/*
 * Issues the SDK's HTTP requests and reports the device's IPv4 address. The public entry
 * httpRequestWithGet uses a custom IHttpRequest from the service options when one is set, and
 * otherwise falls back to httpRequest. httpRequest builds the query with getUrl for GET, writes a
 * JSON body for POST, applies the timeout from DnsOptions, and installs a hostname verifier and
 * SNI socket factory when the URL contains "https". Only status 200 produces an NAHttpEntity.
 * Other outcomes return null, and non-200 codes or exceptions go to the listener's requestFailed
 * when a listener is given.
 */
package com.netease.httpdns.http;

import android.text.TextUtils;

import com.netease.httpdns.HttpDnsService;
import com.netease.httpdns.configuration.DnsOptions;
import com.netease.httpdns.listener.RequestStatusListener;
import com.netease.httpdns.log.DNSLog;
import com.netease.httpdns.module.NAHttpEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * http请求入口
 *
 */
public class HttpUtil {

    /**
     * Compared with the response's Content-Encoding to decide whether the body must be wrapped in
     * a GZIPInputStream.
     */
    public static final String GZIP = "gzip";
    private static final String GET = "GET";
    private static final String POST = "POST";

    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String JSON_HEADER = "application/json";

    private static final String HTTPS = "https";

    private static final int REQUEST_SUCCESS = 200;
    /**
     * Passed to the listener in place of an HTTP status when an exception is thrown, so callers
     * can tell transport failures from server codes.
     */
    private static final int ERROR_CODE = -1;

    public static final String HOST = "Host";
    /**
     * Used as the host name for both the hostname verifier and the SNI socket factory, whatever
     * host the request URL names.
     */
    public static final String HOST_ADDRESS = "httpdns.sdk.example";


    /**
     * 将 GET 请求参数拼接到 url 上
     * 跳过 key 或 value 为空的参数
     */
    private static String getUrl(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        sb.append("?");
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                sb.append(key).append("=").append(params.get(key)).append("&");
            }
        }
        return sb.toString().substring(0, sb.toString().length() - 1);

    }

    /**
     * 返回第一个非回环的 IPv4 地址，没有时返回空串
     */
    public static String getIpAddressString() {
        try {
            // Walks interfaces and their addresses in enumeration order and stops at the first
            // IPv4 address that is not loopback; IPv6 addresses are passed over.
            for (Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces(); enNetI.hasMoreElements(); ) {
                NetworkInterface netI = enNetI.nextElement();

                for (Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();

                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A SocketException is printed and falls through to the empty-string result, the same
            // result as having no matching address.
            e.printStackTrace();
        }

        return "";
    }


    /**
     * 发送http请求
     *
     * @param urlStr          请求地址
     * @param method          请求方式 POST GET
     * @param requestParam    请求实体
     * @param params          GET 请求的request params
     * @param headers         request headers
     * @param listener        状态监听
     */
    private static NAHttpEntity httpRequest(String urlStr, String method, JSONObject requestParam,
                                            Map<String, String> params, Map<String, String> headers, RequestStatusListener listener) {

        // A null or empty URL returns null at once and does not notify the listener.
        if (TextUtils.isEmpty(urlStr)) {
            return null;
        }

        String response = null;
        HttpURLConnection conn = null;
        InputStream inputstream = null;
        try {
            String requestUrl = urlStr;
            // Parameters go into the URL only when the method is GET (in any letter case) and the
            // map is non-empty; otherwise the URL is used unchanged.
            if (isNeedUrlAppendParams(method) && isGetRequestParamLegal(params)) {//get请求，参数拼接在url上
                requestUrl = getUrl(urlStr, params);
            }
            URL e = new URL(requestUrl);
            DNSLog.i("httpRequest : " + e);
            conn = (HttpURLConnection) e.openConnection();
            conn.setRequestMethod(method);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // A body is written only for the exact string "POST" with a non-empty JSON object.
            // addRequestProperty adds a value rather than replacing one, so a Content-Type passed
            // in headers stays alongside the JSON one.
            if (isNeedRequestParams(method) && isPostRequestParamLegal(requestParam)) {//post请求，参数需要写到请求体
                // String.getBytes() without a charset encodes with the platform default charset.
                byte[] body = requestParam.toString().getBytes();
                conn.addRequestProperty(HEADER_CONTENT_TYPE, JSON_HEADER);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(body);
                outputStream.close();
            }
            // 12000 ms is used when the service has no options; the same value serves as both
            // connect and read timeout.
            int timeout = 12000;
            final DnsOptions options = HttpDnsService.getInstance().getOptions();
            if (options != null) {
                timeout = options.getHttpTimeOut();
            }

            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setUseCaches(false);
            // A substring match on the original url; on a match, the verifier and socket factory
            // are both bound to HOST_ADDRESS, not to the URL's own host.
            if (urlStr.contains(HTTPS)) {
                ((HttpsURLConnection) conn).setHostnameVerifier(new TrustHostnameVerifier(HOST_ADDRESS));
                ((HttpsURLConnection) conn).setSSLSocketFactory(new SDKSNISocketFactory(HOST_ADDRESS));
            }

            int responseCode = conn.getResponseCode();
            StringBuilder builder = new StringBuilder();

            if (responseCode == REQUEST_SUCCESS) {

                // TextUtils.equals accepts null, so a response without a Content-Encoding header
                // is read from the plain stream.
                if (TextUtils.equals(GZIP, conn.getContentEncoding())) {// 响应为gzip压缩
                    inputstream = new GZIPInputStream(conn.getInputStream());
                } else {
                    inputstream = conn.getInputStream();
                }

                // The reader uses the platform default charset. readLine drops line terminators,
                // so a multi-line body is joined without newlines.
                BufferedReader buffer = new BufferedReader(new InputStreamReader(inputstream));
                String inputLine;
                while ((inputLine = buffer.readLine()) != null) {
                    builder.append(inputLine);
                }
                response = builder.toString();
                // The entity carries the original urlStr, not the URL with the query appended.
                // Returning here still runs the finally block, which disconnects and closes the
                // stream after the text has been read.
                return new NAHttpEntity(urlStr, response, responseCode);
            } else {
                // On a non-200 status the body is not read; the listener gets the status code with
                // a null message.
                if (listener != null) {
                    listener.requestFailed(urlStr, responseCode, null);
                }
            }
        } catch (Exception e) {
            // Any exception lands here, including a malformed URL, connect or read timeouts and
            // stream errors; the listener gets ERROR_CODE and the exception text.
            DNSLog.e("HttpRequestError : " + e.toString());
            if (listener != null) {
                listener.requestFailed(urlStr, ERROR_CODE, e.toString());
            }
        } finally {
            // The connection is disconnected before the stream is closed. Each step has its own
            // try, so a failure in one does not skip the other.
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    DNSLog.e("http connection close failed!");
                }
            }
            if (inputstream != null) {
                try {
                    inputstream.close();
                } catch (IOException e) {
                    DNSLog.e("http input stream close failed!");
                }
            }
        }
        return null;
    }

    private static boolean isGetRequestParamLegal(Map<String, String> params) {
        return params != null && params.size() != 0;
    }

    private static boolean isPostRequestParamLegal(JSONObject json) {
        return json != null && json.length() != 0;
    }

    private static boolean isNeedUrlAppendParams(String method) {
        return GET.equalsIgnoreCase(method);
    }

    private static boolean isNeedRequestParams(String method) {
        return POST.equals(method);
    }

    /**
     * @param url      请求地址
     * @param params   请求参数
     * @param listener 请求状态监听
     */
    public static NAHttpEntity httpRequestWithGet(String url, Map<String, String> params, RequestStatusListener listener) {
        // A custom IHttpRequest from the options takes precedence. It receives only url and
        // params, and the listener is used here to report its failures.
        final IHttpRequest httpRequest = HttpDnsService.getInstance().getOptions().getHttpRequest();
        if (httpRequest != null) {
            final NAHttpEntity naHttpEntity = httpRequest.doHttpWithGet(url, params);
            // A null entity from the custom request returns null without calling the listener.
            if (naHttpEntity == null) {
                return null;
            }
            // An entity is accepted only with a non-empty response and code 200. Any other entity
            // is reported with its own code and then dropped.
            if (!TextUtils.isEmpty(naHttpEntity.getResponse()) && naHttpEntity.getResponseCode() == 200) {
                return naHttpEntity;
            }
            if (listener != null) {
                listener.requestFailed(url, naHttpEntity.getResponseCode(), null);
            }
            return null;
        }
        // The fallback sends a GET with no JSON body and no extra headers.
        return httpRequest(url, GET, null, params, null, listener);
    }
}
