/*
 * Presents a full-screen short payment password challenge inside a risk verification flow. Each
 * password change clears the tip text, and when the grid reports completion the password is
 * encoded with DigestUtil against the top bus and, unless handleInputCompleted consumes it,
 * wrapped in one of two JSON shapes and passed to onVerifyRisk. Server errors come back through
 * interceptRiskError, which always clears the grid and, for three specific codes, shows the
 * message inline. The title bar may offer a fingerprint or face switch, and the forget-password
 * link either opens a face-switch dialog or routes to password reset. The callbacks use view
 * fields that onCreateView assigns.
 */
package com.netease.epay.sdk.risk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.FrontConfigMap;
import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base.view.gridpwd.EpaySdkPasswordChangedListener;
import com.netease.epay.sdk.base.view.gridpwd.GridPasswordView;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.risk.R;
import com.netease.epay.sdk.risk.RiskController;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 风控校验中输入短支付密码的fragment
 */
public class RiskShortPwdFragment extends RiskFragment implements IFullScreenDialogFragment, View.OnClickListener {

    /**
     * Inline tip text: cleared on every keystroke and on each intercepted risk error, and set to
     * the server message for the codes handled in interceptRiskError.
     */
    private TextView tvPayResultTip;
    private GridPasswordView gpvShortInput;
    /**
     * Read from the arguments in onCreate; when true, setupTitleBarAction shows the fingerprint
     * option, which takes precedence over the face option.
     */
    private boolean isFingerEnable;
    /**
     * Default message for the switch-verify dialog. handleForgetPassword replaces it with the
     * configured FORGET_SHORT_PWD_KEY when that is non-empty, and the replacement stays for the
     * rest of the fragment's life.
     */
    private String TIPS =
            "1. 若忘记支付密码，请登录示例钱包APP找回支付密码；\n" +
            "2. 如果对支付账号身份信息存在疑问请登录示例钱包APP自动申诉，或者联系电话客服400-000-0000。";

    EpaySdkPasswordChangedListener pwdListener = new EpaySdkPasswordChangedListener() {

        @Override
        public void onPwdChanged(boolean isComplete, String pwd) {
            tvPayResultTip.setText("");
            // Because the check is on length exactly 1, the event fires again whenever the field
            // returns to one digit, for example after clearPassword and retyping.
            if (pwd != null && pwd.length() == 1) {//启动挑战后的第一位输入
                trackData(null, "payPasswordInput", "input", null);
            }
            if (isComplete) {
                String encodePwd = DigestUtil.encode(pwd, ControllerRouter.getTopBus());
                // A true result means the base class already dealt with the encoded value, so no
                // submit payload is built here.
                if (!handleInputCompleted(encodePwd)) {
                    JSONObject submitInfo = new JSONObject();
                    // Two payload shapes: the security-verify form sends challengeType plus
                    // shortPwdValidItem.validContent, while the other form sends
                    // challengeInfo.payShortPassword.
                    if (shouldUseSecurityVerifySubmit()) {
                        LogicUtil.jsonPut(submitInfo, "challengeType", "payShortPassword");
                        JSONObject shortPwdValidItem = new JSONObject();
                        LogicUtil.jsonPut(shortPwdValidItem, "validContent", encodePwd);
                        LogicUtil.jsonPut(submitInfo, "shortPwdValidItem", shortPwdValidItem);
                    } else {
                        JSONObject submitPart = new JSONObject();
                        LogicUtil.jsonPut(submitPart, "payShortPassword", encodePwd);
                        LogicUtil.jsonPut(submitInfo, "challengeInfo", submitPart);
                    }
                    onVerifyRisk(submitInfo);
                }
            }
        }
    };

    /**
     * The text is resolved before the dialog is built, so getMsg in showSwitchVerifyDialog returns
     * the configured text. The dialog appears only when verifying another account and a face
     * switch is allowed; otherwise the normal reset route runs.
     */
    private void handleForgetPassword() {

        FrontConfigMap frontConfigMap = BaseData.frontConfigMap;
        if (frontConfigMap != null && !TextUtils.isEmpty(frontConfigMap.FORGET_SHORT_PWD_KEY)) {
            TIPS = BaseData.frontConfigMap.FORGET_SHORT_PWD_KEY;
        }

        if (isVerifyOtherAccount() && allowSwitchVerifyItem2FaceDetect()) {
            showSwitchVerifyDialog();
        } else {
            handleNormalForgetPassword();
        }
    }

    /**
     * The flag goes into the arguments so it survives fragment recreation; onCreate reads it back,
     * defaulting to false.
     */
    public static RiskShortPwdFragment newInstance(boolean isFingerEnable) {
        RiskShortPwdFragment riskShortPwdFragment = new RiskShortPwdFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFingerEnable", isFingerEnable);
        riskShortPwdFragment.setArguments(bundle);
        return riskShortPwdFragment;
    }

    @Override
    protected String getChallengeType() {
        return "payShortPassword";
    }

    @Override
    protected String getSubmitResultUrl() {
        // Prefers the risk controller's URL and falls back to the base class when no controller is
        // registered under "risk".
        RiskController controller = (RiskController) ControllerRouter.getController("risk");
        if (controller == null) {
            return super.getSubmitResultUrl();
        }
        return controller.getSubmitResultUrl();
    }

    @Override
    protected void handleNormalForgetPassword() {
        ControllerRouter.route("resetPwd", getActivity(), ControllerJsonBuilder.getResetPwdJson(false, 1), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                // Runs for any result of the reset flow, so the user always retypes from an empty
                // grid.
                gpvShortInput.clearPassword();//重设密码返回，清空密码框
            }
        });
    }

    @Override
    public boolean interceptRiskError(String code, String msg) {
        gpvShortInput.clearPassword();
        tvPayResultTip.setText("");
        if(code==null) return super.interceptRiskError(code, msg) || isVerifyOtherAccount();
        else if (Arrays.asList(new String[]{"060006", "060007", "090010"}).contains(code)) {
            tvPayResultTip.setText(TextUtils.isEmpty(msg) ? "" : msg);
            return true;
        } else {
            return super.interceptRiskError(code, msg) || isVerifyOtherAccount();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvForgetPwd) {
            trackData(null, "passwordForget", "click", null);
            handleForgetPassword();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments!=null) {
            isFingerEnable = arguments.getBoolean("isFingerEnable", false);
        }
    }

    @Override
    protected void setupTitleBarAction(FragmentTitleBar rightText) {
        super.setupTitleBarAction(rightText);
        if(isFingerEnable) {
            rightText.getRightText().show().setText("指纹验证").setTextColor(getResources().getColor(R.color.epaysdk_v2_text_link))
                    .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12).setOnClickListener((View v) ->
                            LogicUtil.showFragmentInActivity(RiskFpFragment.newInstance(), RiskShortPwdFragment.this.getActivity())
                    );
        }else if(allowSwitchVerifyItem2FaceDetect() && !allowSwitchFromVerify()) {
            rightText.getRightText().show().setText("刷脸验证").setTextColor(getResources().getColor(R.color.epaysdk_v2_text_link))
                    .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12).setOnClickListener((View v) -> {
                // Tracking of faceClickInfo is skipped when the controller or its event data is
                // missing, but switchToFace still runs.
                RiskController controller = (RiskController) ControllerRouter.getController("risk");
                if (controller != null) {
                    JSONObject riskTrackEventData = controller.riskTrackEventData;
                    if (riskTrackEventData != null) {
                        controller.trackDataInfo(riskTrackEventData.optJSONObject("faceClickInfo"));
                    }
                }
                switchToFace();
            });

        }
    }

    /**
     * Builds a two-button dialog showing TIPS. Its right button calls the static
     * RiskController.switchToFace with this challenge type and the controller's risk account id,
     * and does nothing when no risk controller is registered. The dialog is added under the tag
     * "forgetPassword" while existing fragments are kept.
     */
    protected void showSwitchVerifyDialog() {
        TwoButtonMessageFragment.ITwoBtnFragCallback buttonMessageCallBack = new TwoButtonMessageFragment.ITwoBtnFragCallback() {
            @Override
            public String getMsg() {
                return TIPS;
            }

            @Override
            public String getRight() {
                return "切换人脸验证";
            }

            @Override
            public void rightClick() {
                RiskController controller = (RiskController) ControllerRouter.getController("risk");
                if (controller != null) {
                    RiskController.switchToFace(getActivity(), getChallengeType(), controller.getRiskAccountId());
                }

            }
        };
        TwoButtonMessageFragment twomFrag = TwoButtonMessageFragment.getInstance(buttonMessageCallBack);
        LogicUtil.showFragmentKeepAll(twomFrag, "forgetPassword", getActivity());
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.epaysdk_frag_risk_short_pwd, null);
        FragmentTitleBar titleBar = content.findViewById(R.id.ftb);
        setupTitleBarAction(titleBar);
        tvPayResultTip = content.findViewById(R.id.tvPayResultTip);
        gpvShortInput = content.findViewById(R.id.et_payshorty_pwd);
        gpvShortInput.setOnPasswordChangedListener(pwdListener);

        // In landscape the keyboard is not opened automatically.
        if (!UiUtil.isLandScape(getResources())) { //竖屏，支付密码框
            gpvShortInput.showKeyBoard();
        }
        TextView tvForgetPwd = content.findViewById(R.id.tvForgetPwd);
        tvForgetPwd.setOnClickListener(this);

        setupRiskOtherAccount(content);
        setupVerifyAccount(content);

        // Only the label changes; the click still goes to handleForgetPassword, which decides
        // between the face dialog and the reset route.
        if(isVerifyOtherAccount()){
            tvForgetPwd.setText("遇到问题?");
        }

        // Reports the page-enter event. When one-pass has failed, originVerifyName is written into
        // the controller's own enterInfo object before it is sent, so that stored object is
        // changed as well.
        RiskController controller = (RiskController) ControllerRouter.getController("risk");
        if (controller != null) {
            JSONObject riskTrackEventData = controller.riskTrackEventData;
            if (riskTrackEventData != null) {
                JSONObject enterInfo = riskTrackEventData.optJSONObject("enterInfo");
                if (enterInfo != null && controller.isOnePassFailed()) {
                    LogicUtil.jsonPut(enterInfo, "originVerifyName", "MOBILE_LOCAL");
                }
                controller.trackDataInfo(enterInfo);
            }
        }
        return new MockDialogFragmentLayout(getActivity(), content);
    }
}
