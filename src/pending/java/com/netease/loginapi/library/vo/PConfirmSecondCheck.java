/*
 * Carries a mobile verification ticket and an optional SMS code for confirming a second check. A
 * null verifyCode sets upMessage to true and sends no smsCode. Otherwise upMessage is false and
 * the code is sent as smsCode.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.library.URSBaseParam;

public class PConfirmSecondCheck extends URSBaseParam {
    public String ticket;
    public String verifyCode;

    public PConfirmSecondCheck(String ticket, String verifyCode, SdkConfig2 config) {
        super(true, config);
        this.ticket = ticket;
        this.verifyCode = verifyCode;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        appendParameter("verifyMobileTicket", ticket);
        // Only null selects the upMessage path; an empty string is not null, so it still sends
        // upMessage false with an empty smsCode.
        if (verifyCode == null) {
            appendParameter("upMessage", Boolean.TRUE);
        } else {
            appendParameter("upMessage", Boolean.FALSE);
            appendParameter("smsCode", verifyCode);
        }
    }
}
