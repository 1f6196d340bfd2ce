/*
 * After a one-pass ticket login, saves the returned account into the builder's config; other
 * result types are ignored and false is returned.
 */
package com.netease.loginapi;

import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.library.vo.ROnePassTicketLogin;

public class OnePassLoginHandler extends UrsResponseInterceptor{
    @Override
    public boolean handleResult(Object result, URSAPIBuilder urs, int apiid, Object target) {
        if (result instanceof ROnePassTicketLogin) {
            ((ROnePassTicketLogin) result).getAccount().saveToSp(urs.getConfig());
        }
        return false;
    }
}
