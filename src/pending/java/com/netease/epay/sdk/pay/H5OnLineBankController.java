/*
 * Controller for paying through a bank's web page. The constructor reads the page URL and bank id
 * and checks the app parameters for a merchant wallet strategy. start opens the web page activity.
 * deal returns the result either through the callback or by resetting pay data and exiting, then
 * closes the event's activity.
 */
package com.netease.epay.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.pay.ui.H5OnLineBankPayActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class H5OnLineBankController extends BaseController {

    public String h5BankUrl;
    public String bankId;
    public boolean isChantEwalletPay = false;

    @Keep
    public H5OnLineBankController(JSONObject jsonParams, ControllerCallback callback) {
        super(jsonParams, callback);
        // optString yields "" when a key is missing, so h5BankUrl and bankId are never null here.
        h5BankUrl = jsonParams.optString("h5BankUrl");
        bankId = jsonParams.optString("bankId");
        // isChantEwalletPay becomes true only when appParam parses and holds an object under
        // "merchantWalletPayStrategy". Malformed JSON is reported with a code and leaves the flag
        // false.
        if (!TextUtils.isEmpty(getBus().appParam)) {
            try {
                JSONObject jsonObject = new JSONObject(getBus().appParam);
                isChantEwalletPay = jsonObject.optJSONObject("merchantWalletPayStrategy") != null;
            } catch (JSONException e) {
                ExceptionUtil.handleException(e, "EP1950");
            }
        }
    }

    @Keep
    @Override
    public void start(Context context) {
        gotoH5(context, h5BankUrl);
    }

    private void gotoH5(Context context, String url) {
        H5OnLineBankPayActivity.Launch(context, url);
    }

    @Override
    public void deal(BaseEvent event) {
        super.deal(event);
        // With a callback the result goes back through exitByCallBack and PayData is left
        // untouched. Without one, PayData is reset before exitSDK.
        if (callback != null) {
            ControllerResult controllerResult = new ControllerResult(event);
            exitByCallBack(controllerResult);
        } else {
            PayData.resetData();
            exitSDK(event);
        }
        // Runs after either branch, so the event's activity is finished in both cases unless it is
        // already finishing.
        if (event.activity != null && !event.activity.isFinishing()) {
            event.activity.finish();
        }
    }

}
