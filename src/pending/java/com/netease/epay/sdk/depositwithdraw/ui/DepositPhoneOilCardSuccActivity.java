/*
 * Shows the result of a recharge-card deposit, with the amount (suffixed with 元) and the expected
 * arrival-time text from intent extras. Back, the title bar's done action and the done button all
 * take the same exit path. That path brings up `DepositWithdrawActivity` with "finishSelf" set and
 * reports success code "000000" to the "dw" controller, or just finishes when no controller
 * exists.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.view.ActivityTitleBar;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.wallet.R;

public class DepositPhoneOilCardSuccActivity extends SdkActivity {
    public static void launch(SdkActivity activity, String amount, String timedesc) {
        // The calling screen is finished first, so back from the result screen cannot return to
        // the card form.
        activity.finish();

        Intent intent = new Intent(activity, DepositPhoneOilCardSuccActivity.class);
        intent.putExtra("epaysdk_amount", amount);
        intent.putExtra("epaysdk_time_desc", timedesc);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_phone_oil_deposit_succ);
        TextView tvExpectedTime = (TextView) findViewById(R.id.tv_expectedtime);
        TextView tvAmount = (TextView) findViewById(R.id.tv_amount);
        ActivityTitleBar actb = findViewById(R.id.atb);
        actb.setDoneListener(finishClickListener);
        findViewById(R.id.btn_withdraw_done).setOnClickListener(finishClickListener);
        Intent it = getIntent();
        if (it != null) {
            String time = it.getStringExtra("epaysdk_time_desc");
            String amount = it.getStringExtra("epaysdk_amount");
            tvExpectedTime.setText(time);
            // A missing amount extra still shows "null元", because only the intent itself is
            // checked for null.
            tvAmount.setText(amount + "元");
        }

    }

    @Override
    public void onBackPressed() {
        clickFinish();
    }

    private void clickFinish() {
        // `CLEAR_TOP` brings the existing `DepositWithdrawActivity` forward and removes this
        // screen from above it; the "finishSelf" flag is passed to that activity.
        Intent intent = new Intent(DepositPhoneOilCardSuccActivity.this, DepositWithdrawActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putBoolean("finishSelf", true);
        intent.putExtras(bundle);
        startActivity(intent);
        DepositWithdrawController controller = (DepositWithdrawController) ControllerRouter.getController("dw");
        // The controller gets this activity with the success code. Only when no controller is
        // registered does this screen finish itself.
        if (controller != null) {
            controller.deal(new BaseEvent("000000", null, DepositPhoneOilCardSuccActivity.this));
        } else {
            finish();
        }
    }

    View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickFinish();
        }
    };
}
