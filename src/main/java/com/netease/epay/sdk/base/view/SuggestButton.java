/*
 * A text button that shows a suggested action's title and, when tapped, tracks the action and then
 * carries it out according to its way string. Depending on that string it opens an in-app web
 * page, dispatches to a registered handler, opens an outside link, dials a number, exits the flow
 * or closes the dialog. The close listener, network callback, home-url flag and dismiss flag are
 * fields read only when the click runs, so they can be set before or after setSuggestAction. The
 * route_inner path goes through handleRouteInner and parseSubContentJson, which share handleError
 * to report a problem and run the close listener.
 */
package com.netease.epay.sdk.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.SuggestAction;
import com.netease.epay.sdk.base.network.INetCallback;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.datac.DATrackUtil;

import epay.core.ActionHandler;
import epay.core.ActionHandlerRegistry;
import epay.core.DialogParams;

import org.json.JSONObject;

/**
 * 弹层操作统一按钮
 * 1. 触发埋点统计
 * 2. 根据不同逻辑拉起对应业务
 */
@SuppressLint("AppCompatCustomView")
public class SuggestButton extends TextView {
    /**
     * Run directly by the route, cus_service and close ways and on every route_inner error, and
     * passed to route handlers; null is allowed and checked before each direct call.
     */
    private View.OnClickListener closeClick;
    /**
     * Only passed on to the route_inner handler through DialogParams.
     */
    private INetCallback callback;
    /**
     * When true, redirect_inner also puts code and desc into the shutdown-after-web-page extras.
     */
    private boolean isHomeUrl;
    /**
     * Defaults to true; only redirect_inner reads it to decide whether to dismiss.
     */
    private boolean shouldDismissDialog = true;

    public SuggestButton(Context context) {
        super(context);
        // Red 17dp text, centered and cut to one line with a trailing ellipsis.
        setTextColor(Color.parseColor("#ff2c0c"));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    // 复用的异常上报及关闭处理
    private void handleError(String errorCode, String errorMsg, String code, String desc, View v) {
        // Reports first, then runs the close listener if set, so callers only need to return
        // afterward.
        ExceptionUtil.uploadSentry(errorCode, errorMsg);
        if (closeClick != null) {
            closeClick.onClick(v);
        }
    }

    /**
     * 处理应用内部路由跳转逻辑
     */
    private void handleRouteInner(DialogFragment fragment, View v, String content, String subContent, String code, String desc) {
        // 空检查
        if (TextUtils.isEmpty(content)) {
            // Content is the registry key, so without it there is nothing to route by.
            handleError("EP01GE", "SuggestAction content is null", code, desc, v);
            return;
        }

        // Json解析
        JSONObject params = parseSubContentJson(subContent, code, desc, v);
        // Null means parseSubContentJson has already reported the problem and run the close
        // listener.
        if (params == null) {
            return;
        }

        // 组装数据
        DialogParams dialogParams = new DialogParams.DialogParamsBuilder()
                .setFragment(fragment)
                .setView(v)
                .setTitle(content)
                .setParams(params)
                .setSubtitle(code)
                .setMessage(desc)
                .setClickListener(closeClick)
                .setCallback(callback)
                .build();

        // 分发路由
        ActionHandler handler = ActionHandlerRegistry.getHandler(content);
        // The handler is looked up by the content string; an unknown key is reported with EP01G8,
        // the same code used for an unknown way.
        if (handler != null) {
            handler.handle(dialogParams);
        } else {
            handleError("EP01G8", "No suitable handler found for content: " + content, code, desc, v);
        }
    }

    /**
     * 解析subContent为JSON
     */
    private JSONObject parseSubContentJson(String subContent, String code, String desc, View v) {
        // An empty subContent counts as an error, so route_inner always needs a JSON object
        // string, even just "{}".
        if (TextUtils.isEmpty(subContent)) {
            handleError("EP01GG", "SuggestAction subContent is empty", code, desc, v);
            return null; // 显式返回null，停止后续执行
        }
        try {
            return new JSONObject(subContent);
        } catch (Exception e) {
            // Any exception is caught, so malformed text such as "abc" is reported as EP01GF
            // instead of escaping the click handler.
            handleError("EP01GF", "Failed to parse subContent as JSON: " + e.getMessage(), code, desc, v);
            return null; // 显式返回null，停止后续执行
        }
    }

    public void setCloseClick(View.OnClickListener closeClick) {
        this.closeClick = closeClick;
    }

    public void setIsHomeUrl(boolean isHomeUrl) {
        this.isHomeUrl = isHomeUrl;
    }

    public void setNetCallback(INetCallback callback) {
        this.callback = callback;
    }

    public void setShouldDismissDialog(boolean shouldDismissDialog) {
        this.shouldDismissDialog = shouldDismissDialog;
    }

    /**
     * 更新SuggestButton展示信息及响应行为
     */
    public void setSuggestAction(final DialogFragment dialogFragment,
                                 final SuggestAction suggestAction,
                                 final String code, final String desc) {
        // Only the title is applied now; the way and other fields of the action are read when the
        // button is clicked.
        setText(suggestAction.title);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // An empty way is written back into the action as quit, so tracking, dispatch and
                // any later tap all see quit.
                if (TextUtils.isEmpty(suggestAction.way)) {
                    suggestAction.way = "quit";
                }
                // Tracking happens before dispatch, so even an unknown way is recorded.
                DATrackUtil.trackSuggestActionOccur(suggestAction.way,code, desc);
                switch (suggestAction.way) {
                    case "redirect_inner":
                        // 拦截URL跳转,应用内跳转
                        if (!TextUtils.isEmpty(suggestAction.content)) {
                            Intent intent = new Intent(getContext(), WebViewActivity.class);
                            intent.putExtra("url",suggestAction.content);
                            if (isHomeUrl) {
                                intent.putExtra("epaysdk_shutdown_after_web_page_code", code);
                                intent.putExtra("epaysdk_shutdown_after_web_page_desc", desc);
                            }
                            intent.putExtra("epaysdk_quit_after_close_flag", suggestAction.quitAfterClose);
                            intent.putExtra("epaysdk_hide_back_button_flag", suggestAction.hideBackButton);
                            // The error extras are always filled, whether or not the home-url
                            // extras were added.
                            intent.putExtra("epaysdk_webivew_page_errorCode", code);
                            intent.putExtra("epaysdk_webivew_page_errorDesc", desc);
                            getContext().startActivity(intent);
                        }
                        if (shouldDismissDialog) {
                            dialogFragment.dismissAllowingStateLoss();
                        }
                        break;
                    case "route_inner":
                        // 应用内路由拼接跳转数据并分发
                        handleRouteInner(dialogFragment, v,
                                suggestAction.content, suggestAction.subContent,
                                code, desc);
                        break;
                    case "redirect_outer":
                        String url = null;
                        // Prefers subContent when the package checked here is installed;
                        // otherwise, or when subContent is empty, falls back to content, and url
                        // stays null if both are empty.
                        if (AppUtils.isPackageInstalled("com.netease.epay", getContext())) {
                            if (!TextUtils.isEmpty(suggestAction.subContent)) {
                                url = suggestAction.subContent;
                            }
                        }
                        if (url == null) {
                            if (!TextUtils.isEmpty(suggestAction.content)) {
                                url = suggestAction.content;
                            }
                        }

                        // 拦截URL跳转,应用外跳转
                        final Intent intent = new Intent(Intent.ACTION_VIEW, url == null ? null : Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The start is scheduled only when a url exists and some activity can
                        // handle it; either way the dialog is dismissed and the flow exits.
                        if (url != null && intent.resolveActivity(getContext().getPackageManager()) != null) {
                            // The application context outlives this view, which matters because
                            // the start runs 500 ms later, after dismissal and exit; starting from
                            // it needs the NEW_TASK flag added above.
                            final Context context = getContext().getApplicationContext();
                            // new Handler() binds to the looper of the thread delivering the
                            // click, so the delayed start runs on that same thread.
                            new Handler().postDelayed(new StartActivityRunnable(context, intent), 500);
                        }
                        dialogFragment.dismissAllowingStateLoss();
                        BaseData.callExit(code, desc);
                        break;
                    case "cus_service":
                        if (!TextUtils.isEmpty(suggestAction.content)) {
                            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                            // Opens the dialer prefilled with the number without placing the call;
                            // for example, content 12345 gives the URI tel:12345.
                            dialIntent.setData(Uri.parse("tel:" + suggestAction.content));
                            getContext().startActivity(dialIntent);
                        }
                        if (closeClick != null) {
                            closeClick.onClick(v);
                        }

                        dialogFragment.dismissAllowingStateLoss();
                        break;
                    case "quit":
                        // Exits with code and desc without dismissing the dialog or running the
                        // close listener.
                        BaseData.callExit(code, desc);
                        break;
                    case "route":
                        if (closeClick != null) {
                            closeClick.onClick(v);
                        }

                        dialogFragment.dismissAllowingStateLoss();
                        break;
                    case "close":
                        // The only way that uses plain dismiss, and it closes the dialog before
                        // running the listener.
                        dialogFragment.dismiss();
                        if (closeClick != null) {
                            closeClick.onClick(v);
                        }
                        break;
                    default:
                        // Any other way is only reported; the dialog stays open.
                        ExceptionUtil.uploadSentry("EP01G8", "suggestAction.way is error");
                        break;
                }
            }
        });
    }

    /**
     * A static nested class holding just the context and intent, so the delayed task keeps no
     * reference to this button.
     */
    private static class StartActivityRunnable implements Runnable {
        private Context context;
        private Intent intent;

        StartActivityRunnable(Context context, Intent intent) {
            super();
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void run() {
            context.startActivity(intent);
        }
    }
}
