/*
 * Builds a payment panel from the e-bank layout with method code 8, and its pay step first runs
 * the parent's pay logic and then requests the verification items for whichever option
 * PayData.nowPayChooser holds. Failures of that request go through three checks in order:
 * suggestion errors go to onSuggestionError, return codes listed in ErrorConstant.alertErrorList
 * open a message dialog, and everything else falls back to the callback's default handling.
 * refreshPayBtn reads the pay controller's password-free opening toggle to choose the button text
 * and whether the protocol text is shown.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.IPayDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.VerifyPolicys;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.biz.GetPayMethodVerifyItemsBiz;

public class PayBlockFragment extends PayFragment implements IPayDialogFragment {
    public static PayBlockFragment getInstance() {
        return new PayBlockFragment();
    }

    @Override
    void pay() {
        // The parent's pay step runs before the request, and the request uses the option held in
        // PayData.nowPayChooser at this moment.
        super.pay();
        // 获取当前支付方式的校验项
        new GetPayMethodVerifyItemsBiz().execute(getActivity(), PayData.nowPayChooser, new NetCallback<VerifyPolicys>() {
            @Override
            public void success(FragmentActivity fragment, VerifyPolicys response) {
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                // 建议类错误交由 onSuggestionError 处理
                if (onSuggestionError(PayBlockFragment.this.getActivity(), null, response, false)) {
                    // Returning true marks the failure as handled here, so neither the alert check
                    // nor the default handling runs.
                    return true;
                }

                // 需弹窗提示的错误码
                if (ErrorConstant.alertErrorList.contains(response.retcode)) {
                    // The dialog is built from the response's retcode and retdesc and shown under
                    // the tag "alertError".
                    LogicUtil.showFragmentKeepAll(OnlyMessageFragment.getInstance(
                            response.retcode, response.retdesc, null), "alertError", PayBlockFragment.this.getActivity());
                    return true;
                }
                // Codes that are neither suggestion errors nor alert codes get the NetCallback's
                // default failure handling.
                return super.parseFailureBySelf(response);
            }
        });
    }


    @Override
    protected void refreshPayBtn(View layout) {
        // When no "pay" controller is registered, the toggle counts as off and the else branch
        // runs.
        PayController payController = (PayController) ControllerRouter.getController("pay");
        View protocolView = layout.findViewById(R.id.tv_protocol);
        // With the toggle on, the button reads "确认协议并支付" and the protocol view is shown; otherwise
        // the button reads "确认支付" and the protocol view is hidden.
        if (payController != null && payController.selectedOpenPasswordFreeButton) {
            // 免密开通处理
            if (btnPay != null) {
                btnPay.setText("确认协议并支付");
            }
            if (protocolView != null) {
                protocolView.setVisibility(View.VISIBLE);
            }
            return;
        } else {
            if (btnPay != null) {
                btnPay.setText("确认支付");
            }
            if (protocolView != null) {
                protocolView.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.epaysdk_frag_ebank, null);
        // Method code 8 is assigned before initView(layout), so view setup sees it; the e-bank
        // panel inflates the same layout with code 5.
        method = 8;
        initView(layout);
        // The layout is inflated with a null parent and then wrapped for return.
        return new MockDialogFragmentLayout(getActivity(), layout);
    }
}
