package com.netease.epay.sdk.base_card.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.model.BankPayGateInfo;
import com.netease.epay.sdk.base.view.bankinput.InputLayout;
import com.netease.epay.sdk.base_card.model.GetDeductionByBankMsg;

import java.util.Map;

/**
 * The add-card page as its presenter drives it (card number, card info, phone and agreement).
 */
public interface IAddCardView {

    FragmentActivity getActivity();

    boolean isVisible();

    void addNextFragment2Activity(Fragment fragment);

    InputLayout getInputLayout();

    String getMobilePhone();

    boolean isInputCardTypeVisible();

    void initBankInputItemView(boolean showLayout);

    void setButtonEnable(boolean enable);

    void showCardInfo(String cardInfo);

    void showDiscount(GetDeductionByBankMsg msg);

    void showInputAllInfo();

    void showPrefillMobilePhone(String phone);

    void trackData(String actionName, String item, String type, Map<String, String> params);

    void updateAgreementAndButton(BankPayGateInfo bankPayGateInfo);

    /**
     * Re-signing a card the user holds: the card number's last four to enter it against.
     */
    void setReSignCard(String cardNoLast4, boolean isReSignCard);
}
