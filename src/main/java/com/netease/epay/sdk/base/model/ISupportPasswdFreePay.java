/*
 * Single method reporting whether password-free payment is supported.
 */
package com.netease.epay.sdk.base.model;

public interface ISupportPasswdFreePay {

    /**
     * 是否支持免密支付
     */
    boolean supportPasswdFreePay();
}
