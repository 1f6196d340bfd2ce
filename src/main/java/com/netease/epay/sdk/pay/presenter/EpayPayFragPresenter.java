/*
 * Drives the payment fragment by turning screen and controller state into calls on other helpers.
 * initView must run first: it computes a PayTableShowConfig, checks the local phone number for the
 * selected pay method, adjusts the switch-account settings, and only then lets the fragment build
 * its views. closeClick and selectorClick handle the close and method-chooser taps. All decisions
 * read the static PayData and BaseData state, mainly PayData.nowPayChooser, rather than fields of
 * this class.
 */
package com.netease.epay.sdk.pay.presenter;

import android.text.TextUtils;
import android.view.View;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UIDispatcher;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.PayTableShowConfigHelper;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.PayCard;
import com.netease.epay.sdk.base_pay.model.PayTableShowConfig;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.PayRetainHelper;
import com.netease.epay.sdk.pay.biz.LocalPhoneChecker;
import com.netease.epay.sdk.pay.ui.PayBindAccountFragment;
import com.netease.epay.sdk.pay.ui.PayChooserFragment;
import com.netease.epay.sdk.pay.ui.PayFragment;
import com.netease.epay.sdk.pay.ui.PayPwdFragment;
import com.netease.epay.sdk.pay.ui.PaySmsFragment;
import com.netease.epay.sdk.pay.ui.PayUiHelper;

import java.math.BigDecimal;

public class EpayPayFragPresenter implements PayFragment.IPayPresenter {

    /**
     * Taken from the fragment once, at construction, so the fragment must already be attached or
     * this stays null.
     */
    private final SdkActivity activity;
    PayFragment frag;

    public EpayPayFragPresenter(PayFragment _frag) {
        frag = _frag;
        activity = (SdkActivity) frag.getActivity();
    }

    private void checkLocalPhone(PayTableShowConfig config) {
        // 选择不同的支付方式检查不同的本地手机号的逻辑
        String payMethodType = null, payUnitId = null;
        // Maps the chooser type to a method type string; only a PayCard also supplies a unit id,
        // and any other chooser type leaves both values null, which are still passed to the
        // checker.
        IPayChooser selectedPayChooser = PayData.nowPayChooser;
        if (selectedPayChooser instanceof PayCard) {
            payMethodType = "quickpay";
            PayCard payCard = (PayCard) selectedPayChooser;
            payUnitId = payCard.getBankQuickPayId();
        } else if (selectedPayChooser instanceof BalanceInfo) {
            // compareTo is used instead of equals, so both 0 and 0.00 count as zero; a balance
            // chooser with a zero real amount then leaves payMethodType null.
            if (config != null && config.realPayAmount != null && BigDecimal.ZERO.compareTo(config.realPayAmount) == 0) {
                // 余额全额抵扣
            } else {
                payMethodType = "balance";
            }
        } else if (selectedPayChooser instanceof HomeData.PasswdFreePayInfo) {
            payMethodType = "passwdFreePay";
        } else if (selectedPayChooser instanceof HomeData.WalletBalanceInfo) {
            payMethodType = "walletBalance";
        }
        new LocalPhoneChecker(activity).check(payMethodType, payUnitId);
    }

    @Override
    public void closeClick() {
        // The tip flag is true only when BaseData.orderCouponDesc is null or empty.
        boolean showDialogTip = TextUtils.isEmpty(BaseData.orderCouponDesc);
        // exitPay is handed over as the callback that PayRetainHelper may run once the retain
        // check is done.
        PayRetainHelper.check(activity, showDialogTip, this::exitPay);
    }

    private void exitPay() {
        // If no controller is registered under "pay", the close tap does nothing.
        PayController payController = (PayController) ControllerRouter.getController("pay");
        if (payController != null) {
            // The bind-account page takes precedence, but only when checkBindMobileInfo is
            // present; otherwise the flow falls through to finishing or aborting.
            if (payController.bindAccount && PayData.checkBindMobileInfo != null) {
                PayBindAccountFragment.showPayBindAccountFragment(activity);
            } else {
                if (payController.shouldAutoPopCheckoutPage() || payController.isScanPay()) {
                    activity.finish();
                } else {
                    // Any other case reports USER_ABORT through the controller instead of just
                    // closing the activity.
                    payController.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT, activity));
                }
            }
        }
    }

    @Override
    public void selectorClick() {
        if (frag instanceof PayPwdFragment || frag instanceof PaySmsFragment) {
            // 如果弹出键盘则需要先收起键盘
            LogicUtil.hideSoftInput(activity);
            // The 100 ms delay gives the soft keyboard time to close before the chooser appears
            // over the password or SMS screen.
            UIDispatcher.runOnUiThread(null, new Runnable() {
                @Override
                public void run() {
                    PayChooserFragment.showPayChooserFragment(activity);
                }
            }, 100);
        } else {
            PayChooserFragment.showPayChooserFragment(activity);
        }
    }

    @Override
    public void initView(View rootDecorView) {
        // 进行业务相关点的计算
        PayTableShowConfigHelper.Params pmp = new PayTableShowConfigHelper.Params();
        pmp.activity = activity;
        // calculate fills pmp.config, which is read by the phone check, the account wrapper and
        // the fragment, so it has to run first.
        PayTableShowConfigHelper.calculate(pmp);
        // 对于需要本地校验手机号的case, 需要检查本地手机号是否正确
        checkLocalPhone(pmp.config);
        PayUiHelper.wrapSwitchAccountConfig(activity, pmp.config);
        frag.initView(rootDecorView, pmp.config);
    }
}
