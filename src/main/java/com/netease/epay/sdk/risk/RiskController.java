package com.netease.epay.sdk.risk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.model.General;
import com.netease.epay.sdk.base.model.IdentityInfo;
import com.netease.epay.sdk.base.model.RiskChallengeType;
import com.netease.epay.sdk.base.model.RiskNotice;
import com.netease.epay.sdk.base.model.RiskVerify;
import com.netease.epay.sdk.base.model.SimplifiedVerifyInfo;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.IAddCardPage;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.AES;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkBase64;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.fingerprint.FingerPrintHelper;
import com.netease.epay.sdk.biz.BindCardPayDataCollectBiz;
import com.netease.epay.sdk.biz.DataCollectBiz;
import com.netease.epay.sdk.biz.VerifyTrackEventBiz;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.risk.hybrid.RiskConfirmHandler;
import com.netease.epay.sdk.risk.net.AdapterPayMethodVerifyParams;
import com.netease.epay.sdk.risk.ui.RiskActivity;
import com.netease.epay.sdk.risk.ui.RiskCardFragment;
import com.netease.epay.sdk.risk.ui.RiskFpFragment;
import com.netease.epay.sdk.risk.ui.RiskGeneralFragment;
import com.netease.epay.sdk.risk.ui.RiskLongPwdFragment;
import com.netease.epay.sdk.risk.ui.RiskShortPwdFragment;
import com.netease.epay.sdk.risk.ui.RiskSmsFragment;
import com.netease.epay.sdk.risk.ui.RiskTipsFragment;
import com.netease.epay.sdk.risk.ui.RiskUrsLoginPwdFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>RiskController是风控的入口。
 * <p>{@link #checkRisk(Context)}根据response.riskType选择验证方式，并将真正展示页面的逻辑注册在{@link #todoCallback}中
 * <p>RiskActivity创建后，会调用{@link #onActivityCreated(RiskActivity)}，取出todoCallback执行，展示真正的页面
 *
 * <p>最终结果由{@link #deal(BaseEvent)}处理
 * <p>外层没有回调时直接退出sdk，外层有回调时调用{@link #exitByCallBack(ControllerResult)}结束自己，并且返回结果
 */
public class RiskController extends BaseController {

    /**
     * Server reply that carries riskType and the retcode/retdesc. It is set only when params has
     * "response", and checkRisk reads it without a null check.
     */
    public NewBaseResponse response;
    /**
     * Params of the intercepted request. It is read for mobile, balanceAmount, combinePayMethod,
     * quickPayId, bankId and the verify item names, and convertFpToPassword rewrites it in place
     * when fingerprint falls back to short password.
     */
    public JSONObject interceptedParams;
    /**
     * Tracking payload shared by reference with the switch-verify helpers, which rewrite its
     * verifyItems, switchVerifyName and originVerifyName in place. Its sub-objects directFaceInfo
     * and biometricsInfo feed trackDataInfo.
     */
    public JSONObject riskTrackEventData;
    /**
     * Holds the verify counters (nowVerifyNumber, needVerifyNumber) and combinationPayInfo. It is
     * also copied into the face route params and into the otherParams of the result that deal
     * returns.
     */
    public JSONObject riskVerifyDataCollectInfo;
    /**
     * Payload sent as a VERIFY event, only when the face route started by startFace fails.
     */
    public JSONObject riskFaceVerifyTrack;
    /**
     * Copied from riskType only in the riskVerify and riskNotice branches of checkRisk.
     */
    public boolean fromBaseVerify;
    private boolean showRiskAccount;
    /**
     * Set when the SIM check started by handleOnePassRisk fails. On the rerun of checkRisk,
     * one-pass is not tried again, and the password, face and fingerprint branches read
     * simplifiedVerifyInfo.backupVerifyItem.
     */
    private boolean isOnePassFailed;
    /**
     * Assigned in start after checkRisk has returned, so it is not yet set while the first
     * challenge is being chosen.
     */
    public String scene; //固定场景，绑卡

    // 扩展信息中的uuid
    private String uuid;
    /**
     * Parsed from bus.extraJsonData. It falls back to an empty object on missing or invalid JSON,
     * but stays null when params has no "response". The account accessors below read it.
     */
    private JSONObject riskBizData;

    // 标记是否从标题栏切换到了人脸
    private boolean switchToFaceFromTitleBar = false;
    /**
     * Cached from riskType on each checkRisk run that has one. It supplies the backup item after a
     * failed one-pass and the switch item checked by onePassAllowSwitchVerifyItem2FaceDetect.
     */
    private SimplifiedVerifyInfo simplifiedVerifyInfo;

    /**
     * Null until onActivityCreated runs. After that it is the context for tracking events and is
     * finished by deal.
     */
    private RiskActivity actv;
    /**
     * RiskActivity创建后要执行的展示逻辑
     */
    private ITodoCallback todoCallback;

    @Keep
    public RiskController(JSONObject params, ControllerCallback cb) throws JSONException {
        super(params, cb);
        // Without "response", only EP0308 is reported and every risk field stays null.
        if (params.has("response")) {
            // get throws JSONException if the key vanished, and the cast fails unless the value
            // really is a NewBaseResponse.
            response = (NewBaseResponse) params.get("response");
            interceptedParams = (JSONObject) params.opt("interceptedParams");
            riskTrackEventData = params.optJSONObject("riskTrackEventData");
            riskVerifyDataCollectInfo = params.optJSONObject("riskVerifyDataCollectInfo");
            riskFaceVerifyTrack = params.optJSONObject("riskFaceVerifyTrack");
            // 扩展信息
            try {
                // Empty or absent extra data gives an empty object. Malformed JSON lands in the
                // catch, which uploads EP0309 and leaves uuid null.
                if (bus != null && !TextUtils.isEmpty(bus.extraJsonData)) {
                    riskBizData = new JSONObject(bus.extraJsonData);
                } else {
                    riskBizData = new JSONObject();
                }
                uuid = riskBizData.optString("uuid");
            } catch (Exception e) {
                riskBizData = new JSONObject();
                ExceptionUtil.uploadSentry("EP0309");
            }
        } else
            ExceptionUtil.uploadSentry("EP0308");

    }

    /**
     * Adds balance-combination fields to a tracking object unless cbgDeductionType is "NONE"; a
     * null type counts as not "NONE". For example, type "PART" and amount "10.00" give cashierType
     * "normal", prePaymethodInfo as the string {"payMethod":"balance","amount":"10.00"}, and
     * payMethod overwritten to balanceCombinePay.
     */
    private void addCbgCollectPayData(JSONObject riskTrackEventData, String balanceAmountDeduction) {
        if (!TextUtils.equals("NONE", BaseData.cbgDeductionType)) {
            LogicUtil.jsonPut(riskTrackEventData, "cashierType", TextUtils.equals("ALL", BaseData.cbgDeductionType) ? "verifyOnly" : "normal");

            JSONObject prePayInfo = new JSONObject();
            LogicUtil.jsonPut(prePayInfo, "payMethod", "balance");
            LogicUtil.jsonPut(prePayInfo, "amount", balanceAmountDeduction);

            // The nested object is stored as its JSON text, not as a JSONObject.
            LogicUtil.jsonPut(riskTrackEventData, "prePaymethodInfo", prePayInfo.toString());
            LogicUtil.jsonPut(riskTrackEventData, "payMethod", "balanceCombinePay");

            if (riskVerifyDataCollectInfo != null) {
                String combinationPayInfo = riskVerifyDataCollectInfo.optString("combinationPayInfo");
                if (!TextUtils.isEmpty(combinationPayInfo)) {
                    LogicUtil.jsonPut(riskTrackEventData, "combinationPayInfo", combinationPayInfo);
                }
            }
        }
    }

    /**
     * Fills blank tracking fields from interceptedParams: switchVerifyName from verifyItem,
     * originVerifyName from switchVerifyItem, and verifiedItems from verifiedItems. All three keys
     * are always written, as "" when no source has a value.
     */
    private void fillEnterQuickVerifyInfo(JSONObject riskTrackEventData) {
        String switchVerifyName = riskTrackEventData.optString("switchVerifyName", "");
        String originVerifyName = riskTrackEventData.optString("originVerifyName", "");
        if (interceptedParams != null) {
            if (TextUtils.isEmpty(switchVerifyName)) {
                switchVerifyName = interceptedParams.optString("verifyItem", "");
            }
            if (TextUtils.isEmpty(originVerifyName)) {
                originVerifyName = interceptedParams.optString("switchVerifyItem", "");
            }
        }

        LogicUtil.jsonPut(riskTrackEventData, "switchVerifyName", TextUtils.isEmpty(switchVerifyName) ? "" : switchVerifyName);
        LogicUtil.jsonPut(riskTrackEventData, "originVerifyName", TextUtils.isEmpty(originVerifyName) ? "" : originVerifyName);

        String verifiedItems = riskTrackEventData.optString("verifiedItems", "");
        if (TextUtils.isEmpty(verifiedItems)) {
            if (interceptedParams != null) {
                verifiedItems = interceptedParams.optString("verifiedItems", "");
            }
        }
        LogicUtil.jsonPut(riskTrackEventData, "verifiedItems", !TextUtils.isEmpty(verifiedItems) ? verifiedItems : "");
    }


    /**
     * Tries the one-pass SIM check through the "cphone" route. On success the result code goes
     * straight to deal. On failure or a null result it sets isOnePassFailed and reruns checkRisk,
     * which then takes the backup branch.
     */
    private void handleOnePassRisk(Context context) {
        JSONObject params = new JSONObject();
        LogicUtil.jsonPut(params, "payMethod", "gateSign");
        //未配置或配置无效时默认取2s
        int time = 2000;
        // The config value is in milliseconds. Zero or an unparsable value falls back to 2000,
        // while negative numbers pass through unchanged.
        if (BaseData.frontConfigMap != null) {
            try {
                time = Integer.parseInt(BaseData.frontConfigMap.GATE_SIGN_SIM_CHECK_TIMEOUT);
                if (time == 0)
                    time = 2000;
            } catch (Exception e) {
                time = 2000;
            }
        }
        // Integer division truncates, so 1500 ms sends 1 and 999 ms sends 0.
        int timeout = time / 1000; //转为秒
        LogicUtil.jsonPut(params, "timeout", timeout);
        ControllerRouter.route("cphone", context, params, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result != null && result.isSuccess) {
                    BaseEvent event = new BaseEvent(result.code, result.msg);
                    RiskController.this.deal(event);
                } else {
                    isOnePassFailed = true;
                    checkRisk(context);
                }
            }
        });
    }

    /**
     * Returns the shared riskTrackEventData object itself, so callers that edit the result change
     * the controller's state.
     */
    public JSONObject getTrackAndModifyForSwitchVerifyBase(Context context) {
        // Tracking applies only to a base verify, when there is track data and a FragmentActivity context; if
        // response is null this throws.
        if (!(context instanceof FragmentActivity) || (riskTrackEventData == null || !response.riskFromVerify)) {
            return null;
        }
        return riskTrackEventData;
    }

    /**
     * Sends the switch-verify event with the tracking data as it stands. checkRisk calls it before
     * choosing a challenge.
     */
    public void trackAndModifyForSwitchVerify(Context context) {

        final JSONObject trackData = getTrackAndModifyForSwitchVerifyBase(context);
        if (trackData == null) {
            return;
        }
        FragmentActivity vc = (FragmentActivity) context;
        trackAndModifyForSwitchVerifySubmit(vc, trackData);

    }

    /**
     * Rewrites the tracking data for a switch to face. The first verify item's name becomes
     * originVerifyName, verifyItems becomes one item named after the current switchVerifyName, and
     * switchVerifyName is cleared before submitting.
     */
    public void trackAndModifyForSwitchVerifyFaceConvert(Context context) {
        final JSONObject trackData = getTrackAndModifyForSwitchVerifyBase(context);
        if (trackData == null) {
            return;
        }
        // A missing or empty verifyItems array throws here and is swallowed, leaving
        // originVerifyName unchanged.
        try {
            JSONArray verifyItems = trackData.optJSONArray("verifyItems");
            JSONObject itemObj = (JSONObject) verifyItems.get(0);
            itemObj.optString("name");
            LogicUtil.jsonPut(trackData, "originVerifyName", itemObj.optString("name"));
        } catch (Throwable ignored) {

        }
        JSONArray verifyItems = new JSONArray();
        JSONObject newItem = new JSONObject();
        LogicUtil.jsonPut(newItem, "name", trackData.optString("switchVerifyName"));
        verifyItems.put(newItem);
        LogicUtil.jsonPut(riskTrackEventData, "verifyItems", verifyItems);
        LogicUtil.jsonPut(riskTrackEventData, "switchVerifyName", "");
        trackAndModifyForSwitchVerifySubmit((FragmentActivity) context, trackData);
    }

    /**
     * Rewrites the tracking data for a fingerprint-to-short-password fallback. The old first item
     * becomes originVerifyName, and switchVerifyName is "BIOMETRICS" only when usedFinger is true.
     * Both calls in checkRisk pass false.
     */
    public void trackAndModifyForSwitchVerifyFpConvert(Context context, boolean usedFinger) {
        final JSONObject trackData = getTrackAndModifyForSwitchVerifyBase(context);
        if (trackData == null) {
            return;
        }

        String switchedVerifyItem = usedFinger ? "BIOMETRICS" : "";

        try {
            JSONArray verifyItems = trackData.optJSONArray("verifyItems");
            JSONObject itemObj = (JSONObject) verifyItems.get(0);
            LogicUtil.jsonPut(trackData, "originVerifyName", itemObj.optString("name"));
        } catch (Throwable ignored) {

        }
        // 验证项改为短密码
        JSONArray verifyItems = new JSONArray();
        JSONObject newItem = new JSONObject();
        LogicUtil.jsonPut(newItem, "name", "SHORT_PAY_PASSWORD");
        verifyItems.put(newItem);
        LogicUtil.jsonPut(riskTrackEventData, "verifyItems", verifyItems);
        LogicUtil.jsonPut(riskTrackEventData, "switchVerifyName", switchedVerifyItem);

        trackAndModifyForSwitchVerifySubmit((FragmentActivity) context, trackData);
    }


    /**
     * Returns without tracking when the whole amount is deducted ("ALL"). interceptedParams is
     * dereferenced directly, so it must be non-null. The event data is assembled lazily in
     * provideData.
     */
    public void trackAndModifyForSwitchVerifySubmit(FragmentActivity vc, final JSONObject trackData) {
        if (TextUtils.equals("ALL", BaseData.cbgDeductionType)) return;

        // WeChat and abroad combined payments are reported as SELECT_PAYMETHOD. Every other case
        // is reported as ENTER_NEW_QUICK_SIGN_AFTER_PAY_VERIFY.
        if ("wxPay".equals(interceptedParams.optString("combinePayMethod")) || "abroadpay".equals(interceptedParams.optString("combinePayMethod"))) {

            new BindCardPayDataCollectBiz("SELECT_PAYMETHOD", new DataCollectBiz.DataProvider() {
                @Override
                public JSONObject provideData() {
                    addCbgCollectPayData(trackData, interceptedParams.optString("balanceAmount", BaseData.balanceDeductAmount));
                    JSONObject object = trackData;
                    // faceMode turns on only when the first verify item is FACE_RECOGNITION. In
                    // that case needVerifyNumber is filled from nowVerifyNumber; for example,
                    // now=2 and need=3 report need=2.
                    int faceMode = 0;
                    if (object != null) {
                        JSONArray verifyItems = object.optJSONArray("verifyItems");
                        if (verifyItems != null && verifyItems.length() > 0) {
                            JSONObject newItem = verifyItems.optJSONObject(0);
                            if (newItem != null) {
                                String name = newItem.optString("name");
                                if ("FACE_RECOGNITION".equals(name)) {
                                    faceMode = 1;
                                }
                            }
                        }
                    }
                    String verifyNum = null;
                    if (riskVerifyDataCollectInfo != null) {
                        verifyNum = riskVerifyDataCollectInfo.optString(faceMode != 0 ? "nowVerifyNumber" : "needVerifyNumber");
                    }
                    LogicUtil.jsonPut(trackData, "needVerifyNumber", verifyNum);
                    if (riskVerifyDataCollectInfo != null) {
                        LogicUtil.jsonPut(trackData, "nowVerifyNumber", riskVerifyDataCollectInfo.opt("nowVerifyNumber"));
                    }
                    return trackData;
                }
            }).execute(vc);


        } else {
            new BindCardPayDataCollectBiz("ENTER_NEW_QUICK_SIGN_AFTER_PAY_VERIFY", new DataCollectBiz.DataProvider() {
                @Override
                public JSONObject provideData() {
                    // An empty quickPayId means a new card (newQuickPay). addCbgCollectPayData may
                    // then overwrite payMethod with balanceCombinePay.
                    LogicUtil.jsonPut(trackData, "payMethod", TextUtils.isEmpty(response.quickPayId) ? "newQuickPay" : "bindQuick");
                    addCbgCollectPayData(trackData, interceptedParams.optString("balanceAmount", BaseData.balanceDeductAmount));
                    return trackData;
                }
            }).execute(vc);
        }
    }

    /**
     * Chooses the challenge. The else-if order below is the priority when riskType carries several
     * fields. Most branches set fragment and fall through to the RiskActivity launch at the end.
     * Branches that route elsewhere, call deal or use startFace return early.
     */
    public void checkRisk(final Context context) {
        SdkFragment fragment = null;
        // Retcode 050002 only shows the message, and whatever the message page reports goes to
        // deal. Switch-verify tracking is skipped on this path.
        if ("050002".equals(response.retcode)) {
            fragment = OnlyMessageFragment.getInstance(response.retcode, response.retdesc, new OnlyMessageFragment.IOnlyMessageCallback() {
                @Override
                public void callback(String retcode, String retDesc) {
                    BaseEvent event = new BaseEvent(retcode, retDesc);
                    RiskController.this.deal(event);
                }
            });
        } else {

            trackAndModifyForSwitchVerify(context);

            final RiskChallengeType riskType = response.riskType;
            // With no challenge type, the response code is passed to deal at once and no activity
            // is opened.
            if (riskType == null) {
                deal(new BaseEvent(response.retcode, response.retdesc));
                return;
            }
            RiskChallengeType backupVerifyType;
            // Picks the source for the password, face, fingerprint and short-password branches. A
            // first pass with simplifiedVerify starts the SIM check. After it fails,
            // backupVerifyItem is used, and if that is null those four branches are skipped.
            if (riskType.simplifiedVerifyInfo != null) {
                this.simplifiedVerifyInfo = riskType.simplifiedVerifyInfo;
                if (simplifiedVerifyInfo.simplifiedVerify && !isOnePassFailed) {
                    handleOnePassRisk(context);
                    return;
                } else if (isOnePassFailed) {
                    backupVerifyType = simplifiedVerifyInfo.backupVerifyItem;
                } else {
                    backupVerifyType = riskType;
                }
            } else {
                backupVerifyType = riskType;
            }


            if (riskType.riskVerify != null) {
                RiskVerify riskVerify = riskType.riskVerify;
                fromBaseVerify = riskType.fromBaseVerify;
                Hybrid.addHandlerType("riskConfirm", RiskConfirmHandler.class);
                WebViewActivity.launch(context, riskVerify.riskVerifyFaceDetectUrl,
                        ExitRiskAction.class.getCanonicalName());
                return;
            }

            if (riskType.riskNotice != null) {
                RiskNotice riskNotice = riskType.riskNotice;
                fromBaseVerify = riskType.fromBaseVerify;

                // 提示只展示一次
                riskType.riskNotice = null;
                fragment = RiskTipsFragment.getInstance(riskNotice.riskNoticeToken, riskNotice.riskNoticeMsg);
            } else if (riskType.general != null) {
                General general = riskType.general;
                // The first flag passed is the inverse of hasSilentCheck.
                fragment = RiskGeneralFragment.getInstance(!general.hasSilentCheck, general.isAuthVerify, general.appActive);
            } else if (riskType.smsContent != null) {
                String smsContent = riskType.smsContent;
                // During a base verify, a non-empty mobile from interceptedParams replaces the
                // masked smsContent.
                if (response.riskFromVerify) {
                    if (interceptedParams != null) {
                        String bindingMobile = interceptedParams.optString("mobile");
                        if (!TextUtils.isEmpty(bindingMobile)) {
                            smsContent = bindingMobile;
                        }
                    }
                }
                fragment = RiskSmsFragment.getInstance(response.riskType.isQuickPayMobile, "sms", smsContent);
            } else if (!TextUtils.isEmpty(riskType.cardArray)) {
                // Cards are separated by ';'. "a;b;" gives two entries, because String.split drops
                // trailing empty strings.
                String[] cards = response.riskType.cardArray.split(";");
                ArrayList<String> displayCards = new ArrayList<>();
                Collections.addAll(displayCards, cards);
                fragment = RiskCardFragment.getInstance(displayCards);
            } else if (riskType.ursSmsContent != null) {
                // URS 短信验证
                fragment = RiskSmsFragment.getInstance(response.riskType.isQuickPayMobile, "urs_mobile_sms", riskType.ursSmsContent);
            } else if (riskType.voiceContent != null) {
                // 电话验证
                String bindingMobile = riskType.voiceContent;
                // In a base verify the intercepted mobile is used, with the voiceContent value
                // kept when that mobile is empty.
                if (response.riskFromVerify) {
                    if (interceptedParams != null) {
                        bindingMobile = interceptedParams.optString("mobile");
                        if (TextUtils.isEmpty(bindingMobile)) {
                            bindingMobile = riskType.voiceContent;
                        }
                    }
                }
                fragment = RiskSmsFragment.getInstance(response.riskType.isQuickPayMobile, "sms_mobile_vvc", bindingMobile);
            } else if (riskType.voiceQPContent != null) {
                // QuickPay 电话验证
                String bindingMobile = riskType.voiceQPContent;
                // Unlike the voice branch above, there is no fallback, so an absent mobile key
                // yields "" (optString's default).
                if (response.riskFromVerify) {
                    if (interceptedParams != null) {
                        bindingMobile = interceptedParams.optString("mobile");
                    }
                }
                fragment = RiskSmsFragment.getInstance(response.riskType.isQuickPayMobile, "sms_qp_vvc", bindingMobile);
            } else if (backupVerifyType != null && backupVerifyType.pwd != null) {
                fragment = RiskLongPwdFragment.newInstance();
            } else if (backupVerifyType != null && backupVerifyType.faceType != null){

                // A base verify routes the face controller from the current activity with
                // base_verify args and returns without RiskActivity.
                // buildRiskVerifyDataCollectInfo never returns null, so its data is always
                // attached.
                if (response != null && response.riskFromVerify) {    //baseVerify 走人脸
                    JSONObject args = ControllerJsonBuilder.getFaceJson("base_verify", null);
                    JSONObject collectInfo = buildRiskVerifyDataCollectInfo();
                    if (collectInfo != null) {
                        LogicUtil.jsonPut(args, "riskVerifyDataCollectInfo", collectInfo);
                    }
                    Activity activity = FrameworkActivityManager.getInstance().currentActivity();
                    ControllerRouter.route("face", activity, args, new ControllerCallback() {
                        @Override
                        public void dealResult(ControllerResult cr) {
                            BaseEvent event = new BaseEvent(cr.code, cr.msg);
                            RiskController.this.deal(event);
                        }
                    });
                    return;
                }
                //风控场景下，如果是onePassFailed ，走人脸，提前判断是否实名了
                if (isOnePassFailed && !isIdentified()) {
                    // With a callback present, deal maps this to 050002 and keeps FC1301 as
                    // origin_error_code.
                    deal(new BaseEvent("FC1301", "本机校验失败，走未实名人脸"));
                    return;
                }
                //首先拿到faceType ，如果是正在审核中，需要走onlyMessageFragment 显示文案
                if ("auditing".equals(response.riskType.faceType)) {
                    fragment = OnlyMessageFragment.getInstance(response.retcode, response.retdesc, new OnlyMessageFragment.IOnlyMessageCallback() {
                        @Override
                        public void callback(String code, String msg) {
                            BaseEvent event = new BaseEvent(code, msg);
                            RiskController.this.deal(event);
                        }
                    });
                } else {
                    JSONObject params;
                    // Only the unverified face flow gets the quickPayId and the "unverified"
                    // marker.
                    if ("unverified".equals(response.riskType.faceType)) {
                        params = ControllerJsonBuilder.getFaceJson("risk",
                                null, response.quickPayId, "unverified");
                    } else {
                        params = ControllerJsonBuilder.getFaceJson("risk", null);
                    }

                    if (riskTrackEventData != null) {
                        JSONObject faceTrackData = riskTrackEventData.optJSONObject("directFaceInfo");
                        trackDataInfo(faceTrackData);
                    }
                    startFace((SdkActivity) context, params);

                    return;
                }


            } else if (backupVerifyType != null && backupVerifyType.fingerPrint != null) { // 可用指纹且有token走指纹，否则转短密码
                // Fingerprint is shown only when it may be offered on this device and a stored
                // token exists. Otherwise the request params and tracking are converted, and a
                // short password is asked instead.
                if (LogicUtil.isShowOpenFinger(backupVerifyType.fingerPrint.isCanUseFingerprintPay, context) == 1) {
                    FingerPrintHelper helper = new FingerPrintHelper(context.getApplicationContext());
                    if (helper.containsToken()) {
                        fragment = RiskFpFragment.newInstance();
                    } else {
                        trackAndModifyForSwitchVerifyFpConvert(context, false);
                        AdapterPayMethodVerifyParams.convertFpToPassword(interceptedParams);
                        fragment = RiskShortPwdFragment.newInstance(false);
                    }
                } else {
                    trackAndModifyForSwitchVerifyFpConvert(context, false);
                    AdapterPayMethodVerifyParams.convertFpToPassword(interceptedParams);
                    fragment = RiskShortPwdFragment.newInstance(false);
                }
                if (riskTrackEventData != null) {
                    JSONObject fingerTrackData = riskTrackEventData.optJSONObject("biometricsInfo");
                    if (fingerTrackData != null) {
                        // After a failed one-pass, the biometrics event records MOBILE_LOCAL as
                        // the original verify item.
                        if (isOnePassFailed) {
                            LogicUtil.jsonPut(fingerTrackData, "originVerifyName", "MOBILE_LOCAL");
                        }
                    }
                    // trackDataInfo returns at once when biometricsInfo is absent.
                    trackDataInfo(fingerTrackData);
                }
            } else if (backupVerifyType != null && backupVerifyType.shortPwd != null) {
                fragment = RiskShortPwdFragment.newInstance(false);
            } else if (riskType.dcepSms != null) { // 数字人民币
                // 短验
                fragment = RiskSmsFragment.getInstance(response.riskType.isQuickPayMobile, "ecny_mobile_sms", riskType.dcepSms);
            } else if (riskType.dcepSmsVvc != null) { // 数字人民币
                // 电话验证
                fragment = RiskSmsFragment.getInstance(response.riskType.isQuickPayMobile, "ecny_mobile_vvc", riskType.dcepSmsVvc);
            } else {
                // Without a URS token, and for unknown token values, there is no usable challenge.
                // The user sees retdesc and deal gets 050002.
                if (response.riskType.ursToken == null) {// 没有可用的验证方式
                    ToastUtil.show(context, response.retdesc);
                    deal(new BaseEvent("050002", response.retdesc));
                    return;
                } else if ("password".equals(response.riskType.ursToken)) {// URS 登录密码
                    fragment = RiskUrsLoginPwdFragment.newInstance();
                } else if ("sms".equals(response.riskType.ursToken)) {// URS 手机短信
                    // The URS SMS challenge is addressed with the accountId from riskBizData.
                    fragment = RiskSmsFragment.getInstance(response.riskType.isQuickPayMobile, "ursTokenSms", getRiskAccountId());
                } else {// 其他的类型 toast提示、回调
                    ToastUtil.show(context, response.retdesc);
                    deal(new BaseEvent("050002", response.retdesc));
                    return;
                }
            }
        }

        JumpUtil.go2Activity(context, RiskActivity.class, null);

        final SdkFragment finalFragment = fragment;
        todoCallback = new ITodoCallback() {
            @Override
            public void todo(RiskActivity actv) {
                LogicUtil.showFragmentInActivity(finalFragment, actv);
            }
        };
    }

    /**
     * Reports false when no identity info has been loaded.
     */
    public boolean isIdentified() {
        IdentityInfo info = BaseData.identityInfo;
        if (info != null) {
            return info.identified;
        }
        return false;
    }

    /**
     * Sends ENTER_NEW_QUICK_VERIFY for a tracking sub-object after filling its verify names;
     * errors while filling are ignored. It executes with actv, which is still null on the first
     * checkRisk pass.
     */
    public void trackDataInfo(JSONObject trackData) {
        if (trackData == null) {
            return;
        }

        try {
            fillEnterQuickVerifyInfo(trackData);
        } catch (Throwable ignored) {

        }
        new BindCardPayDataCollectBiz("ENTER_NEW_QUICK_VERIFY", new DataCollectBiz.DataProvider() {

            @Override
            public JSONObject provideData() {
                addCbgCollectPayData(trackData, interceptedParams.optString("balanceAmount", BaseData.balanceDeductAmount));
                return trackData;
            }
        }).execute(actv);
    }

    /**
     * Only failed face results send a VERIFY event, and only when riskFaceVerifyTrack was
     * supplied. The event carries the result code and message.
     */
    private void handleRiskFaceErrorScene(ControllerResult controllerResult, RiskActivity actv) {
        if (controllerResult != null && !controllerResult.isSuccess && riskFaceVerifyTrack != null) {
            new VerifyTrackEventBiz("VERIFY",
                    controllerResult.code, controllerResult.msg, new DataCollectBiz.DataProvider() {

                @Override
                public JSONObject provideData() {
                    return riskFaceVerifyTrack;
                }
            }).execute(actv);
        }
    }

    /**
     * 是否是其他账号的风控
     *
     * @return
     */
    public boolean isRiskOnOtherAccount() {
        // True only for a bindAccount risk whose displayAccountId is non-empty.
        return !TextUtils.isEmpty(getRiskDisplayAccountId());
    }

    public String getShowAccountName() {
        if (interceptedParams != null) {
            String showAccountName = interceptedParams.optString("showAccountName", "");
            return showAccountName;
        }
        return "";
    }

    public String getRiskAccountId() {
        // Returns "" when accountId is absent.
        return riskBizData.optString("accountId", "");
    }

    /**
     * 仅在isRiskOnOtherAccount == true的情况下使用此方法
     *
     * @return
     */
    public String getRiskDisplayAccountId() {
        // Returns null rather than "" in every other case.
        String riskBizType = riskBizData.optString("risk_biz_type", "");
        String displayAccountId = riskBizData.optString("displayAccountId", "");
        if ("bindAccount".equals(riskBizType) && !TextUtils.isEmpty(displayAccountId)) {
            return displayAccountId;
        }
        return null;
    }

    public String getEncryptMobile() {
        // Prefers encryptMobile, then accountId, then "".
        return riskBizData.optString("encryptMobile", riskBizData.optString("accountId", ""));
    }

    /**
     * True only for risk_biz_type "bindAccount". shouldCarryRiskBizData below applies the same
     * test.
     */
    public boolean shouldUseSecurityVerifySubmit() {
        String riskBizType = riskBizData.optString("risk_biz_type", "");
        return "bindAccount".equals(riskBizType);
    }

    public boolean shouldCarryRiskBizData() {
        String riskBizType = riskBizData.optString("risk_biz_type", "");
        return "bindAccount".equals(riskBizType);
    }

    /**
     * The bound account id is AES-encoded with a key derived from the top bus, then
     * Base64-encoded. Each call adds a new random uuid, separate from the uuid field.
     */
    public JSONObject getSecuritySubmitExtraParams() {
        JSONObject ext = new JSONObject();
        String bindAccountId = getRiskAccountId();
        String aesRet = AES.encode(bindAccountId, DigestUtil.getAesKey(ControllerRouter.getTopBus()));
        LogicUtil.jsonPut(ext, "bindAccount", SdkBase64.encode(aesRet));
        LogicUtil.jsonPut(ext, "businessType", "bindAccount");
        LogicUtil.jsonPut(ext, "uuid", UUID.randomUUID().toString());

        return ext;
    }

    /**
     * A base verify takes precedence over bindAccount. For example, a bindAccount base verify
     * still submits to verify.htm.
     */
    public String getSubmitResultUrl() {
        if (response != null && response.riskFromVerify) {
            return "verify.htm";
        }

        if (shouldUseSecurityVerifySubmit()) {
            return "security_validate.htm";
        }
        return "risk_challenge.htm";
    }

    public boolean isSwitchToFaceFromTitleBar() {
        return switchToFaceFromTitleBar;
    }

    /**
     * When true during a base verify, deal only restores subBizType and returns, without finishing
     * the activity or reporting.
     */
    public void setSwitchToFaceFromTitleBar(boolean switchToFaceFrom) {
        this.switchToFaceFromTitleBar = switchToFaceFrom;
    }

    private void startFace(SdkActivity activity, final JSONObject params) {
        JumpUtil.go2Activity(activity, RiskActivity.class, null);

        // Another account's risk turns the face flow into an authBind verify for that account.
        if (isRiskOnOtherAccount()) {
            LogicUtil.jsonPut(params, "sceneType", "authBind");
            LogicUtil.jsonPut(params, "bindAccountId", getRiskAccountId());
            LogicUtil.jsonPut(params, "bizType", "verify");
        }
        if (riskTrackEventData != null) {
            if (riskTrackEventData.has("bankId")) {
                LogicUtil.jsonPut(params, "bankId", riskTrackEventData.optString("bankId"));
            }
            if (riskTrackEventData.has("cardBindType")) {
                LogicUtil.jsonPut(params, "cardBindType", riskTrackEventData.optString("cardBindType"));
            }
        }
        if (riskVerifyDataCollectInfo != null) {
            LogicUtil.jsonPut(params, "riskVerifyDataCollectInfo", riskVerifyDataCollectInfo);
        }

        todoCallback = new ITodoCallback() {
            @Override
            public void todo(final RiskActivity actv) {
                ControllerRouter.route("face", actv, params, new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult cr) {
                        // Failure tracking runs before the result goes to deal.
                        handleRiskFaceErrorScene(cr, actv);
                        BaseEvent event = new BaseEvent(cr.code, cr.msg);
                        // For bindAccount, an object is always attached to the event. livenessId
                        // and challengeType are added only when the face result has otherParams.
                        if (shouldCarryRiskBizData()) {
                            JSONObject data = new JSONObject();
                            event.obj = data;
                            if (cr.otherParams != null) {
                                LogicUtil.jsonPut(data, "livenessId", cr.otherParams.opt("verifyId"));
                                LogicUtil.jsonPut(data, "challengeType", "faceDetect");
                            }
                        }
                        RiskController.this.deal(event);
                    }
                });

                actv.finish();
            }
        };
    }

    public void onActivityCreated(RiskActivity actv) {
        this.actv = actv;
        todoCallback.todo(actv);
    }

    /**
     * @param context    当前activity
     * @param verifyItem 切换前的验证项
     * @param accountId  绑定账号id
     */
    public static void switchToFace(final Context context, final String verifyItem, String accountId) {
        // Static, so the face result is delivered to whichever "risk" controller is registered
        // when it arrives. If there is none, the result is dropped.
        final JSONObject params = new JSONObject();
        LogicUtil.jsonPut(params, "sceneType", "authBind");
        LogicUtil.jsonPut(params, "bindAccountId", accountId);
        LogicUtil.jsonPut(params, "bizType", "verify");

        ControllerRouter.route("face", context, params, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult cr) {
                BaseController controller = (BaseController) ControllerRouter.getController("risk");
                if (controller == null) {
                    return;
                }

                BaseEvent event = new BaseEvent(cr.code, cr.msg);
                // On success, the switch details and the liveness id are attached. This reads
                // cr.otherParams without a check, so a successful result must carry it.
                if (cr.isSuccess) {
                    JSONObject object = new JSONObject();
                    LogicUtil.jsonPut(object, "beforeSwitchVerifyItem", verifyItem);
                    LogicUtil.jsonPut(object, "afterSwitchVerifyItem", "faceDetect");
                    LogicUtil.jsonPut(object, "challengeType", "faceDetect");
                    LogicUtil.jsonPut(object, "livenessId", cr.otherParams.opt("verifyId"));
                    event.obj = object;
                }
                controller.deal(event);
            }
        });
    }

    public boolean isOnePassFailed() {
        return isOnePassFailed;
    }

    @Override
    public void deal(BaseEvent ret) {
        // The base verify switched to face from the title bar only restores subBizType here and
        // does not finish or report.
        if (response != null && response.riskFromVerify && switchToFaceFromTitleBar) {
            BaseData.subBizType = backupBizType;
            return;
        }
        //退出activity
        if (actv != null)
            actv.finish();

        // With no outer callback, the whole SDK exits with the raw event.
        if (callback == null) {
            exitSDK(ret);
        } else {
            // Only "000000" and codes starting with "-" pass through; every other code becomes
            // 050002. For example, FC1301 is returned as 050002, with FC1301 kept in
            // origin_error_code.
            String retcode = "";
            if (TextUtils.equals(ret.code, "000000")) {
                retcode = ret.code;
            } else if (ret.code.startsWith("-")) {
                retcode = ret.code;
            } else {
                retcode = "050002";
            }

            ControllerResult cr = new ControllerResult(retcode, ret.msg);
            cr.obj = new JSONObject();
            LogicUtil.jsonPut((JSONObject) cr.obj, "origin_error_code", ret.code);
            // The event payload is passed on when switching to face is allowed.
            if (response.allowSwitchVerifyItem2FaceDetect) {
                if (ret.obj != null) {
                    cr.otherParams = (JSONObject) ret.obj;
                }
            }
            // For bindAccount, this assignment replaces otherParams with ret.obj even when that is
            // null.
            if (shouldCarryRiskBizData()) {
                cr.otherParams = (JSONObject) ret.obj;
            }
            // Collect info is added last, creating otherParams if neither earlier step set it.
            if (riskVerifyDataCollectInfo != null) {
                if (cr.otherParams == null) {
                    cr.otherParams = new JSONObject();
                }
                LogicUtil.jsonPut(cr.otherParams, "riskVerifyDataCollectInfo", riskVerifyDataCollectInfo);
            }
            exitByCallBack(cr);
        }

        // Runs after the result is delivered, putting back the value saved by setupSubBizType.
        BaseData.subBizType = backupBizType;
    }

    /**
     * Saves the previous value in backupBizType so that deal can restore it.
     */
    private void setupSubBizType() {
        backupBizType = BaseData.subBizType;
        BaseData.subBizType = "risk";
    }

    /**
     * Order matters: subBizType is switched before checkRisk, and scene is set only after
     * checkRisk has chosen the challenge.
     */
    @Override
    @Keep
    public void start(Context context) {
        super.start(context);
        setupSubBizType();
        checkRisk(context);
        if (context instanceof IAddCardPage) {
            scene = "BIND_BANK_CARD";
        }
    }

    /**
     * Builds a new object with the collect info plus payMethod "newQuick". It never returns null,
     * even when copying fails.
     */
    public JSONObject buildRiskVerifyDataCollectInfo() {
        JSONObject object = new JSONObject();
        try {
            if (riskVerifyDataCollectInfo != null) {
                LogicUtil.jsonPutAll(object, riskVerifyDataCollectInfo);
            }
            LogicUtil.jsonPut(object, "payMethod", "newQuick");
        } catch (Throwable ignored) {

        }
        return object;
    }

    /**
     * Reads the primary riskType, not the one-pass backup.
     */
    public boolean hasPayFingerPrint() {
        return response.riskType.fingerPrint != null;
    }

    public boolean allowSwitchVerifyItem2FaceDetect() {
        return response.allowSwitchVerifyItem2FaceDetect;
    }

    /**
     * When one-pass info carries a switch item, the answer depends only on whether that item is
     * face. Otherwise the response flag decides.
     */
    public boolean onePassAllowSwitchVerifyItem2FaceDetect() {
        if (simplifiedVerifyInfo != null) { //判断备用方式是不是人脸
            RiskChallengeType type = simplifiedVerifyInfo.switchVerifyItem;
            if (type != null) {
                return type.faceType != null;
            }
        }
        return allowSwitchVerifyItem2FaceDetect();
    }

    /**
     * Reports a failed BIOMETRICS item together with the card details. interceptedParams takes
     * precedence over riskTrackEventData as the source of those details.
     */
    public void bindCardTrackBioFailedDataInfo(FingerPrintHelper.ErrorInfo errorInfo) {
        if (errorInfo == null) {
            return;
        }
        final JSONObject jsonObject = new JSONObject();
        LogicUtil.jsonPut(jsonObject, "errorCode", errorInfo.code);
        LogicUtil.jsonPut(jsonObject, "errorMsg", errorInfo.msg);

        if (interceptedParams != null) {
            String quickPayId = interceptedParams.optString("quickPayId");
            LogicUtil.jsonPut(jsonObject, "bankId", interceptedParams.optString("bankId"));
            LogicUtil.jsonPut(jsonObject, "payMethod", "newQuick");
            LogicUtil.jsonPut(jsonObject, "cardBindType", "normalBind");
            LogicUtil.jsonPut(jsonObject, "quickPayId", quickPayId);
        } else if (riskTrackEventData != null) {
            LogicUtil.jsonPut(jsonObject, "bankId", riskTrackEventData.optString("bankId"));
            LogicUtil.jsonPut(jsonObject, "payMethod", riskTrackEventData.optString("payMethod"));
            LogicUtil.jsonPut(jsonObject, "cardBindType", riskTrackEventData.optString("cardBindType"));
        }

        // The event is named BASE_VERIFY for a base verify and VERIFY otherwise.
        String type = (response != null && response.riskFromVerify) ? "BASE_VERIFY" : "VERIFY";
        final JSONArray verifyItems = new JSONArray();

        JSONObject obj = new JSONObject();
        LogicUtil.jsonPut(obj, "name", "BIOMETRICS");
        LogicUtil.jsonPut(obj, "result", false);
        LogicUtil.jsonPut(obj, "source", "epay");
        verifyItems.put(obj);

        LogicUtil.jsonPut(jsonObject, "verifyItems", verifyItems);
        new BindCardPayDataCollectBiz(type, new DataCollectBiz.DataProvider() {
            @Override
            public JSONObject provideData() {
                return jsonObject;
            }
        }).execute(actv);
    }

    /**
     * The single deferred step that RiskActivity runs through onActivityCreated once it exists.
     */
    interface ITodoCallback {
        void todo(RiskActivity actv);
    }
}
