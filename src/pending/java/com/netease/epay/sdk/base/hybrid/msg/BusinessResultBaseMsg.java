/*
 * Holds a business result sent back from a web page and turns it into a route name and a BaseEvent
 * for the calling activity. The constructor reads the code, message, business type and two ids
 * from the JSON. getType maps the business type to a route, and toBaseEvent builds the success or
 * failure event from the code.
 */
package com.netease.epay.sdk.base.hybrid.msg;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.event.CardActivityEvent;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

public class BusinessResultBaseMsg extends BaseMsg {
    public int code;

    /**
     * Adding a card and upgrading both map to card, charge and withdraw map to dw, and forgetting
     * or setting the password maps to resetPwd; an unknown type gives null.
     */
    public String getType() {
        if (BUSINESS_TYPE_ADDCARD.equals(businessType)) {
            return "card";
        } else if (BUSINESS_TYPE_UPGRADE.equals(businessType)) {
            return "card";
        } else if (BUSINESS_TYPE_CHARGE.equals(businessType)) {
            return "dw";
        } else if (BUSINESS_TYPE_WITHDRAW.equals(businessType)) {
            return "dw";
        } else if (BUSINESS_TYPE_FORGETPWD.equals(businessType) || BUSINESS_TYPE_SETPWD.equals(businessType)) {
            return "resetPwd";
        } else if (BUSINESS_TYPE_MODIFYPWD.equals(businessType)) {
            return "modifyPwd";
        }
        return null;
    }

    public boolean isSuccess() {
        // optInt gives 0 when code is absent or cannot be read as a number, so a result without a
        // code counts as success.
        return code == 0;
    }

    public BaseEvent toBaseEvent(FragmentActivity activity) {
        if (isSuccess()) {
            BaseEvent baseEvent = new BaseEvent("000000", null, activity);
            if (BUSINESS_TYPE_ADDCARD.equals(businessType) || BUSINESS_TYPE_UPGRADE.equals(businessType)) {
                // optString never returns null, so this check fails only when the constructor got
                // a null object.
                if (quickPayId != null) {
                    baseEvent.obj = new CardActivityEvent(quickPayId);
                }
            } else if (BUSINESS_TYPE_WITHDRAW.equals(businessType)) {
                if (withdrawId != null) {
                    JSONObject result = new JSONObject();
                    LogicUtil.jsonPut(result, "withdrawId", withdrawId);
                    baseEvent.obj = result;
                }
            }
            return baseEvent;
        } else {
            // A failure code such as 1 becomes the event code string "1", paired with the page's
            // message.
            return new BaseEvent(code + "", message, activity);
        }
    }

    public static final String BUSINESS_TYPE_ADDCARD = "addCard";// 绑卡
    public static final String BUSINESS_TYPE_UPGRADE = "upgrade";// 升级
    public static final String BUSINESS_TYPE_CHARGE = "charge";// 充值
    public static final String BUSINESS_TYPE_FORGETPWD = "forgetPwd";// 忘记密码
    public static final String BUSINESS_TYPE_SETPWD = "setPwd";// 设置支付密码
    public static final String BUSINESS_TYPE_MODIFYPWD = "modifyPwd";// 修改支付密码
    public static final String BUSINESS_TYPE_WITHDRAW = "withdraw";// 提现

    public BusinessResultBaseMsg(JSONObject result) {
        super();
        if (result != null) {
            code = result.optInt("code");
            message = result.optString("message");
            businessType = result.optString("businessType");
            quickPayId = result.optString("quickPayId");
            withdrawId = result.optString("withdrawId");
        }
    }

    public String businessType;
    public String message;
    public String quickPayId;
    public String withdrawId;
}
