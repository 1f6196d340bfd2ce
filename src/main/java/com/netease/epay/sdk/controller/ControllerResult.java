package com.netease.epay.sdk.controller;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.event.BaseEvent;

import org.json.JSONObject;

/**
 * A controller's result for its caller: the event's code, message, activity and payload, plus
 * the extra parameters the controller returns.
 */
public class ControllerResult extends BaseEvent {
    public JSONObject otherParams;

    public ControllerResult(BaseEvent event) {
        super(event.code, event.msg, event.activity);
        this.isSuccess = event.isSuccess;
        this.obj = event.obj;
        if (event instanceof ControllerResult) {
            this.otherParams = ((ControllerResult) event).otherParams;
        }
    }

    public ControllerResult(String code, String msg) {
        super(code, msg);
    }

    public ControllerResult(String code, String msg, JSONObject otherParams, FragmentActivity activity) {
        super(code, msg, activity);
        this.otherParams = otherParams;
    }
}
