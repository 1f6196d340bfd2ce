package com.netease.epay.sdk.base.model;

import java.util.ArrayList;

/**
 * A bank's pay gate rules and the agreements to sign when binding its card.
 */
public class BankPayGateInfo {
    public PayGateInfo payGateInfo;
    public ArrayList<SignAgreementInfo> signAgreementInfos;
}
