/*
 * Describes one coupon, balance or red-packet entry and serialises it to JSON. toString returns
 * that same JSON text, so printing an instance shows its serialised form. The three constants are
 * the couponType values named in the field comment.
 */
package com.netease.epay.sdk.base.model;

import androidx.annotation.NonNull;

import com.netease.epay.sdk.base.util.LogicUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupportCouponInfo {

    public String id;// 优惠券/currency(余额)/红包ID
    public String amount;// 总金额
    public String remainAmount; // 剩余金额
    public String status;// 是否可用
    public String amountDesc;
    public String couponType;//HONGBAO：共享红包，VOUCHER：抵用券，REALTIME：实时抵用券
    public List<String> couponIdList;//共享红包id列表
    public List<HongBaoInfo> hongBaoList;//共享红包里面的红包

    public static final String COUPONTYPE_HONGBAO = "HONGBAO";
    public static final String COUPONTYPE_VOUCHER = "VOUCHER";
    public static final String COUPONTYPE_REALTIME = "REALTIME";


    /**
     * Passes six string fields and the id list as an array to LogicUtil.jsonPut; hongBaoList is
     * not included in the output.
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "id", id);
        LogicUtil.jsonPut(json, "amount", amount);
        LogicUtil.jsonPut(json, "remainAmount", remainAmount);
        LogicUtil.jsonPut(json, "status", status);
        LogicUtil.jsonPut(json, "amountDesc", amountDesc);
        LogicUtil.jsonPut(json, "couponType", couponType);
        JSONArray idlist = new JSONArray();
        // A null or empty couponIdList still produces an empty JSONArray, and that array is passed
        // to jsonPut.
        for (int i = 0; couponIdList != null && i < couponIdList.size(); i++) {
            idlist.put(couponIdList.get(i));
        }
        LogicUtil.jsonPut(json, "couponIdList", idlist);
        return json;
    }

    public static class HongBaoInfo {
        public String hongBaoId;
        public String amountDesc;
    }


    @NonNull
    @Override
    public String toString() {
        // Builds a fresh JSONObject on every call, so the text reflects the field values at that
        // moment.
        return toJSONObject().toString();
    }
}
