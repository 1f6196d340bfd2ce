/*
 * The fingerprint verification step of the payment flow sits on top of RiskFpFragment. The
 * fingerprint token goes to PayingActivity.baseVerifyResult. This class overrides
 * cancelFingerPrint as a no-op, so the sensor is released only where super.cancelFingerPrint is
 * called explicitly: on abort and on switching the verification method. Aborting returns to the
 * single-card page, or to the balance combined-payment page when a balance or wallet-balance
 * combination is selected. Falling back to the short password sets PayData.isUseFingerprintOnce.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.view.View;

import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.pay.PayCombineHelper;
import com.netease.epay.sdk.risk.ui.RiskFpFragment;

public class VerifyFingerFragment extends RiskFpFragment {

    public static VerifyFingerFragment newInstance() {
        return new VerifyFingerFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only delegates; kept as an explicit override.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean handleInputCompleted(String fpToken) {
        // 通知宿主页进一步处理，第一个参数传null
        if (getActivity() instanceof PayingActivity) {
            ((PayingActivity) getActivity()).baseVerifyResult(null, fpToken);
        }

        // Reports the input as handled even when the host is not a PayingActivity and the token
        // goes nowhere.
        return true;
    }


    @Override
    protected void abortRisk() {
        //无论单卡还是组合支付，都先释放指纹组件
        super.cancelFingerPrint();
        // With neither balance nor wallet-balance combined payment selected, the flow is treated
        // as single-card.
        if (!PayData.selectBalanceCombinePay() && !PayData.selectWalletBalanceCombinePay()) { // 单卡
            if (getActivity() instanceof PayingActivity) {
                ((PayingActivity) getActivity()).gotoCurrentPayFragment();
            }
        } else { // 组合支付
            PayCombineHelper.updatePayBalanceCombineFragment(getActivity(), null);
        }

    }

    @Override
    protected void setupTitleBarAction(FragmentTitleBar titleBar) {
        super.setupTitleBarAction(titleBar);
        if (getActivity() instanceof PayingActivity) {
            ((PayingActivity) getActivity()).setVerifyChangeVisible(titleBar, (f) -> {
                // The super. call bypasses this class's no-op override, so scanning really stops
                // before the switch.
                super.cancelFingerPrint();//暂停指纹扫描
                ((PayingActivity) getActivity()).switchVerifyItem(f, true);
            });

        }
    }

    /**
     * Intentionally empty, so calls made through the overridable method do not release the sensor.
     */
    @Override
    protected void cancelFingerPrint() {
        //不在此处取消指纹，由父类实现显式调用
    }

    @Override
    protected void useShortPwdVerfiy(boolean useRiskShortPwdVerify) {

        // Set before switching, so the next verification item is chosen with this flag already on.
        PayData.isUseFingerprintOnce = true;

        if (getActivity() instanceof PayingActivity) {
            ((PayingActivity) getActivity()).switchVerifyItem(null, true);
        } else {
            ExceptionUtil.uploadSentry("EP1965", "指纹支付切换验证项失败");
            ToastUtil.show(getActivity(), "出错了");
        }

        // Reached on both branches, so authentication stops even when the switch failed.
        fingerPrintHelper.stopAuthenticate();
    }


}
