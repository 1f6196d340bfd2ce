/*
 * Decodes the response to an SMS code request. After the base decoding, code 411 becomes a
 * business URSException whose exposed error is a SmsUnlockCode built from the number and unlock
 * code fields plus this response's common fields; other codes pass. getExposedData hands callers
 * the captureVersion string when one came back, and otherwise this response itself.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.ExtendedApiResponse;
import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.expose.vo.SmsUnlockCode;
import com.netease.loginapi.expose.vo.URSErrorInfo;
import com.netease.loginapi.library.Exposed;

public class RAquireSmsCode extends ExtendedApiResponse implements Exposed {
    public static final int UNLOCK_CODE = 411;

    @SerializedKey("captureVersion")
    public String captureVersion;

    @Override
    public void onResponseDecoded() {
        super.onResponseDecoded();
        int code = getCode();
        // The do/while(false) body runs once, and break skips the throw for any code other than
        // 411.
        do {
            if (code != UNLOCK_CODE) {
                break;
            }
            URSException ursException = URSException.ofBisuness(UNLOCK_CODE, getMessage());
            URSErrorInfo ursErrorInfo = new SmsUnlockCode(number, unlockCode);
            ursErrorInfo.copyFrom(this);
            ursException.setExposedErrorResponse(ursErrorInfo);
            throw ursException;
        } while (false);
    }

    @SerializedKey("number")
    public String number;

    /**
     * Read from the response key code and passed to SmsUnlockCode as the unlock code.
     */
    @SerializedKey("code")
    public String unlockCode;

    public String getNumber() {
        return number;
    }

    public String getUnlockCode() {
        return unlockCode;
    }

    @Override
    public Object getExposedData(boolean async) {
        if (!TextUtils.isEmpty(getCaptureVersion()))
            return getCaptureVersion();
        else
            return this;
    }

    public String getCaptureVersion() {
        return captureVersion;
    }

    public void setCaptureVersion(String captureVersion) {
        this.captureVersion = captureVersion;
    }
}
