package com.netease.epay.sdk.base.hybrid.common;

import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

/**
 * The reply to a JS bridge call: retCode 0 is success, 1 an unknown command, 2 a bad parameter
 * and other codes a failure; handlerMethod names the command so the page can dispatch it.
 */
public class FinanceRep {
    public String retCode;
    public String retDesc;
    public String handlerMethod;
    public JSONObject result;

    public static FinanceRep createRep(int code, String handlerMethod) {
        return createRep(String.valueOf(code), null, handlerMethod);
    }

    public static FinanceRep createRep(int code, String desc, String handlerMethod) {
        return createRep(String.valueOf(code), desc, handlerMethod);
    }

    public static FinanceRep createRep(String code, String desc, String handlerMethod) {
        FinanceRep rep = new FinanceRep();
        rep.retCode = code;
        rep.retDesc = desc;
        rep.handlerMethod = handlerMethod;
        return rep;
    }

    /**
     * A bad-parameter reply whose result names the error.
     */
    public static FinanceRep createParamErrRep(String handlerMethod, String errorCode, String errorDesc) {
        FinanceRep rep = createRep(2, errorDesc, handlerMethod);
        rep.result = new JSONObject();
        LogicUtil.jsonPut(rep.result, "errorCode", errorCode);
        LogicUtil.jsonPut(rep.result, "errorDesc", errorDesc);
        return rep;
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "retCode", retCode);
        LogicUtil.jsonPut(json, "retDesc", retDesc);
        LogicUtil.jsonPut(json, "handlerMethod", handlerMethod);
        LogicUtil.jsonPut(json, "result", result == null ? new JSONObject() : result);
        return json;
    }
}
