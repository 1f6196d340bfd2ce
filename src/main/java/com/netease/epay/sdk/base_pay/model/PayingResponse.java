/*
 * Holds the result of a payment request and maps two raw status strings, for password-free payment
 * and auto-renewal, to Chinese display text. The raw codes success, process and fail are compared
 * exactly and case-sensitively. The is... methods test the raw value, while the two get methods
 * return display text in place of it.
 */
package com.netease.epay.sdk.base_pay.model;

import java.util.List;

public class PayingResponse {

    /**
     * Display texts that replace the matching raw codes below.
     */
    private static final String OPEN_RESULT_SUCCESS = "开通成功";
    private static final String OPEN_RESULT_FAIL = "开通失败";
    private static final String OPEN_RESULT_PROCESS = "处理中";

    /**
     * Raw status codes compared against passwdFreePayStatus and autoRenewalResult.
     */
    private static final String OPEN_SUCCESS = "success";
    private static final String OPEN_PROCESS = "process";
    private static final String OPEN_FAIL = "fail";

    public String orderAmount;
    public String channelDiscountAmount;
    public String merchantWalletDispatcherUrl;
    public boolean canIncreasePasswdFreeQuota;
    public String couponDesc;
    public boolean shouldShowBiometricAuthPopGuide;//支付完成，是否展示生物验证引导弹框
    public String hongbaoAmount;// 使用的红包金额
    public String promotionAmount;
    public PayingBiometricsInfo biometricsInfo;//生物支付开通信息
    public RefundPageInfo refundPageInfo;
    public String usedCouponAmount;
    public List<String> showPayMethodList;
    public BankJifenDto bankJifenDto;
    public SecondPayInfo secondPayInfo; //支付失败后的二级界面数据
    public String precardDeductionAmount;
    public String passwdFreePayStatus;
    public String autoRenewalId;
    public String autoRenewalResult;

    /**
     * Defaults to true, so payment info is shown on the success page unless the value is set to
     * false.
     */
    public boolean isShowPaySuccessInfo = true;// 成功界面是否显示支付信息

    /**
     * Calls equals on the constant, so a null status returns false rather than throwing.
     */
    public boolean isPasswdFreePayOpenFail() {
        return OPEN_FAIL.equals(passwdFreePayStatus);
    }

    public boolean isAutoRenewalOpenFail() {
        return OPEN_FAIL.equals(autoRenewalResult);
    }

    public boolean isAutoRenewalOpenSuccess() {
        return OPEN_SUCCESS.equals(autoRenewalResult);
    }

    /**
     * Maps success, fail and process to display text, e.g. "process" becomes 处理中; any other value,
     * null included, is returned unchanged.
     */
    public String getAutoRenewalResult() {
        if (OPEN_SUCCESS.equals(autoRenewalResult)) {
            return OPEN_RESULT_SUCCESS;
        }
        if (OPEN_FAIL.equals(autoRenewalResult)) {
            return OPEN_RESULT_FAIL;
        }
        if (OPEN_PROCESS.equals(autoRenewalResult)) {
            return OPEN_RESULT_PROCESS;
        }
        return autoRenewalResult;
    }

    //返回用于展示的文案，而非原始状态值
    public String getPasswdFreePayStatus() {
        if (OPEN_SUCCESS.equals(passwdFreePayStatus)) {
            return OPEN_RESULT_SUCCESS;
        }
        if (OPEN_FAIL.equals(passwdFreePayStatus)) {
            return OPEN_RESULT_FAIL;
        }
        if (OPEN_PROCESS.equals(passwdFreePayStatus)) {
            return OPEN_RESULT_PROCESS;
        }
        // Unknown values, null included, pass through as they are.
        return passwdFreePayStatus;
    }
}
