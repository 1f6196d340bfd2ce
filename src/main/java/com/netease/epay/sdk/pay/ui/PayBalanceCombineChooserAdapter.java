package com.netease.epay.sdk.pay.ui;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.PayCard;

/**
 * The cards that can pay the rest of a balance combine pay; the one chosen is
 * PayData.combineQuickPayId.
 */
public class PayBalanceCombineChooserAdapter extends PayChooserAdapter {

    public PayBalanceCombineChooserAdapter(Context context) {
        super(context);
    }

    @Override
    protected void prepareData() {
        if (PayData.combineCardInfos != null) {
            datas.addAll(PayData.combineCardInfos);
        }
    }

    @Override
    protected boolean isPaySelected(IPayChooser payChooser) {
        return payChooser instanceof PayCard
                && TextUtils.equals(((PayCard) payChooser).getBankQuickPayId(), PayData.combineQuickPayId);
    }
}
