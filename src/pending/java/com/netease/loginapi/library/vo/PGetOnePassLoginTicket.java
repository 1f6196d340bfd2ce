/*
 * Builds a one-pass login ticket request from four saved constructor arguments: business id,
 * ydToken, access token and desMobile. If the first three are all non-empty they are appended, and
 * desMobile is copied into its JsonParam field. Otherwise tellInvalidParam is called.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.library.URSBaseParam;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.JsonParam;

public class PGetOnePassLoginTicket extends URSBaseParam {
    @JsonParam(paramName = "desMobile")
    public String desMobile;

    public PGetOnePassLoginTicket(String businessId, String ydToken, String accessToken,
                                  String desMobile, SdkConfig2 config) {
        super(config);
        saveConstructArgs(businessId, ydToken, accessToken, desMobile);
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();

        if (Commons.notEmpty(getArg(0), getArg(1), getArg(2))) {
            appendParameter("businessId", getArg(0))
                    .appendParameter("ydToken", getArg(1))
                    .appendParameter("accessToken", getArg(2));

            // desMobile is set only here, so it stays null until serialisation runs. It is not
            // part of the emptiness check above.
            this.desMobile = (String) getArg(3);
        } else {
            this.tellInvalidParam("Invalid params");
        }
    }
}
