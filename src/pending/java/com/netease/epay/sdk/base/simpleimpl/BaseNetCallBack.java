package com.netease.epay.sdk.base.simpleimpl;

import androidx.fragment.app.u_2;

import com.netease.epay.sdk.base.network.INetCallback;
import com.netease.epay.sdk.base.network.NewBaseResponse;

import org.json.JSONObject;

/**
 * No-op default callback: subclasses override only the hooks they need.
 */
public class BaseNetCallBack<T> implements INetCallback<T> {
    @SuppressWarnings("rawtypes")
    @Override
    public Class targetResponseClass() {
        // Null target class and null parsed body mean this callback supplies no response type.
        return null;
    }

    @Override
    public T onBodyJson(String bodyJson) {
        return null;
    }

    @Override
    public boolean parseFailureBySelf(NewBaseResponse response) {
        // False leaves failure handling to the caller.
        return false;
    }

    @Override
    public void success(u_2 fragment, T result) {

    }

    @Override
    public boolean onSuggestionError(u_2 fragment, String errorCode, NewBaseResponse response, boolean errorUiChanged) {
        return false;
    }

    @Override
    public void onUIChanged(u_2 fragment, NewBaseResponse newBaseResponse) {

    }

    @Override
    public void onRiskBlock(u_2 fragment, NewBaseResponse newBaseResponse) {

    }

    @Override
    public void onUnhandledFail(u_2 fragment, NewBaseResponse response) {
    }

    @Override
    public void onLaterDeal(u_2 fragment, NewBaseResponse response) {

    }

    @Override
    public void onResponseArrived() {

    }

    @Override
    public JSONObject updateRiskParam(u_2 context, JSONObject riskJson) {
        // Passes the risk JSON through unchanged.
        return riskJson;
    }
}
