/*
 * Runs the SMS-code step of binding a new card and paying in one flow. Sending a code posts the
 * prepared resend JSON to send_sign_pay_authcode.htm, and a successful reply refreshes quickPayId,
 * chargeId, attach and paySchemaId. Confirming the code stores it and posts sign.htm. On success
 * the must-set-password presenter either takes over or calls addCardPay, which posts sign_pay.htm
 * using the same stored ids and code. getExDatasBeforeView must run before a code is confirmed,
 * because the sign success path uses mustSetPwdPresenter without a null check.
 */
package com.netease.epay.sdk.pay.ui.card;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.SignCardData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.RedirectHandler;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.base_card.biz.AddCardLogic;
import com.netease.epay.sdk.base_pay.PayCrossModuleData;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.biz.TrackEventBiz;
import com.netease.epay.sdk.base_pay.model.AddCardInfoPay;
import com.netease.epay.sdk.base_pay.model.PayingResponse;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayCallback;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.biz.EpayQuotaDealer;
import com.netease.epay.sdk.pay.biz.SendRiskPrePay;
import com.netease.epay.sdk.pay.ui.PayFailFragment;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.ui.GuardianConsentFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCardPay3SmsPresenter extends AddCard3SmsBasePresenter {

    /**
     * Created in getExDatasBeforeView and null until then; it bridges a successful sign.htm to the
     * sign_pay.htm request.
     */
    AddCardMustSetPwdPresenter mustSetPwdPresenter;
    /**
     * Seeded from the launch extras and overwritten by each successful SMS send, so the latest
     * server value is what both sign requests carry.
     */
    String paySchemaId;

    /**
     * Set by clickDone; signOnly and addCardPay both send this same code.
     */
    private String authCode;
    SendSmsButton btnSendSms;
    TextView tvTopInfo;

    public AddCardPay3SmsPresenter(PayAddCard3Fragment addCard3Fragment) {
        super(addCard3Fragment);
    }


    @Override
    public void getExDatasBeforeView(Bundle extras) {
        super.getExDatasBeforeView(extras);
        // The anonymous subclass sends every path back into this presenter: addCardNextStep and a
        // successful password result call addCardPay, while a failed password result leaves for
        // the paying screen.
        mustSetPwdPresenter = new AddCardMustSetPwdPresenter() {
            @Override
            protected void afterSetPwd(ControllerResult result) {
                if (result.isSuccess) {
                    addCardPay();
                } else {
                    gotoPayingActivity();
                }
            }

            @Override
            protected boolean isNeedSetPwd() {
                // Always reports that no password needs to be set.
                return false;
            }

            @Override
            protected void addCardNextStep() {
                // The base step runs before addCardPay, so the payment request starts only after
                // it.
                super.addCardNextStep();
                addCardPay();
            }
        };
        // With null extras, paySchemaId stays null until an SMS response supplies one.
        if (extras != null) {
            paySchemaId = extras.getString("paySchemaId");
        }
    }

    @Override
    public void initViews() {
        etInputSms = activity.findViewById(R.id.et_input_sms);
        btnSendSms = activity.findViewById(R.id.btn_send_sms);
        tvTopInfo = activity.findViewById(R.id.tv_addcardsms_top_info);
        btnSendSms.setListener(this);
        btnSendSms.sendSms(false);

        // The masked number is shown only for numbers longer than 10 characters, such as an
        // 11-digit mobile; a null or shorter phone leaves the top text unchanged.
        if (phone != null && phone.length() > 10) {
            LogicUtil.showSmsMobile(tvTopInfo, String.format("验证码已发送至：%s", LogicUtil.formatPhoneNumber(phone)));
        }
    }


    @Override
    public void onDestroy() {
        // Only the helper presenter's data is released; the null check covers a destroy that comes
        // before getExDatasBeforeView.
        if (mustSetPwdPresenter != null) {
            mustSetPwdPresenter.clearData();
        }
    }

    @Override
    public void deal(BaseEvent event) {
        // Only failure events are forwarded, rewrapped with this activity and passed to the pay
        // controller; success events are ignored here. Nothing happens if no "pay" controller is
        // registered.
        if (!event.isSuccess) {
            PayController payController = (PayController) ControllerRouter.getController("pay");
            if (payController != null) {
                payController.deal(new BaseEvent(event.code, event.msg, activity));
            }
        }
    }

    @Override
    public void sendSms() {
        host.trackData("codeInput", "getCodeButton", "click");
        try {
            // reSendSmsJsonString is parsed on each send. If it is malformed, the exception is
            // reported under its own code and no request is made.
            HttpClient.startRequest("send_sign_pay_authcode.htm", new JSONObject(reSendSmsJsonString), false, activity, smsResponseListener);
        } catch (JSONException e) {
            ExceptionUtil.handleException(e, "EP1928_P");
        }
    }

    @Override
    public void clickDone(String authCode) {
        host.trackData("codeInput", "finishButton", "click");
        this.authCode = authCode;
        signOnly();
    }

    /**
     * First of two requests: signs the card with the SMS code. addCardPay runs only after this
     * returns success.
     */
    private void signOnly() {
        JSONObject object = new JsonBuilder().build();
        LogicUtil.jsonPut(object, "bizType", "order");
        LogicUtil.jsonPut(object, "authCode", authCode);
        LogicUtil.jsonPut(object, "quickPayId", quickPayId);
        LogicUtil.jsonPut(object, "chargeId", chargeId);
        LogicUtil.jsonPut(object, "attach", attach);
        LogicUtil.jsonPut(object, "payAdditionalInfo", BaseData.payAdditionalInfo);
        LogicUtil.jsonPut(object, "paySchemaId", paySchemaId);
        //需签单
        LogicUtil.jsonPut(object, "signPay", Boolean.TRUE);
        PayController.addPasswordFreePayInfo(object);
        LogicUtil.jsonPut(object, "invokeByH5", BaseData.invokeByH5);

        LogicUtil.jsonPut(object, "localFingerPrintUsable", LogicUtil.isSupportFingerPrint(activity));

        // The risk data is uploaded under the "pay_bind" scene each time, alongside the sign
        // request.
        new SendRiskPrePay().upload(activity, "pay_bind");

        if (PayData.selectPartialCombinePay()) {
            // A balanceAmount on this presenter takes priority; otherwise the global balance
            // deduction amount is tracked for the partial combined payment.
            String deductAmount = balanceAmount != null ? balanceAmount : BaseData.balanceDeductAmount;
            LogicUtil.jsonPut(object, "payMethod", "newQuick");
            TrackEventBiz.addCbgCollectPayData(object, deductAmount);
        }

        HttpClient.startRequest("sign.htm", object, false, activity, new NetCallback<SignCardData>() {
            @Override
            public boolean parseFailureBySelf(NewBaseResponse baseResponse) {
                Map<String, String> trackMap = new HashMap<>();
                trackMap.put("result", "FAILED");
                trackMap.put("errorSource", "after");
                trackMap.put("errorCode", baseResponse.retcode);
                trackMap.put("errorMsg", baseResponse.retdesc);
                trackMap.put("frid", clientRequestId);
                // The failure is tracked before any branching, so guardian, redirect and ordinary
                // failures are all recorded.
                host.trackData("codeInput", "finishButton", "callResult", trackMap);

                // Code 069190 needs guardian consent; the dialog retries by sending a new SMS, and
                // returning true stops default handling.
                if ("069190".equals(baseResponse.retcode)) {
                    GuardianConsentFragment.show(activity, baseResponse.retdesc, "normalBind", () -> sendSms());
                    return true;
                }

                if (activity instanceof RedirectHandler && (((RedirectHandler) activity).isRedirectOccur(baseResponse.retcode))) {
                    ((RedirectHandler) activity).handleRedirect(baseResponse.retcode, baseResponse.retdesc);
                    return true;
                }

                // The resend cooldown is reset according to whether the server says the code is
                // still valid, and the typed code is cleared before the default handling.
                btnSendSms.resetColdTime(baseResponse.flagAuthCodeEffective);
                host.clearInput();
                return super.parseFailureBySelf(baseResponse);
            }

            @Override
            public void success(FragmentActivity activity, SignCardData result) {
                // Both cross-module flags record that the card is bound, even if the later payment
                // fails.
                PayCrossModuleData.isOnlyAddCardSucc = true;
                PayCrossModuleData.isPayMethodVerifySuccess = true;
                // If preSignPayCard returns true, it has taken over the flow; otherwise
                // addCardNextStep leads to addCardPay.
                if (mustSetPwdPresenter.preSignPayCard(activity)) {
                    return;
                }
                mustSetPwdPresenter.addCardNextStep();
            }
        });
    }


    /**
     * Second request: pays with the newly signed card. Unlike signOnly, it sends bankId and
     * mergeBasicCheck and no signPay flag. Partial combined payment is added through PayData's
     * helper under the "newQuickPay" name.
     */
    private void addCardPay() {
        JSONObject object = new JsonBuilder().build();
        LogicUtil.jsonPut(object, "bizType", "order");
        LogicUtil.jsonPut(object, "authCode", authCode);
        LogicUtil.jsonPut(object, "quickPayId", quickPayId);
        LogicUtil.jsonPut(object, "chargeId", chargeId);
        LogicUtil.jsonPut(object, "attach", attach);
        LogicUtil.jsonPut(object, "payAdditionalInfo", BaseData.payAdditionalInfo);
        LogicUtil.jsonPut(object, "paySchemaId", paySchemaId);
        LogicUtil.jsonPut(object, "bankId", bankId);
        PayController.addPasswordFreePayInfo(object);
        LogicUtil.jsonPut(object, "invokeByH5", BaseData.invokeByH5);

        LogicUtil.jsonPut(object, "localFingerPrintUsable", LogicUtil.isSupportFingerPrint(activity));

        new SendRiskPrePay().upload(activity, "pay_bind");

        LogicUtil.jsonPut(object, "mergeBasicCheck", PayData.newQuickPayMergeVerify);

        if (PayData.selectPartialCombinePay()) {
            PayData.jsonPutPartialCombinePayMethod(object, "newQuickPay", balanceAmount);
        }
        HttpClient.startRequest("sign_pay.htm", object, false, activity, cardPayListener);
    }

    @SuppressWarnings("FieldCanBeLocal")
    private NetCallback<AddCardInfoPay> smsResponseListener = new NetCallback<AddCardInfoPay>() {

        @Override
        public void onUnhandledFail(FragmentActivity activity, final NewBaseResponse response) {
            // On an unhandled failure, the prompt text and cooldown are reset so the user can
            // request another code.
            tvTopInfo.setText("绑定银行卡需要短信确认");
            btnSendSms.resetColdTime();
            // Codes in changeBankList show a message-only dialog instead of the default failure
            // handling.
            if (ErrorConstant.changeBankList.contains(response.retcode)) {
                LogicUtil.showFragmentInActivity(OnlyMessageFragment.getInstance(response.retcode, response.retdesc, null), activity);
            } else {
                super.onUnhandledFail(activity, response);
            }
        }

        @Override
        public boolean parseFailureBySelf(NewBaseResponse baseResponse) {
            if ("069190".equals(baseResponse.retcode)) {
                GuardianConsentFragment.show(activity, baseResponse.retdesc, "normalBind", () -> sendSms());
                return true;
            }

            if (activity instanceof RedirectHandler && (((RedirectHandler) activity).isRedirectOccur(baseResponse.retcode))) {
                ((RedirectHandler) activity).handleRedirect(baseResponse.retcode, baseResponse.retdesc);
                return true;
            }
            // Anything not handled above is given to the quota dealer, whose return value decides
            // whether default handling is skipped.
            return new EpayQuotaDealer().deal(baseResponse, activity);
        }

        @Override
        public void success(FragmentActivity activity, AddCardInfoPay response) {
            if (phone != null && phone.length() > 10) {
                LogicUtil.showSmsMobile(tvTopInfo, String.format("验证码已发送至：%s", LogicUtil.formatPhoneNumber(phone)));
                // The input box is cleared only when the number is shown, that is, for a phone
                // longer than 10 characters.
                etInputSms.setText("");
            }
            // A null body keeps the previous ids, so a later sign request reuses them.
            if (response != null) {
                quickPayId = response.quickPayId;
                chargeId = response.chargeId;
                attach = response.attach;
                paySchemaId = response.paySchemaId;
            }
        }
    };

    /**
     * Handles the sign_pay.htm reply and chooses the next screen from the result code.
     */
    private final PayCallback<PayingResponse> cardPayListener = new PayCallback<PayingResponse>() {

        // Becomes true once any response body is parsed and never goes back to false. It lets
        // parseFailureBySelf tell a failure that came with a body.
        private boolean isSignSuccess = false;

        @Override
        public void onRiskBlock(FragmentActivity activity, NewBaseResponse baseResponse) {
            super.onRiskBlock(activity, baseResponse);
            // Only a 050002 risk block whose internal JSON has origin_error_code FC0000, with a
            // non-empty quickPayId, continues to the paying screen. All other risk blocks get only
            // the base handling.
            if (baseResponse != null && TextUtils.equals(baseResponse.retcode, "050002") && !TextUtils.isEmpty(quickPayId)
                    && baseResponse.internalObj != null && baseResponse.internalObj instanceof JSONObject) {
                if (TextUtils.equals(((JSONObject) baseResponse.internalObj).optString("origin_error_code"), "FC0000")) {
                    gotoPayingActivity();
                }
            }
        }

        @Override
        protected void afterCardSignSucess() {
            // After a successful card sign, setting a password is tried here without a callback.
            if (mustSetPwdPresenter != null) {
                mustSetPwdPresenter.justTrySetPassword(activity, null);
            }
        }

        @Override
        public void onUnhandledFail(final FragmentActivity activity, final NewBaseResponse response) {
            // 018046 shows the default failure and then closes this screen.
            if ("018046".equals(response.retcode)) {
                super.onUnhandledFail(activity, response);
                activity.finish();
            } else if ("060049".equals(response.retcode)) {
                // 060049 marks the card as bound, clears the controller's pay info, and restarts
                // PayingActivity before closing this screen.
                PayCrossModuleData.isOnlyAddCardSucc = true;
                PayCrossModuleData.isPayMethodVerifySuccess = true;
                super.onUnhandledFail(activity, response);
                PayController PayController = (PayController) ControllerRouter.getController("pay");
                if (PayController != null) {
                    PayController.setPayInfo(null);
                }
                PayingActivity.startActivity(activity);
                activity.finish();
            } else if ("018045".equals(response.retcode)) {
                // 018045 marks the card as bound and moves to PayingActivity without showing the
                // failure.
                PayCrossModuleData.isOnlyAddCardSucc = true;
                PayCrossModuleData.isPayMethodVerifySuccess = true;
                PayingActivity.startActivity(activity);
                activity.finish();
            } else if ("024072".equals(response.retcode)) {
                // 024072 shows the refund page only when the result parsed as a PayingResponse.
                // The bank, card number and time are read from its refundPageInfo.
                if (response.result instanceof PayingResponse) {
                    Bundle bundle = new Bundle();
                    bundle.putString("amount", ((PayingResponse) response.result).orderAmount);
                    bundle.putString("bank", ((PayingResponse) response.result).refundPageInfo.bankName);
                    bundle.putString("cardNo", ((PayingResponse) response.result).refundPageInfo.cardNo);
                    bundle.putString("time", ((PayingResponse) response.result).refundPageInfo.refundSec);
                    bundle.putString("msg", response.retdesc);
                    LogicUtil.showFragmentInActivity(PayFailFragment.getInstance(bundle), activity);
                }
            } else if (AddCardLogic.isAuthCodeInvalid(response.retcode)
                    || "016011".equals(response.retcode)) {
                TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                    @Override
                    public String getMsg() {
                        return response.retdesc;
                    }

                    @Override
                    public String getRight() {
                        return activity.getString(R.string.epaysdk_reacquire);
                    }

                    @Override
                    public void leftClick() {
                        JumpUtil.go2Activity(activity, CardPayActivity.class, null);
                        activity.finish();
                    }

                    @Override
                    public void rightClick() {

                    }
                }).show(activity.getSupportFragmentManager(), TwoButtonMessageFragment.class.getSimpleName());
            } else {
                super.onUnhandledFail(activity, response);
            }
        }

        @Override
        public boolean parseFailureBySelf(NewBaseResponse baseResponse) {
            // Runs before the retcode checks, so any failure that arrived with a body first tries
            // setting a password.
            if (isSignSuccess) {
                afterCardSignSucess();
            }

            if ("069190".equals(baseResponse.retcode)) {
                GuardianConsentFragment.show(activity, baseResponse.retdesc, "normalBind", () -> sendSms());
                return true;
            }

            Map<String, String> trackMap = new HashMap<>();
            trackMap.put("result", "FAILED");
            trackMap.put("errorSource", "after");
            trackMap.put("errorCode", baseResponse.retcode);
            trackMap.put("errorMsg", baseResponse.retdesc);
            trackMap.put("frid", clientRequestId);
            host.trackData("codeInput", "finishButton", "callResult", trackMap);

            if (activity instanceof RedirectHandler && (((RedirectHandler) activity).isRedirectOccur(baseResponse.retcode))) {
                ((RedirectHandler) activity).handleRedirect(baseResponse.retcode, baseResponse.retdesc);
                return true;
            }

            // hasn't the null guard: btnSendSms is used here, but host is checked just below
            // before clearing the input, so input is cleared only when the host is visible.
            btnSendSms.resetColdTime(baseResponse.flagAuthCodeEffective);
            if (host != null && host.isVisible()) {
                host.clearInput();
            }

            // The base payment failure handling comes first; the quota dealer, which is given
            // quickPayId, runs only when the base handling returns false.
            if (super.parseFailureBySelf(activity, baseResponse)) {
                return true;
            }

            return new EpayQuotaDealer(quickPayId).deal(baseResponse, activity);

        }

        @Override
        public PayingResponse onBodyJson(String body) {
            try {
                // The flag is set whenever a body reaches parsing, before the base class parses
                // it.
                isSignSuccess = true;
            } catch (Exception e) {
                ExceptionUtil.handleException(e, "EP1929_P");
            }
            return super.onBodyJson(body);
        }

        @Override
        public void success(FragmentActivity activity, PayingResponse response) {
            Map<String, String> trackMap = new HashMap<>();
            trackMap.put("result", "SUCCESS");
            trackMap.put("frid", clientRequestId);
            host.trackData("codeInput", "finishButton", "callResult", trackMap);

            // After the success is tracked, a local broadcast announces the bound card's
            // quickPayId, and then the base success flow runs.
            Intent intent1 = new Intent("com.netease.epay.sdk.add.card.suc");
            intent1.putExtra("quickPayId", quickPayId);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent1);

            super.success(activity, response);
        }

        @Override
        protected boolean changePayMethodEnabled() {
            return false;
        }
    };

    /**
     * Passes quickPayId to the pay controller, closes any activities above an existing
     * CardPayActivity, and then starts PayingActivity.
     */
    final void gotoPayingActivity() {
        PayController payController = (PayController) ControllerRouter.getController("pay");
        if (payController != null) {
            payController.quickPayId = quickPayId;
        }
        if (FrameworkActivityManager.getInstance().isExistTargetClass(CardPayActivity.class)) {
            FrameworkActivityManager.getInstance().popAndFinishAboveTargetClass(CardPayActivity.class);
        }
        PayingActivity.startActivity(activity);
    }
}
