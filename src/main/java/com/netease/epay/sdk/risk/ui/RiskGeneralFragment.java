/*
 * Builds the risk-check step that asks for an ID number and shows it as a dialog-style page.
 * getInstance stores three flags in the fragment's arguments. onCreateView reads them to show or
 * hide the input field. The done button packs the entered number and both flags into a JSON object
 * and passes it to onVerifyRisk.
 */
package com.netease.epay.sdk.risk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.risk.R;

import org.json.JSONObject;

/**
 * 风控身份信息验证：the account holder's ID number answers the risk check (asked for unless the
 * service checks silently); isAuthVerify and appActive go with the answer.
 */
public class RiskGeneralFragment extends RiskFragment {
    private static final String KEY_NEED_INPUT = "needInput";
    private static final String KEY_AUTH_VERIFY = "isAuthVerify";
    private static final String KEY_APP_ACTIVE = "appActive";

    /**
     * The flags go into the arguments Bundle rather than fields, so they survive the fragment
     * being recreated by the system.
     */
    public static RiskGeneralFragment getInstance(boolean needInput, boolean isAuthVerify, boolean appActive) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_NEED_INPUT, needInput);
        bundle.putBoolean(KEY_AUTH_VERIFY, isAuthVerify);
        bundle.putBoolean(KEY_APP_ACTIVE, appActive);
        RiskGeneralFragment fragment = new RiskGeneralFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getChallengeType() {
        // A fixed challenge type, unlike the SMS page, which takes its type from its arguments.
        return "general";
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, an empty Bundle makes every getBoolean below false: the field is
        // hidden, no certNo is sent, and both flags go out as false.
        final Bundle args = getArguments() == null ? new Bundle() : getArguments();
        View content = inflater.inflate(R.layout.epaysdk_frag_risk_input, null);
        setupTitleBarAction((FragmentTitleBar) content.findViewById(R.id.ftb));
        ((TextView) content.findViewById(R.id.tvTitle)).setText("请输入身份证号");
        final EditText etContent = content.findViewById(R.id.etContent);
        etContent.setVisibility(args.getBoolean(KEY_NEED_INPUT) ? View.VISIBLE : View.GONE);
        content.findViewById(R.id.btn_done).setOnClickListener(v -> {
            JSONObject params = new JSONObject();
            // The argument is read again at click time. certNo is only added when the field was
            // shown, and an empty field is sent as "".
            if (args.getBoolean(KEY_NEED_INPUT)) {
                LogicUtil.jsonPut(params, "certNo", etContent.getText().toString());
            }
            // Both flags are sent on every submit, whether or not a number was asked for.
            LogicUtil.jsonPut(params, "isAuthVerify", args.getBoolean(KEY_AUTH_VERIFY));
            LogicUtil.jsonPut(params, "appActive", args.getBoolean(KEY_APP_ACTIVE));
            onVerifyRisk(params);
        });
        return new MockDialogFragmentLayout(getActivity(), content);
    }
}
