package com.netease.epay.sdk.h5c.msg;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

/**
 * A page asking for a face check of a biz type and scene.
 */
public class FaceDetectMsg extends BaseMsg {
    public final String faceDetectBizType;
    public final String sceneType;
    public final String h5cFaceBizInfo;

    public FaceDetectMsg(JSONObject json) {
        super(json);
        faceDetectBizType = this.json.optString("faceDetectBizType", null);
        sceneType = this.json.optString("sceneType", null);
        h5cFaceBizInfo = this.json.optString("h5cFaceBizInfo", null);
    }
}
