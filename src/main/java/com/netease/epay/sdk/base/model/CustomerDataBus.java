package com.netease.epay.sdk.base.model;

import android.text.TextUtils;

import com.netease.epay.sdk.base.core.UserCredentialsInternal;

/**
 * The session and order of one SDK call: who pays (the credentials), for which order and
 * platform, and the server session the calls share.
 */
public class CustomerDataBus {
    public String sessionId;
    public String orderId;
    public String originOrderId;
    public String orderPlatformId;
    public String appPlatformId;
    public String timeStamp;
    public String platformSign;
    public String platformSignExpireTime;
    public String appParam;
    public String bizParamInfo;
    public String accountId;
    public String coreAccountId;
    public String displayAccountId;
    public String crosId;
    public String extraJsonData;
    public boolean useLiteParam;
    // The session's short-password encoding factor (JSON), from device registration.
    public String shortPwdEncodeFactor;
    public UserCredentialsInternal userCredentials;
    // The order is paid from the merchant's e-wallet (its sub-order is queried before the H5 checkout).
    public boolean merChantEwallet;

    public boolean isMerChantEwallet() {
        return merChantEwallet;
    }

    public UserCredentialsInternal.LoginType getUserLoginType() {
        return userCredentials == null ? null : userCredentials.getLoginType();
    }

    /**
     * A risk check can continue on this bus only when it holds a server session.
     */
    public boolean shouldGoWithRisk() {
        return !TextUtils.isEmpty(sessionId);
    }

    /**
     * Takes over every value the other bus has set; values it leaves empty are kept.
     */
    public void updateParams(CustomerDataBus other) {
        if (other == null || other == this) {
            return;
        }
        sessionId = pick(other.sessionId, sessionId);
        orderId = pick(other.orderId, orderId);
        originOrderId = pick(other.originOrderId, originOrderId);
        orderPlatformId = pick(other.orderPlatformId, orderPlatformId);
        appPlatformId = pick(other.appPlatformId, appPlatformId);
        timeStamp = pick(other.timeStamp, timeStamp);
        platformSign = pick(other.platformSign, platformSign);
        platformSignExpireTime = pick(other.platformSignExpireTime, platformSignExpireTime);
        appParam = pick(other.appParam, appParam);
        bizParamInfo = pick(other.bizParamInfo, bizParamInfo);
        accountId = pick(other.accountId, accountId);
        coreAccountId = pick(other.coreAccountId, coreAccountId);
        displayAccountId = pick(other.displayAccountId, displayAccountId);
        crosId = pick(other.crosId, crosId);
        extraJsonData = pick(other.extraJsonData, extraJsonData);
        useLiteParam = other.useLiteParam;
        shortPwdEncodeFactor = pick(other.shortPwdEncodeFactor, shortPwdEncodeFactor);
        merChantEwallet = other.merChantEwallet;
        if (other.userCredentials != null) {
            userCredentials = other.userCredentials;
        }
    }

    private static String pick(String newValue, String oldValue) {
        return TextUtils.isEmpty(newValue) ? oldValue : newValue;
    }
}
