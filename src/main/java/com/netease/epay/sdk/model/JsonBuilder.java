/*
 * JsonBuilder collects options through chained setters that each return the builder. build() then
 * turns them into one request JSONObject. The builder does no network work, and build() may be
 * called more than once, making a fresh object each time.
 */
package com.netease.epay.sdk.model;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

/**
 * The common body of every SDK request: the session and order from the data bus, the app and
 * device description unless the server accepted lite parameters, and optionally the biz type.
 */
public class JsonBuilder {
    /**
     * When left null, build() falls back to BaseData.getBus(), the global bus, at the moment it
     * runs.
     */
    private CustomerDataBus bus;
    private boolean noSession;
    private String bizType;

    public JsonBuilder bus(CustomerDataBus bus) {
        this.bus = bus;
        return this;
    }

    public JsonBuilder addBizType() {
        return addBizType(false);
    }

    /**
     * The biz value is looked up from CoreData.biz when this is called, not at build time.
     * Whichever of addBizType or setBizType runs last wins.
     */
    public JsonBuilder addBizType(boolean forgetPwd) {
        this.bizType = CoreData.biz.getEpayNetReqVal(forgetPwd);
        return this;
    }

    public JsonBuilder setBizType(String bizType) {
        this.bizType = bizType;
        return this;
    }

    /**
     * Removes only sessionId. The order, platform and device fields are still sent.
     */
    public JsonBuilder addNoSession() {
        this.noSession = true;
        return this;
    }

    public JSONObject build() {
        CustomerDataBus dataBus = bus != null ? bus : BaseData.getBus();
        JSONObject json = new JSONObject();
        if (!noSession) {
            LogicUtil.jsonPut(json, "sessionId", dataBus.sessionId);
        }
        LogicUtil.jsonPut(json, "platformId", dataBus.orderPlatformId);
        LogicUtil.jsonPut(json, "appPlatformId", dataBus.appPlatformId);
        LogicUtil.jsonPut(json, "orderId", dataBus.orderId);
        // useLiteParam is always written, true or false, next to the fields it controls.
        LogicUtil.jsonPut(json, "useLiteParam", dataBus.useLiteParam);
        if (!dataBus.useLiteParam) {
            // If appMeta was put before a failure, it stays in the body. The request body is still
            // returned after the error is reported.
            try {
                json.put("appMeta", BaseData.getAppMeta());
                json.put("deviceInfo", BaseData.getDeviceInfo());
            } catch (Exception e) {
                ExceptionUtil.handleException(e, "EP1825");
            }
        }
        // A null bizType, the default or one set through setBizType(null), leaves the key out
        // entirely.
        if (bizType != null) {
            LogicUtil.jsonPut(json, "bizType", bizType);
        }
        return json;
    }
}
