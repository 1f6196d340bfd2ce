/*
 * Decodes a mobile account reply, or carries a captureVersion field. For code 201, the decrypted
 * message is read as a URL query into a URSAccount, which must validate, and the raw message is
 * traced. getExposedData returns the captcha version when set, otherwise the account.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.expose.vo.URSAccount;
import com.netease.loginapi.ExtendedApiResponse;
import com.netease.loginapi.library.Exposed;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.Trace;

public class RMobileAccountWrap extends ExtendedApiResponse implements Exposed {
    @SerializedKey("captureVersion")
    public String captureVersion;

    public transient URSAccount mobileAccount;

    @Override
    public void onResponseDecoded() {
        super.onResponseDecoded();
        // Only code 201 carries account data; other codes leave mobileAccount null without error.
        if (getCode() == 201) {
            String message = getDecryptMessage();
            mobileAccount = Commons.fromUrlQuery(message, URSAccount.class);
            if(mobileAccount == null || !mobileAccount.validate()) {
                // The bracketed flag tells whether parsing returned null (true) or the account
                // failed validate (false).
                throw URSException.ofIO(1023,
                        "Parse Code Vertify Result Fail["+(mobileAccount == null)+"]");
            }
            Trace.p(RMobileAccountWrap.class,"SmsVertifyResult:%s",message);
        }
    }

    public URSAccount getMobileAccount() {
        return mobileAccount;
    }

    public String getCaptureVersion() {
        return captureVersion;
    }

    public void setCaptureVersion(String captureVersion) {
        this.captureVersion = captureVersion;
    }

    @Override
    public Object getExposedData(boolean asJson) {
        // A non-empty captcha version is returned in place of the account.
        if(!TextUtils.isEmpty(getCaptureVersion())) {
            return  getCaptureVersion();
        }
        return mobileAccount;
    }
}
