/*
 * Response interceptor that turns a ticket result into an authorized secure-center URL using the
 * stored id and key.
 */
package com.netease.loginapi;

import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.expose.vo.MobileSecureCenterUrlConfig;
import com.netease.loginapi.library.vo.RToken2Ticket;
import com.netease.loginapi.library.vo.RToken2Ticket4Masc;

public class MascTicketUrlHandler extends UrsResponseInterceptor{
    public MobileSecureCenterUrlConfig config;

    public MascTicketUrlHandler(MobileSecureCenterUrlConfig config) {
        this.config = config;
    }

    @Override
    public boolean handleResult(Object result, URSAPIBuilder urs, int apiid, Object target) {
        // The cast assumes the result is an RToken2Ticket4Masc; any other type throws
        // ClassCastException.
        RToken2Ticket rToken2Ticket4Masc = (RToken2Ticket4Masc)result;
        SdkConfig2 config = urs.getConfig();
        if (config != null) {
            // this.config is the URL template config, while the local config is the SDK store
            // supplying id and key; nothing is built when the store is null.
            rToken2Ticket4Masc.buildAuthorizedUrl(this.config.formatLoginUrl(config.getValue("id"),config.getKey()),this.config.getErrorUrl(),this.config.getDomain());
        }
        return false;
    }
}
