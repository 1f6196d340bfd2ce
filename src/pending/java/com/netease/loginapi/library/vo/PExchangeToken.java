/*
 * Exchanges a ticket for a token. An empty ticket throws an IO URSException 1003 at once.
 * Otherwise the ticket is appended together with a signature over the product, client private key,
 * ticket and uniqueID parameter.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.SignException;
import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.library.URSBaseParam;
import com.netease.loginapi.StringUtils2;

public class PExchangeToken extends URSBaseParam {

    public transient String ticket;

    public PExchangeToken(String ticket, SdkConfig2 config) {
        super(true, config);
        this.ticket = ticket;
    }

    private String createSign() throws SignException {
        return StringUtils2.sign(mConfig.getProduct(), "", true,
                mConfig.getURSClientPrivateKey(), ticket, queryParam("uniqueID"));
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();

        if (TextUtils.isEmpty(ticket)) {
            throw URSException.ofIO(1003, "用于置换token的ticket为空");
        }

        appendParameter("ticket", ticket);
        try {
            appendParameter("sign", createSign());
        } catch (Exception e) {
            throw URSException.ofIO(1006, "");
        }
    }
}
