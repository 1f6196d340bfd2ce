/*
 * Posts JSON payloads to a single endpoint through one shared OkHttpClient. The client has
 * connection retry turned off, gzip applied by an interceptor, and a 10 second connect timeout.
 * Both the client and the URL are fixed once, when the class is loaded. upload either blocks and
 * reports whether the post succeeded, or queues the post and reports true at once.
 */
package com.netease.epay.sdk.datac.soldier;

import com.netease.epay.sdk.base.util.LogUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.netease.epay.sdk.base.okhttp.GzipRequestInterceptor;
import com.netease.epay.sdk.datac.ParamsPool;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class SoldierHttp {
    private static final String CONTENT_TYPE = "application/json; charset=utf-8";
    private static OkHttpClient client;
    private static String url = "https://sentry.example/sentry/passive";

    static {
        // Static initializers run once per class load, so the null checks and lock here only guard
        // the assignment itself.
        if (client == null) {
            synchronized (SoldierHttp.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .retryOnConnectionFailure(false)
                            .addInterceptor(new GzipRequestInterceptor())
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .build();
                }
            }
        }

        // Overrides the default only with a value beginning with "http"; a URL set later is not
        // seen.
        if (ParamsPool.sentryURL != null && ParamsPool.sentryURL.startsWith("http")) {
            url = ParamsPool.sentryURL;
        }
    }

    public static OkHttpClient getHttpClient() {
        return client;
    }

    public static boolean upload(String json, boolean sync) {
        // App ids starting with the test prefix only log the payload and report success, with no
        // request.
        if (ParamsPool.appID != null && ParamsPool.appID.startsWith(ParamsPool.TEST_APP_ID)) {
            LogUtil.d("Soldier upload:" + json);
            return true;
        }

        RequestBody body = RequestBody.create(MediaType.parse(CONTENT_TYPE), json);

        Request request = new Request.Builder().url(url).post(body).build();

        Call call = client.newCall(request);

        if (sync) {
            Response response;
            try {
                response = call.execute();
                // Success means a 2xx status; the body is closed after this so the connection is
                // released whatever the status.
                boolean ok = response != null && response.isSuccessful();
                if (response != null && response.body() != null) {
                    response.body().close();
                }
                if (ok) {
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached on an IOException or a non-2xx status.
            return false;
        } else {
            // Asynchronous mode always returns true, whether or not the post later succeeds.
            call.enqueue(noOpCallback);
            return true;
        }
    }

    /**
     * Failures are ignored; a response only has its body closed.
     */
    private static final Callback noOpCallback = new Callback() {

        @Override
        public void onFailure(Call call, IOException e) {

        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
    };
}
