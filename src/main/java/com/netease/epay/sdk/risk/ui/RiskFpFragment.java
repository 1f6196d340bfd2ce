/*
 * Risk challenge of type fingerprint. Creating the view builds a FingerPrintHelper and starts
 * authentication at once. A success signature first goes to handleInputCompleted; when that
 * returns false, it is sent as fpToken through onVerifyRisk. A failure shows the helper's message.
 * A lock, an authentication that cannot start, or the forget-password link opens
 * RiskShortPwdFragment instead. Aborting the risk check and destroying the view both stop the
 * authentication.
 */
package com.netease.epay.sdk.risk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.fingerprint.FingerPrintHelper;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.risk.R;

import org.json.JSONObject;

/**
 * 风控指纹验证页：listens for a finger as soon as it is shown; the token of a successful
 * authentication is the answer to the risk check. "Use password" switches to the short password.
 */
public class RiskFpFragment extends RiskFragment {
    /**
     * Null until onCreateView runs; cancelFingerPrint checks for that.
     */
    protected FingerPrintHelper fingerPrintHelper;
    private TextView tvTips;

    public static RiskFpFragment newInstance() {
        return new RiskFpFragment();
    }

    @Override
    protected String getChallengeType() {
        return "fingerprint";
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.epaysdk_frag_finger_verify, null);
        setupTitleBarAction((FragmentTitleBar) content.findViewById(R.id.ftb));
        tvTips = content.findViewById(R.id.tvTips);
        // Stops listening before switching, so a finger read after the switch cannot send a token.
        content.findViewById(R.id.tv_forget_pwd).setOnClickListener(v -> {
            cancelFingerPrint();
            useShortPwdVerfiy(true);
        });
        // A new helper is made each time the view is created; the previous one was stopped in
        // onDestroyView.
        fingerPrintHelper = new FingerPrintHelper(getActivity());
        fingerPrintHelper.setPurpose(2);
        fingerPrintHelper.setCallback(new FingerPrintHelper.SimpleAuthenticationCallback() {
            @Override
            public void onAuthenticationFail(boolean isLock, FingerPrintHelper.ErrorInfo errorInfo) {
                if (errorInfo != null) {
                    tvTips.setText(errorInfo.msg);
                }
                // Only a lock moves the page to the password; any other failure only updates the
                // tip text.
                if (isLock) {
                    useShortPwdVerfiy(true);
                }
            }

            @Override
            public void onAuthenticationSucceeded(String signature) {
                // handleInputCompleted sees the signature first; a true return means it was dealt
                // with, and nothing is sent here.
                if (!handleInputCompleted(signature)) {
                    JSONObject params = new JSONObject();
                    LogicUtil.jsonPut(params, "fpToken", signature);
                    onVerifyRisk(params);
                }
            }
        });
        // A false return means authentication could not start, so the password page is shown at
        // once, before this view is even returned.
        if (!fingerPrintHelper.authenticate()) {
            useShortPwdVerfiy(true);
        }
        return new MockDialogFragmentLayout(getActivity(), content);
    }

    protected void cancelFingerPrint() {
        if (fingerPrintHelper != null) {
            fingerPrintHelper.stopAuthenticate();
        }
    }

    @Override
    protected void abortRisk() {
        // Stopped before the base abort, so no fingerprint callback arrives while the check is
        // being aborted.
        cancelFingerPrint();
        super.abortRisk();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelFingerPrint();
    }

    /**
     * Fingerprint can't be used (or the user chose the password): the short password takes over.
     */
    protected void useShortPwdVerfiy(boolean useRiskShortPwdVerify) {
        // Shows a new RiskShortPwdFragment.newInstance(true) on each call.
        LogicUtil.showFragmentInActivity(RiskShortPwdFragment.newInstance(true), getActivity());
    }
}
