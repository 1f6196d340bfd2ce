package com.netease.epay.sdk.base.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A web page shown as a dialog over the current page (e.g. the guide to finding a card's info).
 */
public class WebViewDialogActivity extends WebViewActivity {
    public static void startActivity(Context context, String url) {
        Intent intent = intent(context, url, null, false, false);
        intent.setClass(context, WebViewDialogActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        adjustLandLayout(getWindow());
        super.onCreateSdkActivity(savedInstanceState);
    }
}
