/*
 * Applies title and left-button options from a web page to the WebViewFragment in the current
 * FragmentActivity's fragment layout container. The call is confirmed afterwards.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.msg.SetWebViewOptionMsg;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.ui.WebViewFragment;

import org.json.JSONObject;

public class SetWebviewOptionHandler extends FinanceHandler<SetWebViewOptionMsg> {
    @Override
    protected SetWebViewOptionMsg buildMsgFromJson(JSONObject jsonObject) {
        return new SetWebViewOptionMsg(jsonObject);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, SetWebViewOptionMsg msg, JsCallback callback) {
        Fragment fragment = null;
        // The fragment is found by the shared layout id. If the context is not a FragmentActivity,
        // the message is null, or the fragment is another type, nothing changes but the page still
        // gets code 0.
        if (msg != null && context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            fragment =  activity.getSupportFragmentManager().findFragmentById(FragmentLayoutActivity.FRAGMENT_LAYOUT_ID);
            if(fragment instanceof WebViewFragment){
                // Only a true hideLeftBtns hides the action menu and the back-key handling; false
                // leaves them as they are. The title is set whenever the fragment matches.
                if(msg.hideLeftBtns == true){
                    ((WebViewFragment)fragment).hideActionMenuAndLostBackKey();
                }
                ((WebViewFragment)fragment).setTitleText(msg.title);
            }
        }
        callback.confirm(createRep(0,null));
    }
}
