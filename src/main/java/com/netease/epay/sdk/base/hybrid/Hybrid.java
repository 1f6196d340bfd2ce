package com.netease.epay.sdk.base.hybrid;

import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.qconfig.HybridConfig;
import com.netease.epay.sdk.base.util.ExceptionUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The JS bridge of the SDK's web pages: commands are registered by name with their handler class;
 * a call names the command, a callback id and its data, and is answered through a JsCallback.
 */
public class Hybrid {
    public static final int ERR_NONE = 0;
    public static final int ERR_UNKNOWN_COMMAND = 1;
    public static final int ERR_BAD_ENVELOPE = 2;

    private static final Map<String, Class<? extends HybridHandler>> handlerTypes = new HashMap<>();

    protected HybridConfig hybridConfig;

    public static synchronized void addHandlerType(String command, Class<? extends HybridHandler> handler) {
        handlerTypes.put(command, handler);
    }

    /**
     * Whether the page may use a command (the "canIUse" check).
     */
    public static synchronized boolean has(String command) {
        return command != null && handlerTypes.containsKey(command);
    }

    public static JSONArray getBackForwardList(WebView webView) {
        JSONArray urls = new JSONArray();
        if (webView != null) {
            WebBackForwardList list = webView.copyBackForwardList();
            for (int i = 0; i < list.getSize(); i++) {
                urls.put(list.getItemAtIndex(i).getUrl());
            }
        }
        return urls;
    }

    public int checkValidity(JSONObject envelope) {
        if (envelope == null || TextUtils.isEmpty(envelope.optString("command"))) {
            return ERR_BAD_ENVELOPE;
        }
        return has(envelope.optString("command")) ? ERR_NONE : ERR_UNKNOWN_COMMAND;
    }

    public HybridHandler createHandlerByCommand(String command) {
        Class<? extends HybridHandler> type;
        synchronized (Hybrid.class) {
            type = handlerTypes.get(command);
        }
        if (type == null) {
            return null;
        }
        try {
            return type.newInstance();
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP0120");
            return null;
        }
    }

    public JsCallback generateCallback(WebView view, String callbackId, JsPromptResult promptResult, Hybrid hybrid, HybridHandler handler) {
        return new JsCallbackImpl(callbackId, view, promptResult, hybrid, handler);
    }

    /**
     * Pages using the prompt channel need nothing injected; subclasses with a script bridge
     * inject it here as the page loads.
     */
    public void initJSBridge(WebView view, int jsVersion) {
    }

    /**
     * A prompt whose message is a bridge call ({"command", "callbackId", "data"}) is handled and
     * answered; any other prompt is left to the page (false).
     */
    public boolean handlePrompt(WebView view, String message, String defaultValue, JsPromptResult result) {
        JSONObject envelope;
        try {
            envelope = new JSONObject(message);
        } catch (Exception e) {
            return false;
        }
        if (!envelope.has("command")) {
            return false;
        }
        String command = envelope.optString("command");
        String callbackId = envelope.optString("callbackId");
        int errorNo = checkValidity(envelope);
        if (errorNo != ERR_NONE) {
            generateCallback(view, callbackId, result, this, null).confirm(FinanceRep.createRep(errorNo, command));
            return true;
        }
        HybridHandler handler = createHandlerByCommand(command);
        JsCallback callback = generateCallback(view, callbackId, result, this, handler);
        if (handler == null) {
            callback.confirm(FinanceRep.createRep(ERR_UNKNOWN_COMMAND, command));
        } else {
            handler.handle(view, command, envelope.optJSONObject("data") == null ? new JSONObject() : envelope.optJSONObject("data"), callback);
        }
        return true;
    }
}
