/*
 * Hashes the typed password with MD5 and hands the digest to a WithdrawPayPwdPresenter created in
 * onCreateView. It reuses PayFragment's initView for the confirm button, title bar, amount and fee
 * rows. Its presenter field hides PayFragment's, so pay requests go through the pay(String)
 * presenter rather than sendPayRequest. A response re-enables the button through the base class
 * and clears the password field.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.epay.sdk.base.simpleimpl.SimpleTextWatcher;
import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.CleanUpEditText;
import com.netease.epay.sdk.depositwithdraw.presenter.WithdrawPayPwdPresenter;
import com.netease.epay.sdk.wallet.R;

/**
 * 专门支持钱包长密码输入
 */
public class PayPwdFragment extends PayFragment implements View.OnClickListener, IPayLong, IFullScreenDialogFragment {

    public static PayPwdFragment getInstance() {
        return new PayPwdFragment();
    }

    private CleanUpEditText etInputPwd;
    /**
     * Hides the base-class field of the same name; only this one is used by pay().
     */
    private IPayPwdPresenter presenter;

    public interface IPayPwdPresenter {
        void pay(String pwd);
    }

    private TextView tvForgetPwdTips;

    @Override
    public void onClick(View v) {
        // The base class handles the confirm button; here the tips text starts the password reset
        // route.
        super.onClick(v);

        if (v.getId() == R.id.tvTips) {
            forgetPwdClick();
        }
    }

    @Override
    protected void pay() {
        String pwd = etInputPwd.getText().toString();

        // The button stays disabled until payResponse re-enables it, so one tap sends one request.
        PayPwdFragment.this.getView().findViewById(R.id.btn_done).setEnabled(false);
        // Only the MD5 digest leaves this method, never the plain text; with no presenter, code
        // EP0016_P is uploaded and the button stays disabled.
        String encPwd = DigestUtil.getMD5(pwd);
        if (presenter != null) {
            presenter.pay(encPwd);
        } else {
            ToastUtil.show(getActivity(), "出错了");

            ExceptionUtil.uploadSentry("EP0016_P");
        }
    }

    @Override
    public void payResponse(Boolean isResume) {
        super.payResponse(isResume);

        // Clearing the field also hides the cleanup icon through the watcher below.
        etInputPwd.setText("");
    }

    TextWatcher watcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Resource id 0 means no drawable, so the end icon shows only while text is present.
            if (etInputPwd != null)
                etInputPwd.setCompoundDrawablesWithIntrinsicBounds(0, 0, TextUtils.isEmpty(s) ? 0 : R.drawable.epaysdk_icon_cleanup, 0);
        }
    };

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_dw_long_pwd, null);
        // initView must run first because it assigns btnPay, which is bound to the password field
        // on the next lines.
        initView(view);

        etInputPwd = (CleanUpEditText) view.findViewById(R.id.et_paypwd_input_pwd);
        new EditBindButtonUtil(btnPay).addEditText(etInputPwd);

        tvForgetPwdTips = (TextView) view.findViewById(R.id.tvTips);
        tvForgetPwdTips.setOnClickListener(this);

        etInputPwd.addTextChangedListener(watcher);
        // Created after the views exist, in onCreateView rather than onAttach where the base
        // presenter is made.
        presenter = new WithdrawPayPwdPresenter(this);

        forceShowKeyboard(etInputPwd);
        // The inflated view is wrapped in MockDialogFragmentLayout together with the host activity
        // and returned in its place.
        return new MockDialogFragmentLayout(getActivity(), view);
    }
}
