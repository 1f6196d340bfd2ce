/*
 * Builds the request that posts the given short payment password, under the key shortPayPwd, to
 * short_pay_pwd_valid.htm, using Object.class as its data class.
 */
package com.netease.epay.sdk.psw.tickets;

import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

public class PwdPreCheckTicket extends BaseTicket {

    private String payPwd;

    public PwdPreCheckTicket(String payPwd) {
        super(Object.class);
        this.payPwd = payPwd;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("shortPayPwd", payPwd);
        } catch (Exception e) {
            // If filling the JSON fails, the error is reported under code EP0603 and the object is
            // still returned.
            ExceptionUtil.handleException(e, "EP0603");
        }
        return json;
    }

    @Override
    protected String url() {
        return "short_pay_pwd_valid.htm";
    }

    @Override
    protected Train getTargetTrain() {
        return null;
    }
}
