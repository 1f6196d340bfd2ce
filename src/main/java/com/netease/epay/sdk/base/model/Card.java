/*
 * Describes one bound bank card and offers it to the pay-method lists through the chooser
 * interfaces, mostly by returning its fields. The static helpers index into the account's shared
 * card list in BaseData.cardInfos and treat a null list as empty, so an index out of range gives
 * null or false instead of an exception. A card moves between pages as a Parcelable, whose read
 * and write must keep the same field order, or as a Serializable.
 */
package com.netease.epay.sdk.base.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.netease.epay.sdk.base.core.BaseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A bound bank card as a pay method. The static helpers read the account's card list
 * (BaseData.cardInfos) by index; an index outside it gives null/empty.
 */
public class Card implements IPayChooser, IPayChooserExpand, ISupportPasswdFreePay, Serializable, Parcelable {
    public String bankId;
    public String bankName;
    public String cardType; // "debit" or "credit"
    public String cardNoTail;
    public String cardNumber;
    public String quickPayId;
    public String bankQuickPayId;
    public String mobilePhone;
    public String bankStyleColor;
    public String bankAccountName;
    public String thirdPartyAppId;
    public String useable; // "USEABLE" when the card can pay
    public String msg;
    public String iconUrl;
    public String limitDesp;
    public String limitDeal;
    public String limitDay;
    public String finishTimeDesc;
    public String drawCashQuota;
    public String drawCashTime;
    public String isBankSendLimitAmount;
    public String couponInfo;
    public String label;
    public boolean isSupportRepay;
    public boolean isSameIdentityCard;
    /**
     * Starts true, so a card built by the no-arg constructor counts as complete until this is
     * cleared.
     */
    public boolean isInfoCompleted = true;
    public boolean isBankSend;
    public boolean supportPasswdFreePay;
    public boolean needPaySign;
    public boolean passwordFreePaymentLimitCoupon;
    public Map cardFreePayInfo;
    // Not read from JSON: the checkout's cards (PayCard) read "baseVerifyPolicy" into a field of their own.
    private transient ArrayList<BaseVerifyPolicy> baseVerifyPolicy;

    /**
     * A null list becomes a new empty list, so every helper sees zero cards instead of failing.
     */
    private static List<Card> cards() {
        return BaseData.cardInfos == null ? new ArrayList<>() : BaseData.cardInfos;
    }

    public static boolean checkIndexInvalid(int index) {
        // Valid indices run from 0 to size minus 1; with three cards, both -1 and 3 are invalid.
        return index < 0 || index >= cards().size();
    }

    public static Card getSelectedCard(int index) {
        // Every per-index getter below goes through this, so each one gets null or false for a bad
        // index.
        return checkIndexInvalid(index) ? null : cards().get(index);
    }

    public static int cardsLength() {
        return cards().size();
    }

    public static boolean hasCards() {
        return !cards().isEmpty();
    }

    /**
     * False for an empty list; true as soon as one card is usable.
     */
    public static boolean hasUsableCards() {
        for (Card card : cards()) {
            if (card.isUsable()) return true;
        }
        return false;
    }

    public static String getSelectedCardBankQuickPayId(int index) {
        Card card = getSelectedCard(index);
        return card == null ? null : card.getBankQuickPayId();
    }

    public static String getSelectedCardType(int index) {
        Card card = getSelectedCard(index);
        return card == null ? null : card.cardType;
    }

    public static String getSelectedCardBankName(int index) {
        Card card = getSelectedCard(index);
        return card == null ? null : card.bankName;
    }

    public static String getSelectedCardTail(int index) {
        Card card = getSelectedCard(index);
        return card == null ? null : card.cardNoTail;
    }

    public static String getSelectedCardMobile(int index) {
        Card card = getSelectedCard(index);
        return card == null ? null : card.mobilePhone;
    }

    public static String getSelectedCardMsg(int index) {
        Card card = getSelectedCard(index);
        return card == null ? null : card.msg;
    }

    public static String getSelectedCardIconUrl(int index) {
        Card card = getSelectedCard(index);
        return card == null ? null : card.iconUrl;
    }

    public static String getSelectedCardLimitDesp(int index) {
        Card card = getSelectedCard(index);
        return card == null ? null : card.limitDesp;
    }

    public static String getSelectedCardLimitDeal(int index) {
        Card card = getSelectedCard(index);
        return card == null ? null : card.limitDeal;
    }

    public static String getSelectedCardLimitDay(int index) {
        Card card = getSelectedCard(index);
        return card == null ? null : card.limitDay;
    }

    public static String getSelectedCardFinishDesp(int index) {
        Card card = getSelectedCard(index);
        return card == null ? null : card.finishTimeDesc;
    }

    public static boolean isSelectedCardUsable(int index) {
        Card card = getSelectedCard(index);
        return card != null && card.isUsable();
    }

    public static boolean isSelectedCardInfoCompleted(int index) {
        Card card = getSelectedCard(index);
        return card != null && card.isInfoCompleted;
    }

    public static String getCardDesFromCardType(String cardType) {
        // Any type other than "credit", null included, reads as a debit card.
        return "credit".equals(cardType) ? "信用卡" : "储蓄卡";
    }

    /**
     * e.g. "招商银行 储蓄卡 (尾号1234)".
     */
    public static String getBankCardDesp(Card card) {
        if (card == null) {
            return "";
        }
        return card.bankName + " " + getCardDesFromCardType(card.cardType) + " (尾号" + card.cardNoTail + ")";
    }

    public String getBankQuickPayId() {
        // The bank's id is used when it is non-empty; otherwise quickPayId is returned, which may
        // itself be null.
        return TextUtils.isEmpty(bankQuickPayId) ? quickPayId : bankQuickPayId;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public boolean cardComplete() {
        return isInfoCompleted;
    }

    public boolean isSameIdentityCard() {
        return isSameIdentityCard;
    }

    public boolean isBankSend() {
        return isBankSend;
    }

    public String getDrawCashQuota() {
        return drawCashQuota;
    }

    public String getDrawCashTime() {
        return drawCashTime;
    }

    @Override
    public boolean supportPasswdFreePay() {
        return supportPasswdFreePay;
    }

    @Override
    public boolean isUsable() {
        // Exact, case-sensitive match; a null status counts as unusable.
        return "USEABLE".equals(useable);
    }

    @Override
    public String getTitle() {
        // Unlike getBankCardDesp there are no spaces and no tail word: a credit card ending 1234
        // reads bankName + "信用卡(1234)".
        return bankName + getCardDesFromCardType(cardType) + "(" + cardNoTail + ")";
    }

    @Override
    public String getDesp() {
        return msg;
    }

    @Override
    public boolean showDesc() {
        // The description shows only when msg is neither null nor empty.
        return !TextUtils.isEmpty(msg);
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String getCouponInfo() {
        return couponInfo;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getIconDefaultRes() {
        return com.netease.epay.sdk.base.R.drawable.epaysdk_icon_bankdefault;
    }

    public int getLinkTextRes() {
        return 0;
    }

    @Override
    public boolean passwordFreePaymentLimitCoupon() {
        return passwordFreePaymentLimitCoupon;
    }

    @Override
    public boolean needPaySignature() {
        return needPaySign;
    }

    @Override
    public ArrayList<BaseVerifyPolicy> getBaseVerifyPolicy() {
        // Null until setBaseVerifyPolicy is called; being transient, the list is not kept by Java
        // serialization either.
        return baseVerifyPolicy;
    }

    @Override
    public void setBaseVerifyPolicy(ArrayList<BaseVerifyPolicy> baseVerifyPolicyList) {
        this.baseVerifyPolicy = baseVerifyPolicyList;
    }

    public Card() {
    }

    /**
     * A card handed between pages: its plain fields, in declaration order.
     */
    protected Card(Parcel in) {
        // Reads must follow writeToParcel's order exactly; if one read is out of place, every
        // later value lands in the wrong field.
        bankId = in.readString();
        bankName = in.readString();
        cardType = in.readString();
        cardNoTail = in.readString();
        cardNumber = in.readString();
        quickPayId = in.readString();
        bankQuickPayId = in.readString();
        mobilePhone = in.readString();
        bankStyleColor = in.readString();
        bankAccountName = in.readString();
        thirdPartyAppId = in.readString();
        useable = in.readString();
        msg = in.readString();
        iconUrl = in.readString();
        limitDesp = in.readString();
        limitDeal = in.readString();
        limitDay = in.readString();
        finishTimeDesc = in.readString();
        drawCashQuota = in.readString();
        drawCashTime = in.readString();
        isBankSendLimitAmount = in.readString();
        couponInfo = in.readString();
        label = in.readString();
        // Booleans travel as ints, 1 for true and 0 for false.
        isSupportRepay = in.readInt() == 1;
        isSameIdentityCard = in.readInt() == 1;
        isInfoCompleted = in.readInt() == 1;
        isBankSend = in.readInt() == 1;
        supportPasswdFreePay = in.readInt() == 1;
        needPaySign = in.readInt() == 1;
        passwordFreePaymentLimitCoupon = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // cardFreePayInfo and baseVerifyPolicy are not written, so a card read back from a Parcel
        // has both as null.
        dest.writeString(bankId);
        dest.writeString(bankName);
        dest.writeString(cardType);
        dest.writeString(cardNoTail);
        dest.writeString(cardNumber);
        dest.writeString(quickPayId);
        dest.writeString(bankQuickPayId);
        dest.writeString(mobilePhone);
        dest.writeString(bankStyleColor);
        dest.writeString(bankAccountName);
        dest.writeString(thirdPartyAppId);
        dest.writeString(useable);
        dest.writeString(msg);
        dest.writeString(iconUrl);
        dest.writeString(limitDesp);
        dest.writeString(limitDeal);
        dest.writeString(limitDay);
        dest.writeString(finishTimeDesc);
        dest.writeString(drawCashQuota);
        dest.writeString(drawCashTime);
        dest.writeString(isBankSendLimitAmount);
        dest.writeString(couponInfo);
        dest.writeString(label);
        dest.writeInt(isSupportRepay ? 1 : 0);
        dest.writeInt(isSameIdentityCard ? 1 : 0);
        dest.writeInt(isInfoCompleted ? 1 : 0);
        dest.writeInt(isBankSend ? 1 : 0);
        dest.writeInt(supportPasswdFreePay ? 1 : 0);
        dest.writeInt(needPaySign ? 1 : 0);
        dest.writeInt(passwordFreePaymentLimitCoupon ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild cards, and arrays of them, from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<Card> CREATOR = new Parcelable.Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };
}
