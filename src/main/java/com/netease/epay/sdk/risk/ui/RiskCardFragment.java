/*
 * Risk challenge of type card. The prompt lists the masked cards passed to getInstance, joined
 * with 、. Done sends the typed number, with spaces removed, as cardNo through onVerifyRisk. After
 * a failed verify, verifyFail rewrites the prompt with the card list it receives.
 */
package com.netease.epay.sdk.risk.ui;

import android.os.Bundle;
import android.text.TextUtils;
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

import java.util.ArrayList;

/**
 * 风控银行卡验证：the full number of one of the account's cards (shown masked) answers the risk
 * check.
 */
public class RiskCardFragment extends RiskFragment {
    private static final String KEY_CARDS = "cards";

    /**
     * The list goes in the arguments Bundle, so it is still there when the system re-creates the
     * fragment.
     */
    public static RiskCardFragment getInstance(ArrayList<String> displayCards) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(KEY_CARDS, displayCards);
        RiskCardFragment fragment = new RiskCardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getChallengeType() {
        return "card";
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments or a missing list leave the prompt with no cards instead of failing.
        ArrayList<String> cards = getArguments() == null ? null : getArguments().getStringArrayList(KEY_CARDS);
        View content = inflater.inflate(R.layout.epaysdk_frag_risk_input, null);
        setupTitleBarAction((FragmentTitleBar) content.findViewById(R.id.ftb));
        ((TextView) content.findViewById(R.id.tvTitle)).setText("请输入以下任一银行卡的完整卡号：" + (cards == null ? "" : TextUtils.join("、", cards)));
        final EditText etContent = content.findViewById(R.id.etContent);
        content.findViewById(R.id.btn_done).setOnClickListener(v -> {
            JSONObject params = new JSONObject();
            // Spaces are removed, so a number typed in groups such as 6222 0000 1111 is sent as
            // 622200001111.
            LogicUtil.jsonPut(params, "cardNo", etContent.getText().toString().replace(" ", ""));
            onVerifyRisk(params);
        });
        return new MockDialogFragmentLayout(getActivity(), content);
    }

    @Override
    public void verifyFail(ArrayList<String> cardArray) {
        // Skipped when no list arrives or the view is already gone, which leaves the old prompt in
        // place.
        if (cardArray != null && getView() != null) {
            ((TextView) getView().findViewById(R.id.tvTitle)).setText("请输入以下任一银行卡的完整卡号：" + TextUtils.join("、", cardArray));
        }
    }
}
