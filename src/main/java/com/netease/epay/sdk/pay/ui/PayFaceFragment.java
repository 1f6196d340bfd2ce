/*
 * Face-verification version of the shared payment sheet. getInstance stores the originating verify
 * item in the fragment arguments. onCreateView reads that item back into originVerifyItem, sets
 * method to 8 and runs the inherited setup on the e-bank layout. A pay tap hands control to the
 * hosting PayingActivity's face-payment flow, and refreshPayBtn picks the button label and
 * protocol visibility from the pay controller's password-free opt-in flag.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.epay.sdk.base.ui.IPayDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base_pay.model.PayTableShowConfig;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;

public class PayFaceFragment extends PayFragment implements IPayDialogFragment {
    private static final String KEY_ORIGIN_VERIFY_ITEM = "originVerifyItem";

    /**
     * The value is passed through a Bundle rather than a field, so it survives when the framework
     * re-creates the fragment.
     */
    public static PayFaceFragment getInstance(String originVerifyItem) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ORIGIN_VERIFY_ITEM, originVerifyItem);
        PayFaceFragment fragment = new PayFaceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getNeckDrawableResId() {
        return R.drawable.epaysdk_icon_auth_face;
    }

    @Override
    public void initView(View view, PayTableShowConfig bean) {
        super.initView(view, bean);
        refreshFingerprintPayView(view);
    }

    @Override
    void pay() {
        // instanceof is false for null, so nothing happens when the fragment is detached or hosted
        // by any other activity.
        if (getActivity() instanceof PayingActivity) {
            ((PayingActivity) getActivity()).gotoFacePay();
        }
    }

    @Override
    protected void refreshPayBtn(View view) {
        PayController payController = (PayController) ControllerRouter.getController("pay");
        // If no pay controller is registered, the else branch runs and the protocol view is
        // hidden.
        if (payController != null && payController.selectedOpenPasswordFreeButton) {
            // btnPay may not be bound yet; in that case only the protocol view's visibility
            // changes.
            if (btnPay != null) {
                btnPay.setText("同意协议并刷脸支付");
            }
            view.findViewById(R.id.tv_protocol).setVisibility(View.VISIBLE);
        } else {
            if (btnPay != null) {
                btnPay.setText("刷脸支付");
            }
            view.findViewById(R.id.tv_protocol).setVisibility(View.GONE);
        }
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_ebank, null);

        Bundle bundle = getArguments();
        // Without arguments, originVerifyItem keeps whatever value it already had.
        if (bundle != null) {
            originVerifyItem = bundle.getString(KEY_ORIGIN_VERIFY_ITEM);
        }
        // This is assigned before initView(view), so the inherited setup already sees this payment
        // method.
        method = 8;

        initView(view);
        return new MockDialogFragmentLayout(getActivity(), view);
    }
}
