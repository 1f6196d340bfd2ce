/*
 * Presenter for a bank-card detail screen in a quick add-card flow. It reads the supported-bank
 * list from the fragment arguments, keeps the selected card, and fetches per-bank deduction info,
 * caching it. On confirm it either shows a change-card dialog or sends query_bank_form.htm and
 * opens the returned bank form in a web view. If that request fails with a face-risk response and
 * the user is not identified, it routes to the face controller, stores the returned verify id as
 * livenessId and calls next() again, so the retry carries that id. The expected call order is
 * constructor, initArguments, then setSelectedCard, because next, queryBankForm and
 * updateRiskParam dereference card.
 */
package com.netease.epay.sdk.base_card.presenter;

import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.model.QueryBankFormInfo;
import com.netease.epay.sdk.base.model.RiskChallengeType;
import com.netease.epay.sdk.base.model.SignAgreementInfo;
import com.netease.epay.sdk.base.model.SimplifiedVerifyInfo;
import com.netease.epay.sdk.base.network.AbsNetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.INetCallback;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.base_card.R;
import com.netease.epay.sdk.base_card.biz.AddCardOpenLogic;
import com.netease.epay.sdk.base_card.biz.AddCardUtils;
import com.netease.epay.sdk.base_card.biz.OnlyAddCardDataCollectBiz;
import com.netease.epay.sdk.base_card.model.GetDeductionByBankMsg;
import com.netease.epay.sdk.base_card.model.SupportAddBank;
import com.netease.epay.sdk.base_card.model.SupportBankCard;
import com.netease.epay.sdk.base_card.ui.CardBankDetailFragment;
import com.netease.epay.sdk.base_card.ui.CardBankWebViewActivity;
import com.netease.epay.sdk.base_pay.biz.TrackEventBiz;
import com.netease.epay.sdk.biz.BindCardPayDataCollectBiz;
import com.netease.epay.sdk.biz.DataCollectBiz;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Subclasses are expected to supply jumpToAddCard1 and may replace getJsonForCard; the base
 * versions do no navigation and add only the biz type.
 */
public class CardBankDetailPresenter {

    /**
     * Written as payMethod into every risk-tracking object by configCommInfo and passed to the
     * combination-pay info in updateRiskParam.
     */
    public static final String PAY_METHOD = "newQuick";
    public static final String CARD_BIND_TYPE = "noCardBind";
    /**
     * A faceType equal to this value makes containRiskFace return false, so a risk response in
     * this state does not start real-name verification.
     */
    public static final String RISK_FACE_AUDITING = "auditing";

    /**
     * Bank id to deduction info. ConcurrentHashMap rejects null keys, which is why
     * getDeductionByBank maps a missing bank id to the empty-string key.
     */
    private final Map<String, GetDeductionByBankMsg> deductionCache = new ConcurrentHashMap<>();
    protected CardBankDetailFragment host;
    protected SdkActivity actv;
    protected String supportBanksJson;
    /**
     * Built in the constructor with both the host and this presenter; hostResume forwards to it.
     */
    AddCardOpenLogic openLogic;
    protected SupportAddBank bank;

    /**
     * Assigned through setSelectedCard, which also copies it into the static
     * SupportAddBank.payCard.
     */
    public SupportBankCard card;

    /**
     * Verify id from the last face-controller result; queryBankForm adds it to the request only
     * when it is non-empty.
     */
    protected String livenessId;

    /**
     * Supplied by initRealNameInfo and passed to the face route in goRealName; still null if that
     * method was never called.
     */
    private String certNo;
    private String trueName;
    /**
     * Last failure response seen by parseFailureBySelf, kept so onRiskBlock can re-check it for
     * face verification.
     */
    private NewBaseResponse response;
    /**
     * Has three paths. With no bank id, a default empty deduction is cached under "" and shown. On
     * a cache hit, the cached value is shown with no network call. Otherwise the request is sent
     * and the answer is cached and shown. Only success is overridden, so a failed request caches
     * nothing and the next call asks again.
     */
    private void getDeductionByBank() {
        String cardBankId = card != null ? card.bankId : null;
        String key = TextUtils.isEmpty(cardBankId) ? "" : cardBankId;
        if (TextUtils.isEmpty(cardBankId)) {
            deductionCache.put(key, defaultNoneDeduction());
            if (host != null) {
                host.updateDiscountInfo(card, defaultNoneDeduction());
            }
        } else {
            GetDeductionByBankMsg cached = deductionCache.get(key);
            if (cached != null) {
                if (host != null) {
                    host.updateDiscountInfo(card, cached);
                }
            } else {
                JSONObject msg = new JsonBuilder().build();
                LogicUtil.jsonPut(msg, "bankId", cardBankId);
                // The result of getBusByCtrlKey("pay") is dereferenced directly, so a pay bus must
                // be registered before a deduction request is made.
                LogicUtil.jsonPut(msg, "orderId", ControllerRouter.getBusByCtrlKey("pay").orderId);
                HttpClient.startRequest("get_deduction_by_bank.htm", msg, false, actv, new NetCallback<GetDeductionByBankMsg>() {
                    @Override
                    public void success(FragmentActivity context, GetDeductionByBankMsg response) {
                        // cardBankId is non-empty on this branch, so it matches the key that later
                        // lookups build.
                        deductionCache.put(cardBankId, response);
                        if (host != null) {
                            host.updateDiscountInfo(card, response);
                        }
                    }
                }, false);

            }
        }
    }

    /**
     * Stamps the three shared fields onto an object. updateRiskParam applies it to each sub-object
     * and to their wrapper, so every level carries the same bankId.
     */
    private static void configCommInfo(JSONObject riskTrackEventData, String bankId) {
        LogicUtil.jsonPut(riskTrackEventData, "bankId", bankId);
        LogicUtil.jsonPut(riskTrackEventData, "cardBindType", CARD_BIND_TYPE);
        LogicUtil.jsonPut(riskTrackEventData, "payMethod", PAY_METHOD);
    }

    /**
     * Builds a deduction message cleared by setNull, keeping only the global balanceDeductDesc
     * when that is non-empty, so a card without a bank id can still show the balance-deduction
     * text.
     */
    private GetDeductionByBankMsg defaultNoneDeduction() {
        GetDeductionByBankMsg msg = new GetDeductionByBankMsg();
        msg.setNull();
        if (!TextUtils.isEmpty(BaseData.balanceDeductDesc)) {
            msg.balanceDeductDesc = BaseData.balanceDeductDesc;
        }
        return msg;
    }

    /**
     * The risk parameters carry the server response as a NewBaseResponse object under "response".
     * Example: riskType present, mobileLocal null and switchVerifyItem.faceType set gives
     * systemReturnVerifyName BIOMETRICS and switchVerifyName SHORT_PAY_PASSWORD. Without a
     * response, only verifiedItems is written.
     */
    private static JSONObject getBiometricsInfo(JSONObject riskJson) {
        JSONObject enter = new JSONObject();
        NewBaseResponse response = (NewBaseResponse) riskJson.opt("response");
        if (response != null) {
            if (response.riskType != null) {
                if (response.riskType.mobileLocal != null) {
                    LogicUtil.jsonPut(enter, "systemReturnVerifyName", "MOBILE_LOCAL");
                } else {
                    LogicUtil.jsonPut(enter, "systemReturnVerifyName", "BIOMETRICS");
                }
                if (response.riskType.simplifiedVerifyInfo != null) {
                    if (response.riskType.simplifiedVerifyInfo.switchVerifyItem != null &&
                            response.riskType.simplifiedVerifyInfo.switchVerifyItem.faceType != null) {
                        LogicUtil.jsonPut(enter, "switchVerifyName", "SHORT_PAY_PASSWORD");
                    }
                }
            }
        }
        LogicUtil.jsonPut(enter, "verifiedItems", "BIOMETRICS");
        return enter;
    }

    /**
     * switchVerifyName becomes FACE_RECOGNITION when the switch item has a faceType or
     * allowSwitchVerifyItem2FaceDetect is set; when both hold, the second put overwrites the key
     * with the same value.
     */
    private static JSONObject getEnterInfo(JSONObject riskJson) {
        JSONObject enter = new JSONObject();
        LogicUtil.jsonPut(enter, "verifiedItems", "SHORT_PAY_PASSWORD");
        NewBaseResponse response = (NewBaseResponse) riskJson.opt("response");
        if (response != null) {
            if (response.riskType != null) {
                if (response.riskType.mobileLocal != null) {
                    LogicUtil.jsonPut(enter, "systemReturnVerifyName", "MOBILE_LOCAL");
                } else {
                    LogicUtil.jsonPut(enter, "systemReturnVerifyName", "SHORT_PAY_PASSWORD");
                }
                if (response.riskType.simplifiedVerifyInfo != null) {
                    if (response.riskType.simplifiedVerifyInfo.switchVerifyItem != null &&
                            response.riskType.simplifiedVerifyInfo.switchVerifyItem.faceType != null) {
                        LogicUtil.jsonPut(enter, "switchVerifyName", "FACE_RECOGNITION");
                    }
                }
                if (response.allowSwitchVerifyItem2FaceDetect) {
                    LogicUtil.jsonPut(enter, "switchVerifyName", "FACE_RECOGNITION");
                }
            }
        }

        return enter;
    }

    private JSONObject getEnterRiskJsonObject(NewBaseResponse response) {
        JSONObject enterInfo = new JSONObject();
        if (response != null) {
            if (response.riskType != null && response.riskType.simplifiedVerifyInfo != null) {
                SimplifiedVerifyInfo info = response.riskType.simplifiedVerifyInfo;
                if (info.simplifiedVerify) {
                    LogicUtil.jsonPut(enterInfo, "systemReturnVerifyName", "MOBILE_LOCAL");
                    LogicUtil.jsonPut(enterInfo, "verifiedItems", "MOBILE_LOCAL");
                } else if (info.backupVerifyItem != null) {
                    RiskChallengeType type = info.backupVerifyItem;
                    if (type.faceType != null) {
                        LogicUtil.jsonPut(enterInfo, "systemReturnVerifyName", "FACE_RECOGNITION");
                        LogicUtil.jsonPut(enterInfo, "verifiedItems", "FACE_RECOGNITION");
                    } else if (type.fingerPrint != null) {
                        LogicUtil.jsonPut(enterInfo, "systemReturnVerifyName", "BIOMETRICS");
                        LogicUtil.jsonPut(enterInfo, "verifiedItems", "BIOMETRICS");
                    } else if (type.shortPwd != null) {
                        LogicUtil.jsonPut(enterInfo, "systemReturnVerifyName", "SHORT_PAY_PASSWORD");
                        LogicUtil.jsonPut(enterInfo, "verifiedItems", "SHORT_PAY_PASSWORD");
                    }
                }
                if (info.switchVerifyItem != null) {
                    RiskChallengeType type = info.switchVerifyItem;
                    if (type.faceType != null) {
                        LogicUtil.jsonPut(enterInfo, "switchVerifyName", "FACE_RECOGNITION");
                    } else if (type.fingerPrint != null) {
                        LogicUtil.jsonPut(enterInfo, "switchVerifyName", "BIOMETRICS");
                    } else if (type.shortPwd != null) {
                        LogicUtil.jsonPut(enterInfo, "switchVerifyName", "SHORT_PAY_PASSWORD");
                    }
                }
            }
        }
        return enterInfo;
    }

    /**
     * Describes a switch from short password to face. verifiedItems, switchVerifyName and
     * originVerifyName are fixed, and systemReturnVerifyName is added only when the response has a
     * riskType.
     */
    private static JSONObject getFaceClickInfo(JSONObject riskJson) {
        JSONObject faceClickInfo = new JSONObject();
        NewBaseResponse response = (NewBaseResponse) riskJson.opt("response");
        if (response != null) {
            if (response.riskType != null) {
                if (response.riskType.mobileLocal != null) {
                    LogicUtil.jsonPut(faceClickInfo, "systemReturnVerifyName", "MOBILE_LOCAL");
                } else {
                    LogicUtil.jsonPut(faceClickInfo, "systemReturnVerifyName", "SHORT_PAY_PASSWORD");
                }
            }
        }
        LogicUtil.jsonPut(faceClickInfo, "verifiedItems", "FACE_RECOGNITION");
        LogicUtil.jsonPut(faceClickInfo, "switchVerifyName", "SHORT_PAY_PASSWORD");
        LogicUtil.jsonPut(faceClickInfo, "originVerifyName", "SHORT_PAY_PASSWORD");

        return faceClickInfo;
    }

    /**
     * Describes going straight to face verification. systemReturnVerifyName is MOBILE_LOCAL when
     * riskType.mobileLocal is set and FACE_RECOGNITION otherwise.
     */
    private static JSONObject getDirectFaceInfo(JSONObject riskJson) {
        JSONObject directFaceInfo = new JSONObject();
        NewBaseResponse response = (NewBaseResponse) riskJson.opt("response");
        if (response != null) {
            if (response.riskType != null) {
                if (response.riskType.mobileLocal != null) {
                    LogicUtil.jsonPut(directFaceInfo, "systemReturnVerifyName", "MOBILE_LOCAL");
                } else {
                    LogicUtil.jsonPut(directFaceInfo, "systemReturnVerifyName", "FACE_RECOGNITION");
                }
            }
        }
        LogicUtil.jsonPut(directFaceInfo, "verifiedItems", "FACE_RECOGNITION");
        return directFaceInfo;
    }

    /**
     * Payload for the ENTER_NEW_QUICK_VERIFY event. It is built when the provider runs, so it
     * reflects the card selected at that moment. An empty bankId is still written; only a null one
     * is left out.
     */
    private JSONObject getRealNameJsonObject() {
        JSONObject realName = new JSONObject();
        LogicUtil.jsonPut(realName, "systemReturnVerifyName", "FACE_RECOGNITION");
        LogicUtil.jsonPut(realName, "verifiedItems", "FACE_RECOGNITION");
        LogicUtil.jsonPut(realName, "cardBindType", "noCardBind");
        LogicUtil.jsonPut(realName, "payMethod", "newQuick");
        if (card != null && card.bankId != null) {
            LogicUtil.jsonPut(realName, "bankId", card.bankId);
        }
        return realName;
    }

    /**
     * host must already be attached to an SdkActivity, because its activity is cast here and kept
     * as actv for requests and routing.
     */
    public CardBankDetailPresenter(CardBankDetailFragment host) {
        this.host = host;
        this.actv = (SdkActivity) host.getActivity();
        openLogic = new AddCardOpenLogic(host, this);
    }

    /**
     * Does nothing until initArguments has parsed a bank. Otherwise it shows the next card, or,
     * when getNextCard returns null, the unsupported-card dialog for the current card.
     */
    public void changeCard() {
        if (bank == null) {
            return;
        }
        SupportBankCard nextCard = bank.getNextCard();
        if (nextCard != null) {
            host.updateShowCard(nextCard);
        } else {
            showAddCard1Fragment(card);
        }
    }

    /**
     * A null card means no dialog. The right button closes the host dialog before
     * jumpToAddCard1(null); the left button only records the quit click.
     */
    private void showAddCard1Fragment(final SupportBankCard card) {
        if (card == null) {
            return;
        }
        TwoButtonMessageFragment.ITwoBtnFragCallback callback = new TwoButtonMessageFragment.ITwoBtnFragCallback() {
            @Override
            public String getMsg() {
                return host.getString(R.string.epaysdk_onekey_addcard_unsupport_tip, card.bankName + card.getBankTypeName(), card.getChangeCardType());
            }

            @Override
            public String getRight() {
                return host.getString(R.string.epaysdk_onekey_addcard_num_tip);
            }

            @Override
            public void leftClick() {
                host.trackData("changePop", "quitButton", "click");
            }

            @Override
            public void rightClick() {
                host.trackData("changePop", "changeButton", "click");
                host.onDialogBackPressed();
                jumpToAddCard1(null);
            }
        };
        TwoButtonMessageFragment fragment = TwoButtonMessageFragment.getInstance(callback);
        fragment.show(host.getFragmentManager(), "addCardWarning");
    }

    /**
     * 重写此方法，实现跳转到输入卡号添加页
     */
    public void jumpToAddCard1(String trackName) {
    }

    /**
     * 下一步：卡支持网关签约则查询银行表单，否则弹出换卡提示
     */
    protected void next() {
        // Also re-entered from goRealName after a successful face check, which is how the
        // bank-form request gets retried with livenessId.
        if (card == null) {
            return;
        }
        // bank must be non-null here. The dialog receives bank.getNextCard(), so a null result
        // shows nothing.
        if (!card.supportGateSign) {
            showAddCard1Fragment(bank.getNextCard());
        } else {
            go2BankForm();
        }
    }

    /**
     * Without an arguments bundle nothing changes. A missing "addcard_support_banks" string makes
     * Gson return null, so bank becomes null and the layout is updated with null.
     */
    public void initArguments() {
        BaseBundle bundle = host.getArguments();
        if (bundle != null) {
            supportBanksJson = bundle.getString("addcard_support_banks");
            bank = SdkGson.getGson().fromJson(supportBanksJson, SupportAddBank.class);
            host.updataCardChooseLayout(bank);
        }
    }

    /**
     * The static SupportAddBank.payCard is shared state, so whichever presenter calls this last
     * decides its value.
     */
    public void setSelectedCard(SupportBankCard card) {
        this.card = card;
        SupportAddBank.payCard = this.card;
    }

    /**
     * Failure handling is layered. Retcode 050023 shows a security dialog and skips default
     * handling and tracking. parseFailureBySelf handles alert codes and face-risk responses
     * itself. onRiskBlock retries the face check for FC1301. Success opens the bank form page.
     */
    public void go2BankForm() {
        queryBankForm("BANK_FORM", new AbsNetCallback<QueryBankFormInfo>() {
            @Override
            public void onUnhandledFail(FragmentActivity context, NewBaseResponse response) {
                if ("050023".equals(response.retcode)) {
                    host.showSecurityDialog(response.retdesc);
                    return;
                }
                // clientRequestId is inherited from AbsNetCallback and is sent as frid so the
                // failure event can be matched to this request.
                super.onUnhandledFail(context, response);
                HashMap<String, String> params = new HashMap<>();
                params.put("result", "FAILED");
                params.put("errorSource", "after");
                params.put("errorCode", response.retcode);
                params.put("errorMsg", response.retdesc);
                params.put("frid", clientRequestId);
                host.trackData(null, "bankPage", "callResult", params);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                // Storing the response before either check means onRiskBlock can still reach it
                // even when this method returns true.
                CardBankDetailPresenter.this.response = response;
                if (ErrorConstant.alertErrorList.contains(response.retcode)) {
                    host.showErrorAlert(response.retcode, response.retdesc);
                    return true;
                }
                // true tells the callback the failure is handled, here because real-name face
                // verification has been started.
                return needFaceVerify(response);
            }

            @Override
            public void onRiskBlock(FragmentActivity context, NewBaseResponse response) {
                super.onRiskBlock(context, response);
                if (response != null && TextUtils.equals(response.retcode, "050002")) {
                    Object obj = response.internalObj;
                    // For 050002 wrapping origin_error_code FC1301, the stored failure is checked
                    // again. Its riskType is replaced in place by
                    // simplifiedVerifyInfo.backupVerifyItem when present, so containRiskFace then
                    // reads the backup item's faceType with the stored response's own retcode.
                    if (obj instanceof JSONObject && TextUtils.equals(((JSONObject) obj).optString("origin_error_code"), "FC1301")) {
                        if (CardBankDetailPresenter.this.response == null) {
                            return;
                        }
                        NewBaseResponse response1 = CardBankDetailPresenter.this.response;
                        if (response1.riskType != null && response1.riskType.simplifiedVerifyInfo != null && response1.riskType.simplifiedVerifyInfo.backupVerifyItem != null) {
                            response1.riskType = response1.riskType.simplifiedVerifyInfo.backupVerifyItem;
                        }
                        needFaceVerify(response1);
                    }
                }
            }

            @Override
            public JSONObject updateRiskParam(FragmentActivity context, JSONObject json) {
                // Delegates to the presenter so subclasses that override updateRiskParam also
                // change this request.
                return CardBankDetailPresenter.this.updateRiskParam(context, json);
            }

            @Override
            public void success(FragmentActivity context, QueryBankFormInfo queryBankFormInfo) {
                HashMap<String, String> params = new HashMap<>();
                params.put("result", "SUCCESS");
                params.put("frid", clientRequestId);
                host.trackData(null, "bankPage", "callResult", params);
                // Success is tracked before this check, so an empty form is still recorded as
                // SUCCESS. It is then reported to Sentry and no page opens.
                if (queryBankFormInfo == null || queryBankFormInfo.bankForm == null) {
                    ExceptionUtil.uploadSentry("EP1501_P", "一键绑卡获取银行表单为空");
                    return;
                }
                CardBankWebViewActivity.launch(host.getActivity(), null, queryBankFormInfo.bankForm, true, bank.bankName, true, getHelpAddress(), false);
            }
        });
    }

    /**
     * 查询跳转银行表单页所需参数
     */
    public <T> void queryBankForm(String queryType, INetCallback<T> netCallback) {
        // card must be non-null. The base JSON comes from the overridable getJsonForCard; the live
        // livenessId, queryType and bankId are added on top.
        JSONObject jsonForCard = getJsonForCard();
        if (!TextUtils.isEmpty(livenessId)) {
            LogicUtil.jsonPut(jsonForCard, "livenessId", livenessId);
        }
        LogicUtil.jsonPut(jsonForCard, "queryType", queryType);
        LogicUtil.jsonPut(jsonForCard, "bankId", card.bankId);
        HttpClient.startRequest("query_bank_form.htm", jsonForCard, false, actv, netCallback);
    }

    /**
     * 请求入参，子类可重写
     */
    public JSONObject getJsonForCard() {
        // Base request body holding only the biz type from JsonBuilder.
        return new JsonBuilder().addBizType().build();
    }

    /**
     * 返回当前签约协议，卡自身的协议置于首位
     */
    public ArrayList<SignAgreementInfo> getCurrentSignAgreementInfos() {
        // Copies the bank list so inserting the card's agreement leaves bank.showAgreementInfo
        // unchanged. Example: bank [A, B] and card agreement C give [C, A, B]. With neither, the
        // result is an empty list, not null.
        ArrayList<SignAgreementInfo> signAgreementInfos = new ArrayList<>();
        if (bank != null && bank.showAgreementInfo != null) {
            signAgreementInfos = new ArrayList<>(bank.showAgreementInfo);
        }
        if (card != null && card.agreementInfo != null) {
            signAgreementInfos.add(0, card.agreementInfo);
        }
        return signAgreementInfos;
    }

    public String getHelpAddress() {
        // Null until initArguments has parsed a bank.
        return bank == null ? null : bank.helpAddress;
    }

    public void doneClick() {
        // Same path as next(): dialog or bank-form request.
        next();
    }

    public void hostResume() {
        openLogic.hostResume();
    }

    /**
     * The scene decides how a failed result is handled. Only "unverified_identityInParam" with
     * code FC0000 leads to the retain dialog.
     */
    protected void goRealName(final String scene) {
        JSONObject riskJson = ControllerJsonBuilder.getFaceJson("risk", null);
        LogicUtil.jsonPut(riskJson, "sceneType", scene);
        LogicUtil.jsonPut(riskJson, "certNo", certNo);
        LogicUtil.jsonPut(riskJson, "trueName", trueName);
        if (card != null && card.bankId != null) {
            LogicUtil.jsonPut(riskJson, "bankId", card.bankId);
        }
        LogicUtil.jsonPut(riskJson, "cardBindType", CARD_BIND_TYPE);
        ControllerRouter.route("face", actv, riskJson, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                // The verify id is cached before branching, so next() on success sends it through
                // queryBankForm.
                cacheFaceVerifyId(result);
                if (result.isSuccess) {
                    next();
                } else if (TextUtils.equals(result.code, "FC0000")) {
                    if ("unverified_identityInParam".equals(scene)) {
                        showFaceRetainDialog();
                    }
                }
            }
        });
        // Fires right after the route call, without waiting for the face result.
        trackDataInfo();
    }

    /**
     * Must be called before goRealName for the identity fields to carry values.
     */
    public void initRealNameInfo(String certNo, String trueName) {
        this.certNo = certNo;
        this.trueName = trueName;
    }

    /**
     * Reads the global BaseData.identityInfo; a null value counts as not identified.
     */
    public boolean isIdentified() {
        return BaseData.identityInfo != null
                && BaseData.identityInfo.identified;
    }

    /**
     * True only for retcode 050003 with a non-null faceType other than "auditing". When the
     * retcode matches, riskType is dereferenced, so it must be non-null then. Example: 050003 with
     * faceType "auditing" gives false.
     */
    public boolean containRiskFace(NewBaseResponse response) {
        boolean containRiskFace = false;
        if (TextUtils.equals("050003", response.retcode) &&
                response.riskType.faceType != null && !TextUtils.equals(response.riskType.faceType, RISK_FACE_AUDITING)) {
            containRiskFace = true;
        }
        return containRiskFace;
    }

    /**
     * Starts the face route as a side effect before returning true, so callers must not run
     * further failure handling after a true result.
     */
    public boolean needFaceVerify(NewBaseResponse response) {
        // 未实名且风控要求人脸验证时，先走实名
        if (!isIdentified() && containRiskFace(response)) {
            goRealName("unverified_identityInParam");
            return true;
        }
        return false;
    }

    /**
     * The provider builds its data lazily. The deduction amount comes from the card when one is
     * selected and from the global BaseData value otherwise.
     */
    public void trackDataInfo() {
        BindCardPayDataCollectBiz biz = new BindCardPayDataCollectBiz("ENTER_NEW_QUICK_VERIFY", new DataCollectBiz.DataProvider() {
            @Override
            public JSONObject provideData() {
                JSONObject realNameJsonObject = getRealNameJsonObject();
                TrackEventBiz.addCbgCollectPayData(realNameJsonObject,
                        card != null ? card.balanceDeductAmount : BaseData.balanceDeductAmount);
                return realNameJsonObject;
            }
        });
        biz.execute(actv);
    }

    /**
     * Skipped when the host is detached, because the provider needs its activity for the OCR
     * check.
     */
    public void trackEnterNormalBinBiz(final String cardBindType) {
        if (host == null || host.getActivity() == null) {
            return;
        }

        OnlyAddCardDataCollectBiz biz = new OnlyAddCardDataCollectBiz("ENTER_NORMAL_BIND_CARD_INPUT", new DataCollectBiz.DataProvider() {
            @Override
            public JSONObject provideData() {
                JSONObject ocrData = new JSONObject();
                LogicUtil.jsonPut(ocrData, "payMethod", "newQuick");
                LogicUtil.jsonPut(ocrData, "cardBindType", cardBindType);

                JSONObject ocrInfoJson = new JSONObject();
                LogicUtil.jsonPut(ocrInfoJson, "isShow", AddCardUtils.isOcrEnable(host.getActivity()) ? "Y" : "N");
                LogicUtil.jsonPut(ocrInfoJson, "channel", "tencentCloud");
                // bankOcrInfo is stored as the string form of the nested object, not as a JSON
                // object.
                LogicUtil.jsonPut(ocrData, "bankOcrInfo", ocrInfoJson.toString());
                TrackEventBiz.addCbgCollectPayData(ocrData, BaseData.balanceDeductAmount);
                return ocrData;
            }
        });
        biz.execute(host.getActivity());
    }

    /**
     * 缓存人脸验证返回的 id，后续接口需要携带
     */
    protected void cacheFaceVerifyId(ControllerResult result) {
        // optString yields "" when verifyId is absent, which replaces any earlier id and makes
        // queryBankForm leave livenessId out.
        if (result.otherParams != null) {
            livenessId = result.otherParams.optString("verifyId");
        }
    }

    /**
     * Shown when face verification fails with FC0000 for an unidentified user. Retry keeps the
     * default left behaviour; the right button leaves for manual card entry with track name
     * cancelFaceDetectPop.
     */
    private void showFaceRetainDialog() {
        TwoButtonMessageFragment.ITwoBtnFragCallback callback = new TwoButtonMessageFragment.ITwoBtnFragCallback() {
            @Override
            public String getTitle() {
                return "人脸验证遇到问题？";
            }

            @Override
            public String getMsg() {
                return "免输卡号添加需要人脸验证，若暂时无法完成，可选择输入卡号添加。";
            }

            @Override
            public String getLeft() {
                return "重新验证";
            }

            @Override
            public void leftClick() {
                // Runs the default left-click behaviour first, then records the retry click.
                super.leftClick();
                trackFaceRetainDialogData(FaceRetainDialogSource.LEFT_CLICK);
            }

            @Override
            public String getRight() {
                return "输入卡号添加";
            }

            @Override
            public void rightClick() {
                host.onDialogBackPressed();
                jumpToAddCard1("cancelFaceDetectPop");
                trackFaceRetainDialogData(FaceRetainDialogSource.RIGHT_CLICK);
            }

        };
        TwoButtonMessageFragment fragment = TwoButtonMessageFragment.getInstance(callback);
        LogicUtil.showFragmentKeepAll(fragment, "addCardFaceWarning", actv);
        // The ENTER event is recorded when the dialog is shown, before any button is pressed.
        trackFaceRetainDialogData(FaceRetainDialogSource.ENTER);
    }

    /**
     * Each value maps to the action and page sent by trackFaceRetainDialogData.
     */
    public static enum FaceRetainDialogSource {
        /** 进入弹窗的打点action、page字段分别为 enter、null，下同 */
        ENTER,
        /**
         * Sent as action click, page back.
         */
        LEFT_CLICK,
        /**
         * Sent as action click, page enterCardNo.
         */
        RIGHT_CLICK,
    }

    /**
     * Example: RIGHT_CLICK sends action "click" and page "enterCardNo"; ENTER leaves page null.
     */
    public void trackFaceRetainDialogData(FaceRetainDialogSource from) {
        String action = "";
        String page = null;
        switch (from) {
            case ENTER:
                action = "enter";
                break;
            case LEFT_CLICK:
                action = "click";
                page = "back";
                break;
            case RIGHT_CLICK:
                action = "click";
                page = "enterCardNo";
                break;
        }
        // The extra-parameter map is always empty.
        EpayDaTrackUtil.trackEvent("faceDetect", "verifyBegin", "cancelFaceDetectPop", page, action, new HashMap<String, String>());
    }
    /**
     * Public entry for deduction refresh. It reads the current card, so call it after
     * setSelectedCard.
     */
    public void updateBankDeductionInfo() {
        getDeductionByBank();
    }

    /**
     * card must be non-null. Four verification descriptions are built from the same parameters,
     * each stamped with the shared fields, then wrapped in riskTrackEventData, which is stamped
     * too. The same parameters object is changed and returned. Example: with no "response" in it,
     * enterInfo holds only verifiedItems SHORT_PAY_PASSWORD plus bankId, cardBindType and
     * payMethod.
     */
    public JSONObject updateRiskParam(FragmentActivity context, JSONObject parameters) {
        String bankId = TextUtils.isEmpty(card.bankId) ? "" : card.bankId;
        JSONObject biometricsInfo = getBiometricsInfo(parameters);
        configCommInfo(biometricsInfo, bankId);
        JSONObject enterInfo = getEnterInfo(parameters);
        configCommInfo(enterInfo, bankId);
        JSONObject faceClickInfo = getFaceClickInfo(parameters);
        configCommInfo(faceClickInfo, bankId);
        JSONObject directFaceInfo = getDirectFaceInfo(parameters);
        configCommInfo(directFaceInfo, bankId);
        JSONObject combinationPayInfo = new JSONObject();

        JSONObject riskTrackEventData = new JSONObject();
        LogicUtil.jsonPut(riskTrackEventData, "enterInfo", enterInfo);
        LogicUtil.jsonPut(riskTrackEventData, "faceClickInfo", faceClickInfo);
        LogicUtil.jsonPut(riskTrackEventData, "directFaceInfo", directFaceInfo);
        LogicUtil.jsonPut(riskTrackEventData, "biometricsInfo", biometricsInfo);
        configCommInfo(riskTrackEventData, bankId);
        LogicUtil.jsonPut(parameters, "riskTrackEventData", riskTrackEventData);

        // Fills the combination-pay info from the card's deduction amount, bankId, an empty string
        // and PAY_METHOD, and stores it under riskVerifyDataCollectInfo.
        TrackEventBiz.addCbgCombinationPayInfo(combinationPayInfo, card.balanceDeductAmount, bankId, "", PAY_METHOD);
        LogicUtil.jsonPut(parameters, "riskVerifyDataCollectInfo", combinationPayInfo);
        return parameters;
    }


}
