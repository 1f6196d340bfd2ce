/*
 * Supplies default handling for a network request callback, so concrete callbacks override only
 * the hooks they need. When a failed response carries suggested actions, onSuggestionError shows
 * them in a SuggestActionFragment and registers this callback as its handler. Closing that dialog
 * routes into onUnhandledFail with toasting switched off. Otherwise onUnhandledFail toasts the
 * response's retdesc, and the remaining hooks do nothing, pass the request body through unchanged,
 * or return null or false.
 */
package com.netease.epay.sdk.base.network;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.ui.SuggestActionFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;

import java.util.List;

import org.json.JSONObject;

public abstract class AbsNetCallback<T> implements INetCallback<T> {
    public String clientRequestId;

    /**
     * The suggestion dialog's close button clears this flag, and nothing here sets it back, so
     * after one close this instance shows no further error toasts from onUnhandledFail.
     */
    protected boolean needToastError = true;

    //内置的两个处理错误的方法
    @Override
    // 根据请求结果是否需要展示suggestion Actions对话框
    public boolean onSuggestionError(FragmentActivity outerFragment, String state, NewBaseResponse resp, boolean autoDismiss) {
        // Returns true only when resp is non-null and holds at least one suggested action; a null
        // resp, null list or empty list returns false and shows nothing.
        if (resp != null) {
            List suggestActions = resp.suggestActions;
            if (suggestActions != null && suggestActions.size() > 0) {
                SuggestActionFragment suggestFragment = SuggestActionFragment.newInstance(null, resp.suggestActions, resp.retcode, resp.retdesc, autoDismiss);
                suggestFragment.setSuggestCloseClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is cleared before the call so that the base onUnhandledFail,
                        // reached on close, skips its toast.
                        AbsNetCallback.this.needToastError = false;
                        onUnhandledFail(outerFragment, resp);
                    }
                });
                suggestFragment.setSuggestCallback(this);
                // Subclasses override needDismissSuggestDialog to keep the dialog open after an
                // action is tapped.
                suggestFragment.setShouldDismissDialog(needDismissSuggestDialog());
                LogicUtil.showFragmentWithConfig(suggestFragment, suggestFragment.getClass().getSimpleName(), outerFragment, false, true);

                return true;
            }
        }
        return false;
    }

    @Override
    // 请求最终失败后，展示请求失败的通用error
    public void onUnhandledFail(FragmentActivity outerFragment, NewBaseResponse resp) {
        if (needToastError) {
            // resp is dereferenced here, so callers must pass a non-null response.
            ToastUtil.show(outerFragment, resp.retdesc);
        }
    }

    // 默认true，表示点击suggestion action后会dismiss对话框
    // 若为false，则不dismiss
    protected boolean needDismissSuggestDialog() {
        return true;
    }

    @Override
    public void onLaterDeal(FragmentActivity outerFragment, NewBaseResponse respjson) {

    }

    @Override
    public void onUIChanged(FragmentActivity outerFragment, NewBaseResponse respjson) {

    }

    @Override
    public void onRiskBlock(FragmentActivity outerFragment, NewBaseResponse respjson) {

    }

    @Override
    public JSONObject updateRiskParam(FragmentActivity outerFragment, JSONObject bodyJson) {
        return bodyJson;
    }

    @Override
    public Class targetResponseClass() {
        return null;
    }

    @Override
    public T onBodyJson(String bodyJson) {
        return null;
    }

    @Override
    public boolean parseFailureBySelf(NewBaseResponse respjson) {
        return false;
    }

    /**
     * The host page's own failure handling, which an override can fall back on; like the form
     * without a page it takes none over, so the default failure handling follows.
     */
    public boolean parseFailureBySelf(FragmentActivity activity, NewBaseResponse respjson) {
        return false;
    }

    @Override
    public void onResponseArrived() {

    }
}
