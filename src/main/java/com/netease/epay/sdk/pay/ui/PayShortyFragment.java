/*
 * Collects the short payment password in a grid input and submits it through a presenter.
 * onCreateView inflates the layout, wires the grid's change listener and builds the presenter. It
 * must run before pay, payResponse or showPayResult, since those use the grid and presenter it
 * assigns. When the grid reports a complete entry, the listener stores it in inputPsw and calls
 * pay(), which tracks the chosen preferential type and passes the password to the presenter. Each
 * keystroke also appends a timestamp to shared lists in PayData, with deletions and insertions
 * kept in separate lists.
 */
package com.netease.epay.sdk.pay.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.epay.sdk.base.core.BaseConstants;
import com.netease.epay.sdk.base.ui.IPayDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.gridpwd.EpaySdkPasswordChangedListener;
import com.netease.epay.sdk.base.view.gridpwd.GridPasswordView;
import com.netease.epay.sdk.base_pay.PayConstants;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.PayTableShowConfig;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.presenter.EpayPayShortyPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 该类实现功能：输入支付短密页面
 */
public class PayShortyFragment extends PayFragment implements IPayDialogFragment {

    /**
     * Tag value attached to the password grid under the risk-label key in onCreateView.
     */
    private static final String RISK_LABEL = "pay";

    /**
     * Assigned near the end of onCreateView, and pay() checks it for null before use.
     */
    private IPayShortyPresenter presenter;

    private GridPasswordView etPwd;
    /**
     * Written only by the grid listener once the entry is complete; pay() refuses to go on while
     * it is empty or null.
     */
    private String inputPsw;
    private TextView tvPayResultTip;

    public static PayShortyFragment getInstance() {
        return new PayShortyFragment();
    }

    /**
     * 密码输入框不是常驻键盘时需要延迟切换
     */
    private boolean shouldDelay() {
        // Before onCreateView has run, etPwd is null, so this returns false and showTargetFragment
        // runs its runnable at once.
        return etPwd != null && !etPwd.isAlwaysOn();
    }


    @Override
    public void initView(View payView, PayTableShowConfig config) {
        super.initView(payView, config);
        refreshFingerprintPayView(payView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvForgetPwd) {//忘记密码
            trackData("findPasswordButtonClicked", null);
            // On a successful reset-password result, PayingActivity is started again from this
            // fragment's activity; a failed result does nothing here.
            ControllerRouter.route("resetPwd", getActivity(), ControllerJsonBuilder.getResetPwdJson(false, 1), new ControllerCallback() {
                @Override
                public void dealResult(ControllerResult result) {
                    if (result.isSuccess) {
                        PayingActivity.startActivity(getActivity());
                    }
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The grid is told about the orientation change only when UiUtil says the screen
        // orientation should be locked.
        if (UiUtil.shouldLockScreenOrientation(getActivity())) {
            if (etPwd != null)
                etPwd.screenOrientationChange();
        }
    }

    /**
     * 点击确认，开启支付
     */
    @Override
    protected void pay() {
        super.pay();
        if (TextUtils.isEmpty(inputPsw)) {
            ToastUtil.show(getActivity(), "请输入支付密码");
            return;
        }
        if (presenter != null) {
            // The preferential type is checked in the order red paper, voucher, promotion, and the
            // first one selected wins. If none is selected, id stays null and the map holds a null
            // value under preferentialType.
            String id = null;
            if (PayConstants.getSelectedRedPaperId() != null) {
                id = "hongbao";
            } else if (PayConstants.getSelectedVoucherId() != null) {
                id = "voucher";
            } else if (PayConstants.getSelectedPromotionId() != null) {
                id = "promotion";
            }
            Map<String, String> map = new HashMap<>();
            map.put("preferentialType", id);
            trackData("pay", map);
            // The presenter receives the whole entered password.
            presenter.maxLength(inputPsw);
        } else {
            ExceptionUtil.uploadSentry("EP1943_P", "PayShortyFragment presenter is null");
            ToastUtil.show(getActivity(), "出错了");
        }
    }

    //支付响应
    @Override
    public void payResponse(Boolean success) {
        // The grid is cleared whatever the outcome, so the next attempt starts empty.
        etPwd.clearPassword();
    }


    @Override
    protected void refreshPasswdFreePayView(View root) {
        super.refreshPasswdFreePayView(root);
        // Only the last cell of the grid's view array is given to EditBindButtonUtil with btnPay;
        // a null array skips the binding.
        TextView[] arr = etPwd.getViewArr();
        if (arr != null) {
            new EditBindButtonUtil(btnPay).addEditText(arr[arr.length - 1]);
        }
    }

    @Override
    public boolean showPayResult(String resultCode, String resultDesc) {
        super.showPayResult(resultCode, resultDesc);
        etPwd.clearPassword();
        // The tip shown here stays until the next grid change, because onPwdChanged blanks it on
        // every change.
        tvPayResultTip.setText(resultDesc);
        return true;
    }

    @Override
    public void showTargetFragment(View transformView, final Runnable runnable) {
        LogUtil.v("showTargetFragment, shouldDelay:" + shouldDelay());
        // With a transform view and a keyboard that is not always shown, the runnable is posted
        // 150 ms later. Otherwise, including when transformView is null, it runs at once.
        if (transformView != null && shouldDelay()) {
            transformView.postDelayed(runnable, 150);
        } else {
            runnable.run();
        }
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rlContainer = inflater.inflate(R.layout.epaysdk_frag_payshorty, null);

        this.method = 1;

        etPwd = rlContainer.findViewById(R.id.et_payshorty_pwd);
        etPwd.setOnPasswordChangedListener(pwdListener);
        etPwd.setTag(BaseConstants.VIEW_TAG_KEY_RISK_LABEL, RISK_LABEL);
        // The keyboard pops up only in portrait; in landscape the user has to tap the grid.
        if (!UiUtil.isLandScape(getResources())) // 横屏时不自动弹出键盘
            etPwd.showKeyBoard();

        rlContainer.findViewById(R.id.tvForgetPwd).setOnClickListener(this);

        tvPayResultTip = rlContainer.findViewById(R.id.tvPayResultTip);

        initView(rlContainer);
        // The presenter is created after initView; before this point, pay() would take its
        // null-presenter branch.
        presenter = new EpayPayShortyPresenter(this);
        return new MockDialogFragmentLayout(getActivity(), rlContainer);
    }

    EpaySdkPasswordChangedListener pwdListener = new EpaySdkPasswordChangedListener() {

        // Lets the "input" tracking event fire once per listener, which means once per fragment
        // instance.
        private boolean isFirstInput = true;

        @Override
        public void riskInput(boolean isBackspace) {
            super.riskInput(isBackspace);
            if (isBackspace) {
                // Timestamps are stored as millisecond strings, with backspaces and insertions in
                // separate PayData lists.
                PayData.pwdDelTimeStamps.add(String.valueOf(System.currentTimeMillis()));
            } else {
                PayData.pwdInputTimeStamps.add(String.valueOf(System.currentTimeMillis()));
            }
        }

        @Override
        public void onPwdChanged(boolean complete, String password) {
            tvPayResultTip.setText("");
            if (isFirstInput && !TextUtils.isEmpty(password)) {
                isFirstInput = false;
                trackData(null, "verifyNameInput", "input", null);
            }
            if (complete) {
                inputPsw = password;
                // With no open-password-free info, a complete entry pays at once. Otherwise it
                // pays only when the pay controller exists and its open-password-free button is
                // not selected; if the controller is missing, nothing happens.
                if (PayData.openPasswordFreeInfo == null) {
                    pay();
                } else {
                    PayController controller = (PayController) ControllerRouter.getController("pay");
                    if (controller != null && !controller.selectedOpenPasswordFreeButton) {
                        pay();
                    }
                }
            }
        }

    };

    public interface IPayShortyPresenter {
        void maxLength(String shortPw);
    }
}
