/*
 * The long-password verification step of the payment flow sits on top of RiskLongPwdFragment. It
 * sends the entered password to PayingActivity.baseVerifyResult. Aborting returns to the
 * single-card page, or to the combined-payment page when a balance or wallet-balance combination
 * is selected. The title bar lets the user switch to another verification item.
 */
package com.netease.epay.sdk.pay.ui;

import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.pay.PayCombineHelper;
import com.netease.epay.sdk.risk.ui.RiskLongPwdFragment;

public class VerifyPwdFragment extends RiskLongPwdFragment {

    public static VerifyPwdFragment newInstance() {
        return new VerifyPwdFragment();
    }

    @Override
    public boolean handleInputCompleted(String password) {
        // 通知宿主页进一步处理，第一个参数传null
        if (getActivity() instanceof PayingActivity) {
            ((PayingActivity) getActivity()).baseVerifyResult(null, password);
        }

        // Input counts as handled even when no PayingActivity received it.
        return true;
    }

    @Override
    protected void abortRisk() {
        // Both combined-payment selectors must be false for the single-card path.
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
            ((PayingActivity) getActivity()).setVerifyChangeVisible(titleBar, (f) -> ((PayingActivity) getActivity()).switchVerifyItem(f, true));

        }
    }
}
