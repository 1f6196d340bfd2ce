/*
 * Base class for SDK controllers. The constructor takes an optional result callback and an
 * optional data bus from its JSON args. The class logs incoming events and the start call, and
 * makes sure onDestroy runs only once. exit sends the final event either back to the callback as a
 * ControllerResult or out through SdkExitKeeper.
 */
package com.netease.epay.sdk.controller;

import android.content.Context;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogUtil;

import org.json.JSONObject;

public abstract class BaseController {
    /**
     * Set to true by the first destroy() call and never reset, so later calls only log an error.
     */
    private boolean isDestroy = false;

    public ControllerCallback callback;

    protected CustomerDataBus bus;

    public boolean needLockScreenOrientation;

    protected String backupBizType;

    protected BaseController preSameTypeCtrl;

    protected BaseController(JSONObject args, ControllerCallback callback) {
        this.callback = callback;
        if (args != null && args.has("customDataBus")) {
            // Without the "customDataBus" key, bus stays null and getBus falls back to the shared
            // bus from BaseData.
            bus = (CustomerDataBus) args.opt("customDataBus");
        }
    }

    public void deal(BaseEvent event) {
        LogUtil.i("%s has a result: %s", getClass().getSimpleName(), event);
    }

    public void start(Context context) {
        LogUtil.i("start %s at: %s", getClass().getSimpleName(), context);
        if (context instanceof SdkActivity) {
            // Only an SdkActivity context updates this flag; any other context leaves its current
            // value, which starts as false.
            needLockScreenOrientation = ((SdkActivity) context).needLockScreenOrientation();
        }
    }

    @Keep
    protected void onDestroy() {
    }

    /**
     * Runs onDestroy on the first call only, so subclass cleanup is never repeated.
     */
    protected void destroy() {
        if (!isDestroy) {
            isDestroy = true;
            onDestroy();
        } else {
            LogUtil.e("警告！！！Controller 重复 destroy，请排查处理异常！！！");
        }
    }

    @Keep
    public boolean isDestroy() {
        return isDestroy;
    }

    @Keep
    public CustomerDataBus getBus() {
        return bus == null ? BaseData.getBus() : bus;
    }

    protected void exit(BaseEvent event) {
        if (callback != null) {
            // When a callback exists, the caller gets the event wrapped as a ControllerResult and
            // SdkExitKeeper is not called.
            exitByCallBack(new ControllerResult(event));
        } else {
            exitSDK(event);
        }
    }

    protected void exitByCallBack(ControllerResult result) {
        if (callback == null) return;
        LogUtil.d("exitByCallBack:" + result.code);
        callback.sendResult(result);
    }

    protected void exitSDK(BaseEvent event) {
        exitSDK(event, null);
    }

    protected void exitSDK(BaseEvent event, String tag) {
        LogUtil.d("exitSDK:" + event.code);
        // Success passes the tag and payload; failure passes code, message and payload, and the
        // tag is not used.
        if (event.isSuccess) {
            SdkExitKeeper.callExitSucc(tag, event.obj);
        } else {
            SdkExitKeeper.callExitFailed(event.code, event.msg, event.obj);
        }
    }

}
