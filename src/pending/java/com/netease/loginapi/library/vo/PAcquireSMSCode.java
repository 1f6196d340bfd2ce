/*
 * Builds the request parameters that ask the server to send an SMS code to a mobile number. The
 * constructors only store values. The serialization step adds the checked number, an empty referer
 * and, when present, the captcha pair.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.library.URSBaseParam;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.NameValuePair;

public class PAcquireSMSCode extends URSBaseParam {

    public final transient String mobileNumber;
    /**
     * Optional captcha pair; when non-null its value is sent as capture and its key as
     * captureVersion, and when null neither is sent.
     */
    public final transient NameValuePair captureInfo;

    public PAcquireSMSCode(String mobileNumber, SdkConfig2 config) {
        this(mobileNumber, config, null);
    }

    public PAcquireSMSCode(String mobileNumber, SdkConfig2 config, NameValuePair captureInfo) {
        super(true, config);
        this.mobileNumber = mobileNumber;
        this.captureInfo = captureInfo;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        // An invalid number is reported through tellInvalidParam before any parameter of this
        // class is appended.
        if (!Commons.vertifyMobileNumber(mobileNumber)) {
            tellInvalidParam("Mobile Number Is Invalid");
        }
        appendParameter("mobile", mobileNumber);
        appendParameter("referer", "");
        if (captureInfo != null) {
            appendParameter("capture", captureInfo.value);
            appendParameter("captureVersion", captureInfo.key);
        }
    }
}
