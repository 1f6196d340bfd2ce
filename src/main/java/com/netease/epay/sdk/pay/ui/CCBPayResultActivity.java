/*
 * Activity that closes itself as soon as it is created and shows nothing.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;

import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.ExceptionUtil;

public class CCBPayResultActivity extends SdkActivity {

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        // Any exception from finish is passed to ExceptionUtil under a fixed code instead of
        // crashing the activity.
        try {
            finish();
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP1958");
        }
    }
}
