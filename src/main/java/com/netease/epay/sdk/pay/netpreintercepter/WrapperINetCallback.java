/*
 * Adapts an INetCallback into a NetCallback by passing each hook to the wrapped callback. This
 * lets an interceptor make its own request while the caller's callback still handles body parsing,
 * errors, risk blocks and UI changes. When the wrapped callback is null, hooks with a return value
 * fall back to the NetCallback defaults, updateRiskParam returns its input, and void hooks do
 * nothing. Of the hooks overridden here, only success is not passed on.
 */
package com.netease.epay.sdk.pay.netpreintercepter;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.INetCallback;
import com.netease.epay.sdk.base.network.NewBaseResponse;

import org.json.JSONObject;

public class WrapperINetCallback<T> extends NetCallback<T> {
    private final INetCallback<T> originalCallback;

    public WrapperINetCallback(INetCallback<T> originalCallback) {
        this.originalCallback = originalCallback;
    }

    @Override
    public T onBodyJson(String bodyJson) {
        if (originalCallback != null) {
            return originalCallback.onBodyJson(bodyJson);
        }
        return super.onBodyJson(bodyJson);
    }

    /**
     * Because this is empty, the wrapped callback never receives the wrapper's successful result;
     * the verify interceptor's subclass overrides it to start its policy chain.
     */
    @Override
    public void success(FragmentActivity activity, T userData) {
    }

    @Override
    public void onLaterDeal(FragmentActivity activity, NewBaseResponse response) {
        if (originalCallback != null) {
            originalCallback.onLaterDeal(activity, response);
        }
    }

    @Override
    public void onResponseArrived() {
        if (originalCallback != null) {
            originalCallback.onResponseArrived();
        }
    }

    @Override
    public void onRiskBlock(FragmentActivity activity, NewBaseResponse response) {
        if (originalCallback != null) {
            originalCallback.onRiskBlock(activity, response);
        }
    }

    @Override
    public boolean onSuggestionError(FragmentActivity activity, String msg, NewBaseResponse response, boolean showToast) {
        if (originalCallback != null) {
            return originalCallback.onSuggestionError(activity, msg, response, showToast);
        }
        return super.onSuggestionError(activity, msg, response, showToast);
    }

    @Override
    public void onUIChanged(FragmentActivity activity, NewBaseResponse response) {
        if (originalCallback != null) {
            originalCallback.onUIChanged(activity, response);
        }
    }

    @Override
    public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
        if (originalCallback != null) {
            originalCallback.onUnhandledFail(activity, response);
        }
    }

    @Override
    public boolean parseFailureBySelf(NewBaseResponse response) {
        if (originalCallback != null) {
            return originalCallback.parseFailureBySelf(response);
        }
        return super.parseFailureBySelf(response);
    }

    /**
     * Passing this on means the response is parsed into the wrapped callback's type, unless a
     * subclass overrides it as the verify interceptor does with VerifyPolicys.
     */
    @Override
    public Class targetResponseClass() {
        if (originalCallback != null) {
            return originalCallback.targetResponseClass();
        }
        return super.targetResponseClass();
    }

    @Override
    public JSONObject updateRiskParam(FragmentActivity activity, JSONObject riskParam) {
        if (originalCallback != null) {
            return originalCallback.updateRiskParam(activity, riskParam);
        }
        return riskParam;
    }
}
