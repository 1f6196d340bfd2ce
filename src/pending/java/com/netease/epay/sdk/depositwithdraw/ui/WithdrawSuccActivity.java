/*
 * Shows the result screen after a withdrawal, filling in amount, fee, actual amount and bank card
 * details from intent extras and from the card at DepositWithdrawController.lastCheckIndex. The
 * back key and the done button both end the flow. When the dw controller is registered they send
 * it an event carrying the withdraw id; otherwise they call ExitUtil's success callback. The fee
 * and actual amount rows appear only when the fee parses as a number above zero.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.wallet.R;

import java.math.BigDecimal;

import org.json.JSONObject;

public class WithdrawSuccActivity extends SdkActivity implements View.OnClickListener {

    /**
     * Read from the intent in onCreateSdkActivity and added to the exit event when present.
     */
    private String withdrawId;

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The controller is looked up under the key dw on each press rather than cached.
        DepositWithdrawController controller = (DepositWithdrawController) ControllerRouter.getController("dw");
        if (controller != null) {
            BaseEvent baseEvent = new BaseEvent("000000", null, this);
            // Without a withdraw id the event is sent with obj left unset.
            if (withdrawId != null) {
                JSONObject object = new JSONObject();
                LogicUtil.jsonPut(object, "withdrawId", withdrawId);
                baseEvent.obj = object;
            }
            controller.deal(baseEvent);
        } else {
            ExitUtil.successCallback();
        }
    }

    @Override
    public void onClick(View v) {
        // Any click routed here, including the done button, ends the flow the same way as back.
        onBackPressed();
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_withdraw_succ);
        withdrawId = getIntent().getStringExtra("withdrawId");

        String totalAmount = getIntent().getStringExtra("totalAmount");
        // With a null or empty totalAmount extra, BaseData.orderAmount is shown instead, followed
        // by 元.
        totalAmount = TextUtils.isEmpty(totalAmount) ? (String.valueOf(BaseData.orderAmount)) : totalAmount;
        TextView tvAmount = (TextView) findViewById(R.id.tv_amount);
        tvAmount.setText(totalAmount + "元");
        ViewGroup rlFeeAmount = (ViewGroup) findViewById(R.id.rlFeeAmount);
        ViewGroup rlActualAmount = (ViewGroup) findViewById(R.id.rlActualAmount);

        String handFee = getIntent().getStringExtra("handFee");
        // A missing fee extra hides both the fee row and the actual amount row.
        if (TextUtils.isEmpty(handFee)) {
            rlFeeAmount.setVisibility(View.GONE);
            rlActualAmount.setVisibility(View.GONE);
        } else {
            try {
                // compareTo compares numeric value regardless of scale, so "0.00" counts as zero
                // and hides the rows just as "0" does.
                BigDecimal bFeeAmount = new BigDecimal(handFee);
                if (bFeeAmount.compareTo(new BigDecimal(0)) > 0) {
                    rlFeeAmount.setVisibility(View.VISIBLE);
                    TextView tvFeeAmount = (TextView) findViewById(R.id.tvFeeAmount);
                    tvFeeAmount.setText(handFee + "元");

                    String actualAmount = getIntent().getStringExtra("actualAmount");
                    // The actual amount row is shown only when that extra is not empty.
                    rlActualAmount.setVisibility(TextUtils.isEmpty(actualAmount) ? View.GONE : View.VISIBLE);
                    TextView tvActualAmount = (TextView) findViewById(R.id.tvActualAmount);
                    tvActualAmount.setText(actualAmount + "元");
                } else {
                    rlActualAmount.setVisibility(View.GONE);
                    rlFeeAmount.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // A fee that is not a valid number, such as "abc", makes the BigDecimal
                // constructor throw; the exception is reported with an error code and both rows
                // are hidden.
                ExceptionUtil.handleException(e, "EP0019_P");
                rlActualAmount.setVisibility(View.GONE);
                rlFeeAmount.setVisibility(View.GONE);
            }

        }

        // The back arrow is hidden, leaving the done button and the back key as the ways out.
        findViewById(R.id.ivBack).setVisibility(View.INVISIBLE);

        TextView tvExpectedTime = (TextView) findViewById(R.id.tv_expectedtime);
        TextView tvBankType = (TextView) findViewById(R.id.tv_bank_type);
        TextView tvBankInfo = (TextView) findViewById(R.id.tv_bank_info);
        // Expected time, card type, bank name and card tail all come from the card at
        // lastCheckIndex, the same index the chooser marks as checked.
        tvExpectedTime.setText(Card.getSelectedCardFinishDesp(DepositWithdrawController.lastCheckIndex));
        tvBankType.setText(Card.getSelectedCardType(DepositWithdrawController.lastCheckIndex));
        tvBankInfo.setText(Card.getSelectedCardBankName(DepositWithdrawController.lastCheckIndex) + " " + Card.getSelectedCardTail(DepositWithdrawController.lastCheckIndex));
        findViewById(R.id.btn_withdraw_done).setOnClickListener(this);

    }

}
