/*
 * Declares what a card-entry screen asks of its presenter while the user enters a card number and
 * expiry, moves on, or leaves.
 */
package com.netease.epay.sdk.base_card.presenter;

import android.widget.TextView;

import com.netease.epay.sdk.base_card.model.GetDeductionByBankMsg;

import org.json.JSONObject;

public interface IAddCardPresenter {
    void updateOcrParams(JSONObject jsonObject);

    void queryCardBin(String input);

    void updateCreditExpire(String expire);

    void nextClick(String param);

    void showDiscount(TextView discountText, GetDeductionByBankMsg msg);

    void changeCard();

    boolean isIdentified();

    void destory();
}
