/*
 * Base payment-management screen: subclasses supply the account state through the abstract getters
 * and setters, and this class shows or hides the password, phone, fingerprint, protection and
 * self-help rows from that state. It also turns row clicks into ControllerRouter routes. Flows
 * that need it set CoreData.biz before routing, and their callbacks update both the subclass state
 * and the check boxes. isNeedRefresh is shared by the password flow, the broadcast receiver and
 * onResume, which calls refresh() once for each time the flag is set. onDestroy resets
 * CoreData.biz to the wallet type.
 */
package com.netease.epay.sdk.wallet.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.finger.FingerController;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.util.WalletDATrackUtil;
import com.netease.epay.sdk.wallet.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付管理页基类
 */
@Keep
public abstract class AbsManagerActivity extends SdkActivity implements View.OnClickListener {
    /**
     * tvSetPwd and vSetForgetPwd are both bound to tv_forget_pwd, so one row is both the
     * relabelled text and the click target; vTextViewNoShortGone and vModifyPwd likewise share
     * tv_modify_pwd.
     */
    private TextView tvSetPwd;
    private View vDivierNoShortGone;
    private View vTextViewNoShortGone;
    private View vSetForgetPwd;
    private TextView tvModifySecurePhoneNo;
    private TextView tvMaskPhoneNo;
    private TextView tvHelpSelf;
    private View vModifyPwd;
    private View vSwitchGen;
    private View vSwitchFinger;

    private CheckBox checkBoxFinger;
    private CheckBox checkBoxGen;

    /**
     * Taken from the intent extra of the same name, default true; when false, onCreateSdkActivity
     * blanks the hint below the modify-password row.
     */
    private boolean showModifyPwdHint;

    /**
     * Only reveals the fingerprint row and tip when canChange is true and never hides them. It
     * needs checkBoxFinger to be bound first, which refreshViewState does just before calling it.
     */
    private void dealFingerViews(boolean canChange) {
        if (canChange) {
            findViewById(R.id.fl_open_finger).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_open_finger_tips).setVisibility(View.VISIBLE);
            checkBoxFinger.setChecked(isOpenFingerprintPay());
        }
    }

    /**
     * Binds checkBoxGen on every call, even when hasProtect is false, so the null check in
     * refreshViewState only fails if the layout lacks the box. The rows are only ever made
     * visible, never hidden.
     */
    private void dealGenProtect(boolean hasProtect) {
        checkBoxGen = (CheckBox) findViewById(R.id.cb_gen_status);
        if (hasProtect) {
            findViewById(R.id.fl_close_gen).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_close_gen_tips).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without a short password, the modify-password row and its divider are hidden and the shared
     * row is labelled for setting one. With a short password, both are shown and the row is
     * labelled for a forgotten password.
     */
    private void dealHasShortpwd(boolean hasShortpwd) {
        if (!hasShortpwd) {
            vDivierNoShortGone.setVisibility(View.GONE);
            vTextViewNoShortGone.setVisibility(View.GONE);
            tvSetPwd.setText("设置支付密码");
        } else {
            vDivierNoShortGone.setVisibility(View.VISIBLE);
            vTextViewNoShortGone.setVisibility(View.VISIBLE);
            tvSetPwd.setText("忘记支付密码");
        }
    }

    private void onModifyPwd() {
        CoreData.biz = BizType.BIZ_MODIFY_PWD;
        ControllerRouter.route("modifyPwd", AbsManagerActivity.this, null, null);
    }

    /**
     * Picks BIZ_FORGET_PWD and mode 1 when a short password exists, otherwise BIZ_SET_PWD and mode
     * 2. On success, both the view and the subclass are marked as having a short password.
     */
    private void onSetorForgetPwd() {
        if (hasShortPwd()) {
            CoreData.biz = BizType.BIZ_FORGET_PWD;
            trackData("findPasswordClick", null);
        } else {
            CoreData.biz = BizType.BIZ_SET_PWD;
            trackData("setPasswordClick", null);
        }
        // 会在后面处理是找回还是设置支付密码
        ControllerRouter.route("resetPwd", AbsManagerActivity.this, ControllerJsonBuilder.getResetPwdJson(false, hasShortPwd() ? 1 : 2), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result.isSuccess) {
                    dealHasShortpwd(true);
                    updateHasShortPwd(true);
                }
            }
        });
        // Set right after the route starts, whatever its outcome, so the next onResume calls
        // refresh() once.
        isNeedRefresh = true;
    }

    /**
     * When the box is checked (fingerprint on), a confirmation dialog is shown first, and only its
     * right button routes a close with mode 1 replaced by mode 2. When unchecked, an open is
     * routed at once with mode 1 and the can-set flag. Tracking fires at click time, before any
     * result, with the attempted action as its state.
     */
    private void onSwitchFinger() {
        String state;
        if (checkBoxFinger.isChecked()) {// 关闭指纹
            TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {

                @Override
                public String getMsg() {
                    return "确定暂停使用指纹支付";
                }

                @Override
                public String getRight() {
                    return "暂停使用";
                }

                @Override
                public void rightClick() {
                    // 关闭指纹支付
                    ControllerRouter.route("finger", AbsManagerActivity.this,
                            ControllerJsonBuilder.getFingerJson(2, false, null), new ControllerCallback() {
                                @Override
                                public void dealResult(ControllerResult result) {
                                    if (result.isSuccess) {
                                        // A successful close stores false without a toast; a
                                        // failed close keeps fingerprint on and shows the message.
                                        dealCloseFingerResult(false, null);
                                    } else {
                                        dealCloseFingerResult(true, result.msg);
                                    }
                                }
                            });
                }
            }).show(getSupportFragmentManager(), "closeFinger_confirm");
            state = "closeFingerPay";
        } else {// 打开指纹
            ControllerRouter.route("finger", AbsManagerActivity.this,
                    ControllerJsonBuilder.getFingerJson(1, isCanSetFingerprintPay(), null), new ControllerCallback() {
                        @Override
                        public void dealResult(ControllerResult result) {
                            if (result.isSuccess) {
                                dealCloseFingerResult(true, null);
                            } else {
                                // 返回码为FC0000时不提示
                                dealCloseFingerResult(false, "FC0000".equals(result.code) ? null : result.msg);
                            }
                        }
                    });
            state = "openFingerPay";
        }

        Map<String, String> trackMap = new HashMap<>();
        trackMap.put("state", state);
        trackData("fingerPayClick", trackMap);
    }

    /**
     * Passes 1 when the box is checked and 2 otherwise. The box flips only on success, so it
     * follows the result rather than the tap.
     */
    private void onSwitchGen() {
        ControllerRouter.route("close_risk", AbsManagerActivity.this, ControllerJsonBuilder.getCloseRiskJson(checkBoxGen.isChecked() ? 1 : 2), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result.isSuccess) {
                    checkBoxGen.setChecked(!checkBoxGen.isChecked());
                }
            }
        });
    }

    private void trackData(String eventID, Map<String, String> extraData) {
        WalletDATrackUtil.trackCommonData(eventID, "payManagement", "payManagement", extraData);
    }

    abstract protected boolean isOpenFingerprintPay();

    abstract protected boolean isFreePassProtect();

    abstract protected boolean hasProtect();

    abstract protected boolean hasShortPwd();

    abstract protected void refresh();

    abstract protected void updateHasShortPwd(boolean isShortPwd);

    abstract protected void updateIsOpenFingerprintPay(boolean isOpen);

    abstract protected boolean isCanSetFingerprintPay();

    abstract protected boolean showModifyPhoneEntrence();

    abstract protected String getMaskProtectPhone();

    abstract protected void setMaskProtectPhone(String maskPhone);

    abstract protected boolean showSelfHelpEntrence();

    abstract protected String getSelfHelperUrl();

    /**
     * Used for both open and close outcomes. It clears all fragments (which dismisses the confirm
     * dialog), stores isOPen in the subclass, syncs the box, and toasts msg only when it is
     * non-empty.
     */
    public void dealCloseFingerResult(boolean isOPen, String msg) {
        LogicUtil.clearAllFragments(AbsManagerActivity.this);
        updateIsOpenFingerprintPay(isOPen);
        checkBoxFinger.setChecked(isOPen);
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(AbsManagerActivity.this, msg);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view identity against the fields bound in onCreateSdkActivity and
        // refreshViewState.
        if (v == vSetForgetPwd) {
            onSetorForgetPwd();
        } else if (v == vModifyPwd) {
            trackData("fmodifyPasswordClick", null);
            onModifyPwd();
        } else if (v == vSwitchGen) {
            onSwitchGen();
        } else if (v == vSwitchFinger) {
            onSwitchFinger();
        } else if (v == tvModifySecurePhoneNo) {
            trackData("modifyMobileClick", null);
            // The current masked phone is passed as verifyPhone. The callback finishes any
            // activity the flow returns, and on success with a String obj stores it as the new
            // masked phone and re-reads it into the label.
            JSONObject json = new JSONObject();

            LogicUtil.jsonPut(json, "verifyPhone", getMaskProtectPhone());
            ControllerRouter.route("modifyPhone", this, json, new ControllerCallback() {
                @Override
                public void dealResult(ControllerResult result) {
                    if (result.activity != null) {
                        result.activity.finish();
                    }
                    if (result.isSuccess && result.obj instanceof String) {
                        ToastUtil.show(AbsManagerActivity.this, R.string.epaysdk_modify_success);
                        if (result.obj instanceof String) {
                            setMaskProtectPhone((String) result.obj);
                            tvMaskPhoneNo.setText(getMaskProtectPhone());
                        }
                    }
                }
            });
        } else if (v == tvHelpSelf) {
            WebViewActivity.launch(this, getSelfHelperUrl());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the flag is set before any later setup reads it.
        showModifyPwdHint = getIntent().getBooleanExtra("showModifyPwdHint", true);
        super.onCreate(savedInstanceState);
        // Paired with removeTempKeepActivityClass in onDestroy.
        FrameworkActivityManager.getInstance().setTempKeepActivityClass(this);
        IntentFilter filter = new IntentFilter();
        // refreshReceiver only sets isNeedRefresh, so after this action arrives the reload happens
        // on the next onResume.
        filter.addAction("com.netease.epay.sdk.add.card.suc");
        H2.a_2.b(getApplicationContext()).c(refreshReceiver, filter);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        trackData("enter", null);

        setContentView(R.layout.epaysdk_actv_wallet_pay_manager);
        View content = findViewById(android.R.id.content);
        if (content != null) {
            content.setBackgroundDrawable(getResources().getDrawable(R.drawable.epaysdk_actv_bg_withlogo));
            content.setContentDescription("epaysdk_bg|GradientDrawable");
        }

        tvSetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
        vDivierNoShortGone = findViewById(R.id.v_divier1);
        vTextViewNoShortGone = findViewById(R.id.tv_modify_pwd);
        vSetForgetPwd = findViewById(R.id.tv_forget_pwd);
        tvModifySecurePhoneNo = (TextView) findViewById(R.id.tvModifySecurePhoneNo);
        tvMaskPhoneNo = (TextView) findViewById(R.id.tvMaskPhoneNo);
        tvHelpSelf = (TextView) findViewById(R.id.tv_help_self);
        vModifyPwd = findViewById(R.id.tv_modify_pwd);
        vSwitchGen = findViewById(R.id.v_close_gen);
        vSwitchFinger = findViewById(R.id.v_switch_finger);

        vSetForgetPwd.setOnClickListener(this);
        vModifyPwd.setOnClickListener(this);
        vSwitchGen.setOnClickListener(this);
        vSwitchFinger.setOnClickListener(this);
        // The hint text is cleared but kept at 12dp high, so the spacing below the row stays.
        if (!showModifyPwdHint) {
            TextView tv = (TextView) findViewById(R.id.tvModifyPwdHint);
            tv.setText("");
            tv.setHeight(UiUtil.dp2px(this, 12));
        }
        refreshViewState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FrameworkActivityManager.getInstance().removeTempKeepActivityClass(this);
        // Leaving the screen resets the business type, since the click handlers change it before
        // routing.
        CoreData.biz = BizType.BIZ_WALLET;
        H2.a_2.b(this).e(refreshReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before refresh(), so each time it is set yields one refresh.
        if (isNeedRefresh) {
            isNeedRefresh = false;
            refresh();
        }
    }

    /**
     * Each section re-reads the abstract getters, so it can run again after the subclass state
     * changes. The phone and self-help click listeners are attached only when those rows are
     * shown.
     */
    protected void refreshViewState() {
        // 修改安全手机号
        if (showModifyPhoneEntrence()) {
            findViewById(R.id.flModifySecurePhoneNo).setVisibility(View.VISIBLE);
            tvMaskPhoneNo.setText(getMaskProtectPhone());
            tvModifySecurePhoneNo.setOnClickListener(this);
        } else {
            findViewById(R.id.flModifySecurePhoneNo).setVisibility(View.GONE);
        }

        // 处理普通付是否开启免密和短信保护
        dealGenProtect(hasProtect());
        if (checkBoxGen != null) {
            checkBoxGen.setChecked(isFreePassProtect());
        }

        // 处理有无短密
        dealHasShortpwd(hasShortPwd());

        // 指纹支付开关状态
        checkBoxFinger = (CheckBox) findViewById(R.id.cb_finger_status);
        // FingerController.parseFingerStatus turns the open and can-set flags into whether the
        // fingerprint row is shown.
        dealFingerViews(FingerController.parseFingerStatus(this, isOpenFingerprintPay(), isCanSetFingerprintPay()));
        // 自助申诉
        if (showSelfHelpEntrence()) {
            findViewById(R.id.llHelpSelf).setVisibility(View.VISIBLE);
            tvHelpSelf.setOnClickListener(this);
        } else {
            findViewById(R.id.llHelpSelf).setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    /**
     * Set by the password flow and by refreshReceiver, and consumed in onResume.
     */
    private boolean isNeedRefresh = false;

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isNeedRefresh = true;
        }
    };
}
