/*
 * Runs device registration either through RegisterActivity or by sending a RegisterDeviceRequest
 * directly, and reports the outcome to the controller's exit callback. The constructor reads the
 * options from the JSON args, and start picks the path from isNeedUI. Without UI, the result
 * arrives through registerCallback. With UI, RegisterActivity passes a BaseEvent to deal, which
 * reports success and finishes that activity, or sends a failure to Constants.EXIT_CALLBACK.
 */
package com.netease.epay.sdk.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.netease.epay.sdk.Constants;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRegisterController extends BaseController {

    private String internalBizType;
    private String invokeSdkUrl;
    private boolean isNeedUI;
    private boolean isMustCookie;
    private String salt;
    private String epayToken;
    private boolean isNeedLoading;

    @Keep
    public DeviceRegisterController(JSONObject args, ControllerCallback exitCallback) throws JSONException {
        super(args, exitCallback);
        // isNeedUI is read with getBoolean, so args must contain it or the constructor throws
        // JSONException. The other keys are optional: the booleans get defaults, and missing
        // strings become empty, which start treats as absent through TextUtils.isEmpty.
        this.isNeedUI = args.getBoolean("isNeedUI");
        this.isMustCookie = args.optBoolean("isMustCookie", false);
        this.isNeedLoading = args.optBoolean("isNeedLoading", true);
        this.salt = args.optString("reRegisterSalt");
        this.epayToken = args.optString("epayToken");
        this.invokeSdkUrl = args.optString("invokeSdkUrl");
        this.internalBizType = args.optString("internalBizType");
    }

    @Override
    public void deal(BaseEvent event) {
        // On success the result carries the event's activity. After reporting it, that activity is
        // finished if it is still alive. On failure exitByCallBack is not used and the activity is
        // left open.
        if (event.isSuccess) {
            ControllerResult result = new ControllerResult(event.code, event.msg, null, event.activity);
            exitByCallBack(result);
            if(event.activity != null && !event.activity.isFinishing()){
                // In the epay app host RegisterActivity is started for result (see start), so
                // RESULT_OK is set here for the caller to receive before finish.
                if(AppUtils.isEpayApp(event.activity) && event.activity instanceof RegisterActivity){
                    event.activity.setResult(Activity.RESULT_OK);
                }
                event.activity.finish();
            }
        } else {
            Constants.EXIT_CALLBACK.callback(event.code, event.msg);
        }
    }

    public String getInternalBizType() {
        return internalBizType;
    }

    public String getInvokeSdkUrl() {
        return invokeSdkUrl;
    }

    @Override
    @Keep
    public void start(Context activity) {
        if (isNeedUI) {
            Intent intent = new Intent(activity, RegisterActivity.class);
            // CLEAR_TOP brings an existing RegisterActivity to the top instead of stacking another
            // one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("isMustCookie", isMustCookie);
            intent.putExtra("isNeedLoading", isNeedLoading);
            // startActivityForResult needs an Activity. The request code only matters to the
            // caller's onActivityResult.
            if(activity instanceof Activity && AppUtils.isEpayApp(activity)){
                LogUtil.v("start RegisterActivity ForResult");
                ((Activity)activity).startActivityForResult(intent, 9999);
            }
            else {
                if (!(activity instanceof Activity)) {
                    // Starting an activity from a non-Activity Context requires NEW_TASK on
                    // Android.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                activity.startActivity(intent);
                if (activity instanceof Activity) {
                    ((Activity) activity).overridePendingTransition(0, 0);
                }
            }
        } else {
            RegisterDeviceRequest req = new RegisterDeviceRequest(activity, getBus(), registerCallback);
            // Salt and token are applied to the request only when non-empty, so missing args leave
            // the request at its defaults.
            if (!TextUtils.isEmpty(salt)){
                req.innerRegister(true, salt);
            }
            if (!TextUtils.isEmpty(epayToken)){
                req.innerToken(epayToken);
            }
            req.execute();
        }
    }
    /**
     * Used only on the no-UI path. On success, the bus from getBus is passed back in result.obj.
     */
    private RegisterDeviceRequest.RegisterResponseCallback registerCallback = new RegisterDeviceRequest.RegisterResponseCallback() {
        @Override
        public void registerFail(NewBaseResponse response) {
            exitByCallBack(new ControllerResult(response.retcode, response.retdesc, null, null));
        }

        @Override
        public void registerSucc() {
            ControllerResult result = new ControllerResult("000000", null, null, null);
            result.obj = getBus();
            exitByCallBack(result);
        }
    };

}
