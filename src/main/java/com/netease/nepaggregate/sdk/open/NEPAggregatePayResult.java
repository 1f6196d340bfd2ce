/*
 * Holds the outcome of one payment attempt, handed to NEPAggregatePayCallback.onResult. Instances
 * come only from the two static factories, and the optional memo and error-log setters return this
 * so they can be chained onto a factory call. PayCode pairs each outcome with a numeric code and a
 * description, and Channel identifies which payment method produced the result.
 */
package com.netease.nepaggregate.sdk.open;

import androidx.annotation.Keep;

public class NEPAggregatePayResult {

    private NEPAggregatePayResult(PayCode code, Channel channel, int channelCode, String channelDesc) {
        super();
        this.channel = channel;
        this.code = code;
        this.channelCode = channelCode;
        this.channelDesc = channelDesc;
    }

    /**
     * channelCode is fixed at -1 and channelDesc takes the PayCode's own description. For example,
     * forCode(SUCCESS, CHANNEL_ALIPAY) yields channelCode -1 and desc "支付成功".
     */
    public static NEPAggregatePayResult forCode(PayCode code, Channel channel) {
        return new NEPAggregatePayResult(code, channel, -1, code.getPayDesc());
    }

    public static NEPAggregatePayResult withDetails(PayCode code, Channel channel, int channelCode, String channelDesc) {
        return new NEPAggregatePayResult(code, channel, channelCode, channelDesc);
    }

    public NEPAggregatePayResult setChannelMemo(String channelMemo) {
        this.channelMemo = channelMemo;
        return this;
    }

    /**
     * Protected, so only same-package code such as NEPAggregatePay.reportError, or a subclass, can
     * attach an error log.
     */
    protected NEPAggregatePayResult setErrorLog(String errorLog) {
        this.errorLog = errorLog;
        return this;
    }

    @Keep
    public Channel channel;
    @Keep
    public PayCode code;
    @Keep
    public int channelCode;
    @Keep
    public String channelDesc;
    @Keep
    public String channelMemo;
    @Keep
    public String errorLog;

    /**
     * 2000 marks success, and 4001 to 4008 mark each kind of failure or an unknown outcome.
     */
    @Keep
    public enum PayCode {
        SUCCESS(2000, "支付成功"),
        ERROR_JSON(4001, "json数据解析失败"),
        ERROR_PARAMETER(4002, "参数错误"),
        ERROR_CHANNEL(4003, "错误支付方式"),
        FAIL_CANCEL(4004, "取消支付"),
        ERROR_FAIL(4005, "支付失败"),
        ERROR_WX_NOT_INSTALL(4006, "微信未安装"),
        ERROR_WX_NOT_SUPPORT_PAY(4007, "微信版本不支持"),
        UNKNOWN(4008, "结果未知")
        ;

        private int payCode;
        private String payDesc;

        PayCode(int payCode, String payDesc) {
            this.payCode = payCode;
            this.payDesc = payDesc;
        }

        public int getPayCode() {
            return payCode;
        }

        public String getPayDesc() {
            return payDesc;
        }
    }

    /**
     * The numeric code is private and has no getter, so only the constant names are visible to
     * callers.
     */
    public enum Channel {
        @Keep CHANNEL_NOT_SUPPORT(-1),
        @Keep CHANNEL_WX(1),
        @Keep CHANNEL_ALIPAY(2),
        @Keep CHANNEL_EPAY(3),
        @Keep CHANNEL_ANDROIDPAY(4),
        @Keep CHANNEL_UNION(5);
        private int code;

        Channel(int code) {
            this.code = code;
        }
    }
}
