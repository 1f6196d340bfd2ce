/*
 * Carries the mobile number and ticket returned when a one-pass login ticket is requested, and
 * acts as the OnePassLoginTicket it exposes.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.expose.OnePassLoginTicket;
import com.netease.loginapi.ExtendedApiResponse;
import com.netease.loginapi.library.Exposed;

public class RGetOnePassLoginTicket extends ExtendedApiResponse implements OnePassLoginTicket, Exposed {

    public String mobile;
    public String ticket;

    @Override
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    @Override
    public Object getExposedData(boolean asJson) {
        // Returns itself, so callers read the mobile and ticket through the OnePassLoginTicket
        // interface.
        return this;
    }
}
