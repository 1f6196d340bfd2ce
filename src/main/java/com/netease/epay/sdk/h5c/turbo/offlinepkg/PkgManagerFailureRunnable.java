/*
 * Handles a failed update check on the UI thread. It logs the error code and message, calls the
 * manager's onCompleteDownload so the completion logic still runs, and sends an error event built
 * with SWBuilder under the manager's tag.
 */
package com.netease.epay.sdk.h5c.turbo.offlinepkg;

import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.datac.SWBuilder;

class PkgManagerFailureRunnable implements Runnable {
    final PkgUpdateCallback callback;
    final String errorCode;
    final String errorMessage;

    PkgManagerFailureRunnable(PkgUpdateCallback callback, String errorCode, String errorMessage) {
        this.callback = callback;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        LogUtil.w(OfflinePkgManager.TAG, "#checkUpdate onFailure errorCode=%s, errorMessage=%s",
                errorCode, errorMessage);
        callback.offlinePkgManager.onCompleteDownload();
        new SWBuilder()
                .errorCode(errorCode)
                .errorDes(errorMessage)
                .action(OfflinePkgManager.TAG)
                .build();
    }
}
