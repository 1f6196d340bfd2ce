/*
 * Builds the parameter that asks whether an email username exists. The username is saved as
 * constructor argument 0, and at serialization it is checked for emptiness and sent as username.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.library.URSBaseParam;

public class PQueryEmailUserExistence extends URSBaseParam {
    public PQueryEmailUserExistence(String username,SdkConfig2 client) {
        super(client);
        saveConstructArgs(username);
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        String username = (String) getArg(0);

        if (TextUtils.isEmpty(username))
            tellInvalidParam("The input email username is empty");

        appendParameter("username", username);
    }
}
