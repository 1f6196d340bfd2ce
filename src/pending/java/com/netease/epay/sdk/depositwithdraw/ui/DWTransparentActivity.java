/*
 * Opens an invisible host activity for the deposit/withdraw flow and chooses between two paths. If
 * no `DWData.withdrawOrderId` is set, it runs the home request with an optional `quickPayId`. If
 * one is set, it posts the id to `withdraw_check_limit.htm`. On success it copies the response
 * into the static `DWData` and `BaseData` fields and then shows the pay fragment, which reads
 * them. Failures, and responses missing required fields, go back to the "dw" controller as a
 * `BaseEvent`.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.depositwithdraw.model.DWData;
import com.netease.epay.sdk.depositwithdraw.model.WithdrawCheckLimitResponse;
import com.netease.epay.sdk.depositwithdraw.presenter.BaseDepositWithdrawActvPresenter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.wallet.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class DWTransparentActivity extends SdkActivity {

    /**
     * `FLAG_ACTIVITY_CLEAR_TOP` drops any activities stacked above an existing instance. The id
     * travels as the "quickPayId" extra, which may be null.
     */
    public static void startActivity(Context context, String quickPayId) {
        Intent intent = new Intent(context, DWTransparentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("quickPayId", quickPayId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_transparent);

        //有buff走提现校验,否则走首页
        if (TextUtils.isEmpty(DWData.withdrawOrderId)) {
            String quickPayId = null;
            if (getIntent() != null) {
                quickPayId = getIntent().getStringExtra("quickPayId");
            }
            // A missing intent or extra leaves `quickPayId` null, and the home request is made
            // without it.
            new DepositWithdrawHomeRequest(this, quickPayId).execute();
        } else {
            executeBuffWithdrawCheck();
        }
    }

    private void executeBuffWithdrawCheck() {
        // Builds the base request JSON and adds only the withdraw order id. The third argument
        // `true` is passed through to `HttpClient` unchanged.
        JSONObject params = new JsonBuilder().build();
        LogicUtil.jsonPut(params, "withdrawOrderId", DWData.withdrawOrderId);

        HttpClient.startRequest("withdraw_check_limit.htm", params, true, this, new NetCallback<WithdrawCheckLimitResponse>() {
            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                // The default failure handling runs first; then the error code and description are
                // forwarded so the dw controller's original callback ends the flow.
                super.onUnhandledFail(activity, response);
                exitBuffWithError(response.retcode, response.retdesc);
            }

            @Override
            public void success(FragmentActivity activity, WithdrawCheckLimitResponse response) {
                populateBuffDataAndShowFragment(response);
            }
        });
    }

    /**
     * 发生异常时,调用dw controller,走原来回调
     */
    private void exitBuffWithError(String code, String desc) {
        DepositWithdrawController controller =
                (DepositWithdrawController) ControllerRouter.getController("dw");
        // If no dw controller is registered, the error is dropped and this activity stays open.
        if (controller != null) {
            controller.deal(new BaseEvent(code, desc, DWTransparentActivity.this));
        }
    }

    /**
     * 充填数据并展示 fragment
     */
    private void populateBuffDataAndShowFragment(WithdrawCheckLimitResponse response) {
        // Validation type, withdraw amount and card info must all be present before any shared
        // state is touched; otherwise the fixed code "FC0004" is reported and nothing is written.
        if (response == null
                || TextUtils.isEmpty(response.validateType)
                || TextUtils.isEmpty(response.withdrawAmount)
                || response.cardInfo == null) {
            exitBuffWithError("FC0004", "提现校验数据异常");
            return;
        }
        DWData.validateType = response.validateType;
        // Amount strings are turned into `BigDecimal` by `LogicUtil`; a missing handle fee is
        // still passed in, since only the amount is checked above.
        BaseData.orderAmount = LogicUtil.getBigDecimalFromString(response.withdrawAmount);
        BaseData.accountMobile = response.mobilePhone;
        // Short password mode is on only when `validateType` is exactly "shortPwd"; any other
        // non-empty type turns it off.
        BaseData.hasShortPwd = "shortPwd".equals(response.validateType);
        DWData.withdrawHandFee = LogicUtil.getBigDecimalFromString(response.handleFee);
        DWData.withdrawPopInfo = response.withdrawPopInfo;
        DWData.withdrawEpayAppGuideInfo = response.withdrawEpayAppGuideInfo;
        DWData.handleFeeContent = response.handleFeeContent;
        DWData.receivedWithdrawAmount = response.receivedWithdrawAmount;
        DWData.receivedWithdrawAmountContent = response.receivedWithdrawAmountContent;
        DWData.feeRuleMsg = response.feeRuleMsg;
        ArrayList<Card> cards = new ArrayList<>();
        cards.add(response.cardInfo);//只有一张卡
        // The card list is replaced by a one-element list, and the index is set to 0 so the pay
        // fragment selects that single card.
        BaseData.cardInfos = cards;
        DepositWithdrawController.lastCheckIndex = 0;

        // Must run after all the static fields above are set, because the presenter builds the
        // fragment from that shared state.
        BaseDepositWithdrawActvPresenter.showCurrentPayFragment(DWTransparentActivity.this);
    }
}
