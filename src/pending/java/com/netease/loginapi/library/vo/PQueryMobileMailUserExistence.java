/*
 * Builds the parameter that asks whether a mobile-based mail user exists. The number is saved as
 * constructor argument 0, and at serialization it is checked for emptiness and sent as mobile.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.library.URSBaseParam;

public class PQueryMobileMailUserExistence extends URSBaseParam {
    public PQueryMobileMailUserExistence(String mobile,SdkConfig2 client) {
        super(client);

        saveConstructArgs(mobile);
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        String mobile = (String) getArg(0);

        if (TextUtils.isEmpty(mobile))
            tellInvalidParam("The input mobile is empty");

        appendParameter("mobile", mobile);
    }
}
