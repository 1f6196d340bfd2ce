package com.netease.epay.sdk.base.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A bank's pay gate rules and the agreements to sign when binding its card.
 */
public class BankPayGateInfo implements Serializable {
    public PayGateInfo payGateInfo;
    public ArrayList<SignAgreementInfo> signAgreementInfos;
}
