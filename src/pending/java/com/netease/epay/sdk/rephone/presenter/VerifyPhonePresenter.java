/*
 * Sends the SMS code, the new phone number and the check uuid to the server to change the security
 * phone. On success the activity gets a 000000 event that carries the formatted number. Code
 * 090087 shows the server message and hands ChangePhoneActivity to FrameworkActivityManager's
 * pop-and-finish call. Other failures use the default handling.
 */
package com.netease.epay.sdk.rephone.presenter;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.rephone.ui.ChangePhoneActivity;
import com.netease.epay.sdk.rephone.ui.VerifyPhoneActivity;

import org.json.JSONObject;

//服务器校验验证码（及新手机号是否可用）
public class VerifyPhonePresenter extends AbsPresenter<VerifyPhoneActivity> {
    @Keep
    public VerifyPhonePresenter(VerifyPhoneActivity activity) {
        super(activity);
    }

    @Override
    JSONObject extractParam(String... values) {
        JSONObject paramToken = new JsonBuilder().build();
        // Order matters: values[0] is the code, values[1] the number and values[2] the uuid.
        // validateParam checks only the count.
        LogicUtil.jsonPut(paramToken, "phoneAuthCode", values[0]);
        LogicUtil.jsonPut(paramToken, "phoneNo", values[1]);
        LogicUtil.jsonPut(paramToken, "checkUuid", values[2]);
        return paramToken;
    }

    @Override
    boolean validateParam(String... values) {
        // Anything other than exactly three values makes startOperation return without a request.
        return (values != null) && (values.length == 3);
    }

    @Override
    public void startOperation(String... values) {
        if(!validateParam(values)){
            return;
        }
        httpRequest("modify_security_phone.htm", extractParam(values), new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity fragment, Object response) {
                // The number is formatted before it is attached to the event, so the receiver gets
                // the formatted form, not the raw input.
                BaseEvent baseEvent = successEvent(LogicUtil.formatPhoneNumber(values[1]));
                activity.deal(baseEvent);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                // Returning true keeps 090087 away from the default failure parsing.
                if (response != null && TextUtils.equals("090087", response.retcode)){
                    toastResponse(response);
                    FrameworkActivityManager.getInstance().popAndFinishAboveAndWithoutClass(ChangePhoneActivity.class);
                    return true;
                }
                return super.parseFailureBySelf(response);
            }
        });
    }

    private BaseEvent successEvent(String phone) {
        // "000000" is the success code, and the message is left null.
        BaseEvent baseEvent = new BaseEvent("000000", null);
        baseEvent.obj = phone;
        return baseEvent;
    }

}
