/*
 * Process-wide static flags shared between modules; each value lasts until code assigns it again.
 */
package com.netease.epay.sdk.base_pay;

public class PayCrossModuleData {

    /* 仅绑卡成功 */
    public static boolean isOnlyAddCardSucc;

    //支付方式校验成功
    public static boolean isPayMethodVerifySuccess;
}
