/*
 * Hook that turns a parsed server response into results on an INetCallback, with a separate
 * failure path that also receives the exception.
 */
package com.netease.epay.sdk.base.network;

import androidx.fragment.app.FragmentActivity;

import okhttp3.Request;

import org.json.JSONObject;

public interface IParseCallback {
    <T> void parse(FragmentActivity act, NewBaseResponse<T> body, Request response, JSONObject requestJson, INetCallback<T> callback);

    void parseFailure(FragmentActivity act, NewBaseResponse response, Request okResponse, JSONObject requestJson, INetCallback callback, Exception e);
}
