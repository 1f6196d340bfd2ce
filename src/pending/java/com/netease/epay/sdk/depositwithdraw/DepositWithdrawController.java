/*
 * Runs the deposit (biz type 2) or withdraw (biz type 3) flow. The constructor reads options from
 * the launch JSON and copies the order id into DWData. start swaps the face routing type for
 * withdraw, saves and sets subBizType, and opens the transparent activity. deal undoes those
 * changes, records a tracking event, and resets lastCheckIndex and DWData. It then exits through
 * the SDK, or through the callback when one was given. start must run before deal so the saved
 * values exist.
 */
package com.netease.epay.sdk.depositwithdraw;

import android.content.Context;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.depositwithdraw.model.DWData;
import com.netease.epay.sdk.depositwithdraw.ui.DWTransparentActivity;
import com.netease.epay.sdk.wallet.model.CBGAccountDetail;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DepositWithdrawController extends BaseController {

    private boolean showWithDrawSuccessPage = false;
    private CBGAccountDetail.CBGBalanceInfo cbgBalanceInfo = null;

    private static String originFaceRoutingBizType;

    private String withdrawOrderId = null;
    /**
     * -100 is the reset value; deal writes it back, and PayCallback passes it to
     * Card.getSelectedCard.
     */
    public static int lastCheckIndex = -100;

    @Keep
    public DepositWithdrawController(JSONObject jsonObject, ControllerCallback callback) {
        super(jsonObject, callback);
        if (jsonObject != null) {
            showWithDrawSuccessPage = jsonObject.optBoolean("showWithDrawSuccessPage");
            // opt returns the stored object as is, so this works only when the caller put a
            // CBGBalanceInfo object into the JSON; a missing key gives null.
            cbgBalanceInfo = (CBGAccountDetail.CBGBalanceInfo) jsonObject.opt("cbgBalanceInfo");
            // A missing key yields null rather than an empty string, and PayCallback checks
            // DWData.withdrawOrderId to choose its failure handling.
            withdrawOrderId = jsonObject.optString("withdrawOrderId", null);
            DWData.withdrawOrderId = withdrawOrderId;
        }
    }

    private void setupSubBizType() {
        // Saved so deal can restore it; biz types other than 2 and 3 leave subBizType unchanged.
        backupBizType = BaseData.subBizType;
        if (CoreData.biz.type() == 2) {
            BaseData.subBizType = "deposit";
        } else if (CoreData.biz.type() == 3) {
            BaseData.subBizType = "withdraw";
        }
    }

    private void trackBizResult(BaseEvent result) {
        if (result.isSuccess) {
            // For example, a failure with code "E1" and message "m" tracks result FAILED,
            // errorCode E1, errorMsg m; a success tracks only result SUCCESS.
            Map<String, String> map = new HashMap<>();
            map.put("result", "SUCCESS");
            trackData(null, null, "callResult", map);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("result", "FAILED");
            map.put("errorCode", result.code);
            map.put("errorMsg", result.msg);
            trackData(null, null, "callResult", map);
        }
    }


    private void trackData(String buttonName, String description, String actionType, Map<String, String> actionExtraJson) {
        // The given map is changed in place, because isRealName is added to it.
        if (actionExtraJson == null) {
            actionExtraJson = new HashMap<>();
        }
        actionExtraJson.put("isRealName", String.valueOf(BaseData.isRealName()));
        // Type 2 is tracked as "charge"; every other type is tracked as "withdraw".
        if (CoreData.biz.type() == 2) {
            EpayDaTrackUtil.trackEvent("charge", "charge", buttonName, description, actionType, actionExtraJson);
        } else {
            EpayDaTrackUtil.trackEvent("withdraw", "withdraw", buttonName, description, actionType, actionExtraJson);
        }
    }

    @Override
    @Keep
    public void start(Context context) {
        // The original routing type is saved only for withdraw, and deal restores it only then.
        if (CoreData.biz.type() == 3) {
            originFaceRoutingBizType = BaseData.faceRoutingBizType;
            BaseData.faceRoutingBizType = "WITHDRAW_VERIFY";
        }

        setupSubBizType();
        DWTransparentActivity.startActivity(context, null);
    }

    @Override
    public void deal(BaseEvent result) {
        // Restores only for withdraw, matching start; the saved value is static, so a second start
        // before deal overwrites it.
        if (CoreData.biz.type() == 3) {
            BaseData.faceRoutingBizType = originFaceRoutingBizType;
        }
        trackBizResult(result);
        lastCheckIndex = -100;
        DWData.initData();
        // subBizType is restored after the exit call on both paths.
        if (callback == null) {
            exitSDK(result);
            BaseData.subBizType = backupBizType;
        } else {
            exitByCallBack(new ControllerResult(result.code, result.msg));
            BaseData.subBizType = backupBizType;
        }
    }

    public CBGAccountDetail.CBGBalanceInfo getCbgBalanceInfo() {
        return cbgBalanceInfo;
    }

    public boolean isShowWithDrawSuccessPage() {
        return showWithDrawSuccessPage;
    }
}
