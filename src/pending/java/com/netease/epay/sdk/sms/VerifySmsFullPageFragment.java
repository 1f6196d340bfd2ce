/*
 * Full-page variant of the verification screen, with its own layout and title bar id. It shows the
 * presenter's title when non-empty and wires the back button to the same close handling as the
 * close button. It adds a background logo once the view exists, and it only auto-sends in the
 * wallet-balance flow.
 */
package com.netease.epay.sdk.sms;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.epay.sdk.base.ui.IFullScreenFragment;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.TitleBar;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.psw.R;

public class VerifySmsFullPageFragment extends VerifySmsFragment implements IFullScreenFragment {
    @Override
    protected boolean autoSendSms() {
        VerifySmsController controller = (VerifySmsController) ControllerRouter.getController("verifySms");
        return controller != null && controller.isCbgWalletBalancePay;
    }

    @Override
    protected int layoutRes() {
        return R.layout.epaysdk_frag_verify_sms_full_page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    @Override
    protected TitleBar onInitTitleView(View view) {
        TitleBar titleBar = super.onInitTitleView(view);
        if (titleBar != null) {
            if (!TextUtils.isEmpty(presenter.title())) {
                titleBar.setTitle(presenter.title());
            }
            titleBar.setBackListener(closeClick);
        }
        return titleBar;
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        UiUtil.setBackgroundLogoWithNavigationBarMargin(getView(), getContext(), R.drawable.epaysdk_icon_fullpage_logo, R.color.epaysdk_v3_BG_Low, 10);
    }

    @Override
    protected int titleBarId() {
        return R.id.atb;
    }

    /**
     * A no-op, so the presenter's success path and closeClick leave this page on screen instead of
     * dismissing it.
     */
    @Override
    public void dismissAllowingStateLoss() {
        //do nothing
    }

}
