/*
 * Adds an isReactive parameter, taken from the constructor's flag, to the SMS-code request; the
 * parent's mobile, referer and captcha parameters are appended first.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.SdkConfig2;

public class PAcquireSmsCode4MobUserReg extends PAcquireSMSCode {

    public PAcquireSmsCode4MobUserReg(String mobileNumber, int flag, SdkConfig2 config) {
        super(mobileNumber, config);
        this.flag = flag;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        appendParameter("isReactive", flag);
    }

    public final transient int flag;
}
