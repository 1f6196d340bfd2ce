/*
 * Presenter for the dialog that confirms binding a card the user already holds under the same
 * identity. It reads the card list, auth info, selected quickPayId and a first-entry flag from the
 * host fragment's arguments once, when constructed. The card getters resolve the selected card by
 * matching currentQuickPayId against that list, and the UI text, agreements and SMS decisions are
 * built from it. The SMS callback stores the returned AddCardInfoPay in addCardInfo, which
 * addAddCardInfo later copies into request JSON. UI effects go through host, and a signed card is
 * announced by a local broadcast.
 */
package com.netease.epay.sdk.base_card.presenter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.AddCardInfo;
import com.netease.epay.sdk.base.model.QueryIdentityInfo;
import com.netease.epay.sdk.base.model.SignAgreementInfo;
import com.netease.epay.sdk.base.model.SignCardData;
import com.netease.epay.sdk.base.model.SupportCouponInfo;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.base_card.R;
import com.netease.epay.sdk.base_card.biz.AddCardUtils;
import com.netease.epay.sdk.base_card.model.GetDeductionByBankMsg;
import com.netease.epay.sdk.base_card.model.QuerySameIdentityBankCardsInfo;
import com.netease.epay.sdk.base_card.model.SupportAddBank;
import com.netease.epay.sdk.base_card.model.SyncOwnedCardsAuthIdentityInfo;
import com.netease.epay.sdk.base_card.ui.SyncOwnedCardsConfirmDialogFragment;
import com.netease.epay.sdk.base_pay.model.AddCardInfoPay;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.ui.GuardianConsentFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the SMS button's send listener, so the button's sendSms call is routed to this
 * presenter.
 */
public class SyncOwnedCardsConfirmPresenter implements SendSmsButton.ISendSmsListener {
    protected AddCardInfo addCardInfo;
    public final SyncOwnedCardsConfirmDialogFragment host;
    protected QuerySameIdentityBankCardsInfo bankCardsInfo;
    protected SyncOwnedCardsAuthIdentityInfo identityInfo;

    protected String currentQuickPayId;
    /**
     * Only read by shouldAutoSendSms, so an automatic SMS happens only on the first entry.
     */
    private boolean isFirstEnter;

    public SyncOwnedCardsConfirmPresenter(SyncOwnedCardsConfirmDialogFragment host) {
        this.host = host;
        initDataFromArgs();
    }

    private void initDataFromArgs() {
        BaseBundle args = host.getArguments();
        // Without arguments every field stays null or false, so the card getters return null and
        // shouldSendSms returns false.
        if (args == null) {
            return;
        }
        isFirstEnter = args.getBoolean("first_enter", false);
        currentQuickPayId = args.getString("current_quick_pay_id");
        // A missing key passes an empty string to SdkGson instead of null.
        bankCardsInfo = SdkGson.toObject(args.getString("banks_json", ""), QuerySameIdentityBankCardsInfo.class);
        identityInfo = SdkGson.toObject(args.getString("auth_info_json", ""), SyncOwnedCardsAuthIdentityInfo.class);
    }

    protected void onSignCardSuccess(SignCardData data) {
    }

    /**
     * addCardInfo is set only by smsResponseListener.success, so before an SMS succeeds the
     * parameters are left untouched.
     */
    protected void addAddCardInfo(JSONObject parameters) {
        if (addCardInfo != null) {
            LogicUtil.jsonPut(parameters, "chargeId", addCardInfo.chargeId);
            LogicUtil.jsonPut(parameters, "quickPayId", addCardInfo.quickPayId);
            LogicUtil.jsonPut(parameters, "attach", addCardInfo.attach);
            LogicUtil.jsonPut(parameters, "paySchemaId", addCardInfo.paySchemaId);
        }
    }

    protected void addBindCardScene(JSONObject parameters) {
        LogicUtil.jsonPut(parameters, "bindCardScene", "SAME_IDENTITY");
    }

    /**
     * Linear search by quickPayId; with currentQuickPayId "A" and cards whose ids are null and
     * "A", the null entry is skipped and the second card is returned. Returns null when nothing
     * matches or currentQuickPayId is null.
     */
    public SupportAddBank getCurrentBankCard() {
        if (bankCardsInfo != null && bankCardsInfo.bankCards != null && !bankCardsInfo.bankCards.isEmpty()) {
            for (SupportAddBank bankCard : bankCardsInfo.bankCards) {
                if (bankCard.quickPayId != null && bankCard.quickPayId.equals(currentQuickPayId)) {
                    return bankCard;
                }
            }
        }
        return null;
    }

    public String getTitleCouponText() {
        SupportAddBank bank = getCurrentBankCard();
        if (bank == null) return null;
        SupportCouponInfo couponInfo = bank.proposalCoupon;
        if (couponInfo == null) return null;

        return couponInfo.amountDesc;
    }

    /**
     * Builds a fresh list each call, in a fixed order: the global identity agreement, then
     * list-level agreements, then the selected card's agreements. Duplicates are kept and the list
     * may be empty.
     */
    public ArrayList<SignAgreementInfo> getAgreementInfoList() {
        ArrayList<SignAgreementInfo> agreementList = new ArrayList<>();
        if (BaseData.queryIdentityInfo != null && BaseData.queryIdentityInfo.agreementInfo != null) {
            agreementList.add(BaseData.queryIdentityInfo.agreementInfo);
        }
        if (bankCardsInfo != null && bankCardsInfo.showAgreementInfos != null) {
            agreementList.addAll(bankCardsInfo.showAgreementInfos);
        }
        SupportAddBank bank = getCurrentBankCard();
        if (bank != null && bank.showAgreementInfo != null && !bank.showAgreementInfo.isEmpty()) {
            agreementList.addAll(bank.showAgreementInfo);
        }

        return agreementList;
    }

    public boolean shouldShowOrderAmount() {
        return !AddCardUtils.cannotShowOrderAmount();
    }

    public String getBtnText() {
        return "同意协议并继续";
    }

    /**
     * Both the first-entry flag and the risk check must hold.
     */
    public boolean shouldAutoSendSms() {
        return isFirstEnter && shouldSendSms();
    }

    public boolean shouldSendSms() {
        if (bankCardsInfo == null) return false;
        List<String> riskValidateItems = bankCardsInfo.riskValidateItems;
        if (riskValidateItems == null || riskValidateItems.isEmpty()) return false;
        // Only the first risk item counts: ["QUICK_PAY_SMS", "X"] gives true, while ["X",
        // "QUICK_PAY_SMS"] gives false.
        return TextUtils.equals(riskValidateItems.get(0), "QUICK_PAY_SMS");
    }


    protected JSONObject getSignCardParams(String quickPayId) {
        JSONObject requestParams = new JSONObject();

        return requestParams;
    }

    public String getInputSmsCode() {
        if (host != null) {
            return host.getInputSmsCode();
        }
        return null;
    }

    protected String getQuickPayId() {
        return currentQuickPayId;
    }

    /**
     * A null activity drops the broadcast. data.cardInfo must be set, because its quickPayId is
     * read for the extra.
     */
    protected void notifyCardSigned(SignCardData data, FragmentActivity activity) {
        if (activity == null) return;
        Intent intent = new Intent("com.netease.epay.sdk.add.card.suc");
        intent.putExtra("quickPayId", data.cardInfo.getBankQuickPayId());
        // LocalBroadcastManager delivers the intent only to receivers registered in this app
        // process.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    public void onConfirmClick() {
    }

    @Override
    public void sendSms() {
    }

    public void onReSignCardClick() {
    }

    public void clearSmsInput() {
        if (host != null) {
            host.clearSmsInput();
        }
    }

    /**
     * The tip is a fixed prefix plus the selected card's phone number; nothing is shown if no card
     * matches.
     */
    public void setSmsSendSuccessTxt() {
        SupportAddBank bank = getCurrentBankCard();
        if (host != null && bank != null) {
            host.updateSmsTipTxt("验证码已发送至：" + bank.mobilePhone);
        }
    }

    /**
     * Returning true from parseFailureBySelf means the failure has been handled here; false or the
     * super call leaves it to default handling.
     */
    protected NetCallback<AddCardInfoPay> smsResponseListener = new NetCallback<AddCardInfoPay>() {

        @Override
        public boolean parseFailureBySelf(final NewBaseResponse response) {
            // Without a host or a live activity no dialog can be shown, so default handling takes
            // over.
            if (null == host) {
                return false;
            }
            if (host.getActivity() == null) {
                return false;
            }
            final FragmentActivity activity = host.getActivity();
            // Resets the button's countdown before any failure branch, so the user can request a
            // code again.
            restSmsBtnColdTime(false);
            // this code asks for guardian consent, then the SMS is sent again
            if ("069190".equals(response.retcode)) {
                GuardianConsentFragment.show(activity, response.retdesc, "recommendExistBind", () -> {
                    if (host != null)
                        host.performSendSmsAction();
                });
                return true;
            }
            // The retry action for this helper is the same SMS resend used for guardian consent.
            if (OnlyAddCardUtils.handlerSendSmsFailure(activity, response, () -> {
                if (host != null)
                    host.performSendSmsAction();
            })) {
                return true;
            }
            return super.parseFailureBySelf(response);
        }

        @Override
        public void success(FragmentActivity activity, AddCardInfoPay addCardInfo) {
            // Kept so addAddCardInfo can attach chargeId, quickPayId, attach and paySchemaId to
            // later requests.
            SyncOwnedCardsConfirmPresenter.this.addCardInfo = addCardInfo;
            setSmsSendSuccessTxt();
        }

    };


    /**
     * Passes the flag straight to the host, and does nothing if host is null.
     */
    public void restSmsBtnColdTime(Boolean need) {
        if (host != null) {
            host.resetSmsBtnColdTime(need);
        }
    }

    /**
     * Same phone number as setSmsSendSuccessTxt, but with the wording for before sending.
     */
    public String getSmsTipText() {
        SupportAddBank bank = getCurrentBankCard();
        if (bank != null) return "验证码将发送至：" + bank.mobilePhone;
        return null;
    }

    public QuerySameIdentityBankCardsInfo getBankCardsInfo() {
        return bankCardsInfo;
    }

    public SyncOwnedCardsAuthIdentityInfo getIdentityInfo() {
        return identityInfo;
    }

    public String getCurrentQuickPayId() {
        return currentQuickPayId;
    }

    public boolean shouldRecheckCoupon() {
        return false;
    }

    public void recheckCoupon(Action1<GetDeductionByBankMsg> action) {

    }

    /**
     * Two-button dialog for a rejected verification code, with the server's retdesc as its
     * message. The left button tracks "close" and finishes the activity. The right button asks for
     * a new code and tracks "reFetchAuthCode".
     */
    public void handleInvalidateAuthCode(final FragmentActivity activity, NewBaseResponse response) {
        TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
            @Override
            public void leftClick() {
                DATrackUtil.trackSuggestActionOccur("close", response.retcode, response.retdesc);
                activity.finish();
            }

            @Override
            public void rightClick() {
                if (host != null) {
                    host.performSendSmsAction();
                }
                // Clears the wrong code after the resend is triggered, so the user types the new
                // code into an empty field.
                clearSmsInput();
                DATrackUtil.trackSuggestActionOccur("reFetchAuthCode", response.retcode, response.retdesc);
            }

            @Override
            public String getMsg() {
                return response.retdesc;
            }

            @Override
            public String getRight() {
                return activity.getString(R.string.epaysdk_reacquire);
            }
        }).show(activity.getSupportFragmentManager(), TwoButtonMessageFragment.class.getSimpleName());
    }

    public void trackData(Map<String, String> map) {

    }

    /**
     * True only for two or more cards; a single card, an empty list or a null list gives false.
     */
    public boolean hasMultipleCards() {
        return bankCardsInfo != null && bankCardsInfo.bankCards != null && bankCardsInfo.bankCards.size() > 1;
    }

    /**
     * Single-method callback, used by recheckCoupon to deliver a GetDeductionByBankMsg result.
     */
    public interface Action1<T> {
        void onResult(T result);
    }
}
