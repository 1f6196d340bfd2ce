/*
 * Builds the request for the "query_order_info.htm" endpoint and passes QueryOrderInfo.class to
 * the BaseTicket constructor. The request is the one BaseTicket builds, plus the main order id
 * under "orderId". No extra JSON body or follow-up train is supplied; both return null.
 */
package com.netease.epay.sdk.base_pay.ticket;

import android.text.TextUtils;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.model.QueryOrderInfo;
import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

public class QueryOderInfoTicket extends BaseTicket{

    private String mainOrderId;

    public QueryOderInfoTicket(String mainOrderId) {
        super(QueryOrderInfo.class);
        this.mainOrderId=mainOrderId;
    }

    @Override
    protected JSONObject getReq() {
        JSONObject req= super.getReq();
        // The id is added only when it is non-empty and the base request exists; otherwise the
        // request, or null, is returned as it is.
        if(!TextUtils.isEmpty(mainOrderId)&&req!=null){
            LogicUtil.jsonPut(req,"orderId",mainOrderId);
        }
        return req;
    }

    @Override
    protected String url() {
        return "query_order_info.htm";
    }

    @Override
    protected JSONObject buildJson() {
        return null;
    }

    @Override
    protected Train getTargetTrain() {
        return null;
    }

}
