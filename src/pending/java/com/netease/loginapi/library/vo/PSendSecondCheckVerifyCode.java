/*
 * Builds the request that sends a verification code for a second check, carrying the ticket as
 * verifyMobileTicket; setTicket can replace the ticket at any time before serialization.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.library.URSBaseParam;

public class PSendSecondCheckVerifyCode extends URSBaseParam {
    public PSendSecondCheckVerifyCode(String ticket,SdkConfig2 client) {
        super(true,client);
        this.ticket = ticket;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        appendParameter("verifyMobileTicket", this.ticket);
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String ticket;
}
