/*
 * Routes commands from outside pages to handler classes registered by command name, and sends
 * every outcome through a JS callback built around one shared listener. handleCommand checks its
 * inputs and parses the JSON text. It then creates a fresh handler for each call by reflection and
 * passes it the parsed object. Each path that does not end in a handler returns false and answers
 * through the callback. The command map is static and gets two entries the first time getInstance
 * runs, and the listener stays on the singleton until cleared.
 */
package com.netease.epay.sdk.base.hybrid.outer;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.ExceptionUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OuterHybrid {
    /**
     * Static, so entries persist for the process; adding an existing command replaces its class,
     * and the constructor's two entries overwrite earlier ones of the same name.
     */
    private static Map<String, Class<? extends OuterHybridHandler>> handlerMap = new HashMap<>();

    public static void addHandlerType(String command, Class<? extends OuterHybridHandler> handler) {
        handlerMap.put(command, handler);
    }

    private OuterHybridHandler createHandlerByCommand(String command) {
        OuterHybridHandler handlerIns = null;
        try {
            Class<? extends OuterHybridHandler> clz = handlerMap.get(command);
            // Needs a no-argument constructor that reflection can reach. An InstantiationException
            // is logged and yields null, which handleCommand answers with code 1. An
            // IllegalAccessException escapes as a RuntimeException, because handleCommand calls
            // this outside its try.
            handlerIns = clz.newInstance();
            return handlerIns;
        } catch (InstantiationException e) {
            ExceptionUtil.handleException(e, "EP0120");
        } catch (IllegalAccessException e) {
            ExceptionUtil.handleException(e, "EP0121");
            throw new RuntimeException("The default constructor is missing");
        }
        return null;
    }

    private JsCallback generateCallback() {
        // Hands over whatever listener is set at this moment, which may be null.
        return new OuterCallbackImpl(commonCallBack);
    }

    public static OuterHybrid getInstance() {
        return SingleTonHoler.INSTANCE;
    }

    public void addCommonCallBack(OuterCommonCallBack commonCallBack) {
        this.commonCallBack = commonCallBack;
    }

    public boolean checkCmdValidity(final String command) {
        if (!OuterHybrid.handlerMap.containsKey(command)) {
            return false;
        }
        return true;
    }

    public void clearCallBacks() {
        commonCallBack = null;
    }

    public boolean handleCommand(final Context context, final String command, final String jsonContent) {
        if (context == null || TextUtils.isEmpty(command) || TextUtils.isEmpty(jsonContent)) {
            generateCallback().confirm(FinanceRep.createParamErrRep(command, "param_invalidate", null));
            return false;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonContent);
        } catch (JSONException e) {
            ExceptionUtil.handleException(e, "EP0118_P");
            generateCallback().confirm(FinanceRep.createParamErrRep(command, "param_invalidate", null));
            return false;
        }
        if (checkCmdValidity(command)) {
            OuterHybridHandler handler = createHandlerByCommand(command);
            JsCallback callback = generateCallback();
            if (handler != null) {
                try {
                    // True only when handle returns normally; a handler that throws is logged and
                    // falls through to the code 1 reply below, even if it had already confirmed.
                    handler.handle(context, command, jsonObject, callback);
                    return true;
                } catch (Exception e) {
                    ExceptionUtil.handleException(e, "EP0119_P");
                }
            }
        }
        generateCallback().confirm(FinanceRep.createRep(1, command));
        return false;
    }

    public boolean hasCommonCallBack() {
        return commonCallBack != null;
    }

    private OuterCommonCallBack commonCallBack;

    private OuterHybrid() {
        addHandlerType("upgrade", UpgradeRealNameHandler.class);
        addHandlerType("closeWebviewResult", CloseWebViewResultHandler.class);
    }

    private static class SingleTonHoler {
        private static OuterHybrid INSTANCE = new OuterHybrid();
    }

    public interface OuterCommonCallBack {
        void onResult(String command, EpayEvent epayEvent);
    }
}
