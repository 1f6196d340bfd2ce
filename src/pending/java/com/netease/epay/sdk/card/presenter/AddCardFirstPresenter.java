/*
 * Presenter for the first add-card step: card number entry, bank and card type detection, then
 * either opening a second page or sending a signing SMS. initView uses the bank list cached in
 * BaseData.supportBanksJsonEnCodes, or fetches it through queryBanks, before afterInitView can
 * preselect a limit bank. queryCardBin looks up the typed prefix and sets selectedCardInfo.
 * showCardInfo derives isCreditCard from that selection and requests pay-gate info for the bank.
 * nextClick queries the full card, and dealCardNumResponse picks the next step. A bank chosen in
 * the chooser fragment arrives through a local broadcast receiver that the constructor registers
 * and destory removes.
 */
package com.netease.epay.sdk.card.presenter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.AddCardNumber;
import com.netease.epay.sdk.base.model.BankPayGateInfo;
import com.netease.epay.sdk.base.model.IdentityInfo;
import com.netease.epay.sdk.base.model.PrefillMobilePhone;
import com.netease.epay.sdk.base.model.QueryCardTypeInfo;
import com.netease.epay.sdk.base.model.SupportBanks;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base_card.biz.AddCardOpenLogic;
import com.netease.epay.sdk.base_card.biz.AddCardUtils;
import com.netease.epay.sdk.base_card.biz.OnlyAddCardDataCollectBiz;
import com.netease.epay.sdk.base_card.model.GetDeductionByBankMsg;
import com.netease.epay.sdk.base_card.model.QueryBankInfo;
import com.netease.epay.sdk.base_card.presenter.IAddCardPresenter;
import com.netease.epay.sdk.base_card.ui.AddCard2Fragment;
import com.netease.epay.sdk.base_card.ui.ChooseCardBankFragment;
import com.netease.epay.sdk.base_card.ui.IAddCardView;
import com.netease.epay.sdk.base_pay.biz.TrackEventBiz;
import com.netease.epay.sdk.biz.DataCollectBiz;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.ui.OnlyAddCard2Fragment;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.tconfig.ICardConfigMade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddCardFirstPresenter extends BaseAddCardPresenter<IAddCardView> implements IAddCardPresenter {

    /**
     * The bank and card type currently chosen, set by the prefix lookup, the chooser broadcast or
     * the limit bank; null renders as no card info and forces isCreditCard to false.
     */
    protected SupportBanks selectedCardInfo;

    /**
     * Result of the last successful get_payGate_info_by_bank.htm request, handed to the second
     * page in goNextPage; null until such a request succeeds.
     */
    private BankPayGateInfo bankPayGateInfo;

    /**
     * Copied from the activity's card config in the constructor and left at 0 without one;
     * compared with 7 in isPwdForget, 12 in showCardTypeIfLimit and 13 in isIdentified.
     */
    private int type;

    /**
     * Acts only while the host shows the card type input. It rebuilds the selection from the three
     * extras, re-renders it, and tracks the confirm click with the new bank info.
     */
    BroadcastReceiver bankChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (host.isInputCardTypeVisible()) {
                if ("com.netease.epaysdk.addcard.change.bank".equals(intent.getAction())) {
                    SupportBanks supportBank = new SupportBanks();
                    supportBank.cardType = intent.getStringExtra("addcard_card_type");
                    supportBank.bankId = intent.getStringExtra("addcard_bank_id");
                    supportBank.bankName = intent.getStringExtra("addcard_bank_name");
                    AddCardFirstPresenter.this.selectedCardInfo = supportBank;
                    showCardInfo();
                    Map<String, String> trackMap = new HashMap<>();
                    appendBankInfo(trackMap);
                    host.trackData("normalBind", "cardTypeConfirm", "click", trackMap);
                }
            }
        }
    };

    /**
     * host.getActivity() must be an SdkActivity or the cast throws. The receiver registered here
     * stays registered until destory is called.
     */
    public AddCardFirstPresenter(IAddCardView host) {
        this.host = host;
        this.actv = (SdkActivity) host.getActivity();

        if (actv instanceof ICardConfigMade && ((ICardConfigMade) actv).getConfig() != null) {
            type = ((ICardConfigMade) actv).getConfig().type;
        }

        LocalBroadcastManager.getInstance(actv).registerReceiver(bankChangedReceiver, new IntentFilter("com.netease.epaysdk.addcard.change.bank"));
    }

    /**
     * Without a selection, bankId and bankName are tracked as empty strings. cardType reflects
     * isCreditCard, so it is current only after showCardInfo has run.
     */
    final void appendBankInfo(Map<String, String> map) {
        if (map == null) {
            return;
        }
        map.put("bankId",selectedCardInfo != null ? selectedCardInfo.bankId : "");
        map.put("cardType",isCreditCard ? "credit" : "debit");
        map.put("bankName",selectedCardInfo != null ? selectedCardInfo.bankName : "");
    }

    /**
     * A selection with a non-empty bankId overrides bankId and isCreditCard; otherwise their
     * earlier values are kept. showCardInfo(true) makes the pay-gate callback also call
     * showInputAllInfo. Since isSameIdentityReSignCard returns false here, unidentified users go
     * to the second page and identified users stay to get a signing SMS using the returned
     * accountName.
     */
    final void dealCardNumResponse(final AddCardNumber addCardNumber) {
        if (selectedCardInfo != null && !TextUtils.isEmpty(selectedCardInfo.bankId)) {
            bankId = selectedCardInfo.bankId;
            isCreditCard = TextUtils.equals(selectedCardInfo.cardType, "credit");
        }
        showCardInfo(true);
        if ((!isIdentified() && !isSameIdentityReSignCard())) {
            goNextPage(isCreditCard, bankId, addCardNumber.accountName);
        } else {
            accountName = addCardNumber.accountName;
            sendAddCardSms("send_sign_authcode.htm");
        }
    }

    /**
     * An empty bankId skips the request, leaving the earlier bankPayGateInfo and agreement in
     * place. isCreditCard is read when the response arrives, not when the request is sent.
     */
    private void getCvv2Info(String bankId, final boolean isInputAllInfo) {
        if (!TextUtils.isEmpty(bankId)) {
            JSONObject json = AddOrVerifyCardController.getJsonForCard().build();
            JSONObject payGatInfo = new JSONObject();
            LogicUtil.jsonPut(payGatInfo, "bankId", bankId);
            LogicUtil.jsonPut(json, "payGateInfo", payGatInfo);

            HttpClient.startRequest("get_payGate_info_by_bank.htm", json, false, actv, new NetCallback<BankPayGateInfo>() {
                @Override
                public void success(FragmentActivity activity, BankPayGateInfo bankPayGateInfo) {
                    AddCardFirstPresenter.this.bankPayGateInfo = bankPayGateInfo;
                    host.updateAgreementAndButton(bankPayGateInfo);
                    host.initBankInputItemView(isCreditCard);
                    if (isInputAllInfo) {
                        host.showInputAllInfo();
                    }
                }
            }, false);
        }
    }

    /**
     * Only exactly one supported bank counts. With zero or several, the caller clears the
     * selection so the user must choose.
     */
    private boolean hasCardType(QueryCardTypeInfo cardTypeInfo) {
        return cardTypeInfo != null && cardTypeInfo.supportBanks != null && cardTypeInfo.supportBanks.size() == 1;
    }

    private boolean isPwdForget() {
        return type == 7;
    }

    /**
     * Applies only when type is 12 and the cached list is non-empty. The limit bank is preselected
     * only when its id equals the first listed bank's id, and it copies that entry's name and card
     * type.
     */
    private void showCardTypeIfLimit() {
        ArrayList<SupportBanks> supportBanks = LogicUtil.json2Array(BaseData.supportBanksJsonEnCodes, SupportBanks.class);
        if (type == 12 && !supportBanks.isEmpty()) {
            String limitBankId = AddOrVerifyCardController.getLimitBankId();
            SupportBanks firstBank = supportBanks.get(0);
            if (!TextUtils.isEmpty(limitBankId) && TextUtils.equals(firstBank.bankId, limitBankId)) {
                SupportBanks limitBank = new SupportBanks();
                this.selectedCardInfo = limitBank;
                limitBank.bankId = limitBankId;
                limitBank.bankName = firstBank.bankName;
                limitBank.cardType = firstBank.cardType;
                showCardInfo();
                if (isIdentified()) {
                    getPrefillMobilePhone();
                }
            }
        }
    }

    /**
     * Runs once the bank list is available, either cached or just fetched by queryBanks.
     */
    protected void afterInitView() {
        showCardTypeIfLimit();
    }

    /**
     * With a cached list, an activity that is a FragmentLayoutActivity switches to the chooser
     * fragment in select mode, and the pick returns through bankChangedReceiver. The tracked bank
     * info is the selection before the change. Without a list, a toast is shown and EP0402 is
     * reported to Sentry.
     */
    @Override
    public void changeCard() {
        if (!TextUtils.isEmpty(BaseData.supportBanksJsonEnCodes)) {
            if (actv instanceof FragmentLayoutActivity) {
                ChooseCardBankFragment chooseBankFragment = ChooseCardBankFragment.getInstance_SeclectMode(BaseData.supportBanksJsonEnCodes);
                ((FragmentLayoutActivity) actv).setContentFragment(chooseBankFragment);
            }
            Map<String, String> bankInfoTrackMap = new HashMap<>();
            appendBankInfo(bankInfoTrackMap);
            host.trackData("normalBind", "cardType", "click", bankInfoTrackMap);
        } else {
            ToastUtil.show(actv, "服务异常，请关闭重试");
            ExceptionUtil.uploadSentry("EP0402", "绑卡支持银行列表为空");
        }
    }

    @Override
    public void destory() {
        if (actv != null) {
            LocalBroadcastManager.getInstance(actv).unregisterReceiver(bankChangedReceiver);
        }
    }

    @Override
    protected String getCVV2() {
        // Input field index 5 holds the CVV2.
        return host.getInputLayout().getContent(5);
    }

    @Override
    protected String getCardAccountName() {
        // BaseData.userName takes precedence over the accountName returned by query_card_info.htm;
        // null when both are empty.
        if (!TextUtils.isEmpty(BaseData.userName)) {
            return BaseData.userName;
        }
        if (!TextUtils.isEmpty(accountName)) {
            return accountName;
        }
        return null;
    }

    @Override
    protected String getCardBindType() {
        return "normalBind";
    }

    @Override
    protected String getCertNo() {
        return null;
    }

    @Override
    protected String getMobilePhone() {
        return host.getMobilePhone();
    }

    public void getPrefillMobilePhone() {
        // Skipped when isPwdForget, or when a non-empty prefilled phone is already held, so
        // repeated prefix lookups do not refetch it. A failed request, or a result with an empty
        // phone, shows an empty string. The empty result is stored, so the next call requests
        // again.
        if (!isPwdForget() && (prefillMobilePhone == null || TextUtils.isEmpty(prefillMobilePhone.mobilePhone))) {
            HttpClient.startRequest("get_prefill_mobile_phone.htm", AddOrVerifyCardController.getJsonForCard().build(), false, host.getActivity(), new NetCallback<PrefillMobilePhone>() {
                @Override
                public void onUnhandledFail(FragmentActivity activity, NewBaseResponse rsp) {
                    host.showPrefillMobilePhone("");
                }

                @Override
                public void success(FragmentActivity activity, PrefillMobilePhone prefillMobilePhoneRet) {
                    if ((host != null)) {
                        prefillMobilePhone = prefillMobilePhoneRet;
                        if (!TextUtils.isEmpty(prefillMobilePhone.mobilePhone)) {
                            host.showPrefillMobilePhone(prefillMobilePhone.mobilePhone);
                        } else {
                            host.showPrefillMobilePhone("");
                        }
                    }
                }
            }, false);
        }
    }

    protected void goNextPage(boolean isCreditCard, String bankId, String accountName) {
        if (host != null) {
            // bankPayGateInfo may still be null here if its request has not returned or its bankId
            // was empty.
            AddCard2Fragment addCard2Fragment = OnlyAddCard2Fragment.newInstance(isCreditCard, bankId, cardNum, accountName, getMobilePhone(), prefillMobilePhone, this.bankPayGateInfo, this.ocrQualityValue, this.ocrWarningCode);
            host.addNextFragment2Activity(addCard2Fragment);
        }
    }

    public void initView(boolean isRoleNotMainHasOut) {
        if (!TextUtils.isEmpty(BaseData.supportBanksJsonEnCodes)) {
            afterInitView();
        } else {
            queryBanks();
        }
    }

    @Override
    public boolean isIdentified() {
        // Type 13 and non-identity scenes count as identified whatever BaseData.identityInfo says.
        // Otherwise identityInfo must be present and marked identified.
        if (13 == type) {
            return true;
        } else {
            if (AddOrVerifyCardController.isNotIdentityScene()) {
                return true;
            }
            IdentityInfo identityInfo = BaseData.identityInfo;
            return (identityInfo != null && identityInfo.identified);
        }
    }

    protected JSONObject makeQueryCardInfoRequest(String cardNum) {
        JSONObject order = AddOrVerifyCardController.getJsonObjForCard();
        String encryCardNo;
        // A null cardNum sends the order without cardNo. encrypted is true only when aesEncode
        // returned a different string, so an unchanged value goes out marked as not encrypted.
        if (cardNum != null) {
            encryCardNo = DigestUtil.aesEncode(cardNum, ControllerRouter.getTopBus());
            LogicUtil.jsonPut(order, "encrypted", !cardNum.equals(encryCardNo));
            LogicUtil.jsonPut(order, "cardNo", encryCardNo);
        }
        return order;
    }

    @Override
    public void nextClick(final String cardNum) {
        // cardNum must not be null, since length() is called on it. A 16-digit number is tracked
        // as cardNum "16" and cardPrefix holding its first 10 digits; a number of 10 digits or
        // fewer is tracked whole. The same map goes to the NetCallback.
        this.cardNum = cardNum;
        Map<String, String> sessionMap = new HashMap<>();
        sessionMap.put("cardNum", String.valueOf(cardNum.length()));
        sessionMap.put("cardPrefix", cardNum.length() > 10 ? cardNum.substring(0, 10) : cardNum);
        appendBankInfo(sessionMap);
        host.trackData("normalBind", "nextButton", "click", sessionMap);
        HttpClient.startRequest("query_card_info.htm", makeQueryCardInfoRequest(AddCardFirstPresenter.this.cardNum), false, actv, new NetCallback<AddCardNumber>(sessionMap) {
            @Override
            public void success(FragmentActivity ac, AddCardNumber result) {
                dealCardNumResponse(result);
            }
        });
    }

    /**
     * The install flag object, serialized as a string, is added only when isCMBAppInstalled
     * returns false. On success the list is cached as a string in BaseData, so later initView
     * calls skip the request. A null response leaves the cache empty and skips afterInitView.
     */
    protected void queryBanks() {

        JSONObject json = AddOrVerifyCardController.getJsonForCard().build();
        if (!AddCardOpenLogic.isCMBAppInstalled(actv)){
            JSONObject bankAppInstallFlag = new JSONObject();
            LogicUtil.jsonPut(bankAppInstallFlag,"cmbAppInstallFlag",Boolean.FALSE);
            LogicUtil.jsonPut(json,"bankAppInstallFlag",bankAppInstallFlag.toString());
        }

        HttpClient.startRequest("query_all_sign_bank_list.htm", json, false, actv, new NetCallback<QueryBankInfo>() {
            @Override
            public void success(FragmentActivity activity, QueryBankInfo rsp) {
                if (rsp != null) {
                    BaseData.supportBanksJsonEnCodes = rsp.toString();
                    afterInitView();
                }
            }
        }, true);
    }

    /**
     * Success and unhandled failure both re-render and, for identified users, fetch the prefilled
     * phone. Failure also clears the selection after the default failure handling.
     */
    @Override
    public void queryCardBin(final String cardNum) {
        new TrackEventBiz().enterBindCard(actv, "normalBind");
        this.cardNum = cardNum;
        HttpClient.startRequest("query_card_info_by_prefix.htm", makeQueryCardInfoRequest(cardNum), false, actv, new NetCallback<QueryCardTypeInfo>() {
            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse rsp) {
                super.onUnhandledFail(activity, rsp);
                selectedCardInfo = null;
                showCardInfo();
                if (isIdentified()) {
                    getPrefillMobilePhone();
                }
            }

            @Override
            public void success(FragmentActivity activity, QueryCardTypeInfo result) {
                if (hasCardType(result)) {
                    // 可选的卡类型只有一个，直接选中
                    selectedCardInfo = result.supportBanks.get(0);
                } else {
                    selectedCardInfo = null;
                }
                showCardInfo();
                if (isIdentified()) {
                    getPrefillMobilePhone();
                }
            }
        }, false);
    }

    /**
     * Passes false, so the pay-gate response does not call showInputAllInfo.
     */
    protected void showCardInfo() {
        showCardInfo(false);
    }

    @Override
    protected void trackData(Map<String, String> sessionMap) {
        appendBankInfo(sessionMap);
        host.trackData("normalBind", "nextButton", "callResult", sessionMap);
    }

    @Override
    public void trackEnterNormalBinBiz(final String cardBindType) {
        // Returns early without a host activity, because the data provider reads
        // host.getActivity() for the OCR check. bankOcrInfo is added as a serialized string.
        if (host == null || host.getActivity() == null) {
            return;
        }
        super.trackEnterNormalBinBiz(cardBindType);
        new OnlyAddCardDataCollectBiz("ENTER_NORMAL_BIND_CARD_INPUT", new DataCollectBiz.DataProvider() {
            @Override
            public JSONObject provideData() {
                JSONObject json = new JSONObject();
                LogicUtil.jsonPut(json, "payMethod", "newQuick");
                LogicUtil.jsonPut(json, "cardBindType", cardBindType);

                final JSONObject bankOcrInfo = new JSONObject();

                LogicUtil.jsonPut(bankOcrInfo, "isShow", AddCardUtils.isOcrEnable(host.getActivity()) ? "Y" : "N");
                LogicUtil.jsonPut(bankOcrInfo, "channel", "tencentCloud");
                LogicUtil.jsonPut(json, "bankOcrInfo", bankOcrInfo.toString());

                TrackEventBiz.addCbgCollectPayData(json, BaseData.balanceDeductAmount);
                return json;
            }
        }).execute(host.getActivity());
    }

    @Override
    public void trackSelectPayMethodBiz(final String cardBindType) {
        // Same guard and payload shape as trackEnterNormalBinBiz, but bankOcrInfo has no isShow
        // entry.
        if (host == null || host.getActivity() == null) {
            return;
        }
        super.trackSelectPayMethodBiz(cardBindType);
        new OnlyAddCardDataCollectBiz("SELECT_PAYMETHOD", new DataCollectBiz.DataProvider() {
            @Override
            public JSONObject provideData() {
                JSONObject json = new JSONObject();
                LogicUtil.jsonPut(json, "payMethod", "newQuick");
                LogicUtil.jsonPut(json, "cardBindType", cardBindType);
                final JSONObject bankOcrInfo = new JSONObject();
                LogicUtil.jsonPut(bankOcrInfo, "channel", "tencentCloud");
                LogicUtil.jsonPut(json, "bankOcrInfo", bankOcrInfo.toString());

                TrackEventBiz.addCbgCollectPayData(json, BaseData.balanceDeductAmount);
                return json;
            }
        }).execute(host.getActivity());
    }

    @Override
    public void showDiscount(TextView itv_discount, GetDeductionByBankMsg msg) {

    }

    @Override
    public void updateCreditExpire(String creditExpire) {
        // Only stored here for use by the inherited flow.
        this.creditExpire = creditExpire;
    }

    @Override
    public void updateOcrParams(JSONObject params) {
        // Null params reset quality to "" and warnings to an empty list.
        if (params == null) {
            ocrQualityValue = "";
            ocrWarningCode = new ArrayList<>();
            return;
        }
        String ocrQuality = params.optString("ocrQualityValue");
        List<String> warning = new ArrayList<>();
        try {
            // Works only if the value is an ArrayList instance. Any other type, such as a
            // JSONArray, throws inside the try, which leaves the warnings empty while the quality
            // value is still set.
            ArrayList<String> arrayList = (ArrayList<String>) params.opt("ocrWarningCode");
            if (arrayList != null && !arrayList.isEmpty()) {
                warning.addAll(arrayList);
            }
        } catch (Exception e) {

        }
        ocrQualityValue = ocrQuality;
        ocrWarningCode = warning;
    }

    protected void showCardInfo(boolean isInputAllInfo) {
        // "credit" sets isCreditCard true and shows, for bank X, "X 信用卡"; "debit" sets it false
        // and shows "X 储蓄卡". Any other type keeps the previous isCreditCard and shows just the
        // bank name. Each non-null selection then requests pay-gate info for its bank.
        if (selectedCardInfo == null) {
            isCreditCard = false;
            host.showCardInfo(null);
        } else {
            String cardInfo;
            if (TextUtils.equals(selectedCardInfo.cardType, "credit")) {
                isCreditCard = true;
                cardInfo = selectedCardInfo.bankName + " 信用卡";
            } else if (TextUtils.equals(selectedCardInfo.cardType, "debit")) {
                isCreditCard = false;
                cardInfo = selectedCardInfo.bankName + " 储蓄卡";
            } else {
                // 该卡目前是“未知”类型的卡
                cardInfo = selectedCardInfo.bankName;
            }
            host.showCardInfo(cardInfo);
            getCvv2Info(selectedCardInfo.bankId, isInputAllInfo);
        }
    }

    /**
     * Returns false here, so dealCardNumResponse decides by isIdentified alone.
     */
    public boolean isSameIdentityReSignCard() {
        return false;
    }
}
