/*
 * A pay fragment for orders that need no further verification: paying sends the order request with
 * challengeType "none" through the hosting PayingActivity, and the view reuses the e-bank layout
 * with its own button label.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.epay.sdk.base.ui.IPayDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.pay.R;

import org.json.JSONObject;

public class PayValidateFreeFragment extends PayFragment implements IPayDialogFragment {

    public static PayValidateFreeFragment getInstance() {
        return new PayValidateFreeFragment();
    }

    @Override
    void pay() {
        // The parent's pay runs first, then the no-challenge order request is sent. The host must
        // be a PayingActivity or the cast fails.
        super.pay();
        JSONObject data = new JSONObject();
        LogicUtil.jsonPut(data, "challengeType", "none");
        LogicUtil.jsonPut(data, "bizType", "order");
        PayingActivity act = (PayingActivity) getActivity();
        act.sendPayRequest(data);
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.epaysdk_frag_ebank, null);
        // method is set before initView so the shared view setup sees this value.
        method = 6;
        initView(root);
        TextView btnPay = this.btnPay;
        if(btnPay != null){
            // The button reads 已完成验证，直接支付 instead of the layout's default label.
            btnPay.setText("已完成验证，直接支付");
        }
        return new MockDialogFragmentLayout(getActivity(), root);
    }


}
