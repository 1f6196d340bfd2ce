/*
 * Decodes a cross-app ticket exchange into a UrsUser, reading the decrypted message as a URL query
 * string.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.expose.vo.UrsUser;
import com.netease.loginapi.ExtendedApiResponse;
import com.netease.loginapi.library.Exposed;
import com.netease.loginapi.util.Commons;

public class RExchangeTokenByCrossAppTicket extends ExtendedApiResponse implements Exposed{
    public UrsUser ursUser;
    @Override
    public Object getExposedData(boolean asJson) {
        return ursUser;
    }
    @Override
    public void onResponseDecoded() {
        super.onResponseDecoded();
        String dRes = getDecryptMessage();
        // An empty decrypted message leaves ursUser null rather than throwing, so the exposed data
        // can be null.
        if (!TextUtils.isEmpty(dRes)) {
            ursUser = Commons.fromUrlQuery(dRes, UrsUser.class);
        }
    }
}
