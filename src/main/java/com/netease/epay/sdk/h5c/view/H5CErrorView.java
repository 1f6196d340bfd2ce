/*
 * Error page shown over an H5C web view: it inflates its own layout with retry, exit and
 * network-diagnose buttons, and callers attach click listeners to each of them. The diagnose
 * button and its divider are shown only when BaseData.sCfgData has a common config that is
 * gray-enabled and has a non-empty diagnostic URL. The URLs stored by setWebViewErrorUrls are read
 * when retry is tapped, so they should be set before the page is shown. Each retry tap first
 * reports a network exception built from those URLs, then runs the caller's listener.
 */
package com.netease.epay.sdk.h5c.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.DemoteCfgData;
import com.netease.epay.sdk.base.monitor.NetMonitorDemoteTrigger;
import com.netease.epay.sdk.base.monitor.WebViewNetworkException;
import com.netease.epay.sdk.base.theme.LightDarkSupport;
import com.netease.epay.sdk.base.view.ErrorView;
import com.netease.epay.sdk.h5c.R;

public class H5CErrorView extends ErrorView {

    /**
     * Stays null if the layout has no view with id exit, and then setExitListener does nothing.
     */
    private View bntExit;
    /**
     * These three stay null until setWebViewErrorUrls runs, and are passed unchanged into the
     * exception built on retry.
     */
    private String initUrl;
    private String currentUrl;
    private String requestUrl;
    private View btnDiagnose;
    private View divider;

    public H5CErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 检查是否应该显示网络诊断按钮
    private boolean shouldShowNetworkDiagnostic() {
        // All three conditions must hold; a gray config whose networkDiagnosticUrl is empty still
        // hides the button.
        if (BaseData.sCfgData != null && BaseData.sCfgData.commonConfig != null && DemoteCfgData.isGray(BaseData.sCfgData.commonConfig)) {
            return !TextUtils.isEmpty(BaseData.sCfgData.commonConfig.networkDiagnosticUrl);
        }
        return false;
    }

    // 更新网络诊断按钮和分割线的可见性
    private void updateNetworkDiagnosticVisibility() {
        // Visibility is taken from the config at the time of the call; because only
        // initContentView calls this, later config changes leave the buttons as they were.
        boolean shouldShow = shouldShowNetworkDiagnostic();
        if (btnDiagnose != null) {
            btnDiagnose.setVisibility(shouldShow ? VISIBLE : GONE);
        }
        if (divider != null) {
            divider.setVisibility(shouldShow ? VISIBLE : GONE);
        }
    }

    public View getDiagnoseButton() {
        return btnDiagnose;
    }

    public View getExitButton() {
        return bntExit;
    }

    // 获取网络诊断 URL
    public String getNetworkDiagnosticUrl() {
        // Same gate as shouldShowNetworkDiagnostic but without the emptiness check, so this can
        // return an empty string while the button is hidden.
        if (BaseData.sCfgData != null && BaseData.sCfgData.commonConfig != null && DemoteCfgData.isGray(BaseData.sCfgData.commonConfig)) {
            return BaseData.sCfgData.commonConfig.networkDiagnosticUrl;
        }
        return null;
    }

    @Override
    protected void initContentView() {
        // The fields are filled from the inflated layout here; the exit and diagnose setters
        // called before this find null views and silently skip.
        inflate(getContext(), R.layout.epaysdk_h5c_webview_error, this);
        // btnTry is inherited from ErrorView.
        btnTry = (Button) findViewById(R.id.base_btn_retry);
        bntExit = findViewById(R.id.exit);
        btnDiagnose = findViewById(R.id.network_diagnose);
        divider = findViewById(R.id.divider);

        // 适配暗黑模式：错误图透明度0.7
        ImageView errorIllustration = findViewById(R.id.error_illustration);
        if (errorIllustration != null) {
            errorIllustration.setAlpha(LightDarkSupport.isDarkMode(getContext()) ? 0.7f : 1.0f);
        }

        // 首次初始化时更新按钮可见性
        updateNetworkDiagnosticVisibility();
    }

    public void setExitListener(OnClickListener onClickListener) {
        if (bntExit != null) {
            bntExit.setOnClickListener(onClickListener);
        }
    }

    public void setNetworkDiagnoseListener(OnClickListener onClickListener) {
        if (btnDiagnose != null) {
            btnDiagnose.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setOnRetryBtnClickListener(OnClickListener onClickListener) {
        // The caller's listener is wrapped so that every tap collects network info first; a null
        // listener is accepted, and then only the reporting runs.
        super.setOnRetryBtnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built on each tap from the URLs stored at that moment.
                WebViewNetworkException e = WebViewNetworkException.createH5CErrorPageException(initUrl, currentUrl, requestUrl);
                NetMonitorDemoteTrigger.maybeCollectNetworkInfo(getContext(), e);
                if (null != onClickListener) {
                    onClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * 记录出错时的页面 URL，点击重试时用于上报
     *
     * @param initUrl
     * @param currentUrl
     * @param requestUrl
     */
    public void setWebViewErrorUrls(String initUrl, String currentUrl, String requestUrl) {
        this.initUrl = initUrl;
        this.currentUrl = currentUrl;
        this.requestUrl = requestUrl;
    }
}
