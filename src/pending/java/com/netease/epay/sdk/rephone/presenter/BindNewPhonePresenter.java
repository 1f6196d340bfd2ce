/*
 * Submits a new phone number in three chained steps. First the server is asked whether the
 * business may proceed. Then sendSms sends a code to that number. Finally the code-entry screen
 * opens. values[0] is the phone number, and values[1] is passed through unchanged to
 * VerifyPhoneActivity.
 */
package com.netease.epay.sdk.rephone.presenter;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.rephone.ui.BindNewPhoneActivity;
import com.netease.epay.sdk.rephone.ui.VerifyPhoneActivity;

import org.json.JSONObject;

//输入新手机号上送到服务器的参数
public class BindNewPhonePresenter extends AbsPresenter<BindNewPhoneActivity> {
    @Keep
    public BindNewPhonePresenter(BindNewPhoneActivity bindNewPhoneActivity) {
        super(bindNewPhoneActivity);
    }

    @Override
    JSONObject extractParam(String... values) {
        JSONObject paramToken = new JsonBuilder().build();
        // Only the number and a fixed business type are sent; values[1] is not part of the
        // request.
        LogicUtil.jsonPut(paramToken, "phoneNo", values[0]);
        LogicUtil.jsonPut(paramToken, "businessType", "modifyProtectPhone");
        return paramToken;
    }

    @Override
    boolean validateParam(String... values) {
        // Exactly two values are needed. Any other count makes startOperation return without
        // sending anything.
        return values != null && values.length == 2;
    }

    @Override
    public void startOperation(String... values) {
        if(!validateParam(values)){
            return;
        }
        // Each step runs only from the previous step's success callback. A failed permission check
        // therefore never reaches sendSms, and a failed SMS never opens the verification screen.
        httpRequest("validate_allow_operate_business.htm", extractParam(values), new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity fragment, Object response) {
                sendSms(values[0], new NetCallback() {
                    @Override
                    public void success(FragmentActivity fragment, Object response) {
                        VerifyPhoneActivity.start(activity, values[0], values[1]);
                    }
                });
            }
        });
    }

}
