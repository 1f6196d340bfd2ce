/*
 * Entry screen for changing the bound phone, with two modes chosen by the cbgCustom intent extra.
 * In the default mode the page is transparent, and the presenter's operation starts as soon as the
 * activity is created. In cbgCustom mode it shows a layout and fetches account info to display the
 * bound mobile. Its button then either routes to the card controller when no mobile is known, or
 * starts the presenter's operation. Results are reported through deal as BaseEvents: a failed
 * fetch, a user abort on back, or a success carrying the mobile from the card flow.
 */
package com.netease.epay.sdk.rephone.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.AccountInfoDto;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.rephone.R;
import com.netease.epay.sdk.rephone.presenter.BindPhonePresenter;
import com.netease.epay.sdk.train.IReceiver;
import com.netease.epay.sdk.train.Train;
import com.netease.epay.sdk.train.common.GetAccountInfoTk;

import org.json.JSONObject;

public class ChangePhoneEntranceActivity extends AbsChangePhoneActivity<BindPhonePresenter> implements View.OnClickListener {

    /**
     * Intent extra key, written by start and read in onCreateSdkActivity.
     */
    private static final String KEY_CBG_CUSTOM = "cbgCustom";
    /**
     * Decides both the layout path in onCreateSdkActivity and the answer of transparentPage.
     */
    public boolean cbgCustom = false;
    private TextView tvTips;
    private TextView btnNext;
    /**
     * The bound mobile from the account fetch. It stays null when none is returned or the fetch
     * has not finished, so the button routes to card binding rather than the presenter.
     */
    private String muskPhoneNum;

    private void createCbg() {
        setContentView(R.layout.epaysdk_actv_entrance_bind_phone);
        tvTips = findViewById(R.id.epaysdk_tvBoundPhone);
        btnNext = findViewById(R.id.epaysdk_btnChangeNumber);
        btnNext.setOnClickListener(this);

        //显示默认手机号下的掩码手机号
        Train.get(new GetAccountInfoTk()).of(ChangePhoneEntranceActivity.this)
                .exe(new IReceiver<AccountInfoDto>() {
                    @Override
                    protected boolean fall(NewBaseResponse response, OtherCase oc) {
                        // A failed account fetch is reported through deal with the server code and
                        // description before the default failure handling runs.
                        deal(new BaseEvent(response.retcode, response.retdesc));
                        return super.fall(response, oc);
                    }

                    @Override
                    protected void success(AccountInfoDto accountInfoDto) {
                        // A null DTO or an empty mobile switches both texts to the no-phone
                        // wording and leaves muskPhoneNum null.
                        if (accountInfoDto == null || TextUtils.isEmpty(accountInfoDto.getMobile())) {
                            tvTips.setText(R.string.epaysdk_rephone_no_phone_tips);
                            btnNext.setText(R.string.epaysdk_rephone_no_phone_btn);
                        } else {
                            muskPhoneNum = accountInfoDto.getMobile();
                            tvTips.setText(getString(R.string.epaysdk_password_phone_bound_number, accountInfoDto.getMobile()));
                        }
                    }
                });
    }

    public static void start(Context context, boolean cbgCustom) {
        Intent i = new Intent(context, ChangePhoneEntranceActivity.class);
        i.putExtra(KEY_CBG_CUSTOM, cbgCustom);
        context.startActivity(i);
    }

    @Override
    public void back(View view) {
        super.back(view);
        // Back reports USER_ABORT through deal after the superclass has handled the view.
        deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT));
    }

    @Override
    public void onClick(View v) {
        if (v == btnNext) {
            if (TextUtils.isEmpty(muskPhoneNum)) {
                // With no known mobile, the user goes through the card controller first, and its
                // result supplies the phone.
                ControllerRouter.route("card", this, ControllerJsonBuilder.getCardJson(false, 3, null), new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult controllerResult) {
                        // Only success is reported: the event carries code 000000 with the card
                        // flow's mobilePhone, or null, in obj. A failed card flow leaves this
                        // screen as it is.
                        if (controllerResult.isSuccess) {
                            JSONObject otherParams = controllerResult.otherParams;
                            String mobilePhone = null;
                            if (otherParams != null) {
                                mobilePhone = otherParams.optString("mobilePhone");
                            }
                            final BaseEvent baseEvent = new BaseEvent("000000", null);
                            baseEvent.obj = mobilePhone;
                            deal(baseEvent);
                        }

                    }
                });
            } else
                presenter.startOperation("");
        }
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        if (getIntent() != null) {
            cbgCustom = getIntent().getBooleanExtra(KEY_CBG_CUSTOM, false);
        }

        if (cbgCustom) {
            createCbg();
        } else {
            // The default mode uses no layout of its own: it makes the status bar translucent and
            // hands control to the presenter at once.
            Window window = getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            presenter.startOperation("");
        }
    }

    @Override
    public boolean transparentPage() {
        // Transparent exactly when not in cbgCustom mode, which matches the default path that sets
        // no content view.
        return !cbgCustom;
    }
}
