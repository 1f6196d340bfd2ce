/*
 * Starts and hosts a web page: every launch overload builds its intent through intent, which
 * carries the url, the title and two flags as extras. onCreateSdkActivity then turns those extras
 * into the WebView_ arguments of a WebViewFragment that is placed over the whole content.
 */
package com.netease.epay.sdk.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens a web page of the SDK (help, agreements, wallet pages) in a WebViewFragment.
 */
public class WebViewActivity extends SdkActivity {
    private static final String EXTRA_URL = "epaysdk_webview_url";
    private static final String EXTRA_TITLE = "epaysdk_webview_title";
    private static final String EXTRA_WITH_COOKIE = "epaysdk_webview_with_cookie";
    private static final String EXTRA_FULL_SCREEN = "epaysdk_webview_full_screen";

    public static void launch(Context context, String url) {
        launch(context, url, null);
    }

    public static void launch(Context context, String url, String title) {
        context.startActivity(intent(context, url, title, false, false));
    }

    public static void launch(Context context, String url, boolean withCookie, boolean fullScreen) {
        context.startActivity(intent(context, url, null, withCookie, fullScreen));
    }

    /**
     * The result comes back to the calling activity's onActivityResult under requestCode.
     */
    public static void launch(Activity activity, String url, int requestCode) {
        activity.startActivityForResult(intent(activity, url, null, false, false), requestCode);
    }

    static Intent intent(Context context, String url, String title, boolean withCookie, boolean fullScreen) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_WITH_COOKIE, withCookie);
        intent.putExtra(EXTRA_FULL_SCREEN, fullScreen);
        // Starting an activity from a context that is not an activity needs a new task, so the
        // flag is added only in that case.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        super.onCreateSdkActivity(savedInstanceState);
        // After a recreate the fragment manager restores the earlier fragment, so adding another
        // here would stack a second page.
        if (savedInstanceState != null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("WebView_postUrl", getIntent().getStringExtra(EXTRA_URL));
        args.putString("WebView_TitleName", getIntent().getStringExtra(EXTRA_TITLE));
        // The title bar shows unless the launch asked for full screen.
        args.putBoolean("WebView_isNeedTitle", !getIntent().getBooleanExtra(EXTRA_FULL_SCREEN, false));
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
    }
}
