/*
 * Hosts a web page where the user picks a shared login ticket, and relays that page's calls to
 * native code and the login result back to it. init configures the WebView, wires a JsBridge whose
 * messages arrive on messageHandler, and loads a page URL built from serialized PGetWebTickets
 * parameters. Messages with what 1000 go to handleJsMessage, which records the message id and
 * dispatches selectTicket, close or closeWebView to the ShareLoginListener. notifyLoginSuccess and
 * notifyLoginFail answer the last recorded messageId through sendRpcResult, so they only reach the
 * right page call after a selectTicket message has set it. onDetachedFromWindow drops the handler
 * and the bridge's references.
 */
package com.netease.loginapi.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.netease.loginapi.JsBridge;
import com.netease.loginapi.JsBridgeChromeClient;
import com.netease.loginapi.JsMessage;
import com.netease.loginapi.NELog;
import com.netease.loginapi.ParamSerializer;
import com.netease.loginapi.SdkRegistry;
import com.netease.loginapi.StringUtils2;
import com.netease.loginapi.WebClient;
import com.netease.loginapi.library.vo.PGetWebTickets;
import com.netease.loginapi.util.Trace;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareLoginWebView extends WebView {

    public WebChromeClient chromeClient;
    /**
     * Kept until notifyDataReady passes it to the page.
     */
    public String dataToken;

    public JsBridge jsBridge;
    /**
     * Id of the most recent selectTicket call; 0 until one arrives or setMessageId is used. Both
     * notify methods reply to this id.
     */
    public int messageId;

    public int accountType;
    public ShareLoginListener listener;

    public ShareLoginWebView(Context context) {
        this(context, null);
    }

    public ShareLoginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Must run before the page can talk to native code, since it creates the bridge and connects
     * it to messageHandler. configKey picks the SdkRegistry instance whose config goes into the
     * request parameters.
     */
    public void init(String dataToken, int accountType, ShareLoginListener listener, String configKey) {

        getSettings().setJavaScriptEnabled(true);
        getSettings().setSavePassword(false);
        getSettings().setAllowFileAccess(false);

        jsBridge = new JsBridge();
        jsBridge.messageHandler = messageHandler;
        jsBridge.webView = this;
        chromeClient = new JsBridgeChromeClient(this);
        setWebChromeClient(chromeClient);
        setWebViewClient(new WebClient(this));

        this.dataToken = dataToken;
        this.accountType = accountType;
        this.listener = listener;

        // Any accountType above 1 gives 2, and everything else (1, 0 or negative) gives 1; for
        // example, accountType 3 sends 2.
        final int r;
        if (accountType > 1) {
            r = 2;
        } else {
            r = 1;
        }
        final String url = StringUtils2.buildUrl("https://sdk.reg.example/sharelg/view.do",
                ParamSerializer.serialize(new PGetWebTickets(r, SdkRegistry.getInstance(configKey).config)));
        Trace.p("LoginWebView", url);
        loadUrl(url);

    }

    // Messages from the JS bridge are delivered through this handler
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            NELog.d("LoginWebView", "handle js message");

            // Only what 1000 carries a JsMessage in obj, so other messages are dropped before the
            // cast.
            if (msg.what != 1000) {
                return;
            }

            handleJsMessage(ShareLoginWebView.this, (JsMessage) msg.obj);
        }

    };

    public static void handleJsMessage(ShareLoginWebView view, JsMessage msg) {

        final String method = msg.method;

        if (method.equals("selectTicket")) {

            final String params = msg.params;
            // The id is stored before parsing, so a call with malformed params still becomes the
            // target of later results.
            view.messageId = msg.id;
            NELog.d("LoginWebView", params);

            try {
                final JSONObject json = new JSONObject(params);
                // getString throws JSONException when "ticket" is absent; the catch below then
                // logs it, and the listener is not called.
                final String ticket = json.getString("ticket");
                NELog.d("LoginWebView", "select ticket: " + ticket);

                view.listener.selectTicket(ticket);

            } catch (JSONException e) {
                NELog.e("LoginWebView", NELog.stackWriter(e));
            }
        } else if (method.equals("close")) {
            view.listener.close();
        } else if (method.equals("closeWebView")) {
            view.listener.close();
        } else {
            NELog.d("LoginWebView", "cannot find methiod: "
                    + method);
        }

    }

    public static void notifyDataReady(ShareLoginWebView webView) {

        // Calls the page's dataready function with the stored token as its string argument.
        final String url = "javascript:dataready('" + webView.dataToken + "')";
        NELog.d("LoginWebView", url);
        webView.loadUrl(url);
    }

    public void notifyLoginSuccess() {

        final JSONObject json = new JSONObject();
        try {
            json.put("code", 0);
            this.jsBridge.sendRpcResult(json, this.messageId);
        } catch (JSONException e) {
            NELog.e("LoginWebView", NELog.stackWriter(e));
        }

    }

    /**
     * The message key is added only when info is non-null, using its toString.
     */
    public void notifyLoginFail(int code, Object info) {

        final JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            if (null != info) {
                json.put("message", info.toString());
            }
            this.jsBridge.sendRpcResult(json, this.messageId);
        } catch (JSONException e) {
            NELog.e("LoginWebView", NELog.stackWriter(e));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Pending bridge messages are removed and the handler reference is cleared so nothing is
        // handled after detach; the null checks keep a second detach harmless.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        if (jsBridge != null) {
            jsBridge.messageHandler = null;
            jsBridge.webView = null;
        }
        super.onDetachedFromWindow();
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    /**
     * Both callbacks do nothing by default, so a subclass overrides only the ones it needs.
     */
    public static class ShareLoginListener {
        public void selectTicket(String ticket) {}

        public void close() {}
    }

}
