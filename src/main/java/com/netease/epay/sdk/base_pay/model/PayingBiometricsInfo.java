package com.netease.epay.sdk.base_pay.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Opening biometric pay around a payment: whether it opens while paying or after success, whether
 * to ask, and the texts by status.
 */
public class PayingBiometricsInfo implements Serializable {
    public static class BioStatusInfo implements Serializable {
        public String buttonText;
        public String bioText;
    }

    public boolean payingOpen;
    public boolean paySuccessOpen;
    public boolean showOpenDialog;
    public Map<String, BioStatusInfo> bioTextMap;
}
