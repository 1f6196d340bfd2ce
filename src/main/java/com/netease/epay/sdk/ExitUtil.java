/*
 * Runs every SDK exit. Each success and failure entry point builds an EpayEvent from the current
 * CoreData.biz and hands it to clearAll. clearAll finishes the activities and then, once per
 * non-original business, either runs full cleanup, reporting and host callback delivery, or only
 * broadcasts a wallet refresh. Host callbacks sit in a static map keyed by biz type string:
 * registerCallBack fills it and sendEvent removes the entry it delivers, so each registration
 * fires at most once. In the full path, the exit report is sent before controllers and static
 * state are cleared, and the callback runs after that reset but before the H5 cookies are cleared.
 */
package com.netease.epay.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.epay.sdk.base.api.ApiProxyManager;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.datacoll.DataCollect;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.hybrid.outer.OuterHybrid;
import com.netease.epay.sdk.base.model.EpayBiz;
import com.netease.epay.sdk.base.util.CookieUtil;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.core.EpayCallBack;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.model.BizType;

import java.util.HashMap;
import java.util.Map;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 所有的退出需要的方法都放里面
 */
public class ExitUtil {

    /**
     * Keyed by EpayBiz.getBizType(). A second registration for the same key replaces the first, so
     * only the latest callback for a business is delivered.
     */
    private static final Map<String, EpayCallBack> callBackMap = new HashMap<>(8);

    /**
     * 代表所有退出逻辑的发起点。不管是正常退出还是异常退出，统一从这里走。
     *
     * @param event 代表本次退出的一个事件。此类中包含了退出码、退出原因等信息。
     */
    public static void clearAll(EpayEvent event) {
        // just close all of activities on stack
        FrameworkActivityManager.getInstance().popAndFinishAllActivityExceptKeeps();

        // Activities are always popped, but the rest runs only while a non-original business is
        // active. The first exit resets biz, so a second exit event that follows only finishes
        // activities and sends no callback.
        if (CoreData.biz != EpayBiz.ORIGINAL_BIZ) {
            CoreData.biz = EpayBiz.ORIGINAL_BIZ;
            // Full teardown runs when the code is one of the global exit codes or the SDK is not
            // in wallet mode. In wallet mode with any other code, the business is still reset but
            // only a refresh broadcast is sent.
            if (ErrorConstant.gobalExitErrorCodes.contains(event.code) || !CoreData.isOnWalletMode) {
                if (BaseData.extraH5Data != null) {
                    // The bundle is created lazily, so the extra H5 data can travel with the event
                    // to the host callback.
                    if (event.bundle == null) {
                        event.bundle = new Bundle();
                    }
                    event.bundle.putString("key_epay_extraH5Data", BaseData.extraH5Data);
                }

                if (BaseData.h5cWebTurbo != null) {
                    BaseData.h5cWebTurbo.destroy();
                }

                // Host cookies are written back only when event.biztype is 1. Null values are
                // skipped, and the map is emptied so a later exit cannot restore them twice.
                if (event.biztype == 1) {
                    if (BaseData.hostAppCookieMap != null && !BaseData.hostAppCookieMap.isEmpty()) {
                        for (Map.Entry<String, String> entry : BaseData.hostAppCookieMap.entrySet()) {
                            if (entry.getValue() != null) {
                                CookieUtil.setCookie(null, null, entry.getKey(), entry.getValue());
                            }
                        }
                        BaseData.hostAppCookieMap.clear();
                    }
                }

                // reportWhenExit catches its own exceptions, so a failed report cannot stop the
                // cleanup steps that follow.
                reportWhenExit(event);
                DataCollect.flush();
                ControllerRouter.clearAllControllers();
                // clear statics
                LogicUtil.finishPay();
                OuterHybrid.getInstance().clearCallBacks();
                EpayHelper.observeRequestPermissions(false, null);
                LogUtil.clearMsgLogging();
                ApiProxyManager.get().unRegisterAll();

                // call back
                sendEvent(event);

                // The H5 cookies are cleared only after the host callback has run, so they are
                // still present while the host handles the result.
                CookieUtil.clearH5cCookie();
            } else {
                try {
                    // Any exception from the broadcast is passed to ExceptionUtil with a fixed
                    // code and swallowed, so clearAll still returns normally.
                    LocalBroadcastManager manager = LocalBroadcastManager.getInstance(null);
                    if (manager != null) {
                        manager.sendBroadcast(new Intent("epaysdk.wallet.refresh"));
                    }
                } catch (Exception e) {
                    ExceptionUtil.handleException(e, "EP1822");
                }
            }
        }
    }

    /**
     * Drops every registered host callback without calling it.
     */
    public static void clearCallBacks() {
        callBackMap.clear();
    }

    /**
     * The biz fields are read before clearAll runs, because clearAll overwrites CoreData.biz with
     * ORIGINAL_BIZ. Creating this event after the reset would report the original business.
     */
    public static void failCallback(String code, String desp, Object obj) {
        EpayEvent event = new EpayEvent();
        event.biztype = CoreData.biz.type();
        event.apiScene = CoreData.biz.getApiScene();
        event.internalBizType = CoreData.biz.getInternalBizType();
        event.isSucc = false;
        event.code = code;
        event.desp = desp;
        event.obj = obj;
        clearAll(event);
    }

    /**
     * A null callback is ignored and leaves any existing registration for that business in place.
     */
    public static synchronized void registerCallBack(EpayBiz epayBiz, EpayCallBack callBack) {
        if (callBack == null) {
            return;
        }
        callBackMap.put(epayBiz.getBizType(), callBack);
    }

    /**
     * 异常退出上报
     */
    private static void reportWhenAbnormalExit(EpayEvent event) {
        if (event == null) {
            return;
        }

        // For example, code "X1" with desp "bad" gives "errorCode: X1, errorMsg: bad". A null code
        // or desp prints as "null".
        String message = String.format("errorCode: %s, errorMsg: %s", event.code, event.desp);

        Map<String, String> extra = new HashMap<>();
        extra.put("errorCode", event.code);
        extra.put("errorMsg", event.desp);
        // The code and the message are also sent as separate extras, so the upload can be filtered
        // by errorCode.
        ExceptionUtil.uploadSentry("EP0101_P", message, extra);
    }

    /**
     * A success goes to the success report. A failure with any code other than "FC0000" is treated
     * as abnormal; TextUtils.equals handles null, so a failure with a null code also counts as
     * abnormal. A failure with exactly "FC0000" is reported as a user exit.
     */
    private static void reportWhenExit(EpayEvent event) {
        try {
            if (event.isSucc) {
                reportWhenSuccessExit();
            } else if (!TextUtils.equals(event.code, "FC0000")) {
                reportWhenAbnormalExit(event);
            } else {
                reportWhenUserExit(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void reportWhenSuccessExit() {
        // The success record holds only the version code, the host package and the screen
        // orientation at level 1; no error fields are set.
        SWBuilder builder = new SWBuilder();
        builder.action("NEPSuccessExit_release");
        builder.extra("sdkVerCode", String.valueOf(12664));
        builder.extra("hostPkg", BaseData.appId);
        builder.extra("screenOrientation", String.valueOf(BaseData.screenOrientation));
        builder.setLevel(1);
        PacManHelper.eat(builder.build());
    }

    private static void reportWhenUserExit(EpayEvent event) {
        if (event == null) {
            return;
        }
        // Same shape as the success record, plus the event's code and description.
        SWBuilder builder = new SWBuilder();
        builder.action("NEPUserExit_release");
        builder.errorCode(event.code);
        builder.errorDes(event.desp);
        builder.extra("sdkVerCode", String.valueOf(12664));
        builder.extra("hostPkg", BaseData.appId);
        builder.extra("screenOrientation", String.valueOf(BaseData.screenOrientation));
        builder.setLevel(1);
        PacManHelper.eat(builder.build());
    }

    private static void sendEvent(EpayEvent event) {
        String bizType = event.getBizType();
        EpayCallBack callBack = callBackMap.get(bizType);

        // Fallback: when nothing is registered for the event's own type and that type is the
        // BIZ_Epay one, the add-card-pay callback is taken out of the map and used instead.
        if (callBack == null && BizType.BIZ_Epay.getBizType().equals(bizType)) {
            callBack = callBackMap.remove(BizType.BIZ_ADD_CARD_PAY.getBizType());
        }

        if (callBack != null) {
            // The entry for the event's own biz type is removed; an add-card-pay callback used as
            // the fallback was already removed above.
            callBackMap.remove(bizType);
            // The callback runs after its entry is removed, so a callback that registers again
            // from inside result keeps that new registration for the next exit.
            callBack.result(event);
        }
    }

    /**
     * Delegates with a null quickPayId, so the event carries neither a pay id nor an object.
     */
    public static void successCallback() {
        successCallback(null);
    }

    /**
     * Success events leave code unset. clearAll still tests that code against the global exit
     * codes to choose between full teardown and a wallet refresh.
     */
    public static void successCallback(String quickPayId) {
        EpayEvent event = new EpayEvent();
        event.biztype = CoreData.biz.type();
        event.apiScene = CoreData.biz.getApiScene();
        event.internalBizType = CoreData.biz.getInternalBizType();
        event.isSucc = true;
        event.quickPayId = quickPayId;
        clearAll(event);
    }

    /**
     * Like the one-argument form, but also attaches obj for the host callback to read.
     */
    public static void successCallback(String quickPayId, Object obj) {
        EpayEvent event = new EpayEvent();
        event.biztype = CoreData.biz.type();
        event.apiScene = CoreData.biz.getApiScene();
        event.internalBizType = CoreData.biz.getInternalBizType();
        event.isSucc = true;
        event.quickPayId = quickPayId;
        event.obj = obj;
        clearAll(event);
    }

    /**
     * Same as the three-argument failCallback, except obj stays null.
     */
    public static void failCallback(String code, String desp) {
        EpayEvent event = new EpayEvent();
        event.biztype = CoreData.biz.type();
        event.apiScene = CoreData.biz.getApiScene();
        event.internalBizType = CoreData.biz.getInternalBizType();
        event.isSucc = false;
        event.code = code;
        event.desp = desp;
        clearAll(event);
    }
}
