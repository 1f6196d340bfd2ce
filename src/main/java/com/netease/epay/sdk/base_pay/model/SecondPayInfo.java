/*
 * Carries the data for the second-level screen shown after a payment fails, including a
 * recommended payment-method switch and per-channel parameters. The class can travel in a Parcel,
 * which writes and reads all eight instance fields in one fixed order.
 */
package com.netease.epay.sdk.base_pay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SecondPayInfo implements Parcelable {

    /**
     * Known values for recommendSwitchPayMethod; the field itself is a plain String and holds
     * whatever text is assigned.
     */
    public static final String PAY_METHOD_NEWCARD = "newCard";//新卡支付
    public static final String PAY_METHOD_ORIGINCARD_BINDAGAIN = "originCardBindAgain";//原卡重新绑定
    public static final String PAY_METHOD_SWITCH_WALLET_BALANCE = "switchWalletBalance";//切换钱包余额支付
    public static final String PAY_METHOD_SWITCH_BALANCE = "switchBalance";//切换余额支付
    public static final String PAY_METHOD_SWITCH_OTHERCARD = "switchOtherCard";//切换另外一张卡支付
    public static final String PAY_METHOD_SWITCH_SPLITPAY = "switchSplitPay";//切换拆单支付
    public String recommendSwitchPayMethod;//切换支付方式
    public String failReason;
    public String secondPayGuideMsg;
    public String bankStyleId;//网银二级界面参数
    public String supportGateSign;
    public String quickPayId;//快捷支付二级界面参数
    public boolean validateFree;//是否免密
    public String bankId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.recommendSwitchPayMethod);
        dest.writeString(this.failReason);
        dest.writeString(this.secondPayGuideMsg);
        dest.writeString(this.bankStyleId);
        dest.writeString(this.supportGateSign);
        dest.writeString(this.quickPayId);
        // validateFree goes into the Parcel as one byte, 1 or 0.
        dest.writeByte(this.validateFree ? (byte) 1 : (byte) 0);
        dest.writeString(this.bankId);
    }

    public SecondPayInfo() {
    }

    /**
     * Mirrors writeToParcel field by field; a mismatch in order would put strings into the wrong
     * fields.
     */
    protected SecondPayInfo(Parcel in) {
        this.recommendSwitchPayMethod = in.readString();
        this.failReason = in.readString();
        this.secondPayGuideMsg = in.readString();
        this.bankStyleId = in.readString();
        this.supportGateSign = in.readString();
        this.quickPayId = in.readString();
        // Any non-zero byte reads as true.
        this.validateFree = in.readByte() != 0;
        this.bankId = in.readString();
    }

    /**
     * Creator that Android uses to rebuild SecondPayInfo from a Parcel and to allocate arrays of
     * it.
     */
    public static final Creator<SecondPayInfo> CREATOR = new Creator<SecondPayInfo>() {
        @Override
        public SecondPayInfo createFromParcel(Parcel source) {
            return new SecondPayInfo(source);
        }

        @Override
        public SecondPayInfo[] newArray(int size) {
            return new SecondPayInfo[size];
        }
    };
}
