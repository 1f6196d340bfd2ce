/*
 * Shows a grid password entry inside a mock dialog layout and passes the finished password to a
 * presenter chosen by business type. onCreateView inflates the layout and wires the password grid,
 * the forgot-password link and the deposit or withdraw presenter. The password listener calls the
 * presenter's maxLength once entry is complete. payResponse clears the grid for another attempt.
 * onConfigurationChanged lets the grid adjust to rotation when orientation locking applies.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.gridpwd.EpaySdkPasswordChangedListener;
import com.netease.epay.sdk.base.view.gridpwd.GridPasswordView;
import com.netease.epay.sdk.depositwithdraw.presenter.DepositPayShortyPresenter;
import com.netease.epay.sdk.depositwithdraw.presenter.WithdrawPayShortyPresenter;
import com.netease.epay.sdk.wallet.R;

public class PayShortyFragment extends PayFragment implements View.OnClickListener, IFullScreenDialogFragment, IPayShort {

    private GridPasswordView etPwd;
    private IPayShortyPresenter presenter;

    public static PayShortyFragment getInstance() {
        return new PayShortyFragment();
    }

    @Override
    public void onClick(View v) {
        // Every click goes to the base class first; only the forgot-password id is handled here.
        super.onClick(v);
        if (v.getId() == R.id.tvForgetPwd) {
            forgetPwdClick();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // etPwd stays null until onCreateView runs, so the null check lets a configuration change
        // that arrives before view creation pass without error.
        if (UiUtil.shouldLockScreenOrientation(getActivity()) && etPwd != null) {
            etPwd.screenOrientationChange();
        }
    }

    @Override
    public void payResponse(Boolean success) {
        // Clears the entered digits whatever the result, since success is not inspected here.
        etPwd.clearPassword();
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater,
                                                 ViewGroup container,
                                                 Bundle savedInstanceState) {
        // Inflated with a null parent because the view is wrapped in a MockDialogFragmentLayout
        // below rather than attached to container.
        View layout = inflater.inflate(R.layout.epaysdk_frag_dw_shorty, null);
        initView(layout);
        etPwd = (GridPasswordView) layout.findViewById(R.id.et_payshorty_pwd);
        etPwd.setOnPasswordChangedListener(pwdListener);
        // The keyboard opens automatically only in portrait; in landscape the user must tap the
        // grid.
        if (!UiUtil.isLandScape(getResources())) {
            etPwd.showKeyBoard();
        }
        layout.findViewById(R.id.tvForgetPwd).setOnClickListener(this);
        // business type 2 is deposit, anything else is withdraw
        if (CoreData.biz.type() == 2) {
            presenter = new DepositPayShortyPresenter(this);
        } else {
            presenter = new WithdrawPayShortyPresenter(this);
        }
        return new MockDialogFragmentLayout(getActivity(), layout);
    }

    /**
     * The listener is attached before the presenter is assigned, so the callback guards against a
     * null presenter and reports it with a toast and an error code instead of throwing.
     */
    EpaySdkPasswordChangedListener pwdListener = new EpaySdkPasswordChangedListener() {
        @Override
        public void onPwdChanged(boolean isFinished, String pwd) {
            // Only a fully filled grid reaches the presenter; partial input changes are ignored.
            if (isFinished) {
                if (presenter != null) {
                    presenter.maxLength(pwd);
                } else {
                    ToastUtil.show(getActivity(), "出错了");
                    ExceptionUtil.uploadSentry("EP0016_P");
                }
            }
        }
    };

    /**
     * Receives the complete password string once the grid is filled.
     */
    public interface IPayShortyPresenter {
        void maxLength(String pwd);
    }
}
