/*
 * Lazily builds one shared OkHttpClient, separate from HttpClient's client, that retries
 * connection failures, allows 15 seconds to connect and does not follow redirects.
 */
package com.netease.epay.sdk.base.network;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class HttpClientManager {
    private static OkHttpClient sharedClient;

    /**
     * Double-checked locking on the class means concurrent first callers build only one client.
     */
    public static OkHttpClient getClient() {
        if (sharedClient == null) {
            synchronized (HttpClientManager.class) {
                if (sharedClient == null) {
                    sharedClient = new OkHttpClient.Builder()
                            .retryOnConnectionFailure(true)
                            .connectTimeout(15L, TimeUnit.SECONDS)
                            .followRedirects(false)
                            .build();
                }
            }
        }
        return sharedClient;
    }
}
