/*
 * Dialog shown after a failed payment. The caller builds a Bundle with the KEY_* constants, and
 * onCreateView fills the amount, the bank with card tail, and the time from it. The finish button,
 * the close icon and cancelling the dialog all go through exit(). exit() reports a BaseEvent with
 * code 024072 and the stored message to the pay controller, then dismisses the dialog.
 */
package com.netease.epay.sdk.pay.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;

public class PayFailFragment extends SdkFragment implements View.OnClickListener {
    public static final String KEY_BANK = "bank";
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_CARDNO = "cardNo";
    public static final String KEY_TIME = "time";
    public static final String KEY_MSG = "msg";

    public static PayFailFragment getInstance(Bundle info) {
        PayFailFragment failFragment = new PayFailFragment();
        failFragment.setArguments(info);
        return failFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 is DialogFragment.STYLE_NO_TITLE, drawn with the translucent dialog theme.
        setStyle(1, R.style.epaysdk_DialogTranslucent);
        // Cancelable, so back presses and outside touches reach onCancel and so take the same exit
        // path as the buttons.
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_pay_fail, null);
        // Example: amount "12.00", bank "B" and cardNo "1234" display as "¥12.00" and "B 尾号1234".
        // Without arguments, the layout's own texts stay.
        if (getArguments() != null) {
            ((TextView) view.findViewById(R.id.tv_pay_discount))
                    .setText("¥" + getArguments().getString(KEY_AMOUNT));
            ((TextView) view.findViewById(R.id.tv_bank))
                    .setText(getArguments().getString(KEY_BANK) + " 尾号" + getArguments().getString(KEY_CARDNO));
            ((TextView) view.findViewById(R.id.tv_time))
                    .setText(getArguments().getString(KEY_TIME));
        }
        view.findViewById(R.id.tv_finish).setOnClickListener(this);
        view.findViewById(R.id.iv_frag_close_c).setOnClickListener(this);
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        exit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_finish
                || v.getId() == R.id.iv_frag_close_c) {
            exit();
        }
    }

    private void exit() {
        PayController payController = (PayController) ControllerRouter.getController("pay");
        if (payController != null) {
            // With no arguments, an empty message is sent instead of null.
            String msg = (getArguments() != null) ? getArguments().getString(KEY_MSG) : "";
            // If no pay controller is registered, nothing is reported and the dialog is only
            // dismissed.
            payController.deal(new BaseEvent("024072", msg, getActivity()));
        }
        // The state-loss variant lets the dismiss go ahead even if the activity has already saved
        // its state.
        dismissAllowingStateLoss();
    }
}
