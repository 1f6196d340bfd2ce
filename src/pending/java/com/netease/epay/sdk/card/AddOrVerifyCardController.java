/*
 * Drives the add-card, card-verify and forget-password flows. The constructor reads settings from
 * a JSON object, start picks the first page from the numeric type and overrides shared BaseData
 * values, and deal turns the final event into either an SDK exit or a callback result before
 * restoring those values. Static helpers find the live instance registered under "card" in
 * ControllerRouter, so pages and requests can read its type, bankId, scene and bizType; each
 * helper returns a default when no instance is registered. start must run before deal, because
 * deal restores what start saved.
 */
package com.netease.epay.sdk.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.event.CardActivityEvent;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.card.hybrid.OneKeyAddCardHandler;
import com.netease.epay.sdk.card.ui.AddCardActivity;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.tconfig.ICardConfigMade;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOrVerifyCardController extends BaseController {

    // 卡类型，决定了接下来的跳转动作
    public int type;
    // 绑本行卡时的传入的bankId
    public String bankId;
    public String bankStyleId;

    public String uuid;
    // 需要重新签约的卡
    public Card reSignCard;

    // 完成页按钮文案
    public String finishPageBtnString;

    // 推荐重签卡
    public Card recommendReSignCard;

    // 短信验证码是否已验证
    private boolean isSmsVerified;

    // 活体检测id，回调时作为verifyId返回
    public String livenessId;
    // 人脸是否成功
    public boolean isFaceSuccess;

    /**
     * Set only by recordOneClickAddCardClick and read back through isClickedOneClickAddCard; it
     * starts false and nothing here resets it.
     */
    private boolean isClickedOneClickAddCard;

    /**
     * Comes from the constructor JSON, can be replaced through setDwspDecode, and is cleared by
     * deal when the flow ends.
     */
    private String dwspDecode;

    /**
     * The constructor does not set this; isNotIdentityScene compares it with
     * "NOT_IDENTITY_SDK_BIND_CARD".
     */
    public String scene;
    public String setPwdFirstPageWarmString;

    public boolean isSupportChangeWay;
    /**
     * True only when the constructor JSON contains an isSupportChangeWay key; it stops deal from
     * closing other pages.
     */
    public boolean isFromVerify;
    /**
     * When true and the event succeeds, deal passes the event's activity on to the callback
     * instead of finishing it.
     */
    private boolean isNeedActivity;

    /**
     * The bizType field of BaseData.dataEventInfo, or null when that string is empty or does not
     * parse; appendAppBizType copies it into request parameters.
     */
    public String appBizType;

    /**
     * Defaults to true when the key is absent; isNeedSetShortPwd also requires that
     * BaseData.hasShortPwd is false.
     */
    private boolean needSetShortPwd;

    /**
     * The same key is used for the constructor JSON and for the AddCardActivity intent built in
     * reEnterToReSign.
     */
    public static final String INITNT_KET_TYPE = "type";
    public static final String INTENT_KEY_RE_ENTER = "reEnter";


    @Keep
    public AddOrVerifyCardController(JSONObject jsonObject, ControllerCallback callback) throws JSONException {
        super(jsonObject, callback);
        isNeedActivity = jsonObject.optBoolean("isNeedActivity");
        // getInt throws JSONException when "type" is missing or not numeric, so construction
        // fails; every other key is optional.
        type = jsonObject.getInt(INITNT_KET_TYPE);
        uuid = jsonObject.optString("UUID");
        bankId = jsonObject.optString("bankId");
        bankStyleId = jsonObject.optString("bankStyleId");
        // opt returns the stored object itself, so the caller must put a Card instance under this
        // key; when the key is absent the field is null.
        reSignCard = (Card) jsonObject.opt("reSignCard");
        dwspDecode = jsonObject.optString("dwspDecode");
        needSetShortPwd = jsonObject.optBoolean("needSetShortPwd", true);
        finishPageBtnString = jsonObject.optString("qvhua_finishBtnString");

        isSmsVerified = jsonObject.optBoolean("isSmsVerified");
        // This uses has() rather than optBoolean alone, so that a key present with the value false
        // still marks the flow as coming from verify.
        if (jsonObject.has("isSupportChangeWay")) {
            isSupportChangeWay = jsonObject.optBoolean("isSupportChangeWay");
            isFromVerify = true;
        }
        // A non-empty bankId overrides the type that was passed in. For example, type 3 with
        // bankId "x" becomes 12, so start opens the add-card first page and getJsonForCard sends
        // "quickPaySignLimit".
        if (!TextUtils.isEmpty(bankId)) {
            type = 12;
        }

        initAppBizType();
    }

    public static void appendAppBizType(Map<String, String> param) {
        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
        if (controller != null && !TextUtils.isEmpty(controller.appBizType)) {
            param.put("bizType", controller.appBizType);
        }
    }

    /**
     * Static, so it holds the face-routing value saved by the latest type 3 start; deal restores
     * it only for type 3, where start saved it.
     */
    private static String originFaceRoutingBizType;

    @Keep
    @Override
    public void start(Context context) {
        // Only type 3 saves and replaces the face-routing value; deal checks the same type before
        // restoring it.
        if (type == 3) {
            originFaceRoutingBizType = BaseData.faceRoutingBizType;
            BaseData.faceRoutingBizType = "SIGN_QUICK";
        }
        // Maps the hybrid message name "oneKeyAddCardResult" to OneKeyAddCardHandler, so web pages
        // in the flow can report one-key add-card results.
        Hybrid.addHandlerType("oneKeyAddCardResult", OneKeyAddCardHandler.class);
        recordSubBizType();

        // Types 3, 4 and 8 to 13 open the add-card first page. Every other type (for example 5, 6
        // or 7) opens the forget-password home page, together with the SMS-verified flag.
        if (type == 3 || type == 4
                || type == 8 || type == 10
                || type == 9 || type == 11 || type == 12 || type == 13) {
            JumpUtil.gotoAddCardFirstPage(context, type);
        } else {
            JumpUtil.gotoForgetHome(context, type, isSmsVerified);
        }
    }

    @Override
    public void deal(BaseEvent event) {
        if (type == 3) {
            BaseData.faceRoutingBizType = originFaceRoutingBizType;
        }
        // Unless the event's page is an ICardConfigMade page or the flow came from verify, pages
        // above the first ICardConfigMade activity are popped and finished.
        if (shouldFinishOtherAct(event)) {
            FrameworkActivityManager.getInstance().popAndFinishAboveFirstTargetClass(activity -> activity instanceof ICardConfigMade);
        }
        dwspDecode = null; // 清除dwspDecode
        CardActivityEvent obj = null;
        if (event.obj instanceof CardActivityEvent) {
            obj = (CardActivityEvent) event.obj;
        }
        // With no callback, the SDK exits and receives the quickPayId only when the event carries
        // a CardActivityEvent.
        if (callback == null) {
            exitSDK(event, obj != null ? obj.quickPayId : null);
        } else {
            // The activity is finished and dropped unless an activity was requested and the event
            // succeeded, so ControllerResult carries an activity only in that one case.
            if (!isNeedActivity || !event.isSuccess) {
                finishAllForgetPwdPages(event.activity);
                event.activity = null;
            }
            // A liveness id on its own still produces the result fields; the fresh
            // CardActivityEvent supplies its default values for quickPayId and the others.
            if ((obj == null && !TextUtils.isEmpty(livenessId))) {
                obj = new CardActivityEvent();
            }
            JSONObject jsonObject = new JSONObject();
            if (obj != null) {
                try {
                    jsonObject.put("quickPayId", obj.quickPayId);
                    jsonObject.put("isSetPsw", obj.isSetPsw);
                    jsonObject.put("mobilePhone", obj.mobilePhone);
                    jsonObject.put("isOneKeyAddCard", obj.isOneKeyAddCard);
                    if (!TextUtils.isEmpty(livenessId)) {
                        jsonObject.put("verifyId", livenessId);
                        jsonObject.put("isFaceSuccess", isFaceSuccess);
                    }
                } catch (JSONException e) {
                    ExceptionUtil.handleException(e, "EP0410");
                }
            }
            // When obj is null, the result JSON is empty.
            exitByCallBack(new ControllerResult(event.code, event.msg, jsonObject, event.activity));
        }
        // This runs on both branches and restores the subBizType that recordSubBizType saved in
        // start.
        BaseData.subBizType = backupBizType;
    }

    /**
     * If BaseData.hasShortPwd is true, the result is false whatever the JSON flag said.
     */
    public boolean isNeedSetShortPwd() {
        return !BaseData.hasShortPwd && needSetShortPwd;
    }

    public String getDwspDecode() {
        return dwspDecode;
    }

    public void setDwspDecode(String dwspDecode) {
        this.dwspDecode = dwspDecode;
    }

    /**
     * Finishes only the given activity; a null activity or one that is already finishing is left
     * alone.
     */
    public static void finishAllForgetPwdPages(Activity currentActivity) {
        if (currentActivity != null && !currentActivity.isFinishing()) {
            currentActivity.finish();
        }
    }

    /**
     * Builds request JSON carrying the controller's bus and a bizType chosen by type. In the
     * default branch, bizType is set to "quickPaySign" only when the current biz value is null or
     * "order"; otherwise addBizType's own value stays. With no controller registered, the builder
     * comes back empty.
     */
    public static JsonBuilder getJsonForCard() {

        JsonBuilder jsonBuilder = new JsonBuilder();

        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");

        if (controller != null) {
            jsonBuilder.bus(controller.getBus());

            if (controller.type == 6 || controller.type == 7) {
                jsonBuilder.addBizType(true);
            } else if (controller.type == 4 || controller.type == 11) {
                jsonBuilder.addBizType();
                jsonBuilder.setBizType("upgrade");
            } else if (controller.type == 9) {
                jsonBuilder.addBizType();
                jsonBuilder.setBizType(BizType.BIZ_DEPOSIT.getEpayNetReqVal(false));
            } else if (controller.type == 10) {
                jsonBuilder.addBizType();
                jsonBuilder.setBizType(BizType.BIZ_WITHDRAW.getEpayNetReqVal(false));
            } else if (controller.type == 12) {
                jsonBuilder.addBizType();
                jsonBuilder.setBizType("quickPaySignLimit");
            } else {
                jsonBuilder.addBizType();
                String bizType = CoreData.biz.getEpayNetReqVal(false);
                if (bizType == null || TextUtils.equals(bizType, "order")) {
                    jsonBuilder.setBizType("quickPaySign");
                }
            }
        }
        return jsonBuilder;
    }

    public static JSONObject getJsonObjForCard() {
        // The bankId is added only when it is non-empty, on top of the fields built by
        // getJsonForCard.
        JSONObject jsonObject = getJsonForCard().build();
        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
        if (controller != null) {
            if (!TextUtils.isEmpty(controller.bankId)) {
                LogicUtil.jsonPut(jsonObject, "bankId", controller.bankId);
            }
        }
        return jsonObject;
    }

    public static String getLimitBankId() {
        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
        if (controller != null) {
            // This may be an empty string, because the constructor uses optString.
            return controller.bankId;
        }
        return null;
    }

    private void initAppBizType() {
        try {
            if (!TextUtils.isEmpty(BaseData.dataEventInfo)) {
                appBizType = new JSONObject(BaseData.dataEventInfo).optString("bizType");
            }
        } catch (Exception e) {
            // On a parse failure the raw string is reported and appBizType stays null.
            ExceptionUtil.uploadSentry("EP0413", BaseData.dataEventInfo); //send to server directly
        }
    }

    public static boolean isNotIdentityScene() {
        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
        if (controller != null) {
            return "NOT_IDENTITY_SDK_BIND_CARD".equals(controller.scene);
        }
        return false;
    }


    // 记录当前子业务类型，退出时在deal中恢复
    private void recordSubBizType() {
        // The previous value is saved before any override so that deal can put it back; types not
        // listed below leave subBizType unchanged.
        backupBizType = BaseData.subBizType;
        if (type == 3) {
            BaseData.subBizType = "addCard";
        } else if (type == 9) {
            BaseData.subBizType = "depositAddCard";
        } else if (type == 10) {
            BaseData.subBizType = "withdrawAddCard";
        } else if (type == 4) {
            BaseData.subBizType = "upgradeIdentity";
        } else if (type == 5) {
            BaseData.subBizType = "identify";
        } else if (type == 13) {
            BaseData.subBizType = "musicRealName";
        }
        // A non-empty bankId wins over the type-based value; by this point the constructor has
        // already forced type to 12.
        if (bankId != null && !bankId.isEmpty()) {
            BaseData.subBizType = "addTargetCard";
        }
    }

    private boolean shouldFinishOtherAct(BaseEvent event) {
        if (event.activity instanceof ICardConfigMade || isFromVerify) {
            return false;
        }
        return true;
    }

    public void recordOneClickAddCardClick() {
        isClickedOneClickAddCard = true;
    }

    public boolean isClickedOneClickAddCard() {
        return isClickedOneClickAddCard;
    }

    public void reEnterToReSign(Context context) {
        // Does nothing without a recommended card; otherwise it reopens AddCardActivity as type 8
        // with the reEnter flag set.
        if (recommendReSignCard != null) {
            Intent intent = new Intent(context, AddCardActivity.class);
            intent.putExtra(INITNT_KET_TYPE, 8);
            intent.putExtra(INTENT_KEY_RE_ENTER, true);
            context.startActivity(intent);
        }
    }
}
