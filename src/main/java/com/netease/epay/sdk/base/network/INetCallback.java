/*
 * Callback contract for one SDK request: it names the response class and turns the body JSON into
 * the typed result, then the outcome methods report success or a kind of failure, each with the
 * activity it should act on.
 */
package com.netease.epay.sdk.base.network;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;

/**
 * What HttpClient and the response parser call back while one SDK request is answered.
 */
public interface INetCallback<T> {
    Class targetResponseClass();

    T onBodyJson(String bodyJson);

    boolean parseFailureBySelf(NewBaseResponse response);

    void success(FragmentActivity activity, T result);

    boolean onSuggestionError(FragmentActivity activity, String errorCode, NewBaseResponse response, boolean autoDismiss);

    void onUIChanged(FragmentActivity activity, NewBaseResponse response);

    void onRiskBlock(FragmentActivity activity, NewBaseResponse response);

    void onUnhandledFail(FragmentActivity activity, NewBaseResponse response);

    void onLaterDeal(FragmentActivity activity, NewBaseResponse response);

    void onResponseArrived();

    JSONObject updateRiskParam(FragmentActivity activity, JSONObject bodyJson);
}
