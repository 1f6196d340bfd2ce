/*
 * Ticket for the "get_account_info.htm" request; it parses the response into AccountInfoDto and
 * its buildJson returns null.
 */
package com.netease.epay.sdk.train.common;

import com.netease.epay.sdk.base.model.AccountInfoDto;
import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

/**
 * 获取账户信息
 */
public class GetAccountInfoTk extends BaseTicket {

    public GetAccountInfoTk(){
        super(AccountInfoDto.class);
    }

    @Override
    protected String url() {
        return "get_account_info.htm";
    }

    @Override
    protected JSONObject buildJson() {
        return null;
    }

    /**
     * Returns a new Train every time, so Train.get never reuses an existing chain for this ticket.
     */
    @Override
    protected Train getTargetTrain() {
        return new Train(this);
    }

}
