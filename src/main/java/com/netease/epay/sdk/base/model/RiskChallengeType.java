package com.netease.epay.sdk.base.model;

import java.io.Serializable;

/**
 * The risk challenge the server asks for: each field that is set names one way the user can
 * prove themselves (password, SMS, voice code, face, fingerprint, card, URS account, ...).
 */
public class RiskChallengeType implements Serializable {
    public String pwd;
    public String shortPwd;
    public String smsContent;
    public String voiceContent;
    public String voiceQPContent;
    public String ursSmsContent;
    public String ursToken;
    public String dcepSms;
    public String dcepSmsVvc;
    public String faceType;
    public String mobileLocal;
    public String cardArray;
    public boolean isQuickPayMobile;
    public boolean fromBaseVerify;
    public FingerprintDto fingerPrint;
    public General general;
    public RiskNotice riskNotice;
    public RiskVerify riskVerify;
    public SimplifiedVerifyInfo simplifiedVerifyInfo;
}
