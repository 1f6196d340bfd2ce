/*
 * Exchanges another product's app ticket for a token. The constructor arguments are kept through
 * saveConstructArgs and read back by index during serialisation, with no emptiness check.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.library.URSBaseParam;

public class PExchangeTokenByAppTicket extends URSBaseParam {

    public PExchangeTokenByAppTicket(String sourceProduct, String appTicket, SdkConfig2 config) {
        super(config);
        saveConstructArgs(sourceProduct, appTicket);
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        // Indices follow the order given to saveConstructArgs: 0 is the source product and 1 the
        // ticket. Swapping them would send the product as the ticket.
        String sourceProduct = (String) getArg(0);
        String ticket = (String) getArg(1);
        appendParameter("ticket", ticket)
                .appendParameter("sourceProduct", sourceProduct);
    }
}
