/*
 * Password-entry version of the payment sheet. onCreateView inflates the password layout with
 * method 2 and runs the shared setup. It then attaches the text watcher and button binding to the
 * input, wires the forgot-password tip, creates an EpayPayPwdPresenter and forces the keyboard
 * open. pay() disables the done button and hands the MD5 digest of the typed password to the
 * presenter. payResponse and showPayResult both clear the field, and showPayResult also shows the
 * message and reopens the keyboard.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.epay.sdk.base.simpleimpl.SimpleTextWatcher;
import com.netease.epay.sdk.base.ui.IPayDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.CleanUpEditText;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.presenter.EpayPayPwdPresenter;

import org.json.JSONObject;

public class PayPwdFragment extends PayFragment implements View.OnClickListener, IPayDialogFragment {
    private CleanUpEditText etInputPwd;
    private TextView tvForgetPwdTips;
    private TextView tvPayResultTip;

    /**
     * Created only in onCreateView; a pay() before that takes the null branch and shows a toast.
     */
    private IPayPwdPresenter presenter;

    public static PayPwdFragment getInstance() {
        return new PayPwdFragment();
    }

    @Override
    void initView(View view) {
        super.initView(view);
        refreshFingerprintPayView(view);
    }

    @Override
    public void onClick(View view) {
        // Base click handling runs first for every view; only the tip view adds the reset-password
        // route.
        super.onClick(view);
        if (view.getId() == R.id.tvTips) {
            JSONObject json = ControllerJsonBuilder.getResetPwdJson(false, 1);
            ControllerRouter.route("resetPwd", getActivity(), json, new ControllerCallback() {
                @Override
                public void dealResult(ControllerResult result) {
                    if (result.isSuccess) {
                        // Only a successful reset relaunches PayingActivity; on any other result
                        // the current screen stays as it is.
                        PayingActivity.startActivity(getActivity());
                    }
                }
            });
        }
    }

    @Override
    protected void pay() {
        super.pay();
        String inputPwd = etInputPwd.getText().toString();
        // The done button is disabled before the request is handed to the presenter.
        getView().findViewById(R.id.btn_done).setEnabled(false);
        // Only the digest leaves this fragment; the raw text remains in the field until a response
        // clears it.
        String encodedPwd = DigestUtil.getMD5(inputPwd);
        if (presenter != null) {
            presenter.pay(encodedPwd);
        } else {
            ExceptionUtil.uploadSentry("EP1941_P", "PayPwdFragment presenter is null");
            ToastUtil.show(getActivity(), "出错了");
        }
    }

    @Override
    public void payResponse(Boolean isThirdCallBackNow) {
        super.payResponse(isThirdCallBackNow);
        // The field is emptied after every response, so a retry starts from an empty input.
        etInputPwd.setText("");
    }

    @Override
    public boolean showPayResult(String resultCode, String resultMsg) {
        super.showPayResult(resultCode, resultMsg);
        etInputPwd.setText("");
        // An empty resultMsg clears the tip; the watcher also clears it as soon as the user edits
        // the field.
        tvPayResultTip.setText(resultMsg);
        forceShowKeyboard(etInputPwd);
        return true;
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_paypwd, null);

        method = 2;

        initView(view);

        etInputPwd = (CleanUpEditText) view.findViewById(R.id.et_paypwd_input_pwd);
        // The watcher field initializer runs during construction, so watcher is non-null by the
        // time it is attached here.
        etInputPwd.addTextChangedListener(watcher);
        // EditBindButtonUtil links btnPay to this input; it must run after initView so that btnPay
        // is already bound.
        new EditBindButtonUtil(btnPay).addEditText(etInputPwd);

        tvForgetPwdTips = view.findViewById(R.id.tvTips);
        tvForgetPwdTips.setOnClickListener(this);

        tvPayResultTip = view.findViewById(R.id.tvPayResultTip);

        // The presenter is created after every view is bound, so callbacks such as showPayResult
        // find their views ready.
        presenter = new EpayPayPwdPresenter(this);

        forceShowKeyboard(etInputPwd);

        return new MockDialogFragmentLayout(getActivity(), view);
    }

    /**
     * On each edit the watcher clears the result tip, tracks the first insertion and toggles the
     * cleanup icon.
     */
    TextWatcher watcher = new SimpleTextWatcher() {
        private boolean isFistInput = true;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            tvPayResultTip.setText("");
            // count > 0 means characters were inserted. Typing the first digit gives count 1, so
            // tracking fires once and the flag turns false; deletions and later input never track
            // again.
            if (isFistInput && count > 0) {
                trackData(null, "verifyNameInput", "input", null);
                isFistInput = false;
            }
            if (etInputPwd != null) {
                // Resource id 0 means no drawable, so the cleanup icon shows only while the field
                // holds text.
                etInputPwd.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        (TextUtils.isEmpty(s)) ? 0 : R.drawable.epaysdk_icon_cleanup, 0);
            }
        }
    };

    /**
     * Implemented by EpayPayPwdPresenter; it receives the MD5 digest, never the raw password.
     */
    public interface IPayPwdPresenter {
        void pay(String payPwd);
    }
}
