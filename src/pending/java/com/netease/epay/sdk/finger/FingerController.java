/*
 * Dispatches fingerprint businesses by an integer type read from the init params. OPEN, CLOSE and
 * QUERY go through network request classes, and the verify and direct-open types open
 * FingerprintActivity. Results come back into deal as FingerEvent. Without a callback they are
 * turned into an SDK exit; with one they become a ControllerResult. start saves
 * BaseData.subBizType and overwrites it, and deal restores it, so start must run before deal.
 */
package com.netease.epay.sdk.finger;

import android.content.Context;

import androidx.annotation.Keep;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.fingerprint.FingerPrintHelper;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.model.BizType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description： 指纹相关业务中心
 */

public class FingerController extends BaseController {

    /**
     * Values of the "type" init parameter; FingerprintActivity receives the same numbers as its
     * type extra.
     */
    public static final int OPEN = 1;
    public static final int CLOSE = 2;
    public static final int QUERY = 3;
    public static final int VERIFY = 4;
    public static final int OPEN_DIRECT = 5;

    public static final int PAY_VERIFY = 6;
    public static final int PAY_SET_FINGER = 7;
    /**
     * isCanSet defaults to true when absent and is only passed to the open request.
     */
    private boolean isCanSet;
    public String openScene;
    public String h5cScene;

    private int type;
    private String uuid;
    public String accountId;
    /**
     * Read from the init params; defaults to false.
     */
    public boolean current;   // 解绑当前账号的指纹支付

    @Keep
    public FingerController(JSONObject initParams, ControllerCallback callback) throws JSONException {
        super(initParams, callback);
        // optInt returns 0 for a missing type, which matches no branch in start and ends in the
        // EP0020 report.
        type = initParams.optInt("type");
        isCanSet = initParams.optBoolean("isCanSet", true);
        uuid = initParams.optString("uuid");
        openScene = initParams.optString("openScene");
        h5cScene = initParams.optString("h5cScene");
        accountId = initParams.optString("accountId");
        current = initParams.optBoolean("current", false);
    }

    @Keep
    @Override
    public void start(Context activity) {
        // Saved before setSubBizType overwrites it; deal puts it back once a result is handled.
        backupBizType = BaseData.subBizType;
        setSubBizType();
        if (type == OPEN) {
            OpenFingerprintRequest openFingerprintRequest = new OpenFingerprintRequest();
            openFingerprintRequest.execute(activity, isCanSet);
        } else if (type == CLOSE) {
            CloseFingerprintRequest closeFingerprintRequest = new CloseFingerprintRequest(true);
            closeFingerprintRequest.execute(activity, current);
        } else if (type == QUERY) {
            QueryFingerprintStatusRequest queryFingerprintStatusRequest = new QueryFingerprintStatusRequest(activity);
            queryFingerprintStatusRequest.queryStatus();
        } else if (type == VERIFY) {
            FingerPrintHelper helper = new FingerPrintHelper(activity.getApplicationContext());
            // The flag stays -1 when no token is stored locally. FingerprintActivity treats a
            // VERIFY flag of 0 or less as "go to password verification".
            int flag = -1;
            if (helper.containsToken()) {
                flag = LogicUtil.isShowOpenFinger(true, activity);
            }
            FingerprintActivity.gotoFingerprintActivity(activity, flag, VERIFY, uuid);
        } else if (type == OPEN_DIRECT) {
            // Direct opening always passes flag 0, which FingerprintActivity ignores for this
            // type.
            FingerprintActivity.gotoFingerprintActivity(activity, 0, OPEN_DIRECT, uuid);
        }else if (type == PAY_VERIFY || type == PAY_SET_FINGER) {
            FingerPrintHelper helper = new FingerPrintHelper(activity.getApplicationContext());
            int flag = -1;
            if (helper.containsToken()) {
                flag = LogicUtil.isShowOpenFinger(true, activity);
            }
            FingerprintActivity.gotoFingerprintActivity(activity, flag, type, uuid);
        } else {
            ExceptionUtil.uploadSentry("EP0020");
        }
    }

    @Override
    public void deal(BaseEvent event) {
        if (event instanceof FingerEvent) {
            FingerEvent fingerEvent = (FingerEvent) event;

            // Without a callback, QUERY results are published as an EpayEvent with biztype 908
            // through ExitUtil.clearAll, and other types exit the SDK with the event.
            if (callback == null) {
                if (type == QUERY) {
                    EpayEvent epayEvent = new EpayEvent();
                    epayEvent.biztype = 908;
                    epayEvent.isSucc = fingerEvent.isSuccess;
                    epayEvent.code = fingerEvent.code;
                    epayEvent.desp = fingerEvent.msg;
                    epayEvent.isCanShow = fingerEvent.isCanShow;
                    epayEvent.isOpened = fingerEvent.isOpened;
                    epayEvent.isCanSet = fingerEvent.isCanSet;
                    ExitUtil.clearAll(epayEvent);
                } else {
                    exitSDK(fingerEvent);
                }
            } else {
                // The result data carries status fields for QUERY, and the token and lock state
                // for the two pay types. Every other type gets an empty JSON object.
                JSONObject jsonObject = new JSONObject();
                if (type == QUERY) {
                    try {
                        jsonObject.put("isCanShow", fingerEvent.isCanShow);
                        jsonObject.put("isOpened", fingerEvent.isOpened);
                        jsonObject.put("isCanSet", fingerEvent.isCanSet);
                    } catch (JSONException e) {
                        ExceptionUtil.handleException(e, "EP0021");
                    }
                }else if(type == PAY_VERIFY || type==PAY_SET_FINGER){
                    LogicUtil.jsonPut(jsonObject,"fingerprintPayToken",fingerEvent.fingerprintPayToken);
                    LogicUtil.jsonPut(jsonObject,"isLocked",fingerEvent.isLocked);
                }
                ControllerResult result = new ControllerResult(fingerEvent.code, fingerEvent.msg, jsonObject, null);
                exitByCallBack(result);
            }
            BaseData.subBizType = backupBizType;
        } else {
            // Any non-finger event closes its activity and takes the generic exit, and still
            // restores the saved sub-business type.
            LogicUtil.finishActivity(event.activity);
            exit(event);
            BaseData.subBizType = backupBizType;
        }
    }

    /**
     * Only these four business types set a sub-business type; any other biz leaves
     * BaseData.subBizType as it was.
     */
    private void setSubBizType() {
        if (CoreData.biz == BizType.BIZ_QUERY_FINGERPRINT) {
            BaseData.subBizType = "queryBiologyPay";
        } else if (CoreData.biz == BizType.BIZ_OPEN_FINGERPRINT) {
            BaseData.subBizType = "openBiologyPay";
        } else if (CoreData.biz == BizType.BIZ_CLOSE_FINGERPRINT) {
            BaseData.subBizType = "closeBiologyPay";
        } else if (CoreData.biz == BizType.BIZ_VERIFY_FINGER) {
            BaseData.subBizType = "validateBiology";
        }
    }

    /**
     * isCanSet short-circuits to true. Otherwise the result is true when isShowOpenFinger returns
     * zero or more, so -1 gives false and 0 gives true.
     */
    public static boolean parseFingerStatus(Context context, boolean isCanSet, boolean isOpened) {
        if (isCanSet) {
            return true;
        } else {
            int flag = LogicUtil.isShowOpenFinger(isOpened, context);
            return flag < 0 ? false : true;
        }
    }
}
