/*
 * Shows a risk notice message with two buttons in a dialog that is 300dp wide. The left button
 * dismisses the dialog and reports a user abort to the risk controller. The right button either
 * dismisses and reports code 000000 when the controller came from base verify, or sends riskToken
 * as challengeInfo.riskNotice through onVerifyRisk. getInstance stores the token and message in
 * the arguments, and onCreate restores them.
 */
package com.netease.epay.sdk.risk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.risk.R;
import com.netease.epay.sdk.risk.RiskController;

import org.json.JSONException;
import org.json.JSONObject;

public class RiskTipsFragment extends RiskFragment implements View.OnClickListener {

    private static final String KEY_RISK_TOKEN = "riskToken";
    private static final String KEY_RISK_NOTICE_MSG = "riskNoticeMsg";

    private String riskToken;
    private String riskNoticeMsg;

    /**
     * Either value may be null: a null message shows empty text, and a null token leaves
     * challengeInfo empty because putOpt skips null values.
     */
    public static RiskTipsFragment getInstance(String riskToken, String riskNoticeMsg) {
        RiskTipsFragment frag = new RiskTipsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_RISK_TOKEN, riskToken);
        bundle.putString(KEY_RISK_NOTICE_MSG, riskNoticeMsg);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onClick(View v) {
        // The controller is looked up on each click. Without one, the left button only dismisses
        // and the right button takes the submit path.
        RiskController controller = (RiskController) ControllerRouter.getController("risk");
        if (v.getId() == R.id.btn_left) {
            this.dismissAllowingStateLoss();
            if (controller != null) {
                controller.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT));
            }

        } else {
            // Any view other than btn_left is treated as the confirm button.
            if (controller != null && controller.fromBaseVerify) {
                this.dismissAllowingStateLoss();
                controller.deal(new BaseEvent("000000", null));
            } else {
                try {
                    JSONObject updatePara = new JSONObject();
                    JSONObject challengeInfo = new JSONObject();
                    challengeInfo.putOpt("riskNotice", riskToken);
                    updatePara.put("challengeInfo", challengeInfo);
                    onVerifyRisk(updatePara);

                } catch (JSONException e) {
                    // On a JSON failure the error is reported with code EP0303 and nothing is
                    // submitted.
                    ExceptionUtil.handleException(e, "EP0303");
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if(arguments!=null){
            riskToken = arguments.getString(KEY_RISK_TOKEN);
            riskNoticeMsg = arguments.getString(KEY_RISK_NOTICE_MSG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_risk_tips, null);
        TextView tvMsg = view.findViewById(R.id.tv_msg);
        tvMsg.setText(riskNoticeMsg);

        Button btnLeft = view.findViewById(R.id.btn_left);
        Button btnRight = view.findViewById(R.id.btn_right);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists by onStart, so the width is set here to 300dp with wrapped height. The
        // check skips this when there is no dialog window.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(UiUtil.dp2px(getContext(), 300), LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }
}
