/*
 * Drives the confirm dialog that binds a recommended, already-owned bank card with an SMS code. A
 * confirm click first lets mustSetPwdPresenter decide whether a payment password must be set. If
 * that step takes over, its addCardNextStep later calls addCardPay; otherwise addCardPay runs at
 * once. addCardPay posts sign.htm, reports success through onSignCardSuccess and then hands the
 * result to justTrySetPassword. Failures are routed to a guardian-consent retry that re-sends the
 * SMS, auth-code handling, activity redirects or a return to the first add-card page. sendSms
 * builds and encrypts the request for a new code using the currently selected card.
 */
package com.netease.epay.sdk.card.presenter;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.model.SignCardData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.RedirectHandler;
import com.netease.epay.sdk.base_card.biz.AddCardLogic;
import com.netease.epay.sdk.base_card.model.SupportAddBank;
import com.netease.epay.sdk.base_card.presenter.SyncOwnedCardsConfirmPresenter;
import com.netease.epay.sdk.base_card.ui.SyncOwnedCardsConfirmDialogFragment;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.card.ui.AddCardActivity;
import com.netease.epay.sdk.card.ui.OnlyAddCard1Fragment;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.ui.GuardianConsentFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OnlyAddCardSyncOwnedCardsConfirmPresenter extends SyncOwnedCardsConfirmPresenter {
    /**
     * Password-setup helper owned by this presenter; once its own step finishes it continues into
     * addCardPay, and its tracking data carries bizType, bindType "recommendExistBind" and the
     * bankId only when a card is currently selected.
     */
    AddCardMustSetPwdPresenter mustSetPwdPresenter = new AddCardMustSetPwdPresenter() {
        @Override
        protected void addCardNextStep() {
            // Parent step runs before signing, so the sign request is sent only after the password
            // logic has finished.
            super.addCardNextStep();
            //添加卡逻辑
            OnlyAddCardSyncOwnedCardsConfirmPresenter.this.addCardPay();
        }

        @Override
        public Map<String, String> getTrackData() {
            Map<String, String> map = new HashMap<>();
            map.put("bizType",CoreData.biz.getBindCardEpayBizType());
            map.put("bindType", "recommendExistBind");
            SupportAddBank currentBankCard = OnlyAddCardSyncOwnedCardsConfirmPresenter.this.getCurrentBankCard();
            if (currentBankCard != null) {
                map.put("bankId", currentBankCard.bankId);
            }
            return map;
        }
    };

    public OnlyAddCardSyncOwnedCardsConfirmPresenter(SyncOwnedCardsConfirmDialogFragment host) {
        super(host);
    }

    //添加卡
    private void addCardPay() {
        // Without an attached activity nothing is sent and the click is silently dropped.
        if (host == null || host.getActivity() == null) {
            return;
        }
        FragmentActivity activity = host.getActivity();
        // Params start from getSignCardParams (quickPayId, typed SMS code, optional uuid) and then
        // get the add-card info and bind scene added before sending.
        JSONObject params = getSignCardParams(getQuickPayId());
        addAddCardInfo(params);
        addBindCardScene(params);
        HttpClient.startRequest("sign.htm", params, false, activity, new NetCallback<SignCardData>() {
            @Override
            public void success(FragmentActivity activity, SignCardData card) {
                onSignCardSuccess(card);

                // The signed card is wrapped in a response with retcode 000000 and no description
                // because justTrySetPassword takes a response object rather than the card data.
                NewBaseResponse<SignCardData> signCardResponse = new NewBaseResponse<>("000000", null);
                signCardResponse.result = card;
                if (mustSetPwdPresenter != null) {
                    //先试着设置支付密码
                    mustSetPwdPresenter.justTrySetPassword(activity, signCardResponse);
                }
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                // Checks run in order: guardian consent, invalid auth code, then activity
                // redirect; each returns true so later handling is skipped. The consent dialog's
                // callback re-sends the SMS code through sendSms.
                if ("069190".equals(response.retcode)) {
                    GuardianConsentFragment.show(activity, response.retdesc, "recommendExistBind",
                            () -> OnlyAddCardSyncOwnedCardsConfirmPresenter.this.sendSms());
                    return true;
                }

                if (AddCardLogic.isAuthCodeInvalid(response.retcode)) {
                    handleInvalidateAuthCode(activity, response);
                    return true;
                }

                if (activity instanceof RedirectHandler) {
                    if (((RedirectHandler) activity).isRedirectOccur(response.retcode)) {
                        ((RedirectHandler)activity).handleRedirect(response.retcode, response.retdesc);
                        return true;
                    }
                }

                // Only failures not caught above reset the SMS cooldown (using the response's
                // flag) and clear the typed code, before the 017202 check and the parent fallback.
                restSmsBtnColdTime(response.flagAuthCodeEffective);
                clearSmsInput();
                if ("017202".equals(response.retcode)) {
                    // For 017202 the flow goes back to a fresh OnlyAddCard1Fragment only in a
                    // FragmentLayoutActivity; in any other activity the parent handler decides.
                    if (activity instanceof FragmentLayoutActivity) {
                        ((FragmentLayoutActivity) activity).clearAndShowFragment(new OnlyAddCard1Fragment());
                        return true;
                    }
                }
                return super.parseFailureBySelf(response);
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                // An invalid auth code here shows a two-button dialog with the server message; the
                // left button restarts the card controller and closes this activity, while the
                // right "reacquire" button does nothing in this callback.
                if (AddCardLogic.isAuthCodeInvalid(response.retcode)) {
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
                            // If no card controller is registered, the left click neither restarts
                            // nor finishes the activity.
                            AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
                            if (controller != null) {
                                controller.start(activity);
                                activity.finish();
                            }
                        }

                        @Override
                        public void rightClick() {
                        }
                    }).show(activity.getSupportFragmentManager(), TwoButtonMessageFragment.class.getSimpleName());
                } else {
                    super.onUnhandledFail(activity, response);
                }
            }

        });

    }

    @Override
    public String getBtnText() {
        return "同意协议并添卡";
    }

    @Override
    protected JSONObject getSignCardParams(String quickPayId) {
        // The uuid is added only when the card controller exists and its uuid is non-empty.
        JSONObject params = AddOrVerifyCardController.getJsonForCard().build();
        LogicUtil.jsonPut(params, "quickPayId", quickPayId);
        LogicUtil.jsonPut(params, "authCode", getInputSmsCode());
        addBindCardScene(params);
        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
        if (controller != null) {
            if (!TextUtils.isEmpty(controller.uuid)) {
                LogicUtil.jsonPut(params, "uuid", controller.uuid);
            }
        }
        return params;
    }

    @Override
    public void onConfirmClick() {
        // Parent handling runs first; preSignCard returning true means the password step has taken
        // over and will reach addCardPay through addCardNextStep, so signing here would be a
        // duplicate.
        super.onConfirmClick();

        if (host == null || host.getActivity() == null) {
            return;
        }
        FragmentActivity activity = host.getActivity();

        //检查是否需要设置密码
        if (mustSetPwdPresenter.preSignCard(activity)) {
            return;
        }
        addCardPay();
    }

    @Override
    public void onReSignCardClick() {
        // Re-signing needs both a selected card and a host context that is an AddCardActivity; the
        // recommended card is stored on the controller before reEnterToReSign so the re-entered
        // flow can read it.
        super.onReSignCardClick();
        if (host == null || host.getActivity() == null) return;
        SupportAddBank currentBankCard = getCurrentBankCard();
        if (currentBankCard != null) {
            AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
            if (controller != null && host.getContext() instanceof AddCardActivity) {
                controller.recommendReSignCard = currentBankCard.getRecommendCard();
                controller.reEnterToReSign(host.getContext());
            }
        }
    }

    @Override
    protected void onSignCardSuccess(SignCardData data) {
        super.onSignCardSuccess(data);
        // Signed-card notification happens only when the response carries cardInfo and the host
        // still has an activity.
        if (data != null && data.cardInfo != null) {
            if (host != null && host.getActivity() != null) {
                notifyCardSigned(data, host.getActivity());
            }
        }
    }

    @Override
    public void sendSms() {
        super.sendSms();

        // Returns without a request if no card is selected or the host is detached.
        SupportAddBank bank = getCurrentBankCard();
        if (bank == null) {
            return;
        }
        if (host == null || host.getActivity() == null) {
            return;
        }
        FragmentActivity activity = host.getActivity();
        JSONObject params = AddOrVerifyCardController.getJsonForCard().build();
        addBindCardScene(params);
        LogicUtil.jsonPut(params, "bankId", bank.bankId);
        LogicUtil.jsonPut(params, "mobilePhone", bank.mobilePhone);
        LogicUtil.jsonPut(params, "phoneType", "QuickPay");
        LogicUtil.jsonPut(params, "prefillQuickPayId", bank.quickPayId);
        LogicUtil.jsonPut(params, "prefillCoreAccountId", bank.coreAccountId);
        LogicUtil.jsonPut(params, "setedShortPwd", Boolean.TRUE);
        Map<String, String> fields = new HashMap<>();
        // Only a masked number is sent, e.g. tail 1234 gives "**** **** **** 1234"; certNo is
        // added only when identityInfo is present, and these fields are encrypted into params
        // before the request.
        fields.put("cardNo", "**** **** **** " + bank.cardNoTail);
        fields.put("mobilePhone", bank.mobilePhone);
        if (identityInfo != null) {
            fields.put("certNo", identityInfo.maskedCertNo);
        }
        LogicUtil.encryptSignParams(params, fields);
        HttpClient.startRequest("send_sign_authcode.htm", params, false, activity, smsResponseListener);
    }
    @Override
    public boolean shouldShowOrderAmount(){
        return false;
    }
}
