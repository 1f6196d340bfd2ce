/*
 * Builds the request that asks the "query_ebank_schema_info.htm" endpoint for a bank's e-bank
 * schema, with the response typed as EBankSchema through the base ticket. buildJson sends the pay
 * method, the bankId and, when given, bankAppConfig, and no target Train is supplied.
 */
package com.netease.epay.sdk.pay.ticket;

import android.text.TextUtils;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.EBankSchema;
import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

public class QueryEBankSchemaTicket extends BaseTicket {

    private static final String URL = "query_ebank_schema_info.htm";

    private String bankId;
    private String bankAppConfig;

    public QueryEBankSchemaTicket(String bankId) {
        this(bankId, null);
    }

    public QueryEBankSchemaTicket(String bankId, String bankAppConfig) {
        super(EBankSchema.class);
        this.bankId = bankId;
        this.bankAppConfig = bankAppConfig;
        loadingConfig(0);
    }

    @Override
    protected String url() {
        return URL;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        // With partial combined pay selected, the method is written by the PayData helper together
        // with the balance deduction amount; otherwise payMethod is just "ebank".
        if (PayData.selectPartialCombinePay()) {
            PayData.jsonPutPartialCombinePayMethod(json, "ebank", BaseData.balanceDeductionAmount);
        } else {
            LogicUtil.jsonPut(json, "payMethod", "ebank");
        }
        LogicUtil.jsonPut(json, "bankId", bankId);
        // The one-argument constructor passes null, so those requests omit the bankAppConfig key
        // entirely, as do empty strings.
        if (!TextUtils.isEmpty(bankAppConfig)) {
            LogicUtil.jsonPut(json, "bankAppConfig", bankAppConfig);
        }
        return json;
    }

    @Override
    protected Train getTargetTrain() {
        return null;
    }
}
