/*
 * Sends the request that asks the server to text a signing code for a new bank card, then opens
 * the next card-adding step when that request succeeds. Subclasses supply the holder name, CVV2,
 * phone and ID number through abstract getters, and supply tracking through trackData.
 * sendAddCardSms merges those getters with the card fields held here into an encrypted JSON body.
 * By default, signCardSmsCallback handles the reply: it tracks every outcome and tries specialised
 * failure handlers in a fixed order before the generic handling.
 */
package com.netease.epay.sdk.card.presenter;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.model.AddCardInfo;
import com.netease.epay.sdk.base.model.PrefillMobilePhone;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.RedirectHandler;
import com.netease.epay.sdk.base_card.presenter.OnlyAddCardUtils;
import com.netease.epay.sdk.base_card.ui.AddCardDialogActivity;
import com.netease.epay.sdk.base_card.ui.IAddCardView;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.ui.OnlyAddCard3Fragment;
import com.netease.epay.sdk.ui.GuardianConsentFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public abstract class BaseAddCardPresenter<T extends IAddCardView> {

    protected static final String PREFILL_PHONE_TYPE_QUICKPAY = "QuickPay";

    protected SdkActivity actv;

    /**
     * The view this presenter drives. goNext does nothing while it is null, so the presenter opens
     * no next screen without a host.
     */
    protected T host;

    protected String bankId;
    protected String cardNum;
    protected String accountName;
    protected String creditExpire;
    protected boolean isCreditCard;

    /**
     * OCR details about the scanned card. They are sent only when set and non-empty.
     */
    protected List<Integer> ocrWarningCode;
    protected String ocrQualityValue;

    protected abstract void trackData(Map<String, String> activityProperties);

    protected abstract String getCardAccountName();

    protected abstract String getCVV2();

    protected abstract String getMobilePhone();


    protected abstract String getCertNo();

    /**
     * Created here so that sendAddCardSms and goNext can read its phoneType and quickPayId without
     * a null check.
     */
    protected PrefillMobilePhone prefillMobilePhone = new PrefillMobilePhone();


    /**
     * Uses the default callback, so the reply goes through the failure chain and goNext below.
     */
    protected void sendAddCardSms(String url) {

        sendAddCardSms(url, signCardSmsCallback);
    }

    protected void sendAddCardSms(String url, NetCallback<AddCardInfo> smsCallback) {
        // The controller supplies the base JSON body. Sensitive values go into signParam so that
        // LogicUtil.encryptSignParams can add them to this body in encrypted form rather than as
        // plain fields.
        JSONObject encryptObj = AddOrVerifyCardController.getJsonForCard().build();

        Map<String, String> signParam = new HashMap<>();
        signParam.put("cardNo", cardNum);
        signParam.put("mobilePhone", getMobilePhone());
        signParam.put("cardAccountName", getCardAccountName());
        signParam.put("certNo", getCertNo());

        // Expiry date and CVV2 are sent only for credit cards. For debit cards both keys are left
        // out completely.
        if (isCreditCard) {
            signParam.put("validDate", creditExpire);
            signParam.put("cvv2", getCVV2());
        }
        LogicUtil.encryptSignParams(encryptObj, signParam);

        LogicUtil.jsonPut(encryptObj, "bankId", bankId);
        LogicUtil.jsonPut(encryptObj, "setedShortPwd", true);

        LogicUtil.jsonPut(encryptObj, "phoneType", prefillMobilePhone.phoneType);
        LogicUtil.jsonPut(encryptObj, "prefillQuickPayId", prefillMobilePhone.quickPayId);

        if (!TextUtils.isEmpty(ocrQualityValue)) {
            LogicUtil.jsonPut(encryptObj, "ocrQualityValue", ocrQualityValue);
        }
        if (ocrWarningCode != null && !ocrWarningCode.isEmpty()) {
            // Each warning code is sent as a string, so a list such as [3, 7] becomes ["3","7"].
            JSONArray ocrWarningCodeJson = new JSONArray();
            for (Integer code : ocrWarningCode) {
                ocrWarningCodeJson.put(String.valueOf(code));
            }
            LogicUtil.jsonPut(encryptObj, "ocrWarningCode", ocrWarningCodeJson);
        }

        HttpClient.startRequest(url, encryptObj, false, actv, smsCallback);
    }


    //绑卡类别字段，默认 noCardBind，子类可复写
    protected String getCardBindType() {
        return "noCardBind";
    }

    /**
     * Returning false sends retcode 017004 straight to the default failure handling, so it skips
     * the specialised handlers below.
     */
    protected boolean isCardNumEditable() {
        return true;
    }

    private NetCallback<AddCardInfo> signCardSmsCallback = new NetCallback<AddCardInfo>() {
        @Override
        public boolean parseFailureBySelf(NewBaseResponse failureRsp) {
            Map<String, String> activityProperties = new HashMap<>();
            activityProperties.put("result", "FAILED");
            activityProperties.put("errorSource", "after");
            activityProperties.put("errorCode", failureRsp.retcode);
            activityProperties.put("errorMsg", failureRsp.retdesc);
            // clientRequestId comes from NetCallback and lets tracked results be matched to this
            // request.
            activityProperties.put("frid", clientRequestId);
            trackData(activityProperties);

            // The consent screen runs the callback to retry after consent. The retry uses the
            // fixed url "send_sign_authcode.htm" and the default callback, not the url or callback
            // of the first call.
            if ("069190".equals(failureRsp.retcode)) {
                GuardianConsentFragment.show(actv, failureRsp.retdesc, getCardBindType(), () -> sendAddCardSms("send_sign_authcode.htm"));
                return true;
            } else if (!isCardNumEditable() && "017004".equals(failureRsp.retcode)) {
                return super.parseFailureBySelf(failureRsp);
            } else if (OnlyAddCardUtils.handlerSendSmsFailure(actv, failureRsp, new Runnable() {
                @Override
                public void run() {
                    sendAddCardSms("send_sign_authcode.htm");
                }
            })) {
                return true;
            } else if (actv instanceof RedirectHandler && ((RedirectHandler) actv).isRedirectOccur(failureRsp.retcode)) {
                ((RedirectHandler) actv).handleRedirect(failureRsp.retcode, failureRsp.retdesc);
                return true;
            }
            return super.parseFailureBySelf(failureRsp);
        }

        @Override
        public void success(FragmentActivity owner, AddCardInfo data) {
            Map<String, String> activityProperties = new HashMap<>();
            activityProperties.put("result", "SUCCESS");
            activityProperties.put("frid", clientRequestId);
            activityProperties.put("quickPayId", data.quickPayId);
            trackData(activityProperties);

            // The flag false marks this as adding a card rather than verifying one. The quickPayId
            // and attach values from the server go to the next step.
            goNext(data.quickPayId, data.attach, false);
        }

    };

    /**
     * Reads the getters again at the time of success, so the next screen gets whatever the
     * subclass holds at that moment, not the values that were sent.
     */
    private void goNext(String quickPayId, String attach, boolean isVerifyCard) {
        if (host != null) {
            String certNo = getCertNo();
            String mobilePhone = getMobilePhone();
            String accountName = getCardAccountName();
            OnlyAddCard3Fragment dest = OnlyAddCard3Fragment.newInstance(2, bankId, cardNum, mobilePhone,
                    certNo, accountName, creditExpire, getCVV2(), quickPayId, attach, null, isVerifyCard,
                    prefillMobilePhone.phoneType, prefillMobilePhone.quickPayId);
            AddCardDialogActivity.startActivity(actv, dest);
        }
    }

    //添加银行卡统计，子类可复写
    public void trackSelectPayMethodBiz(String businessType) {

    }

    //添加银行卡统计，子类可复写
    public void trackEnterNormalBinBiz(String loginTypeBiz) {

    }
}
