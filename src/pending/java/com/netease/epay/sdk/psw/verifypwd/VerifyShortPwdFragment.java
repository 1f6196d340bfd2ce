/*
 * Screen for verifying the short payment password on a grid input. When the grid reports a
 * finished entry, it logs a tracking event and passes the encoded digits to startCheck, which
 * forwards them to the base class's presenter. It logs enter and forgot-password events tagged
 * with the current business type, and it offers a reset-password route. When the verifyPwd
 * controller allows it, a right-hand title link sends an FC2603 event to that controller.
 */
package com.netease.epay.sdk.psw.verifypwd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base.view.gridpwd.EpaySdkPasswordChangedListener;
import com.netease.epay.sdk.base.view.gridpwd.GridPasswordView;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.psw.R;
import com.netease.epay.sdk.psw.VerifyPwdController;

import java.util.HashMap;
import java.util.Map;

public class VerifyShortPwdFragment extends VerifyPwdBaseFragment
        implements IFullScreenDialogFragment, View.OnClickListener
{


    GridPasswordView gpvShortInput;
    TextView tvTips;


    EpaySdkPasswordChangedListener pwdListener = new EpaySdkPasswordChangedListener()
    {
        @Override
        public void onPwdChanged(boolean preset, String pwd)
        {
            // Only when preset is true, the moment logged as inputFinished, is the password
            // encoded with DigestUtil.encode using ControllerRouter's top bus and checked; any
            // other change is ignored.
            if (preset)
            {
                trackData("inputFinished");
                startCheck(DigestUtil.encode(pwd, ControllerRouter.getTopBus()));
            }
        }
    };


    private void setVerifyChangeVisible(FragmentTitleBar ftb) {
        // Returns quietly when the title bar or its right text view is absent, so layouts without
        // them still work.
        if (ftb == null || ftb.getRightText() == null) {
            return;
        }
        VerifyPwdController controller = (VerifyPwdController) ControllerRouter.getController("verifyPwd");
        // The link is shown only when the controller exists and its isSupportChangeWay flag is
        // set; otherwise the right text stays as the layout left it.
        if (controller != null && controller.isSupportChangeWay) {
            ftb.getRightText().show().setText("\u66f4\u6362\u9a8c\u8bc1\u65b9\u5f0f")
                    .setTextColor(getResources().getColor(R.color.epaysdk_v2_text_link))
                    .setTextSize(1, 12.0f)
                    .setOnClickListener(v -> {
                        // A tap sends an FC2603 event with the activity to the controller captured
                        // above, which decides what follows.
                        BaseEvent event = new BaseEvent("FC2603", "\u66f4\u6362\u9a8c\u8bc1\u65b9\u5f0f", getActivity());
                        controller.deal(event);
                    });
        }
    }

    private void trackData(String viewName)
    {
        Map<String, String> pageInfo = new HashMap<>();
        // bizType is read from CoreData.biz on every call, so CoreData.biz must be set before this
        // screen is created.
        pageInfo.put("bizType", CoreData.biz.getEpayNetReqVal(false));
        DATrackUtil.trackEvent(viewName, "validateShortPassword", "validateShortPassword", pageInfo);
    }

    @Override
    public void clearPwd()
    {
        gpvShortInput.clearPassword();
    }


    @Override
    int getLayoutRes()
    {
        return R.layout.epaysdk_frag_wallet_check_shorty;
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.tvForgetPwd)
        {
            trackData("findPasswordButtonClicked");
            ControllerRouter.route("resetPwd", getActivity(),
                    ControllerJsonBuilder.getResetPwdJson(false, 1),
                    ((VerifyPwdActivity) getActivity()).getResetPwdCallback());
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The enter event is logged once per fragment creation, before any view exists.
        trackData("enter");
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // This runs after super.onCreateView so the title bar in the inflated layout can be found.
        setVerifyChangeVisible(view.findViewById(R.id.ftb));
        gpvShortInput = view.findViewById(R.id.et_payshorty_pwd);
        tvTips = view.findViewById(R.id.tv);
        gpvShortInput.setOnPasswordChangedListener(pwdListener);
        // 竖屏时打开此 fragment 同时弹出键盘
        if (!UiUtil.isLandScape(getResources())) {
            gpvShortInput.showKeyBoard();
        }
        // As on the long-password screen, arguments must be present, and a non-empty tips value
        // replaces the R.id.tv text.
        String tips = getArguments().getString("tips");
        if (!TextUtils.isEmpty(tips))
        {
            tvTips.setText(tips);
        }
        // The forgot-password link logs its own tracking event and then routes to resetPwd through
        // onClick.
        view.findViewById(R.id.tvForgetPwd).setOnClickListener(this);
        return new MockDialogFragmentLayout(getActivity(), view);
    }

}
