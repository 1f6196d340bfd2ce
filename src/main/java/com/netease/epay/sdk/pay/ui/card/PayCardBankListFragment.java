package com.netease.epay.sdk.pay.ui.card;

import com.netease.epay.sdk.base_card.biz.CardBankDetailHelper;
import com.netease.epay.sdk.base_card.ui.CardBankListFragment;
import com.netease.epay.sdk.pay.biz.PayCardBankDetailHelper;

/**
 * The one-step add-card banks of the pay-with-new-card flow: a bank leads to its detail page of
 * this flow.
 */
public class PayCardBankListFragment extends CardBankListFragment {

    public static PayCardBankListFragment getInstance(String bankJson) {
        return setArguments(new PayCardBankListFragment(), bankJson);
    }

    @Override
    protected CardBankDetailHelper getCardBankDetailHelper() {
        return new PayCardBankDetailHelper();
    }
}
