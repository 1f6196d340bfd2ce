/*
 * Supplies the pay flow's own bank detail fragment to the shared card bank detail logic.
 */
package com.netease.epay.sdk.pay.biz;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base_card.biz.CardBankDetailHelper;
import com.netease.epay.sdk.pay.ui.card.PayCardBankDetailFragment;

/**
 * Opens the bank detail page of the pay-with-new-card flow.
 */
public class PayCardBankDetailHelper extends CardBankDetailHelper {
    /**
     * The bank info JSON is passed through unchanged.
     */
    @Override
    protected Fragment getCardBankDetailFragment(String banksInfoJson) {
        return PayCardBankDetailFragment.getInstance(banksInfoJson);
    }
}
