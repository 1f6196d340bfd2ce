package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.model.SignAgreementInfo;

import java.util.ArrayList;

/**
 * Whether the account must bind (and verify) a mobile number before paying.
 */
public class CheckBindMobileInfo {
    public String mobile;
    public String maskedMobile;
    public boolean needAuth;
    public boolean needSmsVerify;
    public boolean inputMobileForbidden;
    public String greyGroup;
    public ArrayList<SignAgreementInfo> agreementInfos;

    public String getGreyGroup() {
        return greyGroup;
    }
}
