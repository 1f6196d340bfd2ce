/*
 * Reads a one-pass ticket login reply as a raw string and converts it from JSON into a URSAccount.
 * The raw body must arrive through setStringResponse before onResponseDecoded runs, since decoding
 * reads only that string.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.FieldMarker;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.expose.vo.URSAccount;
import com.netease.loginapi.ExtendedApiResponse;
import com.netease.loginapi.StringResponseHandler;
import com.netease.loginapi.library.Exposed;
import com.netease.loginapi.util.json.SJson;

public class ROnePassTicketLogin extends ExtendedApiResponse implements StringResponseHandler, Exposed {
    /**
     * Filled by setStringResponse; onResponseDecoded parses this string, not the inherited
     * message.
     */
    public String responseString;
    @FieldMarker
    public URSAccount account;

    @Override
    public void onResponseDecoded() {
        super.onResponseDecoded();
        try {
            // Any exception from parsing is swallowed so that it and a null result both end in the
            // same 1023 error below.
            account = SJson.<URSAccount>fromJson(getStringResponse(), URSAccount.class);
        } catch (Exception e) {
            // a failed conversion is reported by the null check below
        }

        if (account == null) {
            throw URSException.ofIO(1023, "Can not convert " + getStringResponse() + " to URSAccount");
        }
    }
    @Override
    public Object getExposedData(boolean asJson) {
        return getAccount();
    }

    public URSAccount getAccount() {
        return account;
    }

    @Override
    public void setStringResponse(String responseString) {
        this.responseString = responseString;
    }

    public String getStringResponse() {
        return responseString;
    }
}
