/*
 * Second card-add step in the payment flow, where the remaining card details are entered.
 * newInstance packs the card and gateway data into arguments. onViewCreated then fills the mobile
 * phone field and sets up CVV2, expiry and agreements, either from gateway info already held by
 * the presenter or by requesting it by bank id. It also checks whether bind-pay is supported. Only
 * a supported bank leads to a deduction request, and only a non-empty deduction amount reaches
 * showDiscount. The confirm action goes to PayAddCardSecondPresenter after a phone check.
 */
package com.netease.epay.sdk.pay.ui.card;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.model.BankPayGateInfo;
import com.netease.epay.sdk.base.model.PayGateInfo;
import com.netease.epay.sdk.base.model.PrefillMobilePhone;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base_card.model.GetDeductionByBankMsg;
import com.netease.epay.sdk.base_card.ui.AddCard2Fragment;
import com.netease.epay.sdk.base_pay.model.IsSupportBindPay;
import com.netease.epay.sdk.model.JsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PayAddCard2Fragment extends AddCard2Fragment {
    private PayAddCardSecondPresenter presenter;

    public static PayAddCard2Fragment newInstance(boolean isCreditCard, String bankId, String cardNo, String cardName, String mobilePhone, PrefillMobilePhone bindPreMobile, BankPayGateInfo payGateInfo, String ocrQualityValue, List<Integer> ocrWarningCodes) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("addcard_is_credit", isCreditCard);

        bundle.putString("addcard_bank_id", bankId);
        bundle.putString("addcard_card_number", cardNo);
        bundle.putString("addcard_account_name", cardName);
        bundle.putString("addcard_mobile_phone", mobilePhone);

        bundle.putSerializable("addcard_prefill_mobile_phone", bindPreMobile);
        bundle.putSerializable("addcard_bank_pay_gate_info", payGateInfo);

        bundle.putString("addcard_bank_ocr_quality_value", ocrQualityValue);
        // The cast requires callers to pass an ArrayList or null; any other List implementation
        // throws ClassCastException here.
        bundle.putIntegerArrayList("addcard_bank_ocr_warning_code", (ArrayList<Integer>) ocrWarningCodes);

        PayAddCard2Fragment fragment = new PayAddCard2Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it already exists when onViewCreated uses it.
        presenter = new PayAddCardSecondPresenter(this);
        presenter.trackEnterNormalBinBiz("normalBind");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();

        // 重新获取绑定手机号
        if (presenter != null) {
            // An empty entered phone triggers the prefill lookup; otherwise the number already
            // entered is shown again.
            if (TextUtils.isEmpty(presenter.getInputMobilePhone())) {
                presenter.getPrefillMobilePhone();
            } else {
                showPrefillMobile(presenter.getInputMobilePhone());
            }
        }

        if (getArguments() != null) {
            final String bankId = getArguments().getString("addcard_bank_id");
            //请求cvv2信息
            if (presenter != null && presenter.getBankPayGateInfo() != null) {
                initCvv2Info(presenter.getBankPayGateInfo());
            } else {
                getCvv2Info(bankId);
            }
            // Runs whichever CVV2 path was taken.
            getSupportBindPay(bankId);
        }
    }

    /**
     * 根据银行支付网关信息设置协议、cvv2和有效期的显示
     *
     * @param info
     */
    private void initCvv2Info(BankPayGateInfo info) {
        if (info != null) {
            // Agreement infos are taken even when payGateInfo is null; in that case isNeedCvv2 and
            // showPeriod keep their earlier values.
            defaultSignAgreementInfos = info.signAgreementInfos;
            PayGateInfo payGateInfo = info.payGateInfo;
            if (payGateInfo != null) {
                this.isNeedCvv2 = payGateInfo.isNeedCvv2;
                this.showPeriod = payGateInfo.showPeriod;
            }
            // This can run from a network callback, so isAdded keeps views from being rebuilt
            // after the fragment has been detached.
            if (isAdded() && presenter != null) {
                presenter.initView();
            }
        }
    }

    public void getCvv2Info(final String bankId) {
        // Without a bank id no request is made, and the view is built with the current defaults.
        if (TextUtils.isEmpty(bankId)) {
            if (presenter != null) {
                presenter.initView();
            }
            return;
        }
        // Request body: the common fields from JsonBuilder, plus payGateInfo.bankId and bizType
        // "order".
        JSONObject object = new JsonBuilder().build();
        JSONObject payGateInfo = new JSONObject();
        LogicUtil.jsonPut(payGateInfo, "bankId", bankId);
        LogicUtil.jsonPut(object, "payGateInfo", payGateInfo);
        LogicUtil.jsonPut(object, "bizType", "order");
        HttpClient.startRequest("get_payGate_info_by_bank.htm", object, false, getActivity(), new NetCallback<BankPayGateInfo>() {
            @Override
            public void success(FragmentActivity fragmentActivity, BankPayGateInfo payGateInfo) {
                initCvv2Info(payGateInfo);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                // When the request fails, CVV2 is treated as required and the view is rebuilt so
                // the field appears.
                isNeedCvv2 = true;
                if (isAdded() && presenter != null) {
                    presenter.initView();
                }
                return false;
            }
        });
    }

    private void getSupportBindPay(final String bankId) {
        if (TextUtils.isEmpty(bankId)) {
            return;
        }
        if (presenter != null) {
            presenter.requestSupportBindPay(bankId, new NetCallback<IsSupportBindPay>() {
                @Override
                public void success(FragmentActivity fragmentActivity, IsSupportBindPay isSupportBindPay) {
                    // The deduction request is made only when the bank supports bind pay, so
                    // unsupported banks never show a discount.
                    if (isSupportBindPay.isSupport) {
                        // 获取折扣信息
                        if (presenter != null) {
                            getDeductionByBank(bankId);
                        }
                    }
                }
            });
        }
    }

    private void getDeductionByBank(final String bankId) {
        if (TextUtils.isEmpty(bankId)) {
            return;
        }
        if (presenter != null) {
            presenter.requestDeductionByBank(bankId, new NetCallback<GetDeductionByBankMsg>() {
                @Override
                public void success(FragmentActivity fragmentActivity, GetDeductionByBankMsg getDeductionByBankMsg) {
                    // A null message or an empty deduction amount leaves the current discount
                    // display unchanged.
                    if (getDeductionByBankMsg != null && !TextUtils.isEmpty(getDeductionByBankMsg.couponDeductionAmount)) {
                        showDiscount(getDeductionByBankMsg);
                    }
                }
            }, true);
        }
    }

    @Override
    protected void doneClick() {

        //先初步验证手机号合法性
        if (checkPhoneInvalid()) {
            return;
        }

        super.doneClick();
        if (presenter != null) {
            presenter.doneClick();
        } else {
            ExceptionUtil.uploadSentry("EP1923_P", "PayAddCardSecondPresenter is null");
            ToastUtil.show(getActivity(), "出错了");
        }
    }

    @Override
    protected void updateCreditExpire(String quickPayId) {
        if (presenter != null) {
            presenter.updateCreditExpire(quickPayId);
        }
    }

    @Override
    protected String getBtnNextText() {
        return "同意协议并立即付款";
    }

    @Override
    public void showDiscount(GetDeductionByBankMsg msg) {
        if (presenter == null) return;
        // The order amount is updated first, and the top guide tip is hidden only when the coupon
        // view is visible after its own update.
        presenter.showDiscount(tvOrderAmount, msg);
        if (orderAmountDeductionCouponView != null) {
            orderAmountDeductionCouponView.updateDiscount(getActivity(), msg);
            if (orderAmountDeductionCouponView != null && orderAmountDeductionCouponView.getVisibility() == View.VISIBLE) {
                tvTopGuideTip.setVisibility(View.GONE);
            }
        }
    }
}
