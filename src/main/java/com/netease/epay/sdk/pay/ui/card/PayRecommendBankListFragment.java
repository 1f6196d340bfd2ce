/*
 * Routes a bank picked from the recommended-bank list to the matching add-card screen inside
 * CardPayActivity, and resets shared pay state when the list is shown again. A normal pick opens
 * either the one-click detail page or the first add-card step. Re-signing a recommended card
 * stores that card in PayData.nowPayChooser and sets add-card type 8 before opening the first
 * add-card step. When the list becomes visible again, it clears that card and sets the type back
 * to 0.
 */
package com.netease.epay.sdk.pay.ui.card;

import android.content.Context;

import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base_card.model.SupportAddBank;
import com.netease.epay.sdk.base_card.ui.RecommendBankListFragment;
import com.netease.epay.sdk.base_pay.PayData;

public class PayRecommendBankListFragment extends RecommendBankListFragment {
    public static FullSdkFragment getInstance(String identityCode) {
        return setArguments(new PayRecommendBankListFragment(), identityCode);
    }

    @Override
    protected void jumpToBankPage(SupportAddBank bankInfo) {
        super.jumpToBankPage(bankInfo);
        Context context = getContext();
        // Navigation only happens when the host is CardPayActivity; any other host gets just the
        // superclass behaviour.
        if (context instanceof CardPayActivity) {
            if (bankInfo.supportGateSign()) {
                ((CardPayActivity) context).jumpToOneClickAddCardDetail(bankInfo);
            } else {
                ((CardPayActivity) context).setContentFragment(new PayAddCard1Fragment());
            }
        }
    }

    @Override
    protected void jumpToReSignCardPage(SupportAddBank bankInfo) {
        super.jumpToReSignCardPage(bankInfo);
        if (getActivity() instanceof CardPayActivity) {
            // The card and the type 8 are stored before the add-card fragment is set, so they are
            // in place when that screen opens.
            PayData.nowPayChooser = bankInfo.getRecommendCard();
            // add card type for re-signing a recommended card
            ((CardPayActivity) getActivity()).setAddCardType(8);
            ((CardPayActivity) getActivity()).setContentFragment(new PayAddCard1Fragment());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A false hidden flag means the list is visible again, so the re-sign state left by a
        // previous pick is cleared.
        if (!hidden && getActivity() instanceof CardPayActivity) {
            PayData.nowPayChooser = null;
            ((CardPayActivity) getActivity()).setAddCardType(0);
        }
    }
}
