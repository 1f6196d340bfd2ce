/*
 * Routes JavaScript prompt messages from a ShareLoginWebView to its JsBridge. When a page finishes
 * loading, it injects the bridge script from assets and signals readiness. After the first
 * successful read, the script text is cached in the bridge's name field, so later page loads only
 * evaluate it again.
 */
package com.netease.loginapi;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.netease.loginapi.ui.ShareLoginWebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 处理JS调用请求，页面加载完成后注入jsbridge脚本。
 *
 */
public class JsBridgeChromeClient extends WebChromeClient {
    public final ShareLoginWebView webView;

    public JsBridgeChromeClient(ShareLoginWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        NELog.e("jsbridge", consoleMessage.message());
        NELog.e("jsbridge", "linenubmer  is :\t" + consoleMessage.lineNumber());
        // Returning false keeps WebView's default console handling after the message is logged.
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        JsBridge bridge = webView.jsBridge;
        if (bridge != null && bridge.dispatchUrl(message)) {
            // Confirming the result answers the prompt without showing a dialog; messages the
            // bridge does not claim fall through to the default prompt behavior.
            result.confirm();
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Each time progress reports 100, the script and the ready call are evaluated again.
        if (newProgress == 100) {
            JsBridge bridge = webView.jsBridge;
            if (bridge != null) {
                Context context = webView.getContext().getApplicationContext();
                if (TextUtils.isEmpty(bridge.name)) { // 缓存js内容
                    StringBuffer buffer = new StringBuffer();
                    BufferedReader br;
                    String str;
                    try {
                        br = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open("jsbridge/jsbridge.js")));
                        while ((str = br.readLine()) != null) {
                            // readLine strips line endings, so the script lines are joined with no
                            // separator between them.
                            buffer.append(str);
                        }
                        br.close();
                    } catch (Exception e) {
                        // If reading fails, name becomes whatever was read, possibly nothing; an
                        // empty value makes the next load try the asset again.
                        NELog.e("d2", NELog.stackWriter(e));
                    }
                    bridge.name = buffer.toString();
                }
                bridge.evaluateScript(bridge.name);
                // The ready call runs after the script, because the script has to define
                // window.jsonRPC first.
                bridge.evaluateScript("window.jsonRPC.ready();");
            }
        }
    }
}
