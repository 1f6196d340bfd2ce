/*
 * Default presenter for SMS verification. sendSms posts send_auth_code.htm with smsType and an
 * optional businessType. verifySms wraps the code, uuid and businessType into a
 * security_validate.htm request. Send results go back through initSendSmsView with tips built from
 * mobilePhone. Verify results either clear the input on failure or, on success, notify the
 * fragment and send the routed controller code 000000. Subclasses change the request bodies or
 * react to a sent code through the protected hooks.
 */
package com.netease.epay.sdk.sms;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.SmsCode;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.psw.R;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class VerifySmsPresenter implements VerifySmsFragment.IVerifySmsPresenter{
    VerifySmsFragment frag;
    /**
     * Starts from the mobile argument; the fragment's refreshMobile overwrites it.
     */
    protected String mobilePhone; //该手机号用于验证码发送提示文案

    private String uuid;
    private String title;
    private String businessType;

    /**
     * Reads the arguments with no null check, so the fragment must have them set, as newInstance
     * does; uuid, title and businessType stay null when their keys are absent.
     */
    public VerifySmsPresenter(VerifySmsFragment frag) {
        this.frag = frag;
        mobilePhone = frag.getArguments().getString("mobile");
        if(frag.getArguments().containsKey("uuid"))
            uuid = (String) frag.getArguments().get("uuid");
        if(frag.getArguments().containsKey("title"))
            title = (String) frag.getArguments().get("title");
        if(frag.getArguments().containsKey("businessType"))
            businessType = (String)frag.getArguments().get("businessType");
    }

    /**
     * Verify callback: on failure the fragment clears its input; on success the fragment is told,
     * dismissed, and the controller receives a success event.
     */
    protected NetCallback listener = new NetCallback<Object>() {

        @Override
        public boolean parseFailureBySelf(NewBaseResponse response) {
            frag.verifyFail(response);
            return false;
        }

        @Override
        public void success(FragmentActivity fm, Object obj) {
            frag.verifySucc();
            frag.dismissAllowingStateLoss();
            VerifySmsController controller = (VerifySmsController) ControllerRouter.getController("verifySms");
            if (controller != null) {
                controller.deal(new BaseEvent("000000", null, frag.getActivity()));
            }
        }
    };

    /*
     * 子类如果需要发短信成功之后的逻辑，可重写该方法
     * */
    protected void onSendSmsSuccess(SmsCode result) {
    }

    protected NetCallback<SmsCode> smsCallback = new NetCallback<SmsCode>() {

        @Override
        public boolean parseFailureBySelf(NewBaseResponse response) {
            Fragment fragment = frag;
            if (fragment != null && !fragment.isDetached()) {
                frag.initSendSmsView(label(), verityCodeSendFailTips(), false, false);
                return false;
            }
           return true;
        }

        @Override
        public void success(FragmentActivity fm, SmsCode result) {
            Fragment fragment = frag;
            if (fragment != null && !fragment.isDetached()) {
                frag.initSendSmsView(label(), verityCodeSendSuccTips(), true, true);
                onSendSmsSuccess(result);
            }
        }
    };

    /**
     * Starts from a body carrying the biz type and copies every key of paramverify into it; a null
     * paramverify sends just that base body.
     */
    private void onVerify(JSONObject paramverify) {
        JSONObject params = new JsonBuilder().addBizType().build();
        if (paramverify != null) {
            Iterator<String> it = paramverify.keys();
            while (it.hasNext()) {
                String key = it.next();
                LogicUtil.jsonPut(params, key, paramverify.opt(key));
            }
        }
        HttpClient.startRequest("security_validate.htm", params, false, frag.getActivity(), listener);
    }

    protected JSONObject buildSendVcodeJson() {
        JSONObject params = new JsonBuilder().build();
        LogicUtil.jsonPut(params, "smsType", "MOBILE_SMS");
        if(!TextUtils.isEmpty(businessType))
            LogicUtil.jsonPut(params,"businessType",businessType);
        return params;
    }

    /**
     * Produces {"protectSmsValidItem":{"validContent":vCode}}. With vCode "123456" and uuid "u1",
     * verifySms sends that object plus "uuid":"u1". putOpt skips a null vCode, leaving an empty
     * item.
     */
    protected JSONObject buildVerifyJson(String vCode) throws JSONException {
        JSONObject paramVerify = new JSONObject();
        JSONObject protectSmsValidItem = new JSONObject();
        protectSmsValidItem.putOpt("validContent", vCode);
        paramVerify.putOpt("protectSmsValidItem", protectSmsValidItem);
        return paramVerify;
    }

    @Override
    public String label() {
        return frag.getString(R.string.epaysdk_sms_verify_code);
    }

    @Override
    public void sendSms() {
        HttpClient.startRequest("send_auth_code.htm", buildSendVcodeJson(), false, frag.getActivity(), smsCallback);
    }

    @Override
    public String title() {
        return title;
    }

    @Override
    public void verifySms(String vCode) {
        // Any exception while building the body goes to ExceptionUtil and no request is sent.
        try {
            JSONObject paramverify = buildVerifyJson(vCode);
            if (!TextUtils.isEmpty(uuid)) {
                paramverify.put("uuid", uuid);
            }
            if(!TextUtils.isEmpty(businessType))
                paramverify.put("businessType",businessType);
            onVerify(paramverify);
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP0607");
        }
    }

    /**
     * Appends mobilePhone directly, so a number updated by refreshMobile shows up in later tips.
     */
    String verityCodeSendFailTips() {
        return frag.getString(R.string.epaysdk_vcode_will_wend2_) + mobilePhone;
    }

    String verityCodeSendSuccTips() {
        return frag.getString(R.string.epaysdk_vcode_sent2_phone_) + mobilePhone;
    }
}
