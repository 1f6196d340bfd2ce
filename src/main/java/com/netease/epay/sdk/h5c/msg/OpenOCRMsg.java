/*
 * Reads the callback name and the notSendBase64Image flag for a native OCR capture request; a
 * missing callback becomes "" and a missing flag false.
 */
package com.netease.epay.sdk.h5c.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/*
原生OCR拍摄消息
 */
public class OpenOCRMsg extends BaseMsg {

    public String callback;

    public boolean notSendBase64Image;

    public OpenOCRMsg(JSONObject json) {
        super(json);
        this.callback = json.optString("callback");
        this.notSendBase64Image = json.optBoolean("notSendBase64Image", false);
    }
}
