/*
 * Collects a long payment password for a risk challenge, digests it with MD5 and submits it
 * through the parent fragment's onVerifyRisk. The view built in onCreateView wires the submit
 * button to verifyLongPwd and the forget-password link to showForgetPwdDialog. The title bar can
 * also offer a switch to face verification. The risk controller looked up by the "risk" key
 * supplies the submit URL, the account id and tracking data when it is registered.
 */
package com.netease.epay.sdk.risk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.simpleimpl.SimpleTextWatcher;
import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.ui.TitleMessageFragment;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.risk.R;
import com.netease.epay.sdk.risk.RiskController;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RiskLongPwdFragment extends RiskFragment implements IFullScreenDialogFragment {

    private EditText etLongPwd;
    private TextView tvForgetPwd;

    /**
     * Shows the cleanup icon at the right end only while the field has text. The null check is
     * needed because this field is initialised before onCreateView assigns etLongPwd.
     */
    private TextWatcher watcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (etLongPwd != null) {
                etLongPwd.setCompoundDrawablesWithIntrinsicBounds(0, 0, TextUtils.isEmpty(s) ? 0 : R.drawable.epaysdk_icon_cleanup, 0);
            }
        }
    };

    public static RiskLongPwdFragment newInstance() {
        return new RiskLongPwdFragment();
    }

    /**
     * Default help text for the forget-password dialog. showForgetPwdDialog overwrites it with the
     * configured FORGET_PWD_KEY when that is non-empty, and the new value stays on this instance.
     */
    private String TIPS = "1. 若忘记支付密码，请登录示例钱包APP找回支付密码；\n" +
            "2. 如果对支付账号身份信息存在疑问请登录示例钱包APP自动申诉，或者联系电话客服400-0000000。";

    private void showForgetPwdDialog() { //忘记支付密码的提示
        if (BaseData.frontConfigMap != null && !TextUtils.isEmpty(BaseData.frontConfigMap.FORGET_PWD_KEY)) {
            TIPS =  BaseData.frontConfigMap.FORGET_PWD_KEY;
        }
        // The two-button dialog with a face switch is chosen only when both conditions hold.
        // Otherwise the single-message dialog is shown.
        if (isVerifyOtherAccount() && allowSwitchVerifyItem2FaceDetect()) { //验证其他账号且允许刷脸验证
            showSwitchVerifyDialog();
        } else {
            showNormalForgetPwdDialog(); //正常提示
        }
    }

    //忘记密码弹窗
    private void showNormalForgetPwdDialog() {
        LogicUtil.showFragmentKeepAll(new TitleMessageFragment.Builder().setMsg(TIPS).build(), "forgetPassword", getActivity());
    }

    private void verifyLongPwd() {
        JSONObject jo = new JSONObject();
        JSONObject challengeInfo = null;
        try {
            challengeInfo = new JSONObject();
            // The digest is computed before handleInputCompleted. If that call returns true, it
            // has taken over the input and nothing is submitted from here.
            String pwd = DigestUtil.getMD5(etLongPwd.getText().toString());
            if (handleInputCompleted(pwd)) {
                return;
            }
            // Builds one of two payload shapes. The first is
            // {"pwdValidItem":{"validContent":md5},"challengeType":"payPassword"}. The second is
            // {"challengeInfo":{"payPassword":md5},"isEnterAssistPwd":false}.
            if (shouldUseSecurityVerifySubmit()) {
                JSONObject pwdValidItemObj = new JSONObject();
                LogicUtil.jsonPut(pwdValidItemObj, "validContent", pwd);
                LogicUtil.jsonPut(jo, "pwdValidItem", pwdValidItemObj);
                LogicUtil.jsonPut(jo, "challengeType", "payPassword");
            } else {
                challengeInfo.putOpt("payPassword", pwd);
                jo.put("challengeInfo", challengeInfo);
                jo.put("isEnterAssistPwd", false);
            }

            //提交
            onVerifyRisk(jo);

        } catch (JSONException e) {
            // A JSON failure is reported under this code and onVerifyRisk is not reached.
            ExceptionUtil.handleException(e, "EP0305");
        }
    }

    @Override
    protected String getChallengeType() {
        return "payPassword";
    }

    @Override
    protected String getSubmitResultUrl() {
        // Uses the controller's URL when a risk controller is registered, and falls back to the
        // parent's default otherwise.
        RiskController controller = (RiskController) ControllerRouter.getController("risk");
        if (null != controller) {
            return controller.getSubmitResultUrl();
        }
        return super.getSubmitResultUrl();
    }

    @Override
    public boolean interceptRiskError(String errorCode, String errorMsg) {
        // While verifying another account, every risk error is intercepted, whatever the parent
        // decides.
        return super.interceptRiskError(errorCode, errorMsg) || isVerifyOtherAccount();
    }

    @Override
    protected void setupTitleBarAction(FragmentTitleBar fragmentTitleBar) {
        super.setupTitleBarAction(fragmentTitleBar);
        if (allowSwitchVerifyItem2FaceDetect()) {
            // The face entry is added only when switching is allowed. Click tracking is sent only
            // if the controller and its track data both exist, but switchToFace runs in every
            // case.
            fragmentTitleBar.getRightText().show()
                    .setText("刷脸验证")
                    .setTextColor(getResources().getColor(R.color.epaysdk_v2_text_link))
                    .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12)
                    .setOnClickListener(v -> {
                        RiskController controller = (RiskController) ControllerRouter.getController("risk");
                        if (controller != null) {
                            if (controller.riskTrackEventData != null)
                                controller.trackDataInfo(controller.riskTrackEventData.optJSONObject("faceClickInfo"));
                        }
                        switchToFace();
                    });
        }
    }

    //忘记密码弹窗，允许切换人脸验证
    protected void showSwitchVerifyDialog() {
        LogicUtil.showFragmentKeepAll(TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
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
                    // Without a registered controller, the right button does nothing beyond
                    // whatever the dialog itself does on click.
                    RiskController.switchToFace(getActivity(), getChallengeType(), controller.getRiskAccountId());
                }
            }
        }), "forgetPassword", getActivity());
    }

    @Override
    public void verifyFail(ArrayList<String> challengeTypes) {
        // Any failure clears the input, and the watcher then removes the cleanup icon.
        etLongPwd.setText("");
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent because it is wrapped in a
        // MockDialogFragmentLayout at the end of this method.
        View view = inflater.inflate(R.layout.epaysdk_frag_risk_long, null);

        etLongPwd = view.findViewById(R.id.et_token);
        etLongPwd.addTextChangedListener(watcher);

        tvForgetPwd = view.findViewById(R.id.tvForgetPwd);

        FragmentTitleBar titleBar = view.findViewById(R.id.ftb);
        // Runs after inflation so the title bar view exists.
        setupTitleBarAction(titleBar);

        final View tvSend = view.findViewById(R.id.btn_riskverify_token_c);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyLongPwd();
            }
        });

        tvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgetPwdDialog();
            }
        });

        // Binds the submit button to the password field's contents.
        new EditBindButtonUtil(tvSend).addEditText(etLongPwd);

        forceShowKeyboard(etLongPwd);

        // The account views are set up before the link text is changed, so the "遇到问题？" label is
        // applied last for other-account verification.
        setupRiskOtherAccount(view);
        setupVerifyAccount(view);


        if (isVerifyOtherAccount()) {
            tvForgetPwd.setText("遇到问题？");
        }

        return new MockDialogFragmentLayout(getActivity(), view);
    }
}
