/*
 * Serializable holder of three biometric-payment flags plus display info; the flags default to
 * false and the info to null until assigned.
 */
package com.netease.epay.sdk.base.model;

import java.io.Serializable;

public class FingerprintDto implements Serializable {

    public boolean isCanSetFingerprintPay;         /* 可以提示开通 */
    public boolean isCanUseFingerprintPay;         /* 可以使用的 */
    public boolean isOpenFingerprintPay;           /* 是否已开通指纹支付 */
    public BiometricsDisplayInfo biometricsDisplayInfo;
}
