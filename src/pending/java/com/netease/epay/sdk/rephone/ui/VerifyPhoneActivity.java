/*
 * Verifies a new phone number by SMS code during a bound-phone change. start passes the phone and
 * a uuid as extras. On create, the activity reads both extras and finishes if either is empty;
 * otherwise it wires the views and actions. The send button calls back into sendSms, which asks
 * the presenter to send to the phone. The OK button passes the entered code, the phone and the
 * uuid to the presenter's startOperation.
 */
package com.netease.epay.sdk.rephone.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.base.view.SmsErrorTextView;
import com.netease.epay.sdk.rephone.R;
import com.netease.epay.sdk.rephone.presenter.VerifyPhonePresenter;

public class VerifyPhoneActivity extends AbsChangePhoneActivity<VerifyPhonePresenter> implements View.OnClickListener, SendSmsButton.ISendSmsListener {
    private TextView tvSmsSentTo;
    private SendSmsButton btnSendSms;
    private EditText edtInputSms;
    private Button btnOk;
    /**
     * Both values are required for submission; an empty one ends the activity on create.
     */
    private String uuid;
    private String phone;

    private void executeModifyAction(String smscode) {
        presenter.startOperation(smscode, phone, uuid);
    }

    private void extractParams() {
        Intent i = getIntent();
        phone = i.getStringExtra("verifyPhone");
        uuid = i.getStringExtra("uuid");
    }

    private void setupActions() {
        new EditBindButtonUtil(btnOk).addEditText(edtInputSms);
        btnSendSms.setListener(this);
        LogicUtil.showSoftInput(edtInputSms);
    }

    private void setupViews() {
        tvSmsSentTo = findViewById(R.id.epaysdk_tvPhoneNumber);
        btnSendSms = findViewById(R.id.btn_send_sms);
        // This runs in setupViews, before setupActions registers this activity as the button's
        // listener.
        btnSendSms.sendSms(true);
        edtInputSms = findViewById(R.id.et_input_sms);
        btnOk = findViewById(R.id.btn_done);
        btnOk.setOnClickListener(this);
        tvSmsSentTo.setText(getString(R.string.epaysdk_password_phone_verify_new_phone_desc, LogicUtil.formatPhoneNumber(phone)));
        //显示验证码遇到问题setting
        ((SmsErrorTextView) findViewById(R.id.tv_receiving_sms_error)).setNoSmsType(5);

    }

    public static void start(Context context, String phone, String uuid) {
        Intent i = new Intent(context, VerifyPhoneActivity.class);
        i.putExtra("verifyPhone", phone);
        i.putExtra("uuid", uuid);
        context.startActivity(i);
    }

    @Override
    public void onClick(View v) {
        // Any non-empty code is submitted; no length or digit check is made here, and an empty
        // field only shows a toast.
        String smscode = edtInputSms.getText().toString();
        if (!TextUtils.isEmpty(smscode)) {
            executeModifyAction(smscode);
        } else {
            showToast("请输入正确的验证码");
        }
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_phone_verification);
        extractParams();
        // With a missing extra, an EP0023_P report is uploaded and the screen finishes before any
        // view is looked up, so the handlers are never wired.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(uuid)) {
            ExceptionUtil.uploadSentry("EP0023_P");
            finish();
        } else {
            setupViews();
            setupActions();
        }
    }

    @Override
    public void sendSms() {
        presenter.sendSms(phone, new NetCallback() {
            @Override
            public void success(FragmentActivity fragment, Object obj) {

            }
        });
    }
}
