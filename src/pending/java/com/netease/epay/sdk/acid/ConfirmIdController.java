/*
 * Controller for the "confirmID" route. The constructor reads uuid and button text from the start
 * JSON, start opens PrepareActivity, and deal finishes the event's activity and ends the flow. The
 * flow ends through the callback when one was given, and by exiting the SDK otherwise. getInstance
 * returns the routed instance so other code can read the getters.
 */
package com.netease.epay.sdk.acid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.netease.epay.sdk.acid.ui.PrepareActivity;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

public class ConfirmIdController extends BaseController {

    private String uuid;
    private String btnString;

    @Keep
    public ConfirmIdController(JSONObject jo, ControllerCallback callback) {
        super(jo, callback);
        if (jo != null) {
            // optString yields an empty string for an absent key; with a null jo both fields stay
            // null.
            uuid = jo.optString("uuid");
            btnString = jo.optString("btnString");
        }
    }

    public static ConfirmIdController getInstance() {
        // The cast assumes the controller registered under "confirmID" is of this class.
        return (ConfirmIdController) ControllerRouter.getController("confirmID");
    }

    @Keep
    @Override
    public void start(Context context) {
        super.start(context);
        if (context != null) {
            // No new-task flag is added, so context needs to be an Activity for startActivity to
            // succeed.
            Intent intent = new Intent(context, PrepareActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void deal(BaseEvent event) {
        super.deal(event);
        Activity activity = event.activity;
        // Finishing is skipped for a null activity or one already finishing.
        if (activity != null && !activity.isFinishing())
            event.activity.finish();
        if (callback != null)
            exitByCallBack(new ControllerResult(event));
        else
            exitSDK(event);
    }

    public String getBtnString() {
        return btnString;
    }

    public String getUuid() {
        return uuid;
    }
}
