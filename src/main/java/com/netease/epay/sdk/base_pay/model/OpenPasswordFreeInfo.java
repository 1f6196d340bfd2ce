package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.model.SignAgreementInfo;

import java.util.ArrayList;

/**
 * The offer to open password-free pay while paying: its title, picture and agreements.
 */
public class OpenPasswordFreeInfo {
    public String openTitle;
    public String canFastRefundImg;
    public ArrayList<SignAgreementInfo> passFreePayAgreements;
}
