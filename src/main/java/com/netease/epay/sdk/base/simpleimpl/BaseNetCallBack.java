/*
 * A do-nothing INetCallback meant to be extended, so a subclass overrides only the callbacks it
 * needs. Each method does nothing or returns a neutral value: null for the response class and the
 * parsed body, false for both boolean checks, and the risk JSON unchanged.
 */
package com.netease.epay.sdk.base.simpleimpl;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.network.INetCallback;
import com.netease.epay.sdk.base.network.NewBaseResponse;

import org.json.JSONObject;

public class BaseNetCallBack<T> implements INetCallback<T> {
    @SuppressWarnings("rawtypes")
    @Override
    public Class targetResponseClass() {
        return null;
    }

    @Override
    public T onBodyJson(String bodyJson) {
        return null;
    }

    @Override
    public boolean parseFailureBySelf(NewBaseResponse response) {
        return false;
    }

    @Override
    public void success(FragmentActivity fragment, T result) {

    }

    @Override
    public boolean onSuggestionError(FragmentActivity fragment, String errorCode, NewBaseResponse response, boolean errorUiChanged) {
        return false;
    }

    @Override
    public void onUIChanged(FragmentActivity fragment, NewBaseResponse newBaseResponse) {

    }

    @Override
    public void onRiskBlock(FragmentActivity fragment, NewBaseResponse newBaseResponse) {

    }

    @Override
    public void onUnhandledFail(FragmentActivity fragment, NewBaseResponse response) {
    }

    @Override
    public void onLaterDeal(FragmentActivity fragment, NewBaseResponse response) {

    }

    @Override
    public void onResponseArrived() {

    }

    @Override
    public JSONObject updateRiskParam(FragmentActivity context, JSONObject riskJson) {
        // Returns the same object it received, so risk parameters pass through untouched.
        return riskJson;
    }
}
