package com.netease.epay.sdk.base_card.model;

import com.netease.epay.sdk.base.model.SignAgreementInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Cards of the same identity the account may sync, what they need verified, and the agreements.
 */
public class QuerySameIdentityBankCardsInfo {
    public ArrayList<SupportAddBank> bankCards;
    public List<String> riskValidateItems;
    public ArrayList<SignAgreementInfo> showAgreementInfos;

    public SupportAddBank getDefaultCard() {
        return bankCards == null || bankCards.isEmpty() ? null : bankCards.get(0);
    }

    /**
     * A one-card list from a bank picked elsewhere.
     */
    public static QuerySameIdentityBankCardsInfo fromCard(SupportAddBank card) {
        QuerySameIdentityBankCardsInfo info = new QuerySameIdentityBankCardsInfo();
        info.bankCards = new ArrayList<>();
        info.bankCards.add(card);
        return info;
    }
}
