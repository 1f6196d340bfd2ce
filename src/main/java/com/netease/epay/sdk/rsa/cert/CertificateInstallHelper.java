/*
 * Helpers for the loading overlay during certificate installation: one detects the H5C web view
 * activity by class name, the others change the current LoadingFragment's style.
 */
package com.netease.epay.sdk.rsa.cert;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.network.LoadingHandler;
import com.netease.epay.sdk.base.ui.LoadingFragment;

public class CertificateInstallHelper {
    /**
     * A null activity gives false; otherwise this is a substring match, so any activity whose
     * simple class name contains the text counts.
     */
    public static boolean isH5cWebView(FragmentActivity activity) {
        if (activity == null)
            return false;
        else {
            String clsName = activity.getClass().getSimpleName();
            return clsName.contains("H5CWebViewActivity");
        }
    }

    public static void showInstallingProgress(FragmentActivity activity) {
        LoadingFragment loadingFragment = LoadingHandler.getInstance().getCurrentLoadingFragment(activity);
        if (loadingFragment != null) {
            loadingFragment.updateStyleProgress("正在安装证书");
        }
    }

    /**
     * Only when a loading fragment is showing does it switch to the success toast and schedule
     * dismissal 500 ms later; with none, nothing happens.
     */
    public static void showInstallingSuccess(FragmentActivity activity) {
        LoadingFragment loadingFragment = LoadingHandler.getInstance().getCurrentLoadingFragment(activity);
        if (loadingFragment != null) {
            loadingFragment.updateToastStyle("安装成功");
            LoadingHandler.getInstance().dismissLoadingAppend(activity, 500L);
        }
    }
}
