/*
 * Two static calls that add face-check fields into the caller's JSON object in place and post it.
 * uploadIdentity adds uuid, check type, order id and the global face routing biz type, then posts
 * to "upload_identity.data". fetchFaceResult adds uuid, orderNo and check type, and may mark a
 * payment method inside riskVerifyDataCollectInfo, before posting to "fetch_face_result.data".
 * Because param is changed in place, a caller reusing one object carries these keys into its next
 * request.
 */
package com.netease.epay.sdk.face.net;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.face.model.FetchFaceResultResp;

import org.json.JSONObject;

/**
 * Webank 人脸识别相关的接口
 */
public class WebankBiz {

    public static void uploadIdentity(FragmentActivity act, JSONObject param, String checkType, String uuid, String orderId, NetCallback callBack) {
        LogicUtil.jsonPut(param, "uuid", uuid);
        LogicUtil.jsonPut(param, "faceDetectBizType", checkType);
        LogicUtil.jsonPut(param, "orderId", orderId);
        // Read from global BaseData at call time, not passed in by the caller.
        LogicUtil.jsonPut(param, "faceRoutingBizType", BaseData.faceRoutingBizType);
        HttpClient.startRequest("upload_identity.data", param, false, act, callBack, true);
    }

    public static void fetchFaceResult(FragmentActivity act, JSONObject param, String checkType, String uuid, String orderNo, NetCallback<FetchFaceResultResp> callBack) {
        // Shorter overload that always passes true for needProgress.
        fetchFaceResult(act, param, checkType, uuid, orderNo, callBack, true);
    }

    public static void fetchFaceResult(FragmentActivity act, JSONObject param, String checkType, String uuid, String orderNo, NetCallback<FetchFaceResultResp> callBack, boolean needProgress) {
        LogicUtil.jsonPut(param, "uuid", uuid);
        LogicUtil.jsonPut(param, "orderNo", orderNo);
        LogicUtil.jsonPut(param, "faceDetectBizType", checkType);

        // 抵扣类型不为 NONE 时，在风控采集信息中补充支付方式
        if (!TextUtils.equals("NONE", BaseData.cbgDeductionType)) {
            JSONObject riskVerifyDataCollectInfo = param.optJSONObject("riskVerifyDataCollectInfo");
            // Without an existing riskVerifyDataCollectInfo object nothing is added; this code
            // never creates one.
            if (riskVerifyDataCollectInfo != null) {
                LogicUtil.jsonPut(riskVerifyDataCollectInfo, "payMethod", "balanceCombinePay");
                LogicUtil.jsonPut(param, "riskVerifyDataCollectInfo", riskVerifyDataCollectInfo);
            }
        }

        // needProgress is passed in the position where uploadIdentity always passes true.
        HttpClient.startRequest("fetch_face_result.data", param, false, act, callBack, needProgress);
    }

}
