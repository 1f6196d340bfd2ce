/*
 * Adapts a pay-method verify request for the risk flow by copying verification fields into the
 * outgoing params. Both public adapters return without changes unless the risk controller's
 * response has riskFromVerify set. The verify value comes straight from the DTO's validContent
 * when the risk controller asks for security-verify submission. Otherwise getVerifyValue picks the
 * challengeInfo entry that matches the pay method's verifyItem.
 */
package com.netease.epay.sdk.risk.net;

import android.text.TextUtils;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.risk.RiskController;

import org.json.JSONObject;

public class AdapterPayMethodVerifyParams {

    //支付方式验证请求参数适配
    public static void buildParams(JSONObject paramsToAdapt, JSONObject payMethodData, JSONObject verifyDto) {
        if(!riskFromVerify()) return;
        // There are three cases: a security-verify submit with a DTO uses validContent; otherwise
        // a DTO with challengeInfo goes through getVerifyValue; otherwise the value is an empty
        // string. getVerifyValue may rewrite payMethodData's verifyItem to BIOMETRICS, and because
        // it runs before the copy below, that rewritten item is the one sent.
        LogicUtil.jsonPut(paramsToAdapt,"verifyValue",shouldUseSecurityVerifySubmit() && verifyDto != null ?  verifyDto.optString("validContent") : (verifyDto != null && verifyDto.optJSONObject("challengeInfo") != null ? getVerifyValue(verifyDto.optJSONObject("challengeInfo"), payMethodData) : ""));

        LogicUtil.jsonPut(paramsToAdapt,"verifyItem",payMethodData.optString("verifyItem"));
        LogicUtil.jsonPut(paramsToAdapt,"quickPayId",payMethodData.optString("quickPayId"));
        LogicUtil.jsonPut(paramsToAdapt,"bankId",payMethodData.optString("bankId"));
        LogicUtil.jsonPut(paramsToAdapt,"payMethod",payMethodData.optString("payMethod"));
        // combinePayMethod and balanceAmount are written only when present, so an absent key is
        // not sent as an empty string.
        if(payMethodData.has("combinePayMethod")){
            LogicUtil.jsonPut(paramsToAdapt,"combinePayMethod",payMethodData.optString("combinePayMethod"));
        }
        if(payMethodData.has("balanceAmount")){
            LogicUtil.jsonPut(paramsToAdapt,"balanceAmount",payMethodData.optString("balanceAmount"));
        }
        LogicUtil.jsonPut(paramsToAdapt,"scene",payMethodData.optString("scene"));
        LogicUtil.jsonPut(paramsToAdapt,"operateBiometrics",payMethodData.optJSONObject("operateBiometrics"));
    }

    //指纹提交转为短密码提交
    public static void convertFpToPassword(JSONObject paramsToAdapt) {
        // Only verifyItem changes here; any verifyValue already written is left as it is.
        if(!riskFromVerify()) return;
        LogicUtil.jsonPut(paramsToAdapt,"verifyItem","SHORT_PAY_PASSWORD");

    }

    public static String getVerifyValue(JSONObject challengeInfo, JSONObject payMethodData){
        String verifyItem = payMethodData.optString("verifyItem");
        if(challengeInfo != null && !TextUtils.isEmpty(verifyItem)){
            String key = "payFingerPrint";
            // The mapping branch runs when payFingerPrint is empty or verifyItem is BIOMETRICS.
            // The fingerprint branch runs only when a payFingerPrint exists and the item is
            // something else; for example, item SMS with a payFingerPrint entry is switched to
            // BIOMETRICS and returns that fingerprint.
            if(TextUtils.isEmpty(challengeInfo.optString("payFingerPrint")) || TextUtils.equals(verifyItem,"BIOMETRICS")){
                if("PAY_PASSWORD".equals(verifyItem) || "SHORT_PAY_PASSWORD".equals(verifyItem)){
                    key = "payShortPassword";
                }else if("SMS".equals(verifyItem) || "MOBILE_SMS".equals(verifyItem) || "QUICK_PAY_SMS".equals(verifyItem)){
                    key = "sms";
                }else if("FACE_RECOGNITION".equals(verifyItem)){
                    key = "faceDetect";
                }else if("RISK_VERIFY_FACE_RECOGNITION".equals(verifyItem)){
                    key = "fraud_base_verify";
                }else if("BIOMETRICS".equals(verifyItem)){
                    key = "payFingerPrint";
                }else if("MOBILE_VVC".equals(verifyItem)){
                    key = "sms_mobile_vvc";
                }else if("QUICK_PAY_VVC".equals(verifyItem)){
                    key = "sms_qp_vvc";
                }else if("RISK_NOTICE".equals(verifyItem)){
                    key = "riskNotice";
                }else{
                    key = "validContent";
                }
                // An empty or absent mapped entry falls back to validContent; for example,
                // MOBILE_VVC with no sms_mobile_vvc entry returns challengeInfo's validContent.
                String system = challengeInfo.optString(key);
                if(TextUtils.isEmpty(system)){
                    system = challengeInfo.optString("validContent");
                }
                return system;
            }else{
                // This mutates the caller's payMethodData: verifyItem becomes BIOMETRICS and
                // verifyValue holds the fingerprint, which is also returned below.
                LogicUtil.jsonPut(payMethodData,"verifyItem","BIOMETRICS");
                String payFp =  challengeInfo.optString(key);
                LogicUtil.jsonPut(payMethodData,"verifyValue",payFp);
            }
            return challengeInfo.optString(key);
        }
        // A null challengeInfo or an empty verifyItem yields an empty string and leaves
        // payMethodData untouched.
        return "";
    }


    /**
     * True only when a risk controller is registered, has a response, and that response's
     * riskFromVerify is set.
     */
    public static boolean riskFromVerify(){
        RiskController riskController = (RiskController)ControllerRouter.getController("risk");
        if(riskController != null && riskController.response != null && riskController.response.riskFromVerify){
            return true;
        }
        return false;
    }

    /**
     * False when no risk controller is registered; otherwise the controller decides.
     */
    protected static boolean shouldUseSecurityVerifySubmit(){
        RiskController riskController = (RiskController)ControllerRouter.getController("risk");
        if(riskController!=null)
            return riskController.shouldUseSecurityVerifySubmit();
        return false;
    }

}
