/*
 * Drives the first add-card step when the user re-signs a known card. The constructor takes that
 * card from the current pay choice or from the combined balance payment. afterInitView shows the
 * card's tail on the fragment, loads identity info if it is not cached, and then fills in the bank
 * and card type and prefills the phone. Later calls reuse the same card to lock the card number
 * when the card is complete, add its quick pay id to the card query, skip the card bin check and
 * reject a number with a different tail. The class shares selectedCardInfo and prefillMobilePhone
 * with the base presenter, and identity data with BaseData.
 */
package com.netease.epay.sdk.pay.ui.card;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.model.IdentityData;
import com.netease.epay.sdk.base.model.IdentityInfo;
import com.netease.epay.sdk.base.model.PrefillMobilePhone;
import com.netease.epay.sdk.base.model.QueryIdentityInfo;
import com.netease.epay.sdk.base.model.SupportBanks;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_card.ui.AddCard1Fragment;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.R;

import org.json.JSONObject;

public class ReSignCardFirstPresenter extends AddCardFirstPresenter {
    private AddCard1Fragment host;
    private Card reSignCard;

    public ReSignCardFirstPresenter(AddCard1Fragment fragment) {
        super(fragment);
        host = fragment;
        // A Card chooser wins. Otherwise, in balance or wallet balance combined payment, the
        // combine card is used. Else reSignCard stays null and most overrides fall back to the
        // base behaviour.
        if (PayData.nowPayChooser instanceof Card) {
            reSignCard = (Card) PayData.nowPayChooser;
        } else if (PayData.selectBalanceCombinePay() || PayData.selectWalletBalanceCombinePay()) {
            reSignCard = PayData.getCombineCardInfo();
        }
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        if (reSignCard != null) {
            host.setReSignCard(reSignCard.cardNoTail, reSignCard.cardComplete());

            // Identity info must exist before the card is shown, because showCardTypeIfReSign
            // checks isIdentified. A cached value is used at once, and only a missing one triggers
            // the request.
            if (BaseData.identityInfo != null) {
                showCardTypeIfReSign();
            } else {
                HttpClient.startRequest("get_identity_info.htm", new JsonBuilder().addBizType().build(), false, actv, new NetCallback<IdentityData>() {

                    @Override
                    public void onUnhandledFail(FragmentActivity fragmentManager, NewBaseResponse response) {
                        // A failed identity query still shows the card, so the page is not left
                        // without bank and card type.
                        showCardTypeIfReSign();
                    }

                    @Override
                    public void success(FragmentActivity fragmentManager, IdentityData identityData) {
                        if (identityData != null && identityData.identityInfo != null) {
                            // Only a non-null identity replaces the cached value, so an empty
                            // response keeps whatever BaseData already held.
                            BaseData.identityInfo = identityData.identityInfo;
                        }
                        showCardTypeIfReSign();
                    }
                });
            }
        }
    }

    private void showCardTypeIfReSign() {
        if (reSignCard != null && host != null) {
            // Builds the selection from the card's own bank id, name and type. The base presenter
            // then shows it as if the user had picked that bank.
            selectedCardInfo = new SupportBanks();
            selectedCardInfo.bankId = reSignCard.bankId;
            selectedCardInfo.bankName = reSignCard.bankName;
            selectedCardInfo.cardType = reSignCard.cardType;
            //重签页给定卡信息，不需要用户自己选择
            showCardInfo();

            boolean isResignSameIdentity = reSignCard != null && reSignCard.isSameIdentityCard();
            // The phone is prefilled only for an identified user or a same-identity card. An
            // existing prefill object is overwritten with the card's phone, type QuickPay and
            // quick pay id; otherwise it is fetched the normal way.
            if (isIdentified() || isResignSameIdentity) {
                if (prefillMobilePhone != null && reSignCard != null) {
                    prefillMobilePhone.mobilePhone = reSignCard.getMobilePhone();
                    prefillMobilePhone.phoneType = "QuickPay";
                    prefillMobilePhone.quickPayId = reSignCard.getBankQuickPayId();
                    host.showPrefillMobilePhone(prefillMobilePhone.mobilePhone);
                } else {
                    //没有获取到prefill手机号，则走下原流程
                    getPrefillMobilePhone();
                }
            }
        }

    }

    @Override
    protected String getCardBindType() {
        // Reports recommendBind as the bind type even when no re-sign card was found.
        return "recommendBind";
    }

    @Override
    protected String getCertNo() {
        // The base cert number is used unless the host sits in a CardPayActivity in re-enter mode
        // and the user is not identified. Only then is BaseData.queryIdentityInfo.maskedCertNo
        // used, if present.
        if (host == null || host.getActivity() == null) {
            return super.getCertNo();
        }
        if (!(host.getActivity() instanceof CardPayActivity)) {
            return super.getCertNo();
        }
        boolean isReEnterMode = ((CardPayActivity) host.getActivity()).isReEnter();
        if (!isReEnterMode) {
            return super.getCertNo();
        }

        //重新输入户主：
        //使用绑卡页面身份信息
        if (isIdentified()) {
            return super.getCertNo();
        }
        //使用查询到的已实名的证件号
        return BaseData.queryIdentityInfo != null ? BaseData.queryIdentityInfo.maskedCertNo : super.getCertNo();
    }

    /**
     * Example: no card gives an editable field, and a complete card gives a locked number.
     */
    @Override
    protected boolean isCardNumEditable() {
        //如果是重新绑定，且重签卡信息不完整时才能编辑卡号
        return reSignCard == null || !reSignCard.cardComplete();
    }

    @Override
    public boolean isSameIdentityResignCard() {
        return reSignCard != null && reSignCard.isSameIdentityCard();
    }

    @Override
    protected JSONObject makeQueryCardInfoRequest(String cardNoRead) {
        // Incomplete or missing cards send the base request unchanged.
        JSONObject req = super.makeQueryCardInfoRequest(cardNoRead);
        //信息完整的重签卡，查卡详情时带上快捷支付id
        if (reSignCard != null && reSignCard.cardComplete()) {
            LogicUtil.jsonPut(req, "prefillQuickPayId", reSignCard.getBankQuickPayId());
        }
        return req;
    }

    @Override
    public void nextClick(String newCardNo) {
        String resignCardTail = reSignCard != null ? reSignCard.cardNoTail : null;
        // Example: with tail 1234, an entry of 6222001234 passes to the base, while 6222005678
        // shows a warning naming 1234. No tail, or no card, skips the check.
        if (resignCardTail != null && !newCardNo.endsWith(resignCardTail)) {
            // The dialog is shown and the button re-enabled only while a fragment manager exists
            // and its state is not yet saved, because showing a dialog after the state is saved
            // fails.
            if (host != null && host.getFragmentManager() != null && !host.getFragmentManager().isStateSaved()) {
                OnlyMessageFragment.getInstance(host.getString(R.string.epaysdk_resign_card_error_warming, resignCardTail)).show(host.getFragmentManager(), "OnlyMessageFragment");
                host.setButtonEnable(true);
            }
        } else {
            super.nextClick(newCardNo);
        }
    }

    @Override
    public void queryCardBin(String cardNo) {
        //如果是重新绑定，且重签卡信息完整时，就不弹询问是否重签同一卡的弹框了
        if (reSignCard == null || !reSignCard.cardComplete()) {
            super.queryCardBin(cardNo);
        }
    }

}
