/*
 * The single-card password-free payment confirmation page reuses its parent's layout and initView.
 * It relabels the pay button and shows a security tip. Confirming records a tracking event and
 * asks the hosting PayingActivity to start the direct single-card password-free payment. Rejecting
 * records a cancel event, sends a reject_free_pay request with singlePasswdFreePay set to true,
 * and sets the global BaseData.disableSinglePasswdFreePay flag. It then marks the "pay" controller
 * so its next refresh resets the chooser, and reloads the home page for the method currently
 * chosen in PayData.nowPayChooser.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.IPayDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.biz.ClickFreePayCancelTrackEventBiz;
import com.netease.epay.sdk.base_pay.biz.ClickFreePayTrackEventBiz;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;

import org.json.JSONObject;

/**
 * 单卡免密支付Fragment，确认后直接走单卡免密支付流程
 */
public class SinglePasswdFreeFragment extends PayPasswdFreeFragment implements IPayDialogFragment {

    /**
     * Plain factory that takes no arguments, so the fragment carries no Bundle state.
     */
    public static SinglePasswdFreeFragment getInstance() {
        return new SinglePasswdFreeFragment();
    }

    @Override
    void pay() {
        // The tracking event fires before the host check, so it is recorded even when the host is
        // not a PayingActivity and nothing else happens.
        new ClickFreePayTrackEventBiz().executeSinglePasswdFree(getActivity());
        if (getActivity() instanceof PayingActivity) {
            ((PayingActivity) getActivity()).startSinglePasswdFreePayDirect();
        }
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, then wrapped in a MockDialogFragmentLayout instead of being
        // attached to the container.
        View root = inflater.inflate(R.layout.epaysdk_frag_ebank, null);
        // Assigned before initView, so anything in the inherited setup that reads this field
        // already sees 7.
        method = 7;
        initView(root);
        // btnPay is bound by the inherited initView; if it stays null, the label change is simply
        // skipped.
        if (btnPay != null) {
            btnPay.setText("免密支付");
        }
        // Runs after initView so it adjusts views that are already set up.
        setupSinglePasswdFreeView(root);
        return new MockDialogFragmentLayout(getActivity(), root);
    }

    /**
     * Missing views are tolerated. A null root or a missing tip skips every step, while a missing
     * button or reject link skips only its own step.
     */
    private void setupSinglePasswdFreeView(View root) {
        if (root == null) {
            return;
        }
        View llSecurityTip = root.findViewById(R.id.ll_security_tip);
        if (llSecurityTip == null) {
            LogUtil.e("SinglePasswdFreeFragment", "ll_security_tip not found, skip setup");
            return;
        }
        llSecurityTip.setVisibility(View.VISIBLE);

        View btnDone = root.findViewById(R.id.btn_done);
        if (btnDone != null) {
            // The cast requires btn_done's parent to supply margin-capable layout params; the top
            // margin is zeroed now that the tip is shown above it.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) btnDone.getLayoutParams();
            params.topMargin = 0;
            btnDone.setLayoutParams(params);
        }

        View rejectPasswdFree = root.findViewById(R.id.tv_reject_passwd_free);
        if (rejectPasswdFree != null) {
            rejectPasswdFree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRejectPasswdFree();
                }
            });
        }
    }

    /**
     * 用户不同意开通单卡免密支付
     */
    private void onRejectPasswdFree() {
        LogUtil.i("SinglePasswdFreeFragment", "user rejected passwd free pay");
        // The event is tracked first, then the reject request is sent without a response handler,
        // and the local flag is set right after the call without waiting on a result.
        new ClickFreePayCancelTrackEventBiz().executeSinglePasswdFree(getActivity());

        // 调用 reject_free_pay 接口，singlePasswdFreePay=true，设置 disableSinglePasswdFreePay
        JSONObject jsbParams = new JsonBuilder().build();
        LogicUtil.jsonPut(jsbParams, "singlePasswdFreePay", true);
        HttpClient.startRequest("reject_free_pay.htm", jsbParams, false, getActivity(), null, false);
        BaseData.disableSinglePasswdFreePay = true;

        // 刷新首页
        if (getActivity() instanceof PayingActivity) {
            // Resolved before the controller flags are touched. When it returns null, the error
            // log records the chooser's class and the home page is queried with both arguments
            // null.
            String[] methodAndQuickPayId = resolvePayMethodAndQuickPayId();
            if (methodAndQuickPayId == null) {
                IPayChooser nowPayChooser = PayData.nowPayChooser;
                LogUtil.e("SinglePasswdFreeFragment", "resolvePayMethodAndQuickPayId returned null, nowPayChooser type=%s",
                    nowPayChooser == null ? "null" : nowPayChooser.getClass().getSimpleName());
            }
            String payMethod = methodAndQuickPayId != null ? methodAndQuickPayId[0] : null;
            String quickPayId = methodAndQuickPayId != null ? methodAndQuickPayId[1] : null;

            // 设置重置标记
            PayController payController = (PayController) ControllerRouter.getController("pay");
            // The flags are set before queryHomePage so they are already in place when that
            // refresh runs; if no "pay" controller is registered, the page still refreshes without
            // them.
            if (payController != null) {
                payController.resetPayChooserOnNextRefresh = true;
                payController.isPasswdFreeRejected = true;
            }

            ((PayingActivity) getActivity()).queryHomePage(payMethod, quickPayId);
        }
    }

    /**
     * 从当前 nowPayChooser 中提取支付方式和快捷支付ID，用于刷新首页
     */
    private String[] resolvePayMethodAndQuickPayId() {
        // Card is tested first and yields "quickpay" plus its bank quick pay id. BalanceInfo
        // yields "balance" and WalletBalanceInfo yields "walletBalance", both with a null id. A
        // null chooser or any other type gives null.
        IPayChooser nowPayChooser = PayData.nowPayChooser;
        if (nowPayChooser == null) return null;
        if (nowPayChooser instanceof Card) {
            Card card = (Card) nowPayChooser;
            return new String[]{"quickpay", card.getBankQuickPayId()};
        } else if (nowPayChooser instanceof BalanceInfo) {
            return new String[]{"balance", null};
        } else if (nowPayChooser instanceof HomeData.WalletBalanceInfo) {
            return new String[]{"walletBalance", null};
        }
        return null;
    }
}
