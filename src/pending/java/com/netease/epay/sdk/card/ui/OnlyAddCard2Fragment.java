/*
 * Second step of the standalone add-card flow, where the user fills in cardholder details and the
 * phone number. onCreate chooses the presenter in the same way as the first step. onViewCreated
 * then loads the bank's pay-gate info, from the presenter or by a network request on the bank id
 * argument, and sets isNeedCvv2, showPeriod and the default agreements before the presenter builds
 * the view. The phone field is filled from the presenter's input or from a prefill request.
 * doneClick checks the phone, clears the cached user name if the name was edited, then hands off
 * to the presenter.
 */
package com.netease.epay.sdk.card.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.BankPayGateInfo;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.PayGateInfo;
import com.netease.epay.sdk.base.model.PrefillMobilePhone;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base_card.ui.AddCard2Fragment;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.presenter.OnlyAddCardSecondPresenter;
import com.netease.epay.sdk.card.presenter.ResignCardSecondPresenter;
import com.netease.epay.sdk.card.presenter.UpgradeIdentityAddCardSecondPresenter;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.tconfig.AddCardConfig;
import com.netease.epay.sdk.tconfig.ICardConfigMade;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OnlyAddCard2Fragment extends AddCard2Fragment {
    private OnlyAddCardSecondPresenter presenter;

    private AddCardConfig config = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof ICardConfigMade) {
            config = ((ICardConfigMade) activity).getConfig();
        }

        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");

        // With no config the presenter stays null; every later use of it checks for null.
        if (config == null) {
            if (controller != null) {
                controller.deal(new BaseEvent("FC0503", "SDK内部出现错误退出", getActivity()));
            }
            return;
        }

        if (controller != null) {
            Card recommendReSignCard = controller.recommendReSignCard;
            // A recommended re-sign card comes before config.type and is tracked as
            // "recommendBind".
            if (recommendReSignCard != null) {
                // 推荐该卡继续绑卡
                presenter = new ResignCardSecondPresenter(this, recommendReSignCard);
                presenter.trackEnterNormalBinBiz("recommendBind");
                return;
            }
        }

        int configType = config.type;
        if (configType == 4) {
            presenter = new UpgradeIdentityAddCardSecondPresenter(this);
        } else if (configType == 8) {
            presenter = new ResignCardSecondPresenter(this);
        } else {
            presenter = new OnlyAddCardSecondPresenter(this);
            presenter.trackEnterNormalBinBiz("normalBind");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.initView();
        if (getArguments() != null) {

            // Gate info already held by the presenter is reused; otherwise it is fetched by the
            // "addcard_bank_id" argument, and in both cases presenter.initView runs once the CVV
            // and expiry flags are known.
            if (presenter == null || presenter.getBankPayGateInfo() == null) {
                //按银行查询支付网关信息
                this.getCvv2Info(getArguments().getString("addcard_bank_id"));
            } else {
                initCvv2Info(presenter.getBankPayGateInfo());
            }

        }
        if (presenter != null) {
            String phone = presenter.getInputMobilePhone();
            // A phone already typed in is shown again; only an empty one triggers a prefill
            // lookup.
            if (TextUtils.isEmpty(phone)) {
                presenter.getPrefillMobilePhone();
            } else {
                showPrefillMobile(phone);
            }
        }
    }


    @Override
    protected void updateCreditExpire(String creditExpire) {
        if (presenter != null) {
            presenter.updateCreditExpire(creditExpire);
        }
    }

    @Override
    protected void doneClick() {
        // An invalid phone stops the click before the base doneClick or the presenter runs.
        if (checkPhoneInvalid()) return;

        super.doneClick();
        if (presenter != null) {
            if (hasEditName) {
                //编辑过姓名，清除缓存中的姓名
                BaseData.userName = null;
            }
            presenter.doneClick();
        } else {
            ToastUtil.show(getActivity(), "出错了");
            ExceptionUtil.uploadSentry("EP0404_P", "OnlyAddCard2Fragment presenter is null");
        }
    }

    public void getCvv2Info(String bankCode) {
        // With no bank id, no request is made and the view is built with isNeedCvv2 and showPeriod
        // left at their current values.
        if (TextUtils.isEmpty(bankCode)) {
            if (presenter != null) {
                presenter.initView();
            }
            return;
        }
        // Request body: the common card JSON plus "payGateInfo": {"bankId": bankCode}.
        JSONObject p = AddOrVerifyCardController.getJsonForCard().build();

        JSONObject bankInfo = new JSONObject();
        LogicUtil.jsonPut(bankInfo, "bankId", bankCode);

        LogicUtil.jsonPut(p, "payGateInfo", bankInfo);

        HttpClient.startRequest("get_payGate_info_by_bank.htm", p, false, getActivity(), new NetCallback<BankPayGateInfo>() {

            @Override
            public void success(FragmentActivity activity, BankPayGateInfo response) {
                initCvv2Info(response);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                // On failure, CVV2 is treated as required, so the user is always asked for it when
                // the bank's rule is unknown.
                isNeedCvv2 = true; //失败了，cvv必传
                // The callback can arrive after the fragment has been detached; isAdded stops
                // initView from touching a view that is gone.
                if (isAdded() && presenter != null) {
                    presenter.initView();
                }
                // Returning false means this failure is not marked as handled here.
                return false;
            }
        });
    }

    private void initCvv2Info(BankPayGateInfo response) {
        // A null response changes nothing and also skips presenter.initView.
        if (response != null) {
            // The agreements are set even when payGateInfo is null; only the CVV2 and expiry flags
            // depend on it.
            defaultSignAgreementInfos = response.signAgreementInfos;//默认协议信息
            PayGateInfo payGateInfo = response.payGateInfo;
            if (payGateInfo != null) {
                isNeedCvv2 = payGateInfo.isNeedCvv2;
                showPeriod = payGateInfo.showPeriod;
            }
            if (isAdded() && presenter != null) {
                presenter.initView();
            }
        }
    }


    /**
     * Each value goes into the arguments under the "addcard_" keys that onViewCreated and the base
     * fragment read, so a recreated fragment keeps them.
     */
    public static AddCard2Fragment newInstance(boolean isCredit, String bankId, String bankCardNumber, String bankUserName, String userPhone,
                                               PrefillMobilePhone prefillMobilePhone, BankPayGateInfo bankPayGateInfo, String ocrQualityValue, List<Integer> ocrWarningCode) {
        Bundle args = new Bundle();
        args.putBoolean("addcard_is_credit", isCredit);
        args.putString("addcard_bank_id", bankId);
        args.putString("addcard_card_number", bankCardNumber);
        args.putString("addcard_account_name", bankUserName);
        args.putString("addcard_mobile_phone", userPhone);
        args.putSerializable("addcard_prefill_mobile_phone", prefillMobilePhone);
        args.putSerializable("addcard_bank_pay_gate_info", bankPayGateInfo);
        args.putString("addcard_bank_ocr_quality_value", ocrQualityValue);
        args.putIntegerArrayList("addcard_bank_ocr_warning_code", (ArrayList<Integer>) ocrWarningCode);
        AddCard2Fragment fragment = new OnlyAddCard2Fragment();
        fragment.setArguments(args);
        return fragment;
    }
}
