/*
 * First card-add step in the payment flow. It extends AddCard1Fragment and passes card-number work
 * (card bin lookup, changing card, the next step, discounts and credit expiry) to a presenter
 * chosen in onCreate. A CardPayActivity in resign-card mode gets ReSignCardFirstPresenter, and any
 * other host gets the plain AddCardFirstPresenter. onCreate also fires an entry tracking event
 * and, unless BaseData.cbgDeductionType is "NONE", a payment-method data collection event. The
 * presenter is released in onDestroy.
 */
package com.netease.epay.sdk.pay.ui.card;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base_card.biz.AddCardUtils;
import com.netease.epay.sdk.base_card.biz.OnlyAddCardDataCollectBiz;
import com.netease.epay.sdk.base_card.model.GetDeductionByBankMsg;
import com.netease.epay.sdk.base_card.ui.AddCard1Fragment;
import com.netease.epay.sdk.base_pay.biz.OtherTrackEventBiz;
import com.netease.epay.sdk.base_pay.biz.TrackEventBiz;
import com.netease.epay.sdk.biz.DataCollectBiz;

import org.json.JSONObject;

public class PayAddCard1Fragment extends AddCard1Fragment {

    private AddCardFirstPresenter presenter;

    /**
     * bindFrom travels in the arguments bundle, so it survives the fragment being recreated by the
     * system.
     */
    public static PayAddCard1Fragment getInstance(String bindFrom) {
        PayAddCard1Fragment fragment = new PayAddCard1Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("bindFrom", bindFrom);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bind type label sent with both tracking events is "recommendBind" for resign-card
        // pay and "normalBind" otherwise.
        String cardBindType = "normalBind";
        if (getActivity() instanceof CardPayActivity && ((CardPayActivity) getActivity()).isResignCardPay()) {
            cardBindType = "recommendBind";
            presenter = new ReSignCardFirstPresenter(this);
        } else {
            presenter = new AddCardFirstPresenter(this);
        }

        // 进入新用卡页面埋点(普通或者推荐绑卡)
        new OtherTrackEventBiz("ENTER_NORMAL_BIND_CARD_INPUT").execute(getActivity(), "newQuick", AddCardUtils.isOcrEnable(getContext()) ? "Y" : "N", cardBindType);

        // 进入选卡页面埋点
        if (!TextUtils.equals("NONE", BaseData.cbgDeductionType)) {
            // Copied to a final local so the anonymous DataProvider can capture it.
            final String finalCardBindType = cardBindType;
            new OnlyAddCardDataCollectBiz("SELECT_PAYMETHOD", new DataCollectBiz.DataProvider() {
                @Override
                public JSONObject provideData() {
                    JSONObject jsonObject = new JSONObject();
                    LogicUtil.jsonPut(jsonObject, "payMethod", "newQuick");
                    LogicUtil.jsonPut(jsonObject, "cardBindType", finalCardBindType);
                    JSONObject bankOcrInfo = new JSONObject();
                    LogicUtil.jsonPut(bankOcrInfo, "isShow", AddCardUtils.isOcrEnable(getActivity()) ? "Y" : "N");
                    // bankOcrInfo is nested as a JSON string, not as a JSON object.
                    LogicUtil.jsonPut(jsonObject, "bankOcrInfo", bankOcrInfo.toString());
                    TrackEventBiz.addCbgCollectPayData(jsonObject, BaseData.balanceDeductAmount);
                    return jsonObject;
                }
            }).execute(getActivity());
        }

    }

    @Override
    protected boolean isSameIdentityResignCard() {
        // Returns true only when all three hold: the host is a CardPayActivity, that activity
        // reports re-entry, and the resign presenter confirms the same identity.
        FragmentActivity activity = getActivity();
        if (!(activity instanceof CardPayActivity)) {
            return false;
        }
        if (!((CardPayActivity) activity).isReEnter()) {
            return false;
        }
        return presenter instanceof ReSignCardFirstPresenter && ((ReSignCardFirstPresenter) presenter).isSameIdentityResignCard();
    }

    @Override
    protected boolean isIdentified() {
        // Unlike the other delegations, this one has no null check, so it relies on onCreate
        // having already set the presenter.
        return presenter.isIdentified();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destory();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            presenter.initView();
        }
    }

    @Override
    protected void changeCard() {
        if (presenter != null) {
            presenter.changeCard();
        } else {
            ToastUtil.show(getActivity(), "出错了");
        }
    }

    @Override
    protected void nextClick(String quickPayId) {
        super.nextClick(quickPayId);
        if (presenter != null) {
            // The button is disabled before delegating, so repeated taps cannot start a second
            // submission, and the OCR data is handed over before nextClick runs.
            btnNext.setEnabled(false);
            presenter.updateOcrParams(ocrObject);
            presenter.nextClick(quickPayId);
        } else {
            // Without a presenter the step cannot continue, so the failure is reported under a tag
            // and a generic error toast is shown.
            ExceptionUtil.uploadSentry("EP1922_P", "AddCardFirstPresenter is null");
            ToastUtil.show(getActivity(), "出错了");
        }
    }

    @Override
    protected void queryCardBin(String cardNo) {
        if (presenter != null) {
            presenter.queryCardBin(cardNo);
        }
    }

    @Override
    public void showDiscount(GetDeductionByBankMsg msg) {
        // 更新订单总金额文字和优惠券（红包、代金券等）
        if (orderAmountDeductionCouponView != null) {
            // The coupon view is updated first, then the presenter updates the order amount text.
            orderAmountDeductionCouponView.updateDiscount(getContext(), msg);
        }
        if (presenter != null) {
            presenter.showDiscount(tvOrderAmount, msg);
        }
    }

    @Override
    protected void updateCreditExpire(String cardNo) {
        if (presenter != null) {
            presenter.updateCreditExpire(cardNo);
        }
    }

    @Override
    protected String getBtnNextText() {
        return "同意协议并立即付款";
    }
}
