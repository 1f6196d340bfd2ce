/*
 * Builds the request parameters for registering a user, taken from whichever register-info object
 * was passed in. The base class's onPreSerialize runs first, then fields are added by the runtime
 * type of info: a MailUserRegisterInfo adds username, mobile, URL-encoded password and SMS code,
 * and a MobileUserRegInfo adds only its flag as isReactive.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.expose.vo.MailUserRegisterInfo;
import com.netease.loginapi.expose.vo.MobileUserRegInfo;
import com.netease.loginapi.library.URSBaseParam;
import com.netease.loginapi.util.Commons;

public class PMailUserRegisterInfo extends URSBaseParam {
    /**
     * Held as a plain Object; onPreSerialize checks its runtime type, and an object of any other
     * type adds no fields.
     */
    public transient Object info;

    public PMailUserRegisterInfo(Object info, SdkConfig2 client) {
        super(client);
        this.info=info;
    }


    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        if (this.info instanceof MailUserRegisterInfo) {
            MailUserRegisterInfo mailUserRegInfo = (MailUserRegisterInfo) info;
            // Username is optional and is sent only when non-empty, while mobile, password and
            // smscode are appended whatever their values.
            if (!TextUtils.isEmpty(mailUserRegInfo.getUsername()))
                appendParameter("username", mailUserRegInfo.getUsername());
            appendParameter("mobile", mailUserRegInfo.getMobile());
            appendParameter("password", Commons.safeURLEncode(mailUserRegInfo.getPassword()));
            appendParameter("smscode", mailUserRegInfo.getSmscode());
        }
        if (this.info instanceof MobileUserRegInfo) {
            appendParameter("isReactive", ((MobileUserRegInfo) info).getFlag());
        }
    }
}
