/*
 * Ticket for query_valid_methods.htm whose response maps onto the data class the caller passes in;
 * getTargetTrain wraps this ticket in a new Train, and buildJson supplies null rather than a JSON
 * object.
 */
package com.netease.epay.sdk.psw.tickets;

import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

/**
 * 获取用户可以的验证方式
 */

public class VerifyMethodTicket extends BaseTicket {
    public VerifyMethodTicket(Class dataClass) {
        super(dataClass);
    }

    @Override
    protected Train getTargetTrain() {
        return new Train(this);
    }

    @Override
    protected String url() {
        return "query_valid_methods.htm";
    }

    @Override
    protected JSONObject buildJson() {
        return null;
    }
}
