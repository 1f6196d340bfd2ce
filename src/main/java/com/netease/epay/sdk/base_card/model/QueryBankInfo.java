package com.netease.epay.sdk.base_card.model;

import com.netease.epay.sdk.base.model.SupportCouponInfo;

import java.util.ArrayList;

/**
 * The banks the account can add, the recommended ones, and the order's card offer.
 */
public class QueryBankInfo {
    public ArrayList<SupportAllBank> supportBanks;
    public ArrayList<SupportAddBank> recommendBanks;
    public ArrayList<SupportAddBank> sameIdentityBankCards;
    public boolean showSameIdentityBankCards;
    public SupportCouponInfo proposalCoupon;

    public ArrayList<SupportAddBank> getSupportGateSignBanks() {
        ArrayList<SupportAddBank> banks = new ArrayList<>();
        if (recommendBanks != null) {
            for (SupportAddBank bank : recommendBanks) {
                if (bank.supportGateSign()) banks.add(bank);
            }
        }
        return banks;
    }

    /**
     * Owned cards of the same identity first (when shown), then the recommended banks.
     */
    public ArrayList<SupportAddBank> mergeRecommendCards() {
        ArrayList<SupportAddBank> merged = new ArrayList<>();
        if (showSameIdentityBankCards && sameIdentityBankCards != null) merged.addAll(sameIdentityBankCards);
        if (recommendBanks != null) merged.addAll(recommendBanks);
        return merged;
    }
}
