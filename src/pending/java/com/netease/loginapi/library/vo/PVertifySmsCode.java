/*
 * Builds the request that verifies an SMS code for a mobile number. onPreSerialize checks the
 * number, adds the code only when it is non-empty, and then adds the number and two query flags
 * from LoginOptions, which default to a fresh instance when null.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.library.URSBaseParam;
import com.netease.loginapi.util.Commons;

public class PVertifySmsCode extends URSBaseParam {

    public PVertifySmsCode(String smsCode, String mobileNumber,
                           LoginOptions options,
                           SdkConfig2 client) {
        super(true, client);
        this.smsCode = smsCode;
        this.mobileNumber = mobileNumber;
        this.options = options == null ? new LoginOptions() : options;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        if (!Commons.vertifyMobileNumber(mobileNumber)) {
            tellInvalidParam("Invalid Mobile Number");
        }
        // An empty smsCode is left out rather than rejected, so the request can go with the number
        // alone.
        if (!TextUtils.isEmpty(smsCode)) {
            appendParameter("smscode", smsCode);
        }
        appendParameter("mobile", mobileNumber);
        appendParameter("loginException", options.abnormalQueryFlag);
        appendParameter("needLeakInfo", options.leakQueryFlag);
    }

    public transient String smsCode;
    public transient String mobileNumber;
    public transient LoginOptions options;
}
