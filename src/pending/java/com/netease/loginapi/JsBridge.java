/*
 * Connects page JavaScript in a WebView with native code using JSON-RPC 2.0 messages. Calls arrive
 * as navigation URLs under the bridge prefix; dispatchUrl decodes them and forwards each to the
 * handler as message 1000 carrying a JsMessage. Answers go back through sendRpcResult, which runs
 * window.jsonRPC.onMessage in the page. When handler or webView is null, the matching step is
 * skipped without error.
 */
package com.netease.loginapi;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    public Handler handler;
    public String name;
    public WebView webView;

    public JsBridge() {
    }

    public void sendRpcResult(JSONObject result, int callbackID) {
        JSONObject response = new JSONObject();

        try {
            response.put("jsonrpc", "2.0");
            response.put("id", callbackID);
            // The result object is sent as a JSON string inside the envelope, not as a nested
            // object, so the page has to parse it again.
            response.put("result", result.toString());
            this.evaluateScript("window.jsonRPC.onMessage(" + response.toString() + ")");
        } catch (JSONException e) {
            NELog.e("d2", NELog.stackWriter(e));
        }

    }

    /**
     * Returns true for any URL with the bridge prefix, even if its payload fails to parse.
     */
    public boolean dispatchUrl(String url) {
        if(TextUtils.isEmpty(url)) {
            return false;
        } else {
            boolean ret;
            if(ret = url.startsWith("yixinjsbridge://dispatch/")) {
                // 25 is the length of the prefix, so only the encoded payload remains.
                url = url.substring(25);
                String jsonStr = new String(PayloadDecoder.decode(url));

                try {
                    JSONObject e = new JSONObject(jsonStr);
                    // getString throws when method, params or jsonrpc is missing, which skips both
                    // the dispatch and the finish call below.
                    String method = e.getString("method");
                    String params = e.getString("params");
                    String jsonRpc = e.getString("jsonrpc");
                    if("2.0".equals(jsonRpc)) {
                        // A missing id becomes -1.
                        int messageId = e.optInt("id", -1);
                        Message message = Message.obtain();
                        message.what = 1000;
                        message.obj = new JsMessage(messageId, method, params);
                        if(this.handler != null) {
                            this.handler.sendMessage(message);
                        }
                    }

                    // Runs for every payload that parses, including those whose version is not 2.0
                    // and which were therefore not dispatched.
                    this.evaluateScript("window.jsonRPC.invokeFinish()");
                } catch (JSONException ex) {
                    NELog.e("d2", NELog.stackWriter(ex));
                }
            }

            return ret;
        }
    }

    public final void evaluateScript(String script) {
        if(this.webView != null) {
            this.webView.loadUrl("javascript:" + script);
        }
    }
}
