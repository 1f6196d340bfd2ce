package com.netease.epay.sdk.pay.ui;

/**
 * The checkout verified by face when the risk check asks for it (RISK_VERIFY_FACE_RECOGNITION):
 * the face page of the checkout, with no verify item to switch back to.
 */
public class PayRiskVerifyFaceFragment extends PayFaceFragment {

    public static PayRiskVerifyFaceFragment getInstance() {
        return new PayRiskVerifyFaceFragment();
    }
}
