/*
 * Applies page-requested status bar styling to the activity that hosts the web view. handleRequest
 * rejects a null web view or message, and a resolved context that is not an Activity. Each
 * rejection is confirmed with code 7 and a result holding errorCode "request_failed" plus a
 * message. applyStyle then sets or clears the light-status-bar flag on the decor view. If a
 * background color is given, it also parses the color and paints both the view with id atb and the
 * status bar. Code 0 is confirmed after styling, even when color parsing failed.
 */
package com.netease.epay.sdk.h5c.hybrid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.inbar.InnerBarUtils;
import com.netease.epay.sdk.h5c.R;
import com.netease.epay.sdk.h5c.msg.SetWindowMsg;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetWindowHandler extends FinanceHandler<SetWindowMsg> {
    @Override
    protected SetWindowMsg buildMsgFromJson(JSONObject jsonObject) {
        return new SetWindowMsg(jsonObject);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, SetWindowMsg setWindowMsg, JsCallback jsCallback) {
        if (webView == null || setWindowMsg == null) {
            // Code 7 marks failure; rep.result is replaced with a new object carrying errorCode
            // and msg.
            FinanceRep rep = createRep(7, null);
            LogicUtil.jsonPut(rep.result = new JSONObject(), "errorCode", "request_failed");
            LogicUtil.jsonPut(rep.result, "msg", "webView is null 请求失败");
            jsCallback.confirm(rep);
            return;
        }
        // Dark text is the default: only the exact string "light" gives light text, while null,
        // empty or any other value sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
        boolean isBlackText = !TextUtils.equals("light", setWindowMsg.statusBarStyle);
        Context realContext = getRealContext(webView.getContext());
        if (!(realContext instanceof Activity)) {
            FinanceRep rep = createRep(7, null);
            LogicUtil.jsonPut(rep.result = new JSONObject(), "errorCode", "request_failed");
            LogicUtil.jsonPut(rep.result, "msg", "Activity is not realContext 请求失败");
            jsCallback.confirm(rep);
            return;
        }
        Activity activity = (Activity) realContext;
        applyStyle(isBlackText, activity, setWindowMsg);
        jsCallback.confirm(createRep(0, null));
    }

    private void applyStyle(boolean isBlackText, Activity activity, SetWindowMsg setWindowMsg) {
        View decorView = activity.getWindow().getDecorView();
        int wrapBlackTextStyle = decorView.getSystemUiVisibility();
        // Only the light-status-bar bit changes. OR-ing sets it, and masking with its complement
        // clears it, so every other visibility flag already on the decor view is kept.
        wrapBlackTextStyle = isBlackText ? wrapBlackTextStyle | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : wrapBlackTextStyle & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(wrapBlackTextStyle);

        if (!TextUtils.isEmpty(setWindowMsg.backgroundColor)) {
            View rootLayout = activity.findViewById(R.id.atb);
            try {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws on
                // others such as "#12345". That skips both the layout and the status bar update.
                int backgroundColor = Color.parseColor(setWindowMsg.backgroundColor);
                // The view with this id may not exist in the activity's layout; the status bar
                // color is applied either way.
                if (rootLayout != null) {
                    rootLayout.setBackgroundColor(backgroundColor);
                }
                InnerBarUtils.initStatusBarColor(activity, backgroundColor);
            } catch (Exception e) {
                Map<String, String> extra = new HashMap<>();
                extra.put("backgroundColor", setWindowMsg.backgroundColor);
                extra.put("statusBarStyle", setWindowMsg.statusBarStyle);
                ExceptionUtil.uploadSentry("setWindowHandler", "setWindowMsg.backgroundColor:" + setWindowMsg.backgroundColor, extra);
            }
        }
    }
}
