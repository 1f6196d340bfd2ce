/*
 * Gives the voice-call variant of the code presenter. It keeps the parent's send and verify
 * requests and their callbacks, and changes only the request bodies, the label and the tip text.
 */
package com.netease.epay.sdk.sms;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.psw.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Voice variant: a different smsType and validation key; businessType is not added to the send
 * request.
 */
public class VerifyVoicePresenter extends VerifySmsPresenter{
    /**
     * The parent constructor reads mobile, uuid, title and businessType from the fragment
     * arguments, so they must be set before this runs.
     */
    public VerifyVoicePresenter(VerifySmsFragment fragment) {
        super(fragment);
    }

    @Override
    protected JSONObject buildSendVcodeJson() {
        JSONObject params = new JsonBuilder().build();
        LogicUtil.jsonPut(params, "smsType", "MOBILE_VVC");
        return params;
    }

    @Override
    protected JSONObject buildVerifyJson(String vCode) throws JSONException {
        JSONObject paramVerify = new JSONObject();
        JSONObject protectSmsValidItem = new JSONObject();
        protectSmsValidItem.putOpt("validContent", vCode);
        // Same validContent shape as SMS, only the wrapper key differs.
        paramVerify.putOpt("phoneVVCValidItem", protectSmsValidItem);
        return paramVerify;
    }

    @Override
    public String label() {
        return frag.getString(R.string.epaysdk_voice_verify_code);
    }

    /**
     * Success and failure return the same free-phone text, which is also the hint the fragment
     * shows for voice.
     */
    @Override
    String verityCodeSendFailTips() {
        return frag.getString(R.string.epaysdk_ne_freephone_call_xx, mobilePhone);
    }

    @Override
    String verityCodeSendSuccTips() {
        return frag.getString(R.string.epaysdk_ne_freephone_call_xx, mobilePhone);
    }
}
