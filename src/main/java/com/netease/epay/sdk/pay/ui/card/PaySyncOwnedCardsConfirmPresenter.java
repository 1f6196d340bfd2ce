/*
 * Drives the pay-flow version of confirming a bank card the user already owns. Clicking confirm
 * posts sign.htm, and a successful sign stores the returned card, sets the cross-module flags and
 * goes through the embedded set-password presenter to addCardPay. From there, a card flagged
 * signAndPay is charged at once with sign_pay.htm, while any other card becomes the pay
 * controller's quickPayId and is handed to PayingActivity. recheckCoupon and sendSms post their
 * own requests and share mDeductionMsg, so the balance amount fetched by a recheck feeds the later
 * sign, SMS and pay requests.
 */
package com.netease.epay.sdk.pay.ui.card;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.model.SignCardData;
import com.netease.epay.sdk.base.model.SupportCouponInfo;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.RedirectHandler;
import com.netease.epay.sdk.base_card.biz.AddCardLogic;
import com.netease.epay.sdk.base_card.model.GetDeductionByBankMsg;
import com.netease.epay.sdk.base_card.model.SupportAddBank;
import com.netease.epay.sdk.base_card.presenter.SyncOwnedCardsConfirmPresenter;
import com.netease.epay.sdk.base_card.ui.SyncOwnedCardsConfirmDialogFragment;
import com.netease.epay.sdk.base_pay.PayCrossModuleData;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.biz.TrackEventBiz;
import com.netease.epay.sdk.base_pay.model.PayingResponse;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayCallback;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.biz.EpayQuotaDealer;
import com.netease.epay.sdk.pay.biz.SendRiskPrePay;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.ui.GuardianConsentFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PaySyncOwnedCardsConfirmPresenter extends SyncOwnedCardsConfirmPresenter {
    /**
     * Set the first time a deduction response body is parsed in recheckCoupon; shouldRecheckCoupon
     * returns its negation, so the recheck is offered only until then, and this class never resets
     * it.
     */
    protected boolean couponRechecked = false;
    /**
     * Handles the sign_pay.htm response sent by signPay; only failures are customised here, and
     * success handling is inherited from PayCallback.
     */
    private final PayCallback<PayingResponse> cardPayListener = new PayCallback<PayingResponse>() {

        @Override
        public void onUnhandledFail(FragmentActivity activity, NewBaseResponse resp) {
            // Retcodes listed in ErrorConstant.changeBankList show only a message fragment with
            // the server's description; every other unhandled failure falls back to PayCallback's
            // default.
            if (ErrorConstant.changeBankList.contains(resp.retcode)) {
                LogicUtil.showFragmentInActivity(OnlyMessageFragment.getInstance(resp.retcode, resp.retdesc, null), activity);
            } else {
                super.onUnhandledFail(activity, resp);
            }
        }

        @Override
        public boolean parseFailureBySelf(NewBaseResponse resp) {
            // Returning false leaves the failure to default handling when the dialog or its
            // activity is gone.
            if (host == null || host.getActivity() == null) {
                return false;
            }

            FragmentActivity fragmentActivity = host.getActivity();
            // This retcode shows the guardian consent fragment, whose callback calls sendSms
            // again.
            if ("069190".equals(resp.retcode)) {
                GuardianConsentFragment.show(fragmentActivity, resp.retdesc, "recommendExistBind", () -> sendSms());
                return true;
            }

            // Redirect retcodes are handled by the host activity when it implements
            // RedirectHandler; otherwise EpayQuotaDealer decides whether the failure is consumed.
            if (fragmentActivity instanceof RedirectHandler && ((RedirectHandler) fragmentActivity).isRedirectOccur(resp.retcode)) {
                ((RedirectHandler) fragmentActivity).handleRedirect(resp.retcode, resp.retdesc);
                return true;
            }

            return new EpayQuotaDealer().deal(resp, fragmentActivity);
        }
    };

    /**
     * Card returned by a successful sign.htm; addCardPay, goPayHome, signPay and afterSetPwd all
     * read it, so it must be set before the set-password presenter continues.
     */
    private SignCardData signCardData;
    /**
     * Continues after signing: both its next-step hook and a successful set-password result lead
     * to addCardPay, and isNeedSetPwd is forced to false.
     */
    private final AddCardMustSetPwdPresenter mustSetPwdPresenter;
    /**
     * Last deduction response from recheckCoupon; null until a recheck succeeds, and its
     * balanceDeductAmount takes priority over BaseData.balanceDeductAmount in later requests.
     */
    private GetDeductionByBankMsg mDeductionMsg;
    /**
     * Copied from the current card in addCardPay; signCard's failure handler routes invalid auth
     * codes to the resend flow only while it is false.
     */
    boolean signAndPay;// 当前卡是否签约并支付

    public PaySyncOwnedCardsConfirmPresenter(SyncOwnedCardsConfirmDialogFragment syncOwnedCardsConfirmDialogFragment) {
        super(syncOwnedCardsConfirmDialogFragment);
        mustSetPwdPresenter = new AddCardMustSetPwdPresenter() {
            @Override
            protected void addCardNextStep() {
                super.addCardNextStep();
                addCardPay();
            }

            @Override
            protected void afterSetPwd(ControllerResult result) {
                // On failure the pay controller still receives the signed card's quickPayId,
                // activities above CardPayActivity are closed and PayingActivity is started.
                if (result.isSuccess) {
                    addCardPay();
                } else {
                    PayController controller = (PayController) ControllerRouter.getController("pay");
                    if (controller != null && signCardData != null && signCardData.cardInfo != null) {
                        controller.quickPayId = signCardData.cardInfo.getBankQuickPayId();
                    }
                    if (FrameworkActivityManager.getInstance().isExistTargetClass(CardPayActivity.class)) {
                        FrameworkActivityManager.getInstance().popAndFinishAboveTargetClass(CardPayActivity.class);
                    }
                    if (host != null && host.getActivity() != null) {
                        PayingActivity.startActivity(host.getActivity());
                    }
                }
            }

            @Override
            protected boolean isNeedSetPwd() {
                return false;
            }
        };
    }

    /**
     * Chooses how to pay once the card is signed; it does nothing if the host, activity, stored
     * card or current bank card is missing.
     */
    private void addCardPay() {
        if (host != null && host.getActivity() != null) {
            if (signCardData != null) {
                SupportAddBank bankCard = getCurrentBankCard();
                if (bankCard != null) {
                    FragmentActivity fragmentActivity = host.getActivity();
                    signAndPay = bankCard.signAndPay;
                    if (bankCard.signAndPay) {
                        signPay(fragmentActivity, bankCard);
                    } else {
                        goPayHome(fragmentActivity, signCardData);
                    }
                }
            }
        }
    }

    /**
     * Maps the card's proposed coupon onto one request field by couponType: REALTIME to
     * promotionId, VOUCHER to voucherId, HONGBAO to hongbaoIds; other types and a null card or
     * coupon add nothing.
     */
    private void addPromotionInfo(JSONObject jPayParams, SupportAddBank supportAddBank) {
        if (supportAddBank != null) {
            SupportCouponInfo couponInfo = supportAddBank.proposalCoupon;
            if (couponInfo != null) {
                if ("REALTIME".equals(couponInfo.couponType)) {
                    LogicUtil.jsonPut(jPayParams, "promotionId", couponInfo.id);
                } else if ("VOUCHER".equals(couponInfo.couponType)) {
                    LogicUtil.jsonPut(jPayParams, "voucherId", couponInfo.id);
                } else if ("HONGBAO".equals(couponInfo.couponType)) {

                    // couponIdList wins over hongBaoList; ids are comma-joined, e.g. a list of "a"
                    // and "b" gives "a,b", and an empty list gives an empty string.
                    if (couponInfo.couponIdList != null) {
                        LogicUtil.jsonPut(jPayParams, "hongbaoIds", TextUtils.join(",", couponInfo.couponIdList));
                    } else if (couponInfo.hongBaoList != null) {
                        List<String> ids = new ArrayList<>(couponInfo.hongBaoList.size());
                        for (SupportCouponInfo.HongBaoInfo hongBaoInfo : couponInfo.hongBaoList) {
                            ids.add(hongBaoInfo.hongBaoId);
                        }
                        LogicUtil.jsonPut(jPayParams, "hongbaoIds", TextUtils.join(",", ids));
                    }
                }
            }
        }
    }

    /**
     * The activity is finished in every case; PayingActivity starts only when a controller exists
     * and the card's useable is USEABLE.
     */
    private void goPayHome(FragmentActivity fragmentActivity, SignCardData signCardData) {
        PayController controller = (PayController) ControllerRouter.getController("pay");
        if (controller != null && signCardData != null) {
            if (signCardData.cardInfo != null && "USEABLE".equals(signCardData.cardInfo.useable)) {
                controller.quickPayId = signCardData.cardInfo.getBankQuickPayId();
                PayingActivity.startActivity(fragmentActivity);
            }
        }
        if (fragmentActivity != null) {
            fragmentActivity.finish();
        }
    }

    private void signPay(FragmentActivity fragmentActivity, SupportAddBank supportAddBank) {
        String urlPath = "sign_pay.htm";
        JSONObject params = new JsonBuilder().build();
        LogicUtil.jsonPut(params, "bizType", "order");

        // authCode prefers the SMS code typed by the user and otherwise falls back to the
        // verifyToken returned by the sign step.
        if (!TextUtils.isEmpty(getInputSmsCode())) {
            LogicUtil.jsonPut(params, "authCode", getInputSmsCode());
        } else {
            LogicUtil.jsonPut(params, "authCode", signCardData.verifyToken);
        }
        // cardInfo comes from the data stored by onSignCardSuccess, which only stores data whose
        // cardInfo is non-null.
        LogicUtil.jsonPut(params, "quickPayId", signCardData.cardInfo.quickPayId);
        LogicUtil.jsonPut(params, "payAdditionalInfo", BaseData.payAdditionalInfo);

        addAddCardInfo(params);
        addBindCardScene(params);
        addPromotionInfo(params, supportAddBank);
        LogicUtil.jsonPut(params, "bankId", supportAddBank.bankId);

        PayController.addPasswordFreePayInfo(params);

        LogicUtil.jsonPut(params, "invokeByH5", BaseData.invokeByH5);
        LogicUtil.jsonPut(params, "localFingerPrintUsable", LogicUtil.isSupportFingerPrint(fragmentActivity));
        new SendRiskPrePay().upload(fragmentActivity, "pay_bind");
        LogicUtil.jsonPut(params, "mergeBasicCheck", PayData.newQuickPayMergeVerify);
        // For partial combine pay the balance amount is the last recheck's value when non-null,
        // else BaseData.balanceDeductAmount; e.g. a recheck giving "5.00" sends "5.00" whatever
        // the global value is.
        if (PayData.selectPartialCombinePay()) {
            String balanceDeductAmount = mDeductionMsg != null ? mDeductionMsg.balanceDeductAmount : null;
            PayData.jsonPutPartialCombinePayMethod(params, "newQuickPay", balanceDeductAmount != null ? balanceDeductAmount : BaseData.balanceDeductAmount);
        }

        HttpClient.startRequest(urlPath, params, false, fragmentActivity, cardPayListener);
    }

    @Override
    public String getBtnText() {
        return "同意协议并立即付款";
    }

    @Override
    protected JSONObject getSignCardParams(String currentQuickPayId) {
        JSONObject params = new JsonBuilder().build();
        LogicUtil.jsonPut(params, "bizType", "order");

        LogicUtil.jsonPut(params, "authCode", getInputSmsCode());
        LogicUtil.jsonPut(params, "quickPayId", currentQuickPayId);
        LogicUtil.jsonPut(params, "payAdditionalInfo", BaseData.payAdditionalInfo);
        LogicUtil.jsonPut(params, "signPay", true);

        PayController.addPasswordFreePayInfo(params);
        addAddCardInfo(params);
        addBindCardScene(params);
        LogicUtil.jsonPut(params, "invokeByH5", BaseData.invokeByH5);
        // Fingerprint support and the risk upload are skipped when the activity is gone, leaving
        // those fields out of the body.
        if (host != null && host.getActivity() != null) {
            FragmentActivity activity = host.getActivity();
            LogicUtil.jsonPut(params, "localFingerPrintUsable", LogicUtil.isSupportFingerPrint(activity));
            new SendRiskPrePay().upload(activity, "pay_bind");
        }
        if (PayData.selectPartialCombinePay()) {
            // Here a stored recheck response is used as it is, even when its balanceDeductAmount
            // is null; only a missing response falls back to BaseData, and the amount goes through
            // TrackEventBiz.addCbgCollectPayData.
            String balanceDeductAmount = mDeductionMsg != null ? mDeductionMsg.balanceDeductAmount : BaseData.balanceDeductAmount;
            LogicUtil.jsonPut(params, "payMethod", "newQuick");

            TrackEventBiz.addCbgCollectPayData(params, balanceDeductAmount);
        }
        return params;
    }

    @Override
    public void onConfirmClick() {
        // Runs the base confirm handling first, then signs the currently selected quickPayId.
        super.onConfirmClick();
        signCard(currentQuickPayId);
    }

    @Override
    public void onReSignCardClick() {
        // Re-signing acts only inside CardPayActivity: it makes the bank card's recommended card
        // the current chooser and relaunches CardPayActivity with type 8 and reEnter set.
        super.onReSignCardClick();
        if (host != null) {
            SupportAddBank bankCard = getCurrentBankCard();
            if (bankCard != null) {
                FragmentActivity activity = host.getActivity();
                if (activity != null && activity instanceof CardPayActivity) {
                    PayData.nowPayChooser = bankCard.getRecommendCard();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 8);
                    bundle.putBoolean("reEnter", true);
                    JumpUtil.go2Activity(activity, CardPayActivity.class, bundle);
                }
            }
        }
    }

    @Override
    protected void onSignCardSuccess(SignCardData data) {
        super.onSignCardSuccess(data);
        // A null card or cardInfo does nothing; if the dialog lost its activity it returns before
        // setting the cross-module flags.
        if (data != null && data.cardInfo != null) {
            if (host == null || host.getActivity() == null) {
                return;
            }
            PayCrossModuleData.isOnlyAddCardSucc = true;
            PayCrossModuleData.isPayMethodVerifySuccess = true;
            FragmentActivity activity = host.getActivity();
            notifyCardSigned(data, activity);

            // Stored before the presenter runs because addCardPay reads it.
            signCardData = data;
            // When preSignPayCard returns false, the next step is invoked directly, ending in
            // addCardPay.
            if (!mustSetPwdPresenter.preSignPayCard(activity)) {
                mustSetPwdPresenter.addCardNextStep();
            }
        }
    }

    @Override
    public void recheckCoupon(Action1<GetDeductionByBankMsg> action1) {
        if (host == null) {
            return;
        }

        FragmentActivity activity = host.getActivity();
        if (activity == null) {
            return;
        }

        SupportAddBank currentBankCard = getCurrentBankCard();
        if (currentBankCard == null) {
            return;
        }

        JSONObject params = new JsonBuilder().build();
        LogicUtil.jsonPut(params, "bankId", currentBankCard.bankId);
        // The card number sent is the masked tail, e.g. tail 1234 becomes "**** **** **** 1234";
        // the encrypted flag tells the server which form was sent.
        String cardNoTailNum = "**** **** **** " + currentBankCard.cardNoTail;

        // 加密结果与原文不同时才按加密卡号上送
        String encryptCardNo = DigestUtil.aesEncode(cardNoTailNum, ControllerRouter.getTopBus());
        boolean encrypted = !TextUtils.equals(encryptCardNo, cardNoTailNum);
        LogicUtil.jsonPut(params, "cardNo", encrypted ? encryptCardNo : cardNoTailNum);
        LogicUtil.jsonPut(params, "encrypted", encrypted);
        addBindCardScene(params);

        HttpClient.startRequest("get_deduction_by_bank.htm", params, false, activity, new NetCallback<GetDeductionByBankMsg>() {
            @Override
            public GetDeductionByBankMsg onBodyJson(String body) {
                // Set as soon as a body is parsed, not only in success.
                couponRechecked = true;
                return super.onBodyJson(body);
            }

            @Override
            public void success(FragmentActivity activity, GetDeductionByBankMsg data) {
                // The stored message feeds later balance amounts, and DiscountLogic turns it and
                // the order amount into the card's new proposalCoupon, which addPromotionInfo
                // reads later.
                mDeductionMsg = data;
                DiscountLogic discountLogic = new DiscountLogic();
                discountLogic.init(host.tvOrderAmount, data);
                SupportCouponInfo proposalCoupon = discountLogic.toSupportCouponInfo();
                currentBankCard.proposalCoupon = proposalCoupon;

                if (action1 != null && host != null) {
                    action1.onResult(data);
                }
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse resp) {
                // Failures are always consumed here: the caller gets an empty
                // GetDeductionByBankMsg instead of an error, and mDeductionMsg stays unchanged.
                if (action1 != null) {
                    action1.onResult(new GetDeductionByBankMsg());
                }
                return true;
            }
        }, true);

    }

    @Override
    public void sendSms() {
        super.sendSms();
        // Requests the sign-and-pay SMS code for the current card after the base handling, and
        // stops if the card or activity is missing.
        SupportAddBank bankCard = getCurrentBankCard();
        if (bankCard == null || host == null || host.getActivity() == null) {
            return;
        }
        JSONObject params = new JsonBuilder().build();
        LogicUtil.jsonPut(params, "bankId", bankCard.bankId);
        LogicUtil.jsonPut(params, "phoneType", "QuickPay");
        LogicUtil.jsonPut(params, "prefillQuickPayId", bankCard.quickPayId);
        LogicUtil.jsonPut(params, "prefillCoreAccountId", bankCard.coreAccountId);
        LogicUtil.jsonPut(params, "setedShortPwd", true);
        LogicUtil.jsonPut(params, "bizType", "order");
        LogicUtil.jsonPut(params, "payAdditionalInfo", BaseData.payAdditionalInfo);
        LogicUtil.jsonPut(params, "cardBindType", "recommendExistBind");

        addPromotionInfo(params, bankCard);
        addBindCardScene(params);

        // Card number, phone and, when known, the masked cert number go through
        // LogicUtil.encryptSignParams instead of being put directly.
        Map<String, String> signParamsMap = new HashMap<>();
        signParamsMap.put("cardNo", "**** **** **** " + bankCard.cardNoTail);
        signParamsMap.put("mobilePhone", bankCard.mobilePhone);
        if (identityInfo != null) {
            signParamsMap.put("certNo", identityInfo.maskedCertNo);
        }
        LogicUtil.encryptSignParams(params, signParamsMap);

        if (PayData.selectPartialCombinePay()) {
            String balanceDeductAmount = mDeductionMsg != null ? mDeductionMsg.balanceDeductAmount : null;
            PayData.jsonPutPartialCombinePayMethod(params, "newQuickPay", balanceDeductAmount != null ? balanceDeductAmount : BaseData.balanceDeductAmount);
        }
        HttpClient.startRequest("send_sign_pay_authcode.htm", params, false, host.getActivity(), smsResponseListener);
    }

    @Override
    public boolean shouldRecheckCoupon() {
        return !couponRechecked;
    }

    protected void signCard(String currentQuickPayId) {
        if (host != null && host.getActivity() != null) {
            FragmentActivity activity = host.getActivity();
            NetCallback<SignCardData> signCardListener = new NetCallback<SignCardData>() {

                @Override
                public void success(FragmentActivity activity, SignCardData signCardData) {
                    onSignCardSuccess(signCardData);
                }

                @Override
                public void onUnhandledFail(FragmentActivity activity, NewBaseResponse resp) {
                    // An invalid auth code goes to the resend handling only when the card is not
                    // sign-and-pay; signAndPay holds the value from the last addCardPay and is
                    // false before any.
                    if (AddCardLogic.isAuthCodeInvalid(resp.retcode) && !signAndPay) {

                        DATrackUtil.trackSuggestActionOccur("triggerSuggestAction", resp.retcode, resp.retdesc);
                        handleInvalidateAuthCode(activity, resp);
                        return;
                    }
                    super.onUnhandledFail(activity, resp);
                }

                @Override
                public boolean parseFailureBySelf(NewBaseResponse resp) {
                    // Same consent and redirect handling as cardPayListener, but remaining
                    // failures fall to NetCallback's default instead of EpayQuotaDealer.
                    if ("069190".equals(resp.retcode)) {
                        GuardianConsentFragment.show(activity, resp.retdesc, "recommendExistBind", () -> sendSms());
                        return true;
                    }

                    if (activity instanceof RedirectHandler && ((RedirectHandler) activity).isRedirectOccur(resp.retcode)) {
                        ((RedirectHandler) activity).handleRedirect(resp.retcode, resp.retdesc);
                        return true;
                    }

                    return super.parseFailureBySelf(resp);
                }
            };
            // The body comes from getSignCardParams, so an override of that method changes what
            // sign.htm receives.
            HttpClient.startRequest("sign.htm", getSignCardParams(currentQuickPayId), false, activity, signCardListener);
        }
    }
}
