/*
 * Describes one business flow through four values: an int type, the request value sent to the
 * network, a data-point description and an optional api scene. Getters derive from these the biz
 * type string, the description and the bind-card type used elsewhere. ORIGINAL_BIZ is a shared
 * default with type -2.
 */
package com.netease.epay.sdk.base.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 一次完整的支付流程定义为一个完整的业务（比如：新网易宝支付/原网易宝支付/信用卡还款等）
 */
public class EpayBiz {

    /**
     * Public, mutable and static; it holds type -2, no request value and the description
     * "unknown".
     */
    public static EpayBiz ORIGINAL_BIZ = new EpayBiz(-2, null, "unknown");

    private static final String FORGET_PWD_BIZ_VAL = "modifyPwd";

    private int type;
    private String epayNetReqVal;
    private String apiScene;
    private JSONObject extraParams;
    private String internalBizType;
    private String dataPointDesp;

    /**
     * Protected no-arg constructor for subclasses. It sets type -2, like ORIGINAL_BIZ, and leaves
     * every string null.
     */
    protected EpayBiz() {
        type = -2;
    }

    public EpayBiz(int type, String epayNetReqVal, String dataPointDesp) {
        this.type = type;
        this.epayNetReqVal = epayNetReqVal;
        this.dataPointDesp = dataPointDesp;
    }

    public EpayBiz(int type, String epayNetReqVal, String dataPointDesp, String apiScene) {
        this(type, epayNetReqVal, dataPointDesp);
        this.apiScene = apiScene;
    }

    public String getApiScene() {
        return apiScene;
    }

    /**
     * Maps the request value to a bind-card biz type, e.g. "charge" gives "recharge". Any other
     * value, null included, gives "bind".
     */
    public String getBindCardEpayBizType() {
        String bindCardEpayBizType;
        if (TextUtils.equals(epayNetReqVal, "order")) {
            bindCardEpayBizType = "order";
        } else if (TextUtils.equals(epayNetReqVal, "charge")) {
            bindCardEpayBizType = "recharge";
        } else if (TextUtils.equals(epayNetReqVal, "withdraw")) {
            bindCardEpayBizType = "withdraw";
        } else {
            bindCardEpayBizType = "bind";
        }
        return bindCardEpayBizType;
    }

    /**
     * For example, description "pay" with scene "qr" gives "pay.qr"; with no scene it gives "pay".
     */
    public String getBizDesc() {
        if (TextUtils.isEmpty(apiScene)) {
            return dataPointDesp;
        }
        return String.format("%s.%s", dataPointDesp, apiScene);
    }

    /**
     * A non-empty internalBizType wins. Otherwise the scene is glued onto the type with no
     * separator, e.g. type 3 with "qr" gives "3qr", and with no scene "3".
     */
    public String getBizType() {
        if (!TextUtils.isEmpty(internalBizType)) {
            return internalBizType;
        }
        if (TextUtils.isEmpty(apiScene)) {
            return type + "";
        }
        return type + apiScene;
    }

    public String getDataPointDesp() {
        return dataPointDesp;
    }

    /**
     * forgetPwd overrides the stored value and always returns "modifyPwd".
     */
    public String getEpayNetReqVal(boolean forgetPwd) {
        if (forgetPwd) {
            return FORGET_PWD_BIZ_VAL;
        }
        return epayNetReqVal;
    }

    public JSONObject getExtraParams() {
        return extraParams;
    }

    public String getInternalBizType() {
        return internalBizType;
    }

    public void setExtraParams(JSONObject extraParams) {
        this.extraParams = extraParams;
    }

    public void setInternalBizType(String internalBizType) {
        this.internalBizType = internalBizType;
    }

    @Override
    public String toString() {
        return "EpayBiz{" +
                "type=" + type +
                ", dataPointDesp='" + dataPointDesp + '\'' +
                ", apiScene='" + apiScene + '\'' +
                '}';
    }

    public int type() {
        return type;
    }

}
