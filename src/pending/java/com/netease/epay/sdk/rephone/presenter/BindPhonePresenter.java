/*
 * Asks the server which verification methods may be used to change the protected phone, then opens
 * ChangePhoneActivity with that list. A missing or invalid response ends the flow through the
 * activity's deal with FC1904. Code 090070 opens the customer service dialog instead of the
 * default failure handling. Other unhandled failures end the flow only when the activity reports a
 * transparent page.
 */
package com.netease.epay.sdk.rephone.presenter;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.rephone.model.QueryBizPrecheck;
import com.netease.epay.sdk.rephone.ui.ChangePhoneActivity;
import com.netease.epay.sdk.rephone.ui.ChangePhoneEntranceActivity;

import org.json.JSONObject;

//从敏感操作预校验接口拿到要更换手机号的方式
public class BindPhonePresenter extends AbsPresenter<ChangePhoneEntranceActivity> {
    @Keep
    public BindPhonePresenter(ChangePhoneEntranceActivity activity) {
        super(activity);
    }

    @Override
    JSONObject extractParam(String... values) {
        JSONObject paramToken = new JsonBuilder().build();
        // Only the business type is sent. The values are ignored, and validateParam always
        // accepts, so startOperation does not check them.
        LogicUtil.jsonPut(paramToken, "businessType", "modifyProtectPhone");
        return paramToken;
    }

    @Override
    boolean validateParam(String... values) {
        return true;
    }

    @Override
    public void startOperation(String... values) {
        httpRequest("query_biz_precheck_list.htm", extractParam(values), new NetCallback<QueryBizPrecheck>() {
            @Override
            public void success(FragmentActivity fragment, QueryBizPrecheck response) {
                onPreCheckSuccess(response);
            }

            @Override
            public void onUnhandledFail(FragmentActivity fragment, NewBaseResponse response) {
                super.onUnhandledFail(fragment, response);
                // AbsChangePhoneActivity returns false here, so this branch ends the flow with the
                // server's code and message only in a subclass that overrides transparentPage.
                if (activity.transparentPage()) {
                    activity.deal(new BaseEvent(response.retcode, response.retdesc));
                }
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                // Returning true marks 090070 as handled here and skips the default failure
                // parsing. Every other code falls back to super.
                if (response != null && TextUtils.equals("090070", response.retcode)) {
                    activity.showCustomerServiceDialog(response.retcode, response.retdesc);
                    return true;
                }
                return super.parseFailureBySelf(response);
            }
        });
    }

    private void onPreCheckSuccess(QueryBizPrecheck mModifyPhoneInfo) {
        // A null list response or one failing validate() is reported under EP0029_P. deal then
        // finishes the screen and tells the controller.
        if (mModifyPhoneInfo == null || !mModifyPhoneInfo.validate()) {
            ExceptionUtil.uploadSentry("EP0029_P");
            activity.deal(new BaseEvent("FC1904", "参数非法"));
            return;
        }
        ChangePhoneActivity.start(activity, mModifyPhoneInfo.preCheckList);
    }
}
