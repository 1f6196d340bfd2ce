package com.netease.epay.sdk.base.model;

import java.util.ArrayList;

/**
 * Agreements shown for a flow.
 */
public class GeneralAgreementInfos {
    public ArrayList<SignAgreementInfo> agreementInfos;
}
