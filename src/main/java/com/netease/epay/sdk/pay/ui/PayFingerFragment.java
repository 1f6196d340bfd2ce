/*
 * Fingerprint variant of the PayFragment checkout: it inflates the ebank layout, sets method to 4
 * and relabels the pay button. Each pay() first runs the base pay step. It then starts a
 * FingerPrintHelper authentication with the pay button disabled. On success the signature goes to
 * PayingActivity.baseVerifyResult. On failure, or when the authentication cannot start, the button
 * is enabled again for a retry. One helper is kept per fragment and stopped when the view is
 * destroyed.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.epay.sdk.base.ui.IPayDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.fingerprint.FingerPrintHelper;
import com.netease.epay.sdk.pay.R;

/**
 * The checkout verified by fingerprint: paying starts an authentication whose token goes to the
 * paying page as the verify result. needOpen marks a pay that opens fingerprint pay as well.
 */
public class PayFingerFragment extends PayFragment implements IPayDialogFragment {
    private static final String KEY_PK = "pk";
    private static final String KEY_NEED_OPEN = "needOpen";
    private static final String KEY_FROM_SWITCH = "fromSwitch";
    private FingerPrintHelper fingerPrintHelper;

    /**
     * Puts pk, needOpen and fromSwitch in the arguments Bundle, so they are still there when the
     * system re-creates the fragment.
     */
    public static PayFingerFragment getInstance(String pk, boolean needOpen, boolean fromSwitch) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PK, pk);
        bundle.putBoolean(KEY_NEED_OPEN, needOpen);
        bundle.putBoolean(KEY_FROM_SWITCH, fromSwitch);
        PayFingerFragment fragment = new PayFingerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    void pay() {
        super.pay();
        // Created on the first pay and reused afterwards, so every try shares one helper that
        // onDestroyView can stop.
        if (fingerPrintHelper == null) {
            fingerPrintHelper = new FingerPrintHelper(getActivity());
            fingerPrintHelper.setPurpose(2);
        }
        // Set again on every pay, replacing the callback that the reused helper held from the
        // previous try.
        fingerPrintHelper.setCallback(new FingerPrintHelper.SimpleAuthenticationCallback() {
            @Override
            public void onAuthenticationFail(boolean isLock, FingerPrintHelper.ErrorInfo errorInfo) {
                if (errorInfo != null) {
                    ToastUtil.show(getActivity(), errorInfo.msg);
                }
                // A failed try only enables the button again; the user starts a new try by tapping
                // pay.
                updateView(true);
            }

            @Override
            public void onAuthenticationSucceeded(String signature) {
                // Outside a PayingActivity the signature is dropped and the button stays disabled.
                if (getActivity() instanceof PayingActivity) {
                    ((PayingActivity) getActivity()).baseVerifyResult(null, signature);
                }
            }
        });
        if (btnPay != null) {
            // Disabled while the authentication is pending, so a second tap cannot start another
            // one.
            btnPay.setEnabled(false);
        }
        // A false return means the authentication did not start, so the button is enabled again at
        // once.
        if (!fingerPrintHelper.authenticate()) {
            updateView(true);
        }
    }

    /**
     * After a failed try: the pay button can start a new authentication.
     */
    public void updateView(boolean canRetry) {
        if (btnPay != null) {
            btnPay.setEnabled(canRetry);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (fingerPrintHelper != null) {
            // Stops any pending authentication, so its callback cannot reach a fragment that no
            // longer has a view.
            fingerPrintHelper.stopAuthenticate();
        }
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_ebank, null);
        method = 4;
        initView(view);
        if (btnPay != null) {
            btnPay.setText("指纹支付");
        }
        return new MockDialogFragmentLayout(getActivity(), view);
    }
}
