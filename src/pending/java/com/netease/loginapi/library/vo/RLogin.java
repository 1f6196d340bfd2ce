/*
 * Decodes a login reply into one of three outcomes: a captcha version, a second-verification
 * request, or an account with token and names. Code 670 reads captureVersion from the description;
 * other codes parse the message as a query string, decrypt its result field and parse that again.
 * getExposedData then returns the captcha version if one is set, otherwise a URSMailAccount built
 * from the decoded fields.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.expose.vo.URSMailAccount;
import com.netease.loginapi.BaseResponse;
import com.netease.loginapi.library.Exposed;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.CryptoUtils;

import java.util.Map;

public class RLogin extends BaseResponse implements Exposed {
    @SerializedKey("token")
    public String token;
    @SerializedKey("username")
    public String username;
    @SerializedKey("ssn")
    public String ssn;
    @SerializedKey("captureVersion")
    public String captureVersion;

    public String getCaptureVersion() {
        return captureVersion;
    }

    public void setCaptureVersion(String captureVersion) {
        this.captureVersion = captureVersion;
    }
    public SecondCheck secondVerify;

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getSSN() {
        return ssn;
    }

    @Override
    public void onResponseDecoded() {
        if(getCode() == 670){
            // The description carries captureVersion as key=value lines
            String message = getDescription();
            if (message != null) {
                // For example "captureVersion=3\nx=y" sets captureVersion to "3"; a line such as
                // "a=b=c" yields only "b".
                for (String sentence : message.split("\n")) {
                    String[] part = sentence.split("=");
                    if (part.length > 1) {
                        if (part[0].equalsIgnoreCase("captureVersion")) {
                            captureVersion = part[1];
                        }
                    }
                }
            }
        } else {
            // Every failure on this path throws IO code 1007, whether the outer query or its
            // result field is missing.
            Map<String, String> map = Commons.parseURLQueryParam(getMessage());
            if (map == null) {
                throw URSException.ofIO(1007, "解析登录返回数据失败");
            }
            String encryption = map.get("result");
            if (!TextUtils.isEmpty(encryption)) {
                map = Commons.parseURLQueryParam(CryptoUtils.decrypt(encryption, mConfig.getKey()));
                // Code 428 means a second check is needed, so the decrypted fields describe that
                // check instead of a session.
                if (getCode() == 428) {
                    secondVerify = new SecondCheck(
                            map.get("mobile"), map.get("verifyType"),
                            map.get("verifyMobileTicket"),
                            map.get("upMessage"), map.get("upNumber"));
                } else {
                    token = map.get("token");
                    // The decrypted "username" goes to ssn and "aliasuser" to username.
                    ssn = map.get("username");
                    username = map.get("aliasuser");
                }
            } else {
                throw URSException.ofIO(1007, "解析登录返回数据失败");
            }
            // Fails when the token and username pair does not pass Commons.notEmpty and there is
            // no usable secondVerify either.
            if (!Commons.notEmpty(token, username) && !Commons.notEmpty(secondVerify)) {
                throw URSException.ofIO(1007,
                        "解析登录返回数据失败");
            }
        }
    }

    @Override
    public Object getExposedData(boolean asJson) {
        // A captcha version takes precedence over any account data.
        if (!TextUtils.isEmpty(getCaptureVersion())) {
            return getCaptureVersion();
        }
        if (getCode() == 428) {
            return new URSMailAccount(ssn, username, token, secondVerify);
        } else {
            return new URSMailAccount(ssn, username, token);
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
