package com.netease.epay.sdk.base.core;

import android.os.Build;

import com.netease.epay.sdk.base.R;

/**
 * Constants shared by the SDK's requests and pages.
 */
public class BaseConstants {
    public static final String PHONE_MODEL_NAME = Build.MANUFACTURER + " " + Build.MODEL;
    // Signing secret of requests made before a session exists (device registration).
    public static final String SECRET_CODE = "epaysdk";
    public static final int VIEW_TAG_KEY_RISK_LABEL = R.id.epaysdk_view_tag_risk_label;
    // Moved to the SDK server's domain by SdkConfig.setEpaySdkUrl.
    public static String EPAY_H5_LOGIN_URL = "https://epay.163.com/wap/h5/login.htm";
}
