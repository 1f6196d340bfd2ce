/*
 * Builds the page in code as a title bar above a WebView that fills the rest, reading everything
 * from the arguments. JavaScript and DOM storage are on; prompts from the page go to Hybrid first
 * and fall back to the default handling only when Hybrid does not take them, and each progress
 * step gives Hybrid the chance to set up its JS bridge. After an optional cookie is set, the url
 * is either loaded or POSTed with the form data.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.util.CookieUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * An SDK web page with an optional title bar, the SDK's JS bridge, and an optional cookie and
 * form POST (arguments under the "WebView_" keys).
 */
public class WebViewFragment extends Fragment {
    protected WebView webView;
    protected TextView tvTitle;
    private boolean lostBackKey;
    private final Hybrid hybrid = new Hybrid();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments behave like an empty bundle, so the defaults apply and, with no url,
        // nothing loads.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        tvTitle = new TextView(inflater.getContext());
        tvTitle.setText(args.getString("WebView_TitleName"));
        tvTitle.setVisibility(args.getBoolean("WebView_isNeedTitle", true) ? View.VISIBLE : View.GONE);
        tvTitle.setOnClickListener(v -> {
            // A click on the title closes the page unless the back key was given up or the
            // arguments turned back off; back defaults to on.
            if (!lostBackKey && args.getBoolean("WebView_isNeedBack", true)) onClosePage();
        });
        root.addView(tvTitle);
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return hybrid.handlePrompt(view, message, defaultValue, result) || super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                hybrid.initJSBridge(view, newProgress);
            }
        });
        // Zero height with weight 1 lets the WebView take all the height left under the title.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        String url = args.getString("WebView_postUrl");
        if (!TextUtils.isEmpty(args.getString("WebView_cookie"))) {
            // The cookie is set before the load, so the first request can carry it.
            CookieUtil.setCookie(args.getString("WebView_cookie_key"), null, url, args.getString("WebView_cookie"));
        }
        String form = args.getString("WebView_postFormData");
        if (!TextUtils.isEmpty(url)) {
            // Any form data, even an empty string, makes the load a POST of its UTF-8 bytes; with
            // no form data it is a plain GET.
            if (form != null) {
                webView.postUrl(url, form.getBytes(StandardCharsets.UTF_8));
            } else {
                webView.loadUrl(url);
            }
        }
        return root;
    }

    public void setTitleText(String title) {
        if (tvTitle != null) tvTitle.setText(title);
    }

    /**
     * Hides the title bar's actions and ignores the back key until the page closes itself.
     */
    public void hideActionMenuAndLostBackKey() {
        // Only the flag is set here; the title click checks it, and isLostBackKey exposes it to
        // the host.
        lostBackKey = true;
    }

    public boolean isLostBackKey() {
        return lostBackKey;
    }

    protected void onClosePage() {
        if (getActivity() != null) getActivity().finish();
    }

    protected void trackData(String page, String position, String event) {
        HashMap<String, String> data = new HashMap<>();
        // Before the view exists, the url entry is null.
        data.put("url", webView == null ? null : webView.getUrl());
        com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil.trackEvent(page, position, event, null, null, data);
    }
}
