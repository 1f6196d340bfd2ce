package com.netease.epay.sdk.pay.ui.card;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.model.PrefillMobilePhone;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base_card.model.GetDeductionByBankMsg;
import com.netease.epay.sdk.base_card.ui.IAddCardView;
import com.netease.epay.sdk.base_pay.model.AddCardInfoPay;
import com.netease.epay.sdk.base_pay.model.IsSupportBindPay;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the pay-with-new-card pages' presenters: the card's details as entered, whether the
 * bank's card can pay at once (bind and pay), its discount, and the SMS that signs the card and the
 * order, which leads to the SMS page (PayAddCard3Fragment, bind and pay).
 */
public abstract class BaseAddCardPresenter<T extends IAddCardView> {
    protected SdkActivity actv;
    protected T host;

    protected String bankId;
    protected String cardNum;
    protected String accountName;
    protected String creditExpire;
    protected boolean isCreditCard;

    protected List<Integer> ocrWarningCode;
    protected String ocrQualityValue;
    protected PrefillMobilePhone prefillMobilePhone = new PrefillMobilePhone();

    /**
     * The bank's discount shown for the order, null when there is none.
     */
    protected DiscountLogic discountLogic;
    protected boolean isSupportPay;

    protected abstract void trackData(Map<String, String> activityProperties);

    protected abstract String getCardAccountName();

    protected abstract String getCVV2();

    protected abstract String getMobilePhone();

    protected abstract String getCertNo();

    /**
     * How the card is being added, for the monitoring data.
     */
    protected String getCardBindType() {
        return "noCardBind";
    }

    /**
     * False when the card number is given (re-signing a held card).
     */
    protected boolean isCardNumEditable() {
        return true;
    }

    public void requestSupportBindPay(String bankId, NetCallback<IsSupportBindPay> callback) {
        requestSupportBindPay(bankId, callback, true);
    }

    public void requestSupportBindPay(String bankId, NetCallback<IsSupportBindPay> callback, boolean showLoading) {
        JSONObject json = new JsonBuilder().addBizType().build();
        LogicUtil.jsonPut(json, "bankId", bankId);
        HttpClient.startRequest("is_support_bind_pay.htm", json, false, actv, callback, showLoading);
    }

    /**
     * The last step's check: a bank whose card can pay at once gets the signing SMS; any other
     * can't be used for this order.
     */
    protected void requestSupportBindPay(String bankId) {
        requestSupportBindPay(bankId, new NetCallback<IsSupportBindPay>() {
            @Override
            public void success(FragmentActivity activity, IsSupportBindPay result) {
                isSupportPay = result != null && result.isSupport;
                if (isSupportPay) {
                    sendAddCardSms();
                } else {
                    ToastUtil.show(activity, "该银行卡暂不支持绑卡支付");
                }
            }
        });
    }

    public void requestDeductionByBank(String bankId, NetCallback<GetDeductionByBankMsg> callback, boolean showLoading) {
        JSONObject json = new JsonBuilder().build();
        LogicUtil.jsonPut(json, "bankId", bankId);
        LogicUtil.jsonPut(json, "orderId", ControllerRouter.getBusByCtrlKey("pay").orderId);
        HttpClient.startRequest("get_deduction_by_bank.htm", json, false, actv, callback, showLoading);
    }

    /**
     * Shows the bank's discount on the order amount (msg null: none).
     */
    public void showDiscount(TextView discountText, GetDeductionByBankMsg msg) {
        if (msg == null) {
            discountLogic = null;
            return;
        }
        discountLogic = new DiscountLogic();
        discountLogic.init(discountText, msg);
    }

    /**
     * Sends the SMS that signs the card and the order; the card's details go encrypted.
     */
    protected void sendAddCardSms() {
        final JSONObject request = new JsonBuilder().addBizType().build();
        Map<String, String> signParam = new HashMap<>();
        signParam.put("cardNo", cardNum);
        signParam.put("mobilePhone", getMobilePhone());
        signParam.put("cardAccountName", getCardAccountName());
        signParam.put("certNo", getCertNo());
        if (isCreditCard) {
            signParam.put("validDate", creditExpire);
            signParam.put("cvv2", getCVV2());
        }
        LogicUtil.encryptSignParams(request, signParam);
        LogicUtil.jsonPut(request, "bankId", bankId);
        LogicUtil.jsonPut(request, "phoneType", prefillMobilePhone.phoneType);
        LogicUtil.jsonPut(request, "prefillQuickPayId", prefillMobilePhone.quickPayId);
        if (discountLogic != null) {
            LogicUtil.jsonPut(request, "hongbaoIds", discountLogic.hongbaoIds());
            LogicUtil.jsonPut(request, "promotionId", discountLogic.promotionId());
            LogicUtil.jsonPut(request, "voucherId", discountLogic.voucherId());
        }
        if (!TextUtils.isEmpty(ocrQualityValue)) {
            LogicUtil.jsonPut(request, "ocrQualityValue", ocrQualityValue);
        }
        if (ocrWarningCode != null && !ocrWarningCode.isEmpty()) {
            JSONArray codes = new JSONArray();
            for (Integer code : ocrWarningCode) {
                codes.put(String.valueOf(code));
            }
            LogicUtil.jsonPut(request, "ocrWarningCode", codes);
        }
        HttpClient.startRequest("send_sign_pay_authcode.htm", request, false, actv, new NetCallback<AddCardInfoPay>() {
            @Override
            public void success(FragmentActivity activity, AddCardInfoPay data) {
                Map<String, String> properties = new HashMap<>();
                properties.put("result", "SUCCESS");
                properties.put("quickPayId", data.quickPayId);
                properties.put("cardBindType", getCardBindType());
                trackData(properties);
                if (host != null) {
                    host.addNextFragment2Activity(PayAddCard3Fragment.newInstance(1, bankId, getMobilePhone(), data.quickPayId,
                            data.attach, data.chargeId, data.amount, request.toString(), data.paySchemaId));
                }
            }
        });
    }
}
