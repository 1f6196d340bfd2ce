/*
 * Receives the result of the update check. The response convertor parses the body, and onSuccess
 * applies the WebTurbo config and then starts package updating on a background thread. onFailure
 * passes the error to PkgManagerFailureRunnable on the UI thread. The callback holds the manager
 * and the local id-to-record map built by checkUpdate, and passes both on to OfflinePkgUpdateUtil.
 */
package com.netease.epay.sdk.h5c.turbo.offlinepkg;

import android.os.SystemClock;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.network.SilentCallback;
import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.UIDispatcher;
import com.netease.epay.sdk.h5c.AbsWebTurbo;
import com.netease.epay.sdk.h5c.WebTurboConfig;

import java.util.List;
import java.util.Map;

class PkgUpdateCallback implements SilentCallback<OfflinePkgUpdateResponse> {
    final OfflinePkgManager offlinePkgManager;
    final Map localPkgInfoMap;

    PkgUpdateCallback(OfflinePkgManager offlinePkgManager, Map localPkgInfoMap) {
        this.offlinePkgManager = offlinePkgManager;
        this.localPkgInfoMap = localPkgInfoMap;
    }

    @Override
    public ResponseConvertor<OfflinePkgUpdateResponse> responseConvertor() {
        return new PkgUpdateResponseConvertor(this);
    }

    @Override
    public void onSuccess(OfflinePkgUpdateResponse response) {
        handleRequestSuccess(response);
    }

    /**
     * 处理请求成功，启动离线包更新
     *
     * @param response response
     */
    private void handleRequestSuccess(OfflinePkgUpdateResponse response) {
        // The config is applied before the disable check, so it reaches the web turbo even when
        // offline packages are turned off.
        startWebTurbo(response);
        OfflinePkgRecord.recordCheckUpdateEndTime(SystemClock.elapsedRealtime());
        // A null response, from a convertor failure or an empty result, or a disabled flag ends
        // the run through onCompleteDownload without any update.
        if (response == null || response.disable()) {
            offlinePkgManager.onCompleteDownload();
            return;
        }

        try {
            // The context is null when init ended early; pkgUpdateUtil then stays unset and the
            // background task below does nothing.
            if (offlinePkgManager.context != null) {
                offlinePkgManager.pkgUpdateUtil = new OfflinePkgUpdateUtil(offlinePkgManager.context);
            }
        } catch (Throwable e) {
            ExceptionUtil.handleException(e, "EP5C63");
        }

        final List packageList = response.packageList;
        // The task reads the manager's field when it runs, so a destroy that happens before it
        // starts leaves the field null and skips the update.
        BackgroundDispatcher.getInstance().execute(() -> {
            if (offlinePkgManager.pkgUpdateUtil != null
                    && packageList != null) {
                offlinePkgManager.pkgUpdateUtil.update(localPkgInfoMap, packageList, offlinePkgManager);
            }
        });
    }

    private void startWebTurbo(OfflinePkgUpdateResponse response) {
        if (response == null) {
            return;
        }
        WebTurboConfig config = response.config;
        if (config == null) {
            return;
        }

        AbsWebTurbo h5cWebTurbo = BaseData.h5cWebTurbo;
        if (h5cWebTurbo != null) {
            // 不论离线包是否开启，都下发WebTurbo配置
            h5cWebTurbo.start(config);
        }

        // saveDismissLoadingDelayMillis drops delays of zero or less.
        offlinePkgManager.saveDismissLoadingDelayMillis(response.config.dismissLoadingDelayMillis);
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        UIDispatcher.runOnUiThread(null, new PkgManagerFailureRunnable(this, errorCode, errorMessage));
    }
}
