/*
 * Hosts an H5 page in a fragment. It reads a URL and a serialized page config from its arguments,
 * builds the title bar from that config, takes a web view from a shared cache and hands the views
 * to an H5CWebViewDelegate, which does the loading. The delegate then receives lifecycle, back-key
 * and activity-result events. The order is onCreateView (reads args), then onViewCreated (re-reads
 * and validates args, tracks the appear event, sets up views, then loads). Invalid arguments or
 * any failure during setup are reported through H5CController.dealResult with code FC1503. A
 * requestFsTransparent query parameter switches the page and its whole view tree to a transparent
 * background.
 */
package com.netease.epay.sdk.h5c.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.speed.SpeedFrameLayout;
import com.netease.epay.sdk.base.speed.SpeedManager;
import com.netease.epay.sdk.base.theme.LightDarkSupport;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.ui.INamedPage;
import com.netease.epay.sdk.base.ui.IWebViewFragmentService;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.NetworkUtils;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.inbar.InnerBarUtils;
import com.netease.epay.sdk.base.view.ActivityTitleBar;
import com.netease.epay.sdk.base.view.SwebProgressBar;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.H5cTrackHelper;
import com.netease.epay.sdk.h5c.Constants;
import com.netease.epay.sdk.h5c.H5CController;
import com.netease.epay.sdk.h5c.R;
import com.netease.epay.sdk.h5c.msg.H5cWebViewOptionMsg;
import com.netease.epay.sdk.h5c.turbo.H5CWebViewCacheHolder;
import com.netease.epay.sdk.h5c.turbo.offlinepkg.OfflinePkgUtils;
import com.netease.epay.sdk.h5c.util.ActivityResultCallbackHandler;
import com.netease.epay.sdk.h5c.util.H5cNamedPageHelper;
import com.netease.epay.sdk.h5c.util.QuickBackClickHandler;
import com.netease.epay.sdk.h5c.view.H5CErrorView;
import com.netease.epay.sdk.h5c.view.H5cWebView;

public class H5CWebViewFragment extends FullSdkFragment implements View.OnClickListener, IWebViewFragmentService, INamedPage {

    public static final String TAG = "H5CWebViewFragment";

    /**
     * Set in setupViews, so setTitleText, restoreActionMenu, isTitleBarVisible and
     * updateTitleConfig expect setup to have finished.
     */
    private ActivityTitleBar bar;

    private String url;

    private H5cWebView webView;

    private ImageView viewBack;
    private ImageView viewClose;

    /**
     * Stays null until setupViews runs; the lifecycle callbacks null-check it because setup is
     * skipped when args are invalid or setup throws.
     */
    private H5CWebViewDelegate delegate;

    private H5cPageConfig titleConfig;

    private LinearLayout webViewContainer;
    private H5CErrorView webErrorView;
    /**
     * Built on the web view in setupViews and reset by doUpdateVisitedHistory on each history
     * change.
     */
    private QuickBackClickHandler quickBackClickHandler;

    private SwebProgressBar progressBar;

    /**
     * Fragment的newInstance静态方法
     *
     * @param titleConfig 标题区标题和按钮等配置
     * @return Fragment
     */
    public static H5CWebViewFragment newInstance(String url, H5cPageConfig titleConfig) {
        // Stores the values under the "url" and "page_config" keys that readArgs reads back; the
        // config goes in as a Serializable.
        H5CWebViewFragment frag = new H5CWebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putSerializable("page_config", titleConfig);
        frag.setArguments(args);
        return frag;
    }

    private void loadUrl() {
        delegate.loadUrl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fills url and titleConfig early and ignores the result; onViewCreated calls readArgs
        // again and acts on the error.
        readArgs();
        View view = inflater.inflate(R.layout.epaysdk_h5c_frag, container, false);
        // Wraps the inflated layout in a SpeedFrameLayout keyed by the host activity's simple
        // class name.
        return SpeedFrameLayout.wrapper(getActivity().getClass().getSimpleName(), view);
    }

    /**
     * Returns null when the args are usable, or else a message that onViewCreated passes to exit.
     * For example, an empty url with a config that has no html returns the second message; an
     * empty url is accepted when the config has html.
     */
    private String readArgs() {
        final Bundle args = getArguments();

        if (args != null) {
            url = args.getString("url");
            titleConfig = (H5cPageConfig) args.getSerializable("page_config");

            if (titleConfig == null) {
                return "打开页面配置为空";
            }

            if (TextUtils.isEmpty(url) && !titleConfig.hasHtml()) {
                return "url为空或者html为空";
            }

            return null;
        } else {
            return "页面配置为空";
        }

    }

    @Override
    public boolean backKeyAction() {
        // The delegate is told of the navigation click first. Returning false when the handler is
        // absent or declines lets the default back handling go ahead.
        if (delegate != null)
            delegate.onWebViewNavClick();
        return quickBackClickHandler != null && quickBackClickHandler.handleBack();
    }

    @Override
    protected void back(View parent) {
        // After the base handling, the press is forwarded to the host activity's back handling.
        super.back(parent);
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

    private void setupViews(View view) {
        // Uses the url and titleConfig set by readArgs; titleConfig is known to be non-null here
        // because onViewCreated returns early otherwise.
        delegate = new H5CWebViewDelegate(this, url, titleConfig);

        bar = rootView.findViewById(R.id.atb);

        bar.setVisibility(titleConfig.titleVisible ? View.VISIBLE : View.GONE);
        viewBack = bar.findViewById(R.id.ivBack);
        viewClose = bar.findViewById(R.id.ivClose);

        bar.setBackShow(titleConfig.showBack);
        bar.setCloseShow(titleConfig.showClose);
        // Records the back/close visibility just set so that restoreActionMenu can bring it back
        // later.
        bar.saveActionMenuStates();

        // A configured title wins; setTitleText only applies page titles when the config has none.
        if (titleConfig.hasTitle()) {
            bar.setTitle(titleConfig.title);
        }

        bar.setCloseListener(this);
        bar.setBackListener(this);

        // The interval around obtaining the web view and adding it is reported to SpeedManager as
        // web view creation time.
        long createWebViewStart = System.currentTimeMillis();

        webViewContainer = view.findViewById(R.id.webview_container);
        webView = requireWebView();
        webViewContainer.addView(webView);

        SpeedManager.getInstance().markWebViewCreate(createWebViewStart, System.currentTimeMillis());

        webErrorView = view.findViewById(R.id.webErrorView);
        webErrorView.setOnRetryBtnClickListener(this);

        progressBar = view.findViewById(R.id.progressbar);

        // Called only after the web view, error view and progress bar have all been found, since
        // the delegate receives all three.
        delegate.initView(this, webView, webErrorView, progressBar);
        quickBackClickHandler = new QuickBackClickHandler(webView);

        webErrorView.setExitListener(this);
        webErrorView.setNetworkDiagnoseListener(this);

        OfflinePkgUtils.addEggViewClick(findV(R.id.view_egg_info), delegate);
        // A failure here is reported with its own code and does not abort setup, so the page still
        // loads with normal backgrounds.
        try {
            setupTransparentWebView(view);
        } catch (Throwable t) {
            ExceptionUtil.handleException(t, "EP5C80");
        }
    }

    /**
     * True only when the URL has a requestFsTransparent query parameter; any value counts,
     * including an empty one.
     */
    private boolean shouldUseTransparentWebView() {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return uri.getQueryParameter("requestFsTransparent") != null;
    }

    private void setupTransparentWebView(View view) {
        if (TextUtils.isEmpty(url) || !shouldUseTransparentWebView()) {
            return;
        }
        // The background is cleared both as a drawable and as a color before the surrounding views
        // are made transparent.
        webView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        webView.setBackgroundColor(Color.TRANSPARENT);
        makeWholeTreeTransparent(view);

    }

    /**
     * Clears every ancestor first, then every descendant of the given view.
     */
    public static void makeWholeTreeTransparent(View view) {
        clearBackgroundUpwards(view);
        makeViewHierarchyTransparent(view);
    }

    /**
     * Walks up from the view itself, clearing each background until a parent is not a View, which
     * ends the loop at the hierarchy root.
     */
    private static void clearBackgroundUpwards(View view) {
        View v = view;
        while (v != null) {
            v.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            v.setBackgroundColor(Color.TRANSPARENT);
            if (v.getParent() instanceof View) {
                v = (View) v.getParent();
            } else {
                break;
            }
        }
    }

    /**
     * Depth-first recursion over every child; a null view stops that branch.
     */
    private static void makeViewHierarchyTransparent(View view) {
        if (view == null) {
            return;
        }

        view.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view.setBackgroundColor(Color.TRANSPARENT);

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                makeViewHierarchyTransparent(child);
            }
        }
    }

    @Override
    protected void initStatusBarColor() {
        // In transparent mode the status bar takes the themed "epaysdk_nav_bg" color, falling back
        // to the mask color resource; otherwise the base behaviour applies.
        if (shouldUseTransparentWebView()) {
            int bgColor = LightDarkSupport.getColor(getContext(), "epaysdk_nav_bg", R.color.epaysdk_v2_alert_mask_bg);
            InnerBarUtils.initStatusBarColor(getActivity(), bgColor);
            return;
        }
        super.initStatusBarColor();
    }

    private H5cWebView requireWebView() {
        // Taken from the shared cache holder instead of being constructed here, then styled for
        // this page: no scroll bars, and sized to fill the LinearLayout container.
        H5cWebView h5cWebView = H5CWebViewCacheHolder.getInstance().obtain(getContext());
        h5cWebView.setHorizontalScrollBarEnabled(false);
        h5cWebView.setVerticalScrollBarEnabled(false);

        h5cWebView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // bg color
        h5cWebView.setBackgroundColor(getResources().getColor(R.color.epaysdk_bg));
        h5cWebView.setContentDescription("epaysdk_bg");
        return h5cWebView;
    }

    private void onClosePage() {
        // Finishes the activity unless the host is an H5CWebViewActivity that asks to intercept
        // the close.
        if (!needInterceptClose()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    private boolean needInterceptClose() {
        return (getActivity() instanceof H5CWebViewActivity) && ((H5CWebViewActivity) getActivity()).needIntercept();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A non-empty result means the args are invalid, so the fragment exits with that message
        // and skips setup and loading.
        String initialUrl = readArgs();
        if (!TextUtils.isEmpty(initialUrl)) {
            exit("FC1503", initialUrl);
            return;
        }

        // Tracked before setup, so the appear event is recorded even when setup later fails.
        trackContainerAppear();

        try {
            setupViews(view);
        } catch (Throwable throwable) {
            LogUtil.e(TAG, "setupViews failed, exit. error: %s", throwable.getMessage());
            exit("FC1503", "WebView创建失败");
            return;
        }
        // Reached only after a successful setup, so the delegate exists.
        loadUrl();
    }

    private void trackContainerAppear() {
        try {
            H5CController controller =
                    (H5CController) ControllerRouter.getController("h5c");
            if (controller == null) {
                return;
            }
            // Defaults to false when there is no activity or the intent lacks the extra.
            boolean isFirstOpen = getActivity() != null && getActivity().getIntent()
                    .getBooleanExtra(Constants.Extra.KEY_FIRST_OPEN, false);
            H5cTrackHelper.trackContainerAppear(controller.getH5cScene(), controller.getInitUrl(), isFirstOpen);
        } catch (Throwable throwable) {
            LogUtil.e("H5CWebViewFragment trackContainerAppear error: %s",
                    throwable.getMessage());
        }
    }

    /**
     * Marks the finish reason as ERROR_PARAM on an H5CWebViewActivity host before handing the
     * result, with its activity, to the controller.
     */
    private void exit(String errorCode, String errorDesc) {
        ControllerResult result = new ControllerResult(errorCode, errorDesc);
        FragmentActivity activity = getActivity();
        result.activity = activity;
        if (activity instanceof H5CWebViewActivity) {
            ((H5CWebViewActivity) activity)
                    .setFinishReason(Constants.ActivityFinishReason.ERROR_PARAM);
        }
        H5CController.dealResult(result);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (delegate != null) {
            delegate.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (delegate != null) {
            delegate.onWebViewPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (delegate != null) {
            delegate.onWebViewResume();
        }
    }

    @Override
    public void setTitleText(String title) {
        // A page-reported title is applied only when the config has no title of its own and the
        // new title is non-empty.
        if (!titleConfig.hasTitle() && !TextUtils.isEmpty(title)) {
            bar.setTitle(title);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void changeBackIcon(WebView view) {

    }

    @Override
    public void restoreActionMenu() {
        bar.restoreActionMenuStatus();
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        LogUtil.d("SDK.H5C", "doUpdateVisitedHistory: " + url + ", isReload: " + isReload);
        // Each history change resets the quick-back handler.
        if (this.quickBackClickHandler != null) {
            this.quickBackClickHandler.reset();
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (delegate != null) {
            delegate.onActivityResult(requestCode, resultCode, data);
        }
        // Expects setupViews to have set webView; the page's own callback receives the result
        // after the delegate.
        ActivityResultCallbackHandler pageResultCallback = webView.getPageResultCallback();
        if (pageResultCallback != null) {
            pageResultCallback.handleResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by identity against the title-bar icons and the error view's
        // buttons.
        if (v == viewBack) {
            back(v);
        } else if (v == viewClose) {
            onClosePage();
        } else if (v == webErrorView.getRetryButton()) {
            // Retries only while connected: the error view is hidden, the web view shown and the
            // page reloaded; otherwise a toast asks the user to check the network.
            if (NetworkUtils.isNetworkConnected(getContext())) {
                webErrorView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.reload();
            } else {
                ToastUtil.show(getContext(), "当前网络不可用，请检查网络配置");
            }
        } else if (v == webErrorView.getExitButton()) {
            // Sets the error-page reason first, then deals with the result directly so that the
            // reason is kept.
            if (getActivity() instanceof H5CWebViewActivity) {
                ((H5CWebViewActivity) getActivity()).setFinishReason(Constants.ActivityFinishReason.ERROR_PAGE);
            }
            // The error view's info is wrapped in brackets inside the FC2701 description.
            ControllerResult result = new ControllerResult("FC2701", "页面加载失败[" + webErrorView.getErrorInfo() + "]");
            result.activity = getActivity();
            H5CController.dealResult(result);
        } else if (v == webErrorView.getDiagnoseButton()) {
            openNetworkDiagnostic();
        }
    }

    private void openNetworkDiagnostic() {
        // Does nothing when the error view has no diagnostic URL.
        String url = webErrorView.getNetworkDiagnosticUrl();
        if (!TextUtils.isEmpty(url)) {
            WebViewActivity.launch(getActivity(), url);
        }
    }

    /**
     * 判断标题栏是否可见
     */
    public boolean isTitleBarVisible() {
        return bar.getVisibility() == View.VISIBLE;
    }

    /**
     * 更新标题配置
     */
    public void updateTitleConfig(H5cWebViewOptionMsg option) {
        // Unlike setTitleText, this overrides visibility, both buttons and the title
        // unconditionally, and does not save the action menu states.
        bar.setVisibility(option.visible ? View.VISIBLE : View.GONE);
        bar.setBackShow(option.showBack);
        bar.setCloseShow(option.showClose);
        bar.setTitle(option.title);
    }

    public void loadUrl(String url) {
        // Calls made before setupViews has created the delegate are dropped.
        if (delegate != null) {
            delegate.loadUrl(url);
        }
    }

    @Override
    public String getPageName() {
        return H5cNamedPageHelper.getPageName(this);
    }
}
