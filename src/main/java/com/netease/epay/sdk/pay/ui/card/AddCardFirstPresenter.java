/*
 * Drives the first add-card screen: it works out which bank and card type a typed card number
 * belongs to, shows that on the view, and submits the number before moving on to the next step.
 * queryCardBin and the bank-changed broadcast both set selectedCardInfo and then call
 * showCardInfo. showCardInfo starts a bind-pay support check that can lead to a discount lookup,
 * plus a pay-gate lookup, and their responses update the view. nextClick sends the card number and
 * reports tracking events. On success it either sends an SMS, for identified users, or opens
 * PayAddCard2Fragment. The constructor registers a local broadcast receiver, which is unregistered
 * only in destory.
 */
package com.netease.epay.sdk.pay.ui.card;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.model.AddCardNumber;
import com.netease.epay.sdk.base.model.BankPayGateInfo;
import com.netease.epay.sdk.base.model.PrefillMobilePhone;
import com.netease.epay.sdk.base.model.QueryCardTypeInfo;
import com.netease.epay.sdk.base.model.SupportBanks;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_card.biz.AddCardOpenLogic;
import com.netease.epay.sdk.base_card.model.GetDeductionByBankMsg;
import com.netease.epay.sdk.base_card.model.QueryBankInfo;
import com.netease.epay.sdk.base_card.presenter.IAddCardPresenter;
import com.netease.epay.sdk.base_card.ui.ChooseCardBankFragment;
import com.netease.epay.sdk.base_card.ui.IAddCardView;
import com.netease.epay.sdk.base_pay.biz.TrackEventBiz;
import com.netease.epay.sdk.base_pay.model.IsSupportBindPay;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.ui.PayingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddCardFirstPresenter extends BaseAddCardPresenter<IAddCardView> implements IAddCardPresenter {

    /**
     * The view this presenter drives; every UI update and tracking event goes through it.
     */
    protected IAddCardView host;

    /**
     * The last pay-gate response from getCvv2Info, forwarded to PayAddCard2Fragment by goNextPage;
     * it stays null until that request succeeds.
     */
    private BankPayGateInfo bankPayGateInfo;

    /**
     * The bank and card type currently shown, set by the card-bin lookup or by the bank-changed
     * broadcast; null means unknown, and showCardInfo then clears the card line.
     */
    protected SupportBanks selectedCardInfo;

    /**
     * The host's activity is cast to SdkActivity, so the host must live in one. The receiver is
     * registered on that activity's LocalBroadcastManager.
     */
    public AddCardFirstPresenter(IAddCardView host) {
        this.host = host;
        actv = (SdkActivity) host.getActivity();
        LocalBroadcastManager.getInstance(actv).registerReceiver(bankChangedReceiver,
                new IntentFilter("com.netease.epaysdk.addcard.change.bank"));
    }

    /**
     * Acts only while the card-type input row is visible and the action matches. It builds a fresh
     * SupportBanks from the three extras, so the previous selection is replaced as a whole rather
     * than merged.
     */
    BroadcastReceiver bankChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 选择银行卡类型后，刷新卡信息并上报
            if (host.isInputCardTypeVisible()) {
                if ("com.netease.epaysdk.addcard.change.bank".equals(intent.getAction())){
                    SupportBanks selectedCardInfo = new SupportBanks();
                    selectedCardInfo.cardType =intent.getStringExtra("addcard_card_type");
                    selectedCardInfo.bankId = intent.getStringExtra("addcard_bank_id");
                    selectedCardInfo.bankName = intent.getStringExtra("addcard_bank_name");
                    AddCardFirstPresenter.this.selectedCardInfo = selectedCardInfo;
                    // showCardInfo runs before appendBankInfo, so the tracked cardType already
                    // reflects the newly chosen card type.
                    showCardInfo();
                    HashMap<String, String> attrs = new HashMap<>();
                    appendBankInfo(attrs);
                    host.trackData("normalBind", "cardTypeConfirm", "click", attrs);
                }
            }
        }
    };

    /**
     * Adds bankId, cardType and bankName to the map, using empty strings when nothing is selected.
     * cardType comes from isCreditCard, so it reads "debit" whenever that flag is false, including
     * when the type is unknown.
     */
    private void appendBankInfo(Map<String, String> attrs) {
        if (attrs == null) {
            return;
        }
        attrs.put("bankId", selectedCardInfo != null ? selectedCardInfo.bankId : "");
        attrs.put("cardType", isCreditCard ? "credit" : "debit");
        attrs.put("bankName", selectedCardInfo != null ? selectedCardInfo.bankName : "");
    }

    /**
     * 初始化支持的银行列表
     */
    public void initView() {
        // When the bank list is already cached in BaseData, this goes straight to afterInitView.
        // Otherwise queryBanks fetches the list and calls afterInitView once it succeeds.
        if (!TextUtils.isEmpty(BaseData.supportBanksJsonEnCodes)) {
            afterInitView();
        } else {
            queryBanks();
        }
    }

    @Override
    public boolean isIdentified() {
        return BaseData.identityInfo != null && BaseData.identityInfo.identified;
    }

    /**
     * Empty hook for subclasses; it runs once the supported-bank list is available.
     */
    protected void afterInitView() {
    }

    @Override
    public void changeCard() {
        // Only a FragmentLayoutActivity can swap in the bank chooser, but the tracking event below
        // is sent either way.
        if (actv instanceof FragmentLayoutActivity) {
            //加卡页面使用到的用户的可支持银行列表信息（用于展示可选的银行列表）
            String data = BaseData.supportBanksJsonEnCodes;
            ChooseCardBankFragment fragment = ChooseCardBankFragment.getInstance_SeclectMode(data);
            ((FragmentLayoutActivity) actv).setContentFragment(fragment);
        }
        HashMap<String, String> attrs = new HashMap<>();
        appendBankInfo(attrs);
        host.trackData("normalBind", "cardType", "click", attrs);
    }

    /**
     * 查询卡bin信息
     */
    @Override
    public void queryCardBin(String cardNum) {
        // Stores cardNum for later steps. On success a bank is selected only when exactly one
        // matches, and on failure the selection is cleared.
        new TrackEventBiz().enterBindCard(actv, "normalBind");
        this.cardNum = cardNum;
        HttpClient.startRequest("query_card_info_by_prefix.htm", makeQueryCardInfoRequest(cardNum), false, actv, new NetCallback<QueryCardTypeInfo>() {
            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                super.onUnhandledFail(activity, response);
                // On failure the earlier selection is cleared, so a stale bank is not kept for a
                // new card number, and showCardInfo resets the view.
                selectedCardInfo = null;
                showCardInfo();
                // The prefilled phone number is requested only for identified users, after both
                // success and failure.
                if (BaseData.identityInfo != null && BaseData.identityInfo.identified) {
                    getPrefillMobilePhone();
                }
            }

            @Override
            public void success(FragmentActivity activity, QueryCardTypeInfo queryCardTypeInfo) {
                // Example: a prefix that matches two banks makes hasCardType false, so
                // selectedCardInfo becomes null and the card line is cleared.
                if (hasCardType(queryCardTypeInfo)) {
                    selectedCardInfo = queryCardTypeInfo.supportBanks.get(0);
                } else {
                    selectedCardInfo = null;
                }
                showCardInfo();
                if (BaseData.identityInfo != null && BaseData.identityInfo.identified) {
                    getPrefillMobilePhone();
                }
            }
        }, false);
    }

    /**
     * 查询卡bin时的请求参数，子类可重写
     */
    protected JSONObject makeQueryCardInfoRequest(String cardNum) {
        // The request always carries the biz type. For a non-null number, "encrypted" is true only
        // when aesEncode returned something different from the input. If it returned the input
        // unchanged, the flag is false and cardNo holds that same string.
        JSONObject json = new JsonBuilder().addBizType().build();
        if (cardNum != null) {
            String cardNoEn = DigestUtil.aesEncode(cardNum, ControllerRouter.getTopBus());
            LogicUtil.jsonPut(json, "encrypted", !cardNum.equals(cardNoEn));
            LogicUtil.jsonPut(json, "cardNo", cardNoEn);
        }
        return json;
    }

    protected void showCardInfo() {
        showCardInfo(false);
    }

    /**
     * Every call restarts the bind-pay support check; with no selection this clears the discount.
     * Example: cardType "credit" with bank name B shows "B 信用卡" and sets isCreditCard. An
     * unrecognised type shows the bank name alone and leaves isCreditCard as it was. The pay-gate
     * lookup runs only for a non-null selection and receives isInputAllInfo.
     */
    protected void showCardInfo(boolean isInputAllInfo) {
        getSupportBindPay(selectedCardInfo == null ? null : selectedCardInfo.bankId);
        if (selectedCardInfo == null) {
            isCreditCard = false;
            host.showCardInfo(null);
        } else {
            String content;
            if (TextUtils.equals(selectedCardInfo.cardType, "credit")) {
                isCreditCard = true;
                content = selectedCardInfo.bankName + " 信用卡";
            } else if (TextUtils.equals(selectedCardInfo.cardType, "debit")) {
                isCreditCard = false;
                content = selectedCardInfo.bankName + " 储蓄卡";
            } else {
                content = selectedCardInfo.bankName;
            }
            host.showCardInfo(content);
            getCvv2Info(selectedCardInfo.bankId, isInputAllInfo);
        }
    }

    /**
     * 判断是否是同证件号绑过卡
     */
    public boolean isSameIdentityResignCard() {
        // Always false here. dealCardNumResponse checks it together with isIdentified to choose
        // the SMS path, so a subclass returning true sends the SMS directly.
        return false;
    }

    /**
     * 点击下一步时的数据上报
     */
    @Override
    protected void trackData(Map<String, String> attrs) {
        // Adds the selected bank fields before sending the event under nextButton / callResult.
        appendBankInfo(attrs);
        host.trackData("normalBind", "nextButton", "callResult", attrs);
    }

    @Override
    protected String getCVV2() {
        return host.getInputLayout().getContent(5);
    }

    @Override
    protected String getCertNo() {
        return null;
    }

    @Override
    protected String getMobilePhone() {
        return host.getMobilePhone();
    }

    @Override
    protected String getCardAccountName() {
        // BaseData.userName takes priority over accountName, which dealCardNumResponse stores for
        // identified users. When both are empty the result is null.
        if (!TextUtils.isEmpty(BaseData.userName)) {
            return BaseData.userName;
        }
        if (!TextUtils.isEmpty(accountName)) {
            return accountName;
        }
        return null;
    }

    /**
     * 接口查询卡卡号成功后逻辑处理
     */
    private void dealCardNumResponse(AddCardNumber addCardNumber) {
        // bankId and isCreditCard are copied from the selection only when it has a non-empty bank
        // id; otherwise their earlier values are kept. showCardInfo(true) reruns the lookups and
        // asks the view to show all inputs once the pay-gate response arrives.
        if (selectedCardInfo != null && !TextUtils.isEmpty(selectedCardInfo.bankId)) {
            bankId = selectedCardInfo.bankId;
            isCreditCard = TextUtils.equals(selectedCardInfo.cardType, "credit");
        }
        showCardInfo(true);

        // Identified users, or those this class treats as re-signing with the same identity, keep
        // the returned account name and go straight to sendAddCardSms. Everyone else moves to the
        // second page with the name passed along.
        if (isIdentified() || isSameIdentityResignCard()) {
            accountName = addCardNumber.accountName;
            sendAddCardSms();
        } else {
            goNextPage(isCreditCard, bankId, addCardNumber.accountName);
        }
    }

    protected void goNextPage(boolean isCreditCard, String bankId, String accountName) {
        // Does nothing without a host. The second page receives the card number, typed and
        // prefilled phone, pay-gate info and OCR data gathered on this screen.
        if (host != null) {
            PayAddCard2Fragment addCard2Fragment = PayAddCard2Fragment
                    .newInstance(isCreditCard, bankId, cardNum, accountName, this.getMobilePhone(), prefillMobilePhone,
                            bankPayGateInfo, ocrQualityValue, ocrWarningCode);
            host.addNextFragment2Activity(addCard2Fragment);
        }
    }

    // 查询预填手机号
    public void getPrefillMobilePhone() {
        // The request is skipped only when a non-empty number is already cached. An empty response
        // is stored but does not stop the next call from asking again.
        if (prefillMobilePhone != null && !TextUtils.isEmpty(prefillMobilePhone.mobilePhone)) {
            return;
        }
        JSONObject param = new JsonBuilder().build();
        NetCallback netCallback = new NetCallback<PrefillMobilePhone>() {
            @Override
            public void success(FragmentActivity activity, PrefillMobilePhone response) {
                // The response is applied only while the host is visible; otherwise it is dropped
                // and prefillMobilePhone keeps its old value.
                if (host != null && host.isVisible()) {
                    prefillMobilePhone = response;
                    if (!TextUtils.isEmpty(prefillMobilePhone.mobilePhone)) {
                        host.showPrefillMobilePhone(prefillMobilePhone.mobilePhone);
                    } else {
                        host.showPrefillMobilePhone("");
                    }
                }
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                // A failure clears the phone field.
                host.showPrefillMobilePhone("");
            }
        };
        HttpClient.startRequest("get_prefill_mobile_phone.htm", param, false, host.getActivity(), netCallback, false);
    }


    @Override
    public void nextClick(String cardNum) {
        // cardNum must be non-null, since its length is read. Example: a 16-digit number tracks
        // cardNum "16" and its first ten digits as cardPrefix; a number of ten digits or fewer is
        // sent whole.
        this.cardNum = cardNum;
        Map<String, String> attrs = new HashMap<>();
        attrs.put("cardNum", String.valueOf(cardNum.length()));
        attrs.put("cardPrefix", cardNum.length() > 10 ? cardNum.substring(0, 10) : cardNum);
        appendBankInfo(attrs);
        host.trackData("normalBind", "nextButton", "click", attrs);
        // The callbacks below add their result fields to the same attrs map that the click event
        // used, so the callResult event carries the click data as well.
        HttpClient.startRequest("query_card_info.htm", makeQueryCardInfoRequest(this.cardNum), false, actv, new NetCallback<AddCardNumber>() {

            @Override
            public void onResponseArrived() {
                // Re-enables the host's button as soon as any response arrives, whatever the
                // outcome.
                host.setButtonEnable(true);
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                // Return codes listed in ErrorConstant.changeBankList open a two-button dialog
                // offering another payment method; all other failures fall through to the default
                // handling.
                if (ErrorConstant.changeBankList.contains(response.retcode)) {
                    DATrackUtil.trackSuggestActionOccur("triggerSuggestAction", response.retcode, response.retdesc);
                    TwoButtonMessageFragment fragment = TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                        @Override
                        public String getMsg() {
                            return response.retdesc;
                        }

                        @Override
                        public String getRight() {
                            return "更换支付方式";
                        }

                        @Override
                        public void leftClick() {
                        }

                        @Override
                        public void rightClick() {
                            // 更多支付方式->支付方式列表
                            activity.finish();
                            PayController controller = (PayController) ControllerRouter.getController("pay");
                            if (controller != null) {
                                controller.foceToPayChooser = true;
                            }
                            PayingActivity.startActivity(activity);
                        }
                    });
                    LogicUtil.showFragmentInActivity(fragment, activity);
                } else {
                    super.onUnhandledFail(activity, response);
                }
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                // Return code "090109" also emits an EP_090109 event. Every failure adds FAILED,
                // the error code and message, and the request id before tracking. The base class's
                // return value then decides whether the failure counts as handled here.
                if ("090109".equals(response.retcode)) {
                    Watch.Builder builder = new SWBuilder();
                    builder.action("EP_090109");
                    PacManHelper.eat(builder.build());
                }
                attrs.put("result", "FAILED");
                attrs.put("errorSource", "after");
                attrs.put("errorCode", response.retcode);
                attrs.put("errorMsg", response.retdesc);
                attrs.put("frid", clientRequestId);
                appendBankInfo(attrs);
                host.trackData("normalBind", "nextButton", "callResult", attrs);
                return super.parseFailureBySelf(response);
            }

            @Override
            public void success(FragmentActivity activity, AddCardNumber response) {
                // The success result is tracked before dealCardNumResponse, so the event is sent
                // even if the later steps fail.
                attrs.put("result", "SUCCESS");
                attrs.put("frid", clientRequestId);
                appendBankInfo(attrs);
                host.trackData("normalBind", "nextButton", "callResult", attrs);

                dealCardNumResponse(response);
            }
        });
    }


    @Override
    public void updateCreditExpire(String creditExpire) {
        this.creditExpire = creditExpire;
    }

    @Override
    public void updateOcrParams(JSONObject ocrParams) {
        // A null argument resets both OCR fields to empty. Warning codes are copied only when the
        // value is an ArrayList; any other type throws inside the try, is ignored, and leaves an
        // empty list. Both fields are later passed to the second page.
        if (ocrParams == null) {
            ocrQualityValue = "";
            ocrWarningCode = new ArrayList<>();
            return;
        }
        String qualityValue = ocrParams.optString("ocrQualityValue");
        List warningCodes = new ArrayList<>();
        try {
            ArrayList codes = (ArrayList) ocrParams.opt("ocrWarningCode");
            if (codes != null && !codes.isEmpty()) {
                warningCodes.addAll(codes);
            }
        } catch (Exception e) {
            // 类型不符时忽略
        }
        ocrQualityValue = qualityValue;
        ocrWarningCode = warningCodes;
    }

    @Override
    public void destory(){
        // Undoes the registration made in the constructor, which is the only place the receiver is
        // unregistered.
        if (actv != null) {
            LocalBroadcastManager.getInstance(actv).unregisterReceiver(bankChangedReceiver);
        }
    }

    /**
     * 获取有快捷支付信息的银行列表
     */
    protected void queryBanks() {
        // payType is added only for "preAuth". When the CMB app is absent, bankAppInstallFlag is
        // sent as a JSON string holding cmbAppInstallFlag=false. bankStyleId is taken from the pay
        // controller when set. Success caches response.toString() in BaseData so later initView
        // calls skip this request. A null response leaves the cache empty and does not call
        // afterInitView.
        JSONObject bodyJson = new JsonBuilder().addBizType().build();

        //如果此时渠道为预授权，传递支付类型
        if ("preAuth".equals(BaseData.payType)) {
            LogicUtil.jsonPut(bodyJson, "payType", BaseData.payType);
        }
        // 如果手机没有安装招商银行App，查询可绑银行时，传递标志位
        if (!AddCardOpenLogic.isCMBAppInstalled(actv)){
            JSONObject jsonObject = new JSONObject();
            LogicUtil.jsonPut(jsonObject, "cmbAppInstallFlag", false);
            LogicUtil.jsonPut(bodyJson, "bankAppInstallFlag", jsonObject.toString());
        }
        PayController controller = (PayController) ControllerRouter.getController("pay");
        if (controller != null && !TextUtils.isEmpty(controller.bankStyleId)) {
            LogicUtil.jsonPut(bodyJson, "bankStyleId", controller.bankStyleId);
        }
        HttpClient.startRequest("query_all_sign_bank_list.htm", bodyJson, false, actv, new NetCallback<QueryBankInfo>() {
            @Override
            public void success(FragmentActivity activity, QueryBankInfo response) {
                if (response != null) {
                    BaseData.supportBanksJsonEnCodes = response.toString();
                    afterInitView();
                }
            }
        });
    }

        //根据银行id获取支付网关信息
        private void getCvv2Info(String bankId, boolean isInputAllInfo) {
            // No request is made without a bank id. On success the view is rebuilt using
            // isCreditCard as it stands when the response arrives, not when the request was sent.
            if (TextUtils.isEmpty(bankId)) {
                return;
            }

            NetCallback<BankPayGateInfo> callback = new NetCallback<BankPayGateInfo>() {
                @Override
                public void success(FragmentActivity activity, BankPayGateInfo bankPayGateInfoResponse) {
                    bankPayGateInfo = bankPayGateInfoResponse;
                    host.updateAgreementAndButton(bankPayGateInfo);
                    host.initBankInputItemView(isCreditCard);
                    if (isInputAllInfo) {
                        host.showInputAllInfo();
                    }
                }
            };

            JSONObject bodyJson = new JsonBuilder().build();
            JSONObject payGateInfo = new JSONObject();
            LogicUtil.jsonPut(payGateInfo, "bankId", bankId);
            LogicUtil.jsonPut(bodyJson, "payGateInfo", payGateInfo);
            LogicUtil.jsonPut(bodyJson, "bizType", "order");
            HttpClient.startRequest("get_payGate_info_by_bank.htm", bodyJson, false, actv, callback, false);
        }

        /**
         * 查询银行卡优惠信息
         */
        private void getDeductionByBank(String bankId) {
            // The discount is shown only when couponDeductionAmount is non-empty. Otherwise
            // discountLogic is cleared along with the displayed discount.
            if (TextUtils.isEmpty(bankId)) {
                return;
            }

            requestDeductionByBank(bankId, new NetCallback<GetDeductionByBankMsg>() {
                @Override
                public void success(FragmentActivity activity, GetDeductionByBankMsg getDeductionByBankMsg) {
                    if (getDeductionByBankMsg != null && !TextUtils.isEmpty(getDeductionByBankMsg.couponDeductionAmount)) {
                        host.showDiscount(getDeductionByBankMsg);
                    } else {
                        discountLogic = null;
                        host.showDiscount(null);
                    }
                }
            }, false);
        }

        /**
         * 查询是否支持绑卡支付
         */
        private void getSupportBindPay(String bankId) {
            // An empty bank id clears the support flag and discount at once, without a request.
            // Otherwise the discount is looked up only if the bank supports bind pay, so the chain
            // is showCardInfo, then this method, then getDeductionByBank.
            if (TextUtils.isEmpty(bankId)) {
                isSupportPay = false;
                discountLogic = null;
                host.showDiscount(null);
                return;
            }

            requestSupportBindPay(bankId, new NetCallback<IsSupportBindPay>() {
                @Override
                public void success(FragmentActivity activity, IsSupportBindPay isSupportBindPay) {
                    isSupportPay = isSupportBindPay.isSupport;
                    if (isSupportPay) {
                        getDeductionByBank(bankId);
                    } else {
                        discountLogic = null;
                        host.showDiscount(null);
                    }
                }
            }, false);
        }

        /**
         * True only when exactly one bank is returned; a null response, a null list, an empty list
         * or several banks all give false.
         */
        private boolean hasCardType(QueryCardTypeInfo cardTypeInfo) {
            if (cardTypeInfo == null || cardTypeInfo.supportBanks == null || cardTypeInfo.supportBanks.size() != 1) {
                return false;
            }
            return true;
        }
    }
