/*
 * Webank variant of the begin screen. Tapping next registers a FaceHandler as the IWBFaceService
 * implementation and asks it for the camera permission under request code 1000. A grant with that
 * code starts FaceWebankHelper's identity upload. A denial with that code shows a single-button
 * dialog with code FC01a1.
 */
package com.netease.epay.sdk.face.ui;

import android.os.Bundle;

import com.netease.epay.sdk.base.api.ApiProxyManager;
import com.netease.epay.sdk.base.api.IWBFaceService;
import com.netease.epay.sdk.face.util.FaceHandler;
import com.netease.epay.sdk.face.util.FaceWebankHelper;

public class FaceBeginWebankActivity extends FaceBeginBaseActivity {

    private FaceWebankHelper webankHelper;

    private static final int PERMISSION_REQUEST_CODE = 1000;

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        super.onCreateSdkActivity(savedInstanceState);
        // Created after super so the base layout is already in place.
        webankHelper = new FaceWebankHelper(this);
    }

    @Override
    public void onNextButtonClick() {
        ApiProxyManager.get().register(IWBFaceService.class, new FaceHandler());
        ApiProxyManager.get().visit(IWBFaceService.class).requestSDKPermission(this, PERMISSION_REQUEST_CODE, android.Manifest.permission.CAMERA);
    }

    @Override
    protected void onSDKPermissionDenied(int requestCode, String errorMsg) {
        if (PERMISSION_REQUEST_CODE == requestCode) {
            if (webankHelper != null) {
                webankHelper.showSingleButtonDialog("FC01a1", "未获取到相机权限");
            }
        }
    }

    @Override
    protected void onSDKPermissionGranted(int requestCode) {
        if (PERMISSION_REQUEST_CODE == requestCode) {
            if (webankHelper != null) {
                webankHelper.uploadIndifityInfo();
            }
        }
    }
}
