/*
 * Holds the values carried by a payment scheme, which SchemeParser fills from the scheme's JSON,
 * and turns the login details among them into a UserCredentials object. Each public field takes
 * the JSON key of the same name. The one transient field is set separately once the object exists.
 * toUserInfo reads only the login, cookie and outer-account fields and picks one kind of
 * credential by a fixed priority.
 */
package com.netease.epay.sdk.scheme;

import android.text.TextUtils;

import com.netease.epay.sdk.core.UserCredentials;

import org.json.JSONObject;

public class SchemeInfo {
    public String businessType = "uePay";
    public String uuid;
    public String url;
    public String loginKey;
    public String loginId;
    public String loginToken;
    public String cookie;
    public String cookieType;
    public String orderId;
    public String amount;
    public String quickPayID;
    public String bankId;
    public String apiScene;
    public String quickPayId;
    public String passwdFreePayId;
    public String autoRenewalId;
    public boolean isCanSetFingerprint;
    public String outerAccountId;
    public String quickPayUuid;
    public String platformSign;
    public String faceConfig;
    public String smsBizType;
    public String mobileMask;
    public boolean invokeByEpay=true;
    public String scanContent;
    public String sdkConfig;
    public String bizParamInfo;
    public String trueName;
    public String certNo;
    public boolean needSetShortPwd;
    public String customServiceUrl;
    public String crosId;
    public String language;
    public String internalBizType;
    public String appParam;
    public String h5cParams;
    public String h5cScene;
    public String orderPlatformId;
    public String tips;
    public String content;
    public String dataEventInfo;
    public boolean isVoice;
    public boolean showWithDrawSuccessPage;

    /**
     * Transient, so serialization skips it. SchemeParser.parse sets it afterwards to the whole
     * JSON object, which keeps keys that have no matching field readable.
     */
    public transient JSONObject schemeJson;

    /**
     * Tries each credential kind in order and stops at the first that applies. A login id counts
     * only if loginId, loginKey and loginToken are all non-empty. Next comes a non-empty cookie,
     * where cookieType may be empty. Last comes outerAccountId. For example, with loginId and
     * loginKey set, loginToken empty and cookie set, the cookie builder is used.
     */
    public UserCredentials toUserInfo() {
        UserCredentials.Build builder = null;
        if (!TextUtils.isEmpty(loginId) && !TextUtils.isEmpty(loginKey) && !TextUtils.isEmpty(loginToken)) {
            builder = new UserCredentials.BuildLoginId()
                    .loginId(loginId)
                    .loginKey(loginKey)
                    .loginToken(loginToken);
        } else if (!TextUtils.isEmpty(cookie)) {
            builder = new UserCredentials.BuildCookie()
                    .cookie(cookie)
                    .cookieType(cookieType);
        } else if (!TextUtils.isEmpty(outerAccountId)) {
            builder = new UserCredentials.BuildAccount()
                    .outerAccountId(outerAccountId);
        }

        // No builder means none of the three kinds had its required fields, so the caller receives
        // null instead of empty credentials.
        if (builder != null) {
            return builder.build();
        } else {
            return null;
        }
    }
}
