/*
 * Supplies do-nothing defaults for the network callback interface used by config queries, so a
 * subclass overrides only the hooks it needs. Response class and body parsing return null, and the
 * failure-parsing and suggestion hooks return false to report that they did not handle the case.
 * The risk, later-deal and UI hooks do nothing, and the risk body passes through unchanged.
 */
package com.netease.epay.sdk.base.qconfig;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.network.INetCallback;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogUtil;

import org.json.JSONObject;

public abstract class ConfigQueryNetCallback<T> implements INetCallback<T> {
    @Override
    public Class targetResponseClass() {
        return null;
    }

    @Override
    public boolean parseFailureBySelf(NewBaseResponse newBaseResponse) {
        return false;
    }

    @Override
    public void onResponseArrived() {

    }

    @Override
    public T onBodyJson(String target) {
        return null;
    }

    /**
     * Only logs the server's retdesc text. A null response or a null retdesc is skipped, and
     * nothing is shown to the user.
     */
    @Override
    public void onUnhandledFail(FragmentActivity activity, NewBaseResponse newBaseResponse) {
        if (newBaseResponse != null && newBaseResponse.retdesc != null) {
            LogUtil.e(newBaseResponse.retdesc);
        }
    }

    @Override
    public boolean onSuggestionError(FragmentActivity activity, String failCode, NewBaseResponse newBaseResponse, boolean isNeedCallback) {
        return false;
    }

    @Override
    public void onRiskBlock(FragmentActivity activity, NewBaseResponse newBaseResponse) {

    }

    @Override
    public void onLaterDeal(FragmentActivity activity, NewBaseResponse newBaseResponse) {

    }

    @Override
    public void onUIChanged(FragmentActivity activity, NewBaseResponse newBaseResponse) {

    }

    /**
     * Returns the same body object, so no risk parameters are added.
     */
    @Override
    public JSONObject updateRiskParam(FragmentActivity activity, JSONObject body) {
        return body;
    }
}
