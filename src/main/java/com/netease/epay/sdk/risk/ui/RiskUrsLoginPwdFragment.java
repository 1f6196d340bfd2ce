/*
 * Shows a password screen for a risk check and sends the entered password to the "verifyUrs"
 * controller route. The route gets the risk controller's account id together with the password. On
 * success it builds a challenge of type "ursToken" with the returned loginId and loginToken and
 * passes it to onVerifySuccess. A forgot-password link opens a web page whose address comes from
 * SwitchAccountConfig, or from a fixed default when none is set. The inflated content is wrapped
 * in a MockDialogFragmentLayout so the fragment shows as a full-screen dialog.
 */
package com.netease.epay.sdk.risk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.netease.epay.sdk.base.qconfig.SwitchAccountConfig;
import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.risk.R;
import com.netease.epay.sdk.risk.RiskController;

import org.json.JSONObject;

public class RiskUrsLoginPwdFragment extends RiskFragment implements IFullScreenDialogFragment {

    private EditText etLongPwd;

    public static RiskUrsLoginPwdFragment newInstance() {
        return new RiskUrsLoginPwdFragment();
    }

    @Override
    protected String getSubmitResultUrl() {
        // Endpoint name handed to the base class; nothing in this fragment calls it.
        return "security_validate.htm";
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the view goes into MockDialogFragmentLayout, not into the
        // container.
        View contentView = inflater.inflate(R.layout.epaysdk_frag_risk_urs_pwd, container, false);
        setupRiskOtherAccount(contentView);
        setupVerifyAccount(contentView);
        setupView(contentView);
        return new MockDialogFragmentLayout(getActivity(), contentView);
    }

    private void setupView(View contentView) {
        setupTitleBarAction(contentView.findViewById(R.id.ftb));
        etLongPwd = contentView.findViewById(R.id.et_token);
        // The password is read when the button is pressed, so the current text is sent; no length
        // or empty check is made here.
        contentView.findViewById(R.id.btn_riskverify_token_c).setOnClickListener((v) -> riskVerify(etLongPwd.getText().toString()));
        contentView.findViewById(R.id.tvForgetPwd).setOnClickListener((v) -> {
            String forgetPwdUrl = getUrsRetrievePwdUrl();
            WebViewActivity.launch(getContext(), forgetPwdUrl);
        });
        // The password field takes focus with the keyboard open as soon as the view is built.
        forceShowKeyboard(etLongPwd);
    }

    private String getUrsRetrievePwdUrl() {
        // A config URL that is not null is used as is; only null falls back to the default below.
        SwitchAccountConfig createConfig = SwitchAccountConfig.query();
        //未配置时使用默认url
        if (createConfig.getMailUrl() == null)
            return "https://account.example/getpasswd/RetakePassword.jsp";
        else
            return createConfig.getMailUrl();
    }

    private void riskVerify(String pwd) {
        // The cast expects the "risk" entry to be a RiskController, whose account id names the
        // account being checked.
        RiskController controller = (RiskController) ControllerRouter.getController("risk");
        ControllerRouter.route("verifyUrs", getActivity(), ControllerJsonBuilder.getUrsVerifyPwdJson(controller.getRiskAccountId(), pwd), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                // A failed result is ignored here, so the fragment stays as it is and the user can
                // try again.
                if (result.isSuccess) {
                    JSONObject params = new JSONObject();
                    LogicUtil.jsonPut(params, "challengeType", "ursToken");
                    // opt returns null when a key is absent, so a missing loginId or loginToken is
                    // passed on as null rather than causing an error.
                    LogicUtil.jsonPut(params, "loginId", result.otherParams.opt("loginId"));
                    LogicUtil.jsonPut(params, "loginToken", result.otherParams.opt("loginToken"));
                    onVerifySuccess(params);
                }
            }
        });
    }
}
