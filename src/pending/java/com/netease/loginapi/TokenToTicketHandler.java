/*
 * Response interceptor that fills in the authorized URL of a token-to-ticket result. The
 * constructor falls back to built-in success URL, error URL and domain values when an argument is
 * null or empty. handleResult casts the result to RToken2Ticket, passes the three values to
 * buildAuthorizedUrl and returns false.
 */
package com.netease.loginapi;

import android.text.TextUtils;

import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.library.vo.RToken2Ticket;

public class TokenToTicketHandler extends UrsResponseInterceptor {

    public String successUrl;
    public String errorUrl;
    public String domain;

    public TokenToTicketHandler(String successUrl, String errorUrl, String domain) {
        this.successUrl = TextUtils.isEmpty(successUrl) ? "http://reg.login.example/Main.jsp" : successUrl;
        this.errorUrl = TextUtils.isEmpty(errorUrl) ? "http://reg.login.example/error.jsp" : errorUrl;
        this.domain = TextUtils.isEmpty(domain) ? "login.example" : domain;
    }

    @Override
    public boolean handleResult(Object result, URSAPIBuilder builder, int callTime, Object continuation) {
        RToken2Ticket r = (RToken2Ticket) result;
        r.buildAuthorizedUrl(successUrl, errorUrl, domain);

        return false;
    }
}
