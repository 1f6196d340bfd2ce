/*
 * Carries one bank's point balance and the amount it deducts from the order, along with a list of
 * quick-pay ids and a mark for the user's choice. toJson turns it into the request form.
 */
package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A bank's reward points that can pay part of the order with its cards.
 */
public class BankJifenDto implements Serializable {
    public String bankId;
    public String bankNickName;
    public String bankJifenAmount;
    public String deductionAmount;
    public ArrayList<String> limitQuickPayIds;
    public boolean isMark;

    public String getBankId() {
        return bankId;
    }

    public String getBankNickName() {
        return bankNickName;
    }

    public String getBankJifenAmount() {
        return bankJifenAmount;
    }

    public String getDeductionAmount() {
        return deductionAmount;
    }

    public ArrayList<String> getLimitQuickPayIds() {
        return limitQuickPayIds;
    }

    /**
     * Sends only bankId, bankJifenAmount and deductionAmount; the nickname, quick-pay id list and
     * isMark stay on the client.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "bankId", bankId);
        LogicUtil.jsonPut(json, "bankJifenAmount", bankJifenAmount);
        LogicUtil.jsonPut(json, "deductionAmount", deductionAmount);
        return json;
    }
}
