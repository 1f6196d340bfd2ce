/*
 * Shared base for the deposit and withdraw activity presenters. It keeps the activity it drives
 * and chooses which verification fragment to show from the static DWData.validateType.
 */
package com.netease.epay.sdk.depositwithdraw.presenter;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.depositwithdraw.model.DWData;
import com.netease.epay.sdk.depositwithdraw.ui.DepositWithdrawActivity;
import com.netease.epay.sdk.depositwithdraw.ui.PayPwdFragment;
import com.netease.epay.sdk.depositwithdraw.ui.PayShortyFragment;
import com.netease.epay.sdk.depositwithdraw.ui.PaySmsFragment;

public abstract class BaseDepositWithdrawActvPresenter implements DepositWithdrawActivity.IWalletActvPresenter {
    DepositWithdrawActivity actv;

    protected BaseDepositWithdrawActvPresenter(DepositWithdrawActivity actv) {
        this.actv = actv;
    }

    /**
     * Compares validateType with three fixed values. Any other value, null included, shows
     * nothing, because equals is called on the literal.
     */
    public static void showCurrentPayFragment(FragmentActivity activity) {
        if ("sms".equals(DWData.validateType)) {
            LogicUtil.showFragmentInActivity(PaySmsFragment.getInstance(), activity);
        } else if ("shortPwd".equals(DWData.validateType)) {
            LogicUtil.showFragmentInActivity(PayShortyFragment.getInstance(), activity);
        } else if ("pwd".equals(DWData.validateType)) {
            LogicUtil.showFragmentInActivity(PayPwdFragment.getInstance(), activity);
        }
    }

    @Override
    public void chooseCard() {
        // Picking a card only opens the activity's sheet; the subclass handles the click on a
        // sheet item.
        actv.initSheet();
    }
}
