/*
 * Full-screen page that shows the masked mobile from PayData.checkBindMobileInfo and lets the user
 * bind it as the pay account. Done clears the pay controller's bindAccount flag and has a hosting
 * PayingActivity query the home page again. The title bar's close and back buttons and the system
 * back key all go to exitPay. exitPay reports a user abort to the pay controller, or, when no
 * controller is registered, ends the pay through a failure callback.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.listener.BackPressedListener;

/**
 * Binding the checked mobile as the pay account: confirming goes on to the checkout, closing ends
 * the pay as the user's abort.
 */
public class PayBindAccountFragment extends SdkFragment implements IFullScreenDialogFragment, BackPressedListener {

    public static void showPayBindAccountFragment(FragmentActivity activity) {
        LogicUtil.showFragmentInActivity(new PayBindAccountFragment(), activity);
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.epaysdk_frag_pay_bind_account_auth, null);
        FragmentTitleBar titleBar = contentView.findViewById(R.id.ftb);
        titleBar.setTitle("绑定支付账号");
        titleBar.setCloseListener(v -> exitPay());
        titleBar.setBackListener(v -> exitPay());
        TextView tvPhone = contentView.findViewById(R.id.tv_phone_auth);
        // With no check result the text is set to null, so the phone line stays empty instead of
        // throwing.
        String mobile = PayData.checkBindMobileInfo == null ? null : PayData.checkBindMobileInfo.maskedMobile;
        tvPhone.setText(mobile);
        contentView.findViewById(R.id.btn_done).setOnClickListener(v -> {
            PayController payController = (PayController) ControllerRouter.getController("pay");
            // The controller may be missing from the router; the flag is then skipped, but the
            // home page query below still runs.
            if (payController != null) {
                // Cleared before the query, so the flag is already false when the home page is
                // requested.
                payController.bindAccount = false;
            }
            // Only a PayingActivity host can run the query; in any other host the tap only clears
            // the flag.
            if (getActivity() instanceof PayingActivity) {
                ((PayingActivity) getActivity()).queryHomePage(null, null);
            }
        });
        return new MockDialogFragmentLayout(getActivity(), contentView);
    }

    @Override
    public boolean handleBackPressed() {
        exitPay();
        // Reports the back key as handled after exitPay has ended the flow.
        return true;
    }

    private void exitPay() {
        PayController payController = (PayController) ControllerRouter.getController("pay");
        // Without a pay controller the caller still gets a result, through the direct failure
        // callback.
        if (payController != null) {
            payController.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT, getActivity()));
        } else {
            ExitUtil.failCallback("FC0000", "用户手动退出该业务");
        }
    }
}
