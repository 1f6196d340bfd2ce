/*
 * Builds the request that exchanges a token for a ticket: an empty token fails with business code
 * 400, and otherwise the token and an empty userip are sent.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.FieldMarker;
import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.library.URSBaseParam;

public class PToken2Ticket extends URSBaseParam {
    public PToken2Ticket(String token,SdkConfig2 client) {
        super(client);
        this.token = token;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        if (TextUtils.isEmpty(token)) {
            throw URSException.ofBisuness(400, "");
        }
        appendParameter("token", this.token);
        appendParameter("userip", "");
    }

    @FieldMarker
    public String token;
}
