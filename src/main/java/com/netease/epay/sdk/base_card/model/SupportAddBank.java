package com.netease.epay.sdk.base_card.model;

import android.text.TextUtils;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.SignAgreementInfo;
import com.netease.epay.sdk.base.model.SupportCouponInfo;
import com.netease.epay.sdk.base.util.SdkGson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A bank offered for adding a card: its card types (the first is the recommended one), or an
 * already owned card of the same identity (quickPayId, masked number).
 */
public class SupportAddBank implements Serializable {
    // The card type picked on the bank detail page, read by later steps.
    public static SupportBankCard payCard;

    public String bankId;
    public String bankName;
    public String bankStyleId;
    public String iconUrl;
    public String quickPayId;
    public String cardNoTail;
    public String mobilePhone;
    public String coreAccountId;
    public String helpAddress;
    public boolean supportGateSign;
    public boolean signAndPay;
    public boolean isRecommend;
    public boolean isSameIdentity;
    public SupportCouponInfo proposalCoupon;
    public ArrayList<SignAgreementInfo> showAgreementInfo;
    public List<SupportBankCard> bankCardList;
    public Card recommendCard;
    private int cardIndex;

    public SupportBankCard getDefalutCard() {
        cardIndex = 0;
        return bankCardList == null || bankCardList.isEmpty() ? null : bankCardList.get(0);
    }

    /**
     * The user's own card at this bank that only needs signing again (a recommended card).
     */
    public Card getRecommendCard() {
        return recommendCard;
    }

    /**
     * Switches to the bank's next card type (wrapping round).
     */
    public SupportBankCard getNextCard() {
        if (bankCardList == null || bankCardList.isEmpty()) return null;
        cardIndex = (cardIndex + 1) % bankCardList.size();
        return bankCardList.get(cardIndex);
    }

    public boolean onlyOneCard() {
        return bankCardList == null || bankCardList.size() <= 1;
    }

    public String getRecommendCardName() {
        return TextUtils.isEmpty(cardNoTail) ? bankName : bankName + "(" + cardNoTail + ")";
    }

    public boolean isRecommendCard() {
        return isRecommend;
    }

    public boolean isSameIdentityRecommend() {
        return isSameIdentity && quickPayId != null;
    }

    public boolean supportGateSign() {
        return supportGateSign;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * The bank as JSON, which the bank detail page reads back (CardBankDetailPresenter).
     */
    @Override
    public String toString() {
        return SdkGson.getGson().toJson(this);
    }
}
