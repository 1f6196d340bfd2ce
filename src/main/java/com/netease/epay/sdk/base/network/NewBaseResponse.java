/*
 * Response envelope that Gson fills from server JSON. It holds the result code and message, a
 * typed result, risk-control and suggested-action data, and fields set by the client itself.
 * isSuccess tests the code, and the constructors build local error responses from a code and
 * message or from an ErrorConstant.CUSTOM_CODE.
 */
package com.netease.epay.sdk.base.network;

import com.google.gson.annotations.SerializedName;

import android.text.TextUtils;

import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.model.GuideContent;
import com.netease.epay.sdk.base.model.RiskChallengeType;
import com.netease.epay.sdk.base.model.SuggestAction;

import java.util.List;

/**
 * Server response envelope; the SerializedName annotations give the JSON field names, alternates accepting a
 * second name.
 */
public class NewBaseResponse<T> {

//  我方内部传递的请求id
    public String clientRequestId;
//  服务端返回的请求id
    public String serverRequestId;

    /**
     * Typed payload; stays null unless the parsed JSON carries a result field.
     */
    public T result;

//  服务端返回的code
    @SerializedName("operationResp")
    public String retcode;
//  服务端返回的文案
    @SerializedName("detailMsg")
    public String retdesc;

    /**
     * Unannotated fields such as the request ids and riskFromVerify are matched by their own field
     * names during parsing.
     */
    @SerializedName("suggestAttach")
    public String suggestAttach;
//h5风控数据
    @SerializedName("h5cRisk")
    public Object h5cRisk;
//  风控额外数据
    @SerializedName("extraH5Data")
    public String extraH5Data;
//  判断平台是否还有其他付款方式
    @SerializedName("platformHasOtherPayMethod")
    public boolean platformHasOtherPayMethod = true;
    @SerializedName(value="newRiskChallengeType", alternate = "challengeError")
    public RiskChallengeType riskType;
    @SerializedName("cleanupSuggestAttach")
    public boolean cleanupSuggestAttach = false;
    @SerializedName(value="suggestActions", alternate = "bizSuggestActions")
    public List<SuggestAction> suggestActions;
    public boolean riskFromVerify;
    @SerializedName("quickPayId")
    public String quickPayId;
//  是否可以从H5新人脸切换为SDK老人脸
    @SerializedName("allowSwitchVerifyItem2FaceDetect")
    public boolean allowSwitchVerifyItem2FaceDetect;
//  用于传递额外数据，不参与序列化
    public transient Object internalObj;
    /**
     * Boxed so that an absent field stays null and can be told apart from an explicit false.
     */
    @SerializedName("flagAuthCodeEffective")
    public Boolean flagAuthCodeEffective;
//  风控文案
    @SerializedName("guideContent")
    public GuideContent guideContent;


    /**
     * Only the exact code "000000" counts as success; a null or any other code gives false.
     */
    public boolean isSuccess(){
        return TextUtils.equals("000000", retcode);
    }


    @Override
    public String toString() {
        // Joins code and message with "&"; an empty response prints "null&null".
        return retcode + "&" + retdesc;
    }

    public NewBaseResponse(){

    }

    public NewBaseResponse(String code,String desc){
        this.retcode = code;
        this.retdesc = desc;
    }

    /**
     * Builds a local error response from a predefined code, without any server data.
     */
    public NewBaseResponse(ErrorConstant.CUSTOM_CODE err_code){
        this.retcode = err_code.getCode();
        this.retdesc = err_code.getMsg();
    }

}
