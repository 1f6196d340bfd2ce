/*
 * Turns the result of an activity started from a web page into a JSON reply for a stored JS
 * callback, and lets the page merge its own data into the hosting activity. handleResult builds
 * {code, data} from mapCode and getPageResultData, wraps it in a FinanceRep and passes it to the
 * callback.
 */
package com.netease.epay.sdk.h5c.util;

import android.app.Activity;
import android.content.Intent;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.h5c.ui.H5CWebViewActivity;
import com.netease.epay.sdk.h5c.ui.H5CWebViewFragment;

import org.json.JSONObject;

public class ActivityResultCallbackHandler {
    /**
     * May be null; handleResult then only logs and no reply is sent.
     */
    private final JsCallback pageResultCallback;

    public ActivityResultCallbackHandler(JsCallback pageResultCallback) {
        this.pageResultCallback = pageResultCallback;
    }

    // RESULT_OK -> 0, anything else -> -1
    private static int mapCode(int resultCode) {
        return resultCode == Activity.RESULT_OK ? 0 : -1;
    }

    /**
     * Returns "" when the intent is null or has no "data" extra, so the reply's "data" value is
     * always a string.
     */
    private String getPageResultData(Intent data) {
        String d = (data == null) ? null : data.getStringExtra("data");
        return (d == null) ? "" : d;
    }

    /**
     *  setData from web page
     */
    public static void setData(H5CWebViewActivity activity, JSONObject data){
        activity.mergePageResult(data);
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i(H5CWebViewFragment.TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);

        if (pageResultCallback != null) {
            // The envelope code is 0 whatever the activity returned; the outcome is carried only
            // in result.code. For example, RESULT_CANCELED with a null intent yields result
            // {"code":-1,"data":""}.
            FinanceRep rep = FinanceRep.createRep(0, null);
            JSONObject result = new JSONObject();

            LogicUtil.jsonPut(result, "code", mapCode(resultCode));
            LogicUtil.jsonPut(result, "data", getPageResultData(data));
            rep.result = result;

            pageResultCallback.confirm(rep);
        }
    }
}
