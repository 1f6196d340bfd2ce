/*
 * Pay-flow variant of the bank detail page. It installs PayCardBankDetailPresenter, records a
 * "noCardBind" enter event and replaces the next-button text. On each discount update, it copies
 * the preview's balance deduction onto the static SupportAddBank.payCard, then refreshes the order
 * amount and coupon views.
 */
package com.netease.epay.sdk.pay.ui.card;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base_card.biz.AddCardUtils;
import com.netease.epay.sdk.base_card.model.GetDeductionByBankMsg;
import com.netease.epay.sdk.base_card.model.SupportAddBank;
import com.netease.epay.sdk.base_card.model.SupportBankCard;
import com.netease.epay.sdk.base_card.ui.CardBankDetailFragment;
import com.netease.epay.sdk.base_pay.biz.TrackEventBiz;
import com.netease.epay.sdk.pay.presenter.PayCardBankDetailPresenter;

public class PayCardBankDetailFragment extends CardBankDetailFragment {
    /**
     * The bank type is attached through the base class's setArguments helper.
     */
    public static Fragment getInstance(String bankType) {
        return setArguments(new PayCardBankDetailFragment(), bankType);
    }

    @Override
    protected void initPresenter() {
        presenter = new PayCardBankDetailPresenter(this);
        new TrackEventBiz().enterBindCard(getActivity(), "noCardBind");
    }

    @Override
    protected String getBtnNextText() {
        return "\u540c\u610f\u534f\u8bae\u5e76\u7acb\u5373\u4ed8\u6b3e";
    }

    @Override
    public void updateDiscountInfo(SupportBankCard bankCardBinModel, GetDeductionByBankMsg preview) {
        // A null preview clears the deduction to null. When no payCard is set, only the views are
        // refreshed.
        if (SupportAddBank.payCard != null) {
            SupportAddBank.payCard.balanceDeductAmount = preview != null ? preview.balanceDeductAmount : null;
        }

        AddCardUtils.updateOrderAmount(tvOrderAmount, preview);

        orderAmountDeductionCouponView.updateDiscount(getActivity(), preview);
    }
}
