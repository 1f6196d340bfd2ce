/*
 * Sends a bank-app payment form and extracts a token from the redirect. Callers set the host and
 * schema with of and url, then call exe, which stores the receiver and runs go. go parses the
 * schema JSON and POSTs its epccGwMsg as a form field to its bankUrl through the shared HTTP
 * client, asynchronously. Results reach the receiver on the UI thread: success with the TOKEN
 * query parameter of a 302 Location, otherwise fall(null, null).
 */
package com.netease.epay.sdk.pay.train;

import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;
import com.netease.epay.sdk.base.network.HttpClientManager;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.UIDispatcher;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PostBankAppTrain {

    protected FragmentActivity host;
    protected String schema;

    protected BankAppReceiver receiver;

    public PostBankAppTrain of(FragmentActivity host) {
        this.host = host;
        return this;
    }

    public PostBankAppTrain url(String schema) {
        this.schema = schema;
        return this;
    }

    /**
     * The receiver must be stored before go runs, because go returns at once without one.
     */
    public final void exe(BankAppReceiver receiver) {
        this.receiver = receiver;
        go();
    }

    public void go() {
        // Without a receiver there is nobody to report to, so nothing is parsed or sent.
        if (receiver == null) {
            return;
        }
        JSONObject json = null;
        try {
            // A null schema throws NullPointerException, which is caught together with malformed
            // JSON, leaving json null.
            json = new JSONObject(schema);
        } catch (JSONException | NullPointerException e) {
            ExceptionUtil.handleException(e, "EP1919_P");
            // schema解析失败，直接退出
        }
        if (json == null) {
            receiver.fall(null, null);
            return;
        }
        // optString yields "" for a missing key, so a schema without bankUrl makes the
        // Request.Builder url call throw; that is caught below and reported as fall.
        String url = json.optString("bankUrl");
        String epccGwMsg = json.optString("epccGwMsg");
        FormBody params = new FormBody.Builder()
                .add("epccGwMsg", epccGwMsg)
                .build();
        // Exceptions thrown while building or enqueueing are logged and the receiver gets
        // fall(null, null) in that case.
        try {
            Request.Builder requestBuilder = new Request.Builder()
                    .url(url)
                    .post(params);
            HttpClientManager.getClient()
                    .newCall(requestBuilder.build())
                    .enqueue(
                            new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    onPostSchemaFailure();
                                }

                                @Override
                                public void onResponse(Call call, Response response) {
                                    onPostSchemaResponse(response);
                                    // The posted lambda reads only the status code and a header,
                                    // not the body.
                                    response.close();
                                }
                            });
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP1920");
            receiver.fall(null, null);
        }
    }

    private void onPostSchemaFailure() {
        // Network failures are switched to the UI thread, and the receiver is checked again there.
        UIDispatcher.runOnUiThread(null, () -> {
            if (receiver != null) {
                receiver.fall(null, null);
            }
        });
    }

    private void onPostSchemaResponse(Response response) {
        UIDispatcher.runOnUiThread(null, () -> {
            if (receiver == null) {
                return;
            }
            String tokenId = null;
            // 302 跳转的 Location 中携带 TOKEN
            if (response != null && response.code() == 302) {
                String ifTokenIsNull = "";
                // A missing Location header defaults to "", which parses to a Uri with no TOKEN,
                // so tokenId is null and the empty-token branch reports to Sentry.
                Uri uri = Uri.parse(response.header("Location", ""));
                // 获取目标uri对象的某个参数
                tokenId = uri.getQueryParameter("TOKEN");
                if (!TextUtils.isEmpty(tokenId)) {
                    receiver.success(tokenId);
                    return;
                } else {
                    ifTokenIsNull = "农行掌银获取token is null";
                    ExceptionUtil.uploadSentry("EP1921", ifTokenIsNull);
                }
            }
            // Reached for a null response, a non-302 status, or a 302 without a usable token.
            receiver.fall(null, null);
        });
    }
}
