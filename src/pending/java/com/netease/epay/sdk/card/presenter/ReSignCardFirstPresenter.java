/*
 * Runs the first add-card step when an existing card is being re-signed. The card comes from the
 * card controller or from the second constructor. After the view is set up it shows the card tail,
 * makes sure identity info is cached (fetching it if needed, and carrying on even if that fails)
 * and then fills in the bank, card type and prefilled phone. While the card is complete, its
 * number is locked, card-BIN queries are skipped and the query request carries its quickPayId.
 * nextClick rejects any number that does not end with the card's tail.
 */
package com.netease.epay.sdk.card.presenter;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IdentityData;
import com.netease.epay.sdk.base.model.PrefillMobilePhone;
import com.netease.epay.sdk.base.model.QueryIdentityInfo;
import com.netease.epay.sdk.base.model.SupportBanks;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_card.ui.AddCard1Fragment;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.card.ui.AddCardActivity;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

public class ReSignCardFirstPresenter extends AddCardFirstPresenter {

    /**
     * Kept as AddCard1Fragment so re-sign calls such as setReSignCard and showPrefillMobilePhone
     * can be made on it.
     */
    private AddCard1Fragment host;
    /**
     * When null, afterInitView, nextClick, queryCardBin and makeQueryCardInfoRequest behave as in
     * the parent and the card number stays editable.
     */
    private Card reSignCard;

    public ReSignCardFirstPresenter(AddCard1Fragment host) {
        super(host);
        this.host = host;
        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
        if (controller != null) {
            this.reSignCard = controller.reSignCard;
        }
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        if (reSignCard != null) {
            host.setReSignCard(reSignCard.cardNoTail, reSignCard.cardComplete());
            if (BaseData.identityInfo != null) {//已有身份信息，直接显示重签卡的卡种
                showCardTypeIfReSign();
                return;
            }

            // Both success and failure end in showCardTypeIfReSign, so the card type is shown even
            // when the identity lookup fails; identity is cached only when the response carries
            // it.
            HttpClient.startRequest("get_identity_info.htm", AddOrVerifyCardController.getJsonObjForCard(), false, actv, new NetCallback<IdentityData>() {
                @Override
                public void success(FragmentActivity activity, IdentityData data) {
                    if (data != null && data.identityInfo != null) {
                        BaseData.identityInfo = data.identityInfo;
                    }
                    showCardTypeIfReSign();
                }

                @Override
                public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                    showCardTypeIfReSign();
                }
            });
        }
    }

    @Override
    protected String getCertNo() {
        // Returns the masked cert number only when every check passes: a re-entered
        // AddCardActivity, a same-identity card, not yet identified, and cached query identity
        // info; otherwise null.
        if (host == null || host.getActivity() == null) {
            return null;
        }
        FragmentActivity activity = host.getActivity();
        if (!(activity instanceof AddCardActivity)) {
            return null;
        }
        if (!((AddCardActivity) activity).isReEnter()) {
            return null;
        }
        if (!isSameIdentityReSignCard()) {
            return null;
        }
        if (isIdentified()) {
            return null;
        }
        QueryIdentityInfo identityInfo = BaseData.queryIdentityInfo;
        if (identityInfo == null) {
            return null;
        }
        return identityInfo.maskedCertNo;
    }

    public ReSignCardFirstPresenter(AddCard1Fragment host, Card reSignCard) {
        super(host);
        this.host = host;
        this.reSignCard = reSignCard;
    }

    private void showCardTypeIfReSign() {
        if (reSignCard == null || host == null) {
            return;
        }
        // Bank id, name and type of the re-signed card become the selected card info before
        // showCardInfo, replacing any earlier selection.
        SupportBanks bankInfo = new SupportBanks();
        selectedCardInfo = bankInfo;
        bankInfo.bankId = reSignCard.bankId;
        bankInfo.bankName = reSignCard.bankName;
        bankInfo.cardType = reSignCard.cardType;

        showCardInfo();
        // The phone is prefilled only for identified users or same-identity cards; an existing
        // prefill object is overwritten with the card's phone, "QuickPay" and quickPayId,
        // otherwise the prefill is requested.
        if (isIdentified() || isSameIdentityReSignCard()) {
            if (prefillMobilePhone != null && reSignCard != null) {
                prefillMobilePhone.mobilePhone = reSignCard.getMobilePhone();
                prefillMobilePhone.phoneType = "QuickPay";
                prefillMobilePhone.quickPayId = reSignCard.getBankQuickPayId();
                host.showPrefillMobilePhone(prefillMobilePhone.mobilePhone);
            } else {
                getPrefillMobilePhone();
            }
        }

    }

    @Override
    protected boolean isCardNumEditable() {
        // Editable unless the re-signed card is complete.
        return (reSignCard == null || !reSignCard.cardComplete());
    }

    @Override
    public boolean isSameIdentityReSignCard() {
        if (reSignCard == null) {
            return false;
        }
        return reSignCard.isSameIdentityCard();
    }

    @Override
    protected JSONObject makeQueryCardInfoRequest(String cardNumber) {
        JSONObject query = super.makeQueryCardInfoRequest(cardNumber);
        if (reSignCard != null && reSignCard.cardComplete()) {
            LogicUtil.jsonPut(query, "prefillQuickPayId", reSignCard.getBankQuickPayId());
        }
        return query;
    }

    @Override
    public void nextClick(String cardNumber) {
        // With tail 6789, an entered number ending in 6789 goes on to the parent, while one ending
        // in 1234 shows the mismatch warning. The warning and button re-enable depend on the
        // fragment-manager condition, but the method returns without the parent step either way.
        String cardTailNo = null;
        if (reSignCard != null) {
            cardTailNo = reSignCard.cardNoTail;
        }
        if (cardTailNo != null && !cardNumber.endsWith(cardTailNo)) {
            if (host != null && host.getFragmentManager() != null && !host.getFragmentManager().K0()) {
                OnlyMessageFragment.getInstance(host.getString(R.string.epaysdk_resign_card_error_warming, cardTailNo))
                        .show(host.getFragmentManager(), "OnlyMessageFragment");
                host.setButtonEnable(true);
            }
            return;
        }
        super.nextClick(cardNumber);
    }

    @Override
    public void queryCardBin(String card) {
        // A complete card's bank is already known, so no BIN lookup is made.
        if (reSignCard != null && reSignCard.cardComplete()) {
            return;
        }
        super.queryCardBin(card);
    }

}
