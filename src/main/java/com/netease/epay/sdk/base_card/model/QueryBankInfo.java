package com.netease.epay.sdk.base_card.model;

import com.netease.epay.sdk.base.model.SupportCouponInfo;

import java.util.ArrayList;

/**
 * The banks the account can add, the recommended ones, and the order's card offer.
 */
public class QueryBankInfo {
    public ArrayList<SupportAllBank> supportBanks;
    public ArrayList<SupportAllBank> recommendBanks;
    public ArrayList<SupportAllBank> sameIdentityBankCards;
    public boolean showSameIdentityBankCards;
    public SupportCouponInfo proposalCoupon;

    public ArrayList<SupportAllBank> getSupportGateSignBanks() {
        ArrayList<SupportAllBank> banks = new ArrayList<>();
        if (recommendBanks != null) {
            for (SupportAllBank bank : recommendBanks) {
                if (bank.supportGateSign()) banks.add(bank);
            }
        }
        return banks;
    }

    /**
     * Owned cards of the same identity first (when shown), then the recommended banks.
     */
    public ArrayList<SupportAllBank> mergeRecommendCards() {
        ArrayList<SupportAllBank> merged = new ArrayList<>();
        if (showSameIdentityBankCards && sameIdentityBankCards != null) merged.addAll(sameIdentityBankCards);
        if (recommendBanks != null) merged.addAll(recommendBanks);
        return merged;
    }
}
