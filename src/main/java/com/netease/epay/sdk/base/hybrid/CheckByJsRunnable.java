/*
 * Runs a detection script in a WebView and, when the script reports a white screen, sends a report
 * holding environment flags, the URL and the WebView's back-forward history; otherwise it only
 * logs. attach must supply both the script and the URL before run, because run does nothing while
 * either is null.
 */
package com.netease.epay.sdk.base.hybrid;

import android.webkit.WebView;

import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SentryUploadUtil;
import com.netease.epay.sdk.host.HostChecker;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

class CheckByJsRunnable implements Runnable {
    private WeakReference<WebView> webViewWeakReference;

    private String jsCheckScript;
    private String url;

    CheckByJsRunnable(WebView webView) {
        // A weak reference lets the WebView be collected if this runnable outlives it, for example
        // while it is still queued; run then does nothing.
        this.webViewWeakReference = new WeakReference<>(webView);
    }

    public void attach(String jsCheckScript, String url) {
        this.jsCheckScript = jsCheckScript;
        this.url = url;
    }


    @Override
    public void run() {
        WebView webView = webViewWeakReference.get();
        if (webView != null && jsCheckScript != null && url != null) {
            // The callback gets the script result as a JSON string. Boolean.parseBoolean is true
            // only for the text "true" in any case, so a quoted string or a null result counts as
            // not white.
            webView.evaluateJavascript(jsCheckScript, resultJsonStr -> {
                boolean isWhiteScreen = Boolean.parseBoolean(resultJsonStr);
                if (isWhiteScreen) {
                    LogUtil.d("js检测H5为【白屏】" + url);
                    JSONObject sentryJsonObject = new JSONObject();
                    LogicUtil.jsonPut(sentryJsonObject, "testEnv", SdkConfig.isTestUrl());
                    LogicUtil.jsonPut(sentryJsonObject, "targetVerEnv", String.valueOf(HostChecker.targetSdkVersion));
                    LogicUtil.jsonPut(sentryJsonObject, "snapshot", false);
                    LogicUtil.jsonPut(sentryJsonObject, "errorCode", "FC001A");
                    LogicUtil.jsonPut(sentryJsonObject, "errorDes", "js检测H5为【白屏】");
                    LogicUtil.jsonPut(sentryJsonObject, "url", url);
                    LogicUtil.jsonPut(sentryJsonObject, "action", "whiteScreen");
                    // The report carries a fixed error code and action, the test-environment flag
                    // and the target SDK version, with the page history as its message.
                    SentryUploadUtil.send2Sentry(Hybrid.getBackForwardList(webView).toString(), sentryJsonObject);
                } else {
                    LogUtil.d("js检测H5为非白屏:" + url);
                }
            });
        }
    }
}
