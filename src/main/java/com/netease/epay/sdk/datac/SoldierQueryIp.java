/*
 * Sends an asynchronous GET to a fixed URL with the caller's OkHttpClient and hands the response
 * body text to the subclass's finish. OkHttp calls back on its own thread, so finish is not on the
 * caller's thread.
 */
package com.netease.epay.sdk.datac;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public abstract class SoldierQueryIp {
    private static final String QUERY_IP_URL = "https://iptool.example/info.js";
    private String result = null;

    public void getIpInfo(OkHttpClient okHttpClient) {
        Request request = new Request.Builder()
                .url(QUERY_IP_URL)
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(queryIpCallback);
    }

    private Callback queryIpCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // On failure, finish gets the field's current value, which is null unless an earlier
            // response on this instance set it.
            finish(result);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            try {
                if (response.isSuccessful()) {
                    result = response.body().string();
                    System.out.println(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                response.close();
            }
            // finish runs after the response is closed, even when reading the body threw.
            finish(result);
        }
    };


    public abstract void finish(String ipJSONString);
}
