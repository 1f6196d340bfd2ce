/*
 * Runs the paying activity's verification and payment flow. It picks the first verify item from
 * the current pay chooser's policy list, shows the matching page, and moves through the list as
 * each item finishes. When no item is left, it assembles the pay request, signs it through the
 * "rsa" route when needed, and posts pay.htm. All progress lives in static PayData and BaseData
 * fields such as nowPayChooser, nowVerifyPolicyIndex, nowBaseVerifyItem and baseVerifyItemList, so
 * showCurrentVerifyFragment or showBalanceCombineVerifyFragment must reset them before
 * finishCurrentVerify, switchVerifyItem or baseVerifyResult read them. A separate path starts
 * single password-free pay through the "passwdFreePay" route.
 */
package com.netease.epay.sdk.pay.presenter;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.api.ErrorMsgReportBiz;
import com.netease.epay.sdk.base.core.AppConfig;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.BaseVerifyPolicy;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.model.ISupportPasswdFreePay;
import com.netease.epay.sdk.base.model.RiskChallengeType;
import com.netease.epay.sdk.base.model.RiskNotice;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.LoadingHandler;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.UIDispatcher;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base_pay.PayConstants;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.biz.BaseVerifyTrackEventBiz;
import com.netease.epay.sdk.base_pay.biz.FreePayOpenSelectTrackEventBiz;
import com.netease.epay.sdk.base_pay.biz.PayChooserImpl;
import com.netease.epay.sdk.base_pay.biz.SelectPasswdFreePayTrackEventBiz;
import com.netease.epay.sdk.base_pay.biz.TrackEventBiz;
import com.netease.epay.sdk.base_pay.biz.VerifyTrackEventBiz;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.BankJifenDto;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.PayCard;
import com.netease.epay.sdk.base_pay.model.PayingResponse;
import com.netease.epay.sdk.base_pay.model.SecondPayInfo;
import com.netease.epay.sdk.base_pay.model.VerifyPolicys;
import com.netease.epay.sdk.biz.BindCardPayDataCollectBiz;
import com.netease.epay.sdk.biz.DataCollectBiz;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayCallback;
import com.netease.epay.sdk.pay.PayCombineHelper;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.biz.BankSendSmsCheck;
import com.netease.epay.sdk.pay.biz.EpayCashierDaTrackUtil;
import com.netease.epay.sdk.pay.biz.GetPayMethodVerifyItemsBiz;
import com.netease.epay.sdk.pay.biz.SendRiskPrePay;
import com.netease.epay.sdk.pay.ui.PayBlockFragment;
import com.netease.epay.sdk.pay.ui.PayChooserFragment;
import com.netease.epay.sdk.pay.ui.PayEbankFragment;
import com.netease.epay.sdk.pay.ui.PayFaceFragment;
import com.netease.epay.sdk.pay.ui.PayFingerFragment;
import com.netease.epay.sdk.pay.ui.PayFragment;
import com.netease.epay.sdk.pay.ui.PayPasswdFreeFragment;
import com.netease.epay.sdk.pay.ui.PayPwdFragment;
import com.netease.epay.sdk.pay.ui.PayRiskVerifyFaceFragment;
import com.netease.epay.sdk.pay.ui.PayShortyFragment;
import com.netease.epay.sdk.pay.ui.PaySmsFragment;
import com.netease.epay.sdk.pay.ui.PayValidateFreeFragment;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.pay.ui.SecondPayGuideFragment;
import com.netease.epay.sdk.pay.ui.SinglePasswdFreeFragment;
import com.netease.epay.sdk.pay.ui.VerifyFingerFragment;
import com.netease.epay.sdk.pay.ui.VerifyPwdFragment;
import com.netease.epay.sdk.pay.ui.VerifyShortyFragment;
import com.netease.epay.sdk.pay.ui.VerifySmsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Presenter owned by PayingActivity. Its own state is just the activity and payMethod; everything
 * else it reads or writes is static state in PayData and BaseData, which fragments and controllers
 * share.
 */
public class EpayPayActvPresenter implements PayingActivity.IPayingPresenter {

    /**
     * Supplies the fragment manager, routing context, toast context and resources for every UI
     * step below, so the presenter must not outlive its activity.
     */
    PayingActivity actv;
    /**
     * Set by showCurrentVerifyFragment and showBalanceCombineVerifyFragment from the chooser type,
     * for example "bindQuick" for a card. It is the payMethod of a plain base_verify.htm request,
     * the fallback authCodeType when signing, and part of the risk face track. It stays null until
     * one of those two methods runs.
     */
    protected String payMethod = null;

    public EpayPayActvPresenter(PayingActivity actv) {
        this.actv = actv;
    }

    // 返回当前验证策略的可切换验证项；可切换项与当前验证项相同时返回基础验证项
    private String getSwitchVerifyItem() {
        IPayChooser payChooser = PayData.nowPayChooser;
        if (payChooser == null) {
            ExceptionUtil.uploadSentry("EP1980", "当前支付方式为空");
            return null;
        }

        // Starts from the chooser's own policies. For wallet balance combine pay with no combined
        // quick-pay id but a combined balance, it uses the wallet balance's combine-specific list
        // instead, the same rule finishCurrentVerify applies, so both read the same list.
        ArrayList<BaseVerifyPolicy> baseVerifyPolicyList = payChooser.getBaseVerifyPolicy();

        if (PayData.selectWalletBalanceCombinePay()) {
            if (TextUtils.isEmpty(PayData.combineQuickPayId) && PayData.combineBalanceInfo != null) {
                baseVerifyPolicyList = PayData.walletBalanceInfo.balanceCombineBaseVerifyPolicy;
            }
        }
        if (baseVerifyPolicyList == null || baseVerifyPolicyList.isEmpty()) {
            return null;
        }
        // Assumes nowVerifyPolicyIndex is a valid index into the chosen list. Example: policy base
        // PAY_PASSWORD, switch BIOMETRICS. With nowBaseVerifyItem PAY_PASSWORD the method returns
        // BIOMETRICS; once it is BIOMETRICS it returns PAY_PASSWORD, so repeated switches toggle.
        BaseVerifyPolicy baseVerifyPolicy = baseVerifyPolicyList.get(PayData.nowVerifyPolicyIndex);
        if (!TextUtils.isEmpty(baseVerifyPolicy.switchVerifyItem)) {
            if (!baseVerifyPolicy.switchVerifyItem.equals(PayData.nowBaseVerifyItem)) {
                return baseVerifyPolicy.switchVerifyItem;
            } else {
                return baseVerifyPolicy.baseVerifyItem;
            }
        }
        // A null result hides the title bar switch in setVerifyChangeVisible and makes
        // switchVerifyItem report EP1964 and stop.
        return null;
    }

    /**
     * Reached once no verify item is left, from finishCurrentVerify or, for SMS items, from
     * baseVerifyResult. It records which items were actually used and then hands off to
     * sendPayRequest.
     */
    private void finishAllVerify(JSONObject obj) {
        JSONObject payObj = obj;
        if (payObj == null) {  // 传空时补充基础字段
            payObj = new JsonBuilder().addBizType().build();
        }
        LogicUtil.jsonPut(payObj, "frontSwitchedVerifyItem", false);

        // Slots are filled by finishCurrentVerify and baseVerifyResult as each step completes.
        // Empty slots, such as steps skipped by an UPGRADES early finish, are dropped:
        // ["PAY_PASSWORD", null] becomes ["PAY_PASSWORD"].
        if (PayData.baseVerifyItemList != null) {
            JSONArray baseVerifyArray = new JSONArray();
            for (int i = 0; i < PayData.baseVerifyItemList.length; i++) {
                if (!TextUtils.isEmpty(PayData.baseVerifyItemList[i])) {
                    baseVerifyArray.put(PayData.baseVerifyItemList[i]);
                }
            }
            LogicUtil.jsonPut(payObj, "baseVerifyItemList", baseVerifyArray);
        }
        // 非短信验证项，或未带 challengeType 时，按无验证处理
        if (!PayData.isSMSVerifyPolicy(PayData.nowBaseVerifyItem) || !payObj.has("challengeType")) {
            // An SMS item therefore keeps its own challengeType only when the verify page supplied
            // one; every other case is sent as "none".
            LogicUtil.jsonPut(payObj, "challengeType", "none");
        }

        sendPayRequest(payObj);
    }

    // 合并验证结果和支付参数，按当前支付方式补充 payMethod 后发起支付
    @Override
    public void sendPayRequest(JSONObject obj) {
        // Builds a new object so the caller's obj is only read here. Keys copied from obj below
        // overwrite bizType and any password-free fields of the same name.
        JSONObject realObj = new JsonBuilder().addBizType().build();

        String challengeType = null;
        if (obj != null) {
            challengeType = obj.optString("challengeType");

            // The risk pre-pay upload and password-free info are added only when obj is present. A
            // null obj leaves challengeType null for signing.
            uploadPwdType(challengeType);
            PayController.addPasswordFreePayInfo(realObj);

            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                LogicUtil.jsonPut(realObj, key, obj.opt(key));
            }

        }

        // Discount and additional-info fields are written after the copy, so they always replace
        // same-named keys that came in obj.
        LogicUtil.jsonPut(realObj, "hongbaoIds", PayConstants.getSelectedRedPaperId());
        LogicUtil.jsonPut(realObj, "voucherId", PayConstants.getSelectedVoucherId());
        LogicUtil.jsonPut(realObj, "promotionId", PayConstants.getSelectedPromotionId());
        LogicUtil.jsonPut(realObj, "payAdditionalInfo", BaseData.payAdditionalInfo);

        // Chooses payMethod by chooser type. Every branch ends in startPayWithSign, so signing and
        // pay.htm are reached the same way.
        if (PayData.nowPayChooser instanceof HomeData.WalletBalanceInfo) {
            PayController controller = (PayController) ControllerRouter.getController("pay");
            // isSecondPayGuide is a one-shot flag: it is cleared here, and no payMethod is added,
            // so the request keeps whatever method obj already carried.
            if (controller != null && controller.isSecondPayGuide) {
                controller.isSecondPayGuide = false;
            } else {
                if (PayData.selectWalletBalanceCombinePay()) {
                    PayData.jsonPutWalletBalanceCombinePayMethod(realObj);
                } else {
                    LogicUtil.jsonPut(realObj, "payMethod", "walletBalance");
                }
            }
            startPayWithSign(challengeType, realObj);

        } else if (PayData.nowPayChooser instanceof BalanceInfo) {
            // The combine case sends the combined quick-pay id and the balance chooser's amount; a
            // plain balance sends only "balance".
            if (PayData.selectBalanceCombinePay()) {
                PayController controller = (PayController) ControllerRouter.getController("pay");
                if (controller != null && controller.isSecondPayGuide) {
                    controller.isSecondPayGuide = false;
                } else {
                    LogicUtil.jsonPut(realObj, "payMethod", "balanceCombinePay");
                    LogicUtil.jsonPut(realObj, "quickPayId", PayData.combineQuickPayId);
                    LogicUtil.jsonPut(realObj, "balanceAmount", ((BalanceInfo) PayData.nowPayChooser).amount);
                }
            } else {
                LogicUtil.jsonPut(realObj, "payMethod", "balance");
            }
            startPayWithSign(challengeType, realObj);
        } else if (PayData.selectPartialCombinePay()) {
            // Combine fields are added only if neither combinePayMethod nor payMethod came in obj,
            // so a method chosen by an earlier step is not overwritten.
            boolean quickPayIdJsonPut = realObj.has("combinePayMethod");
            boolean payMethodJsonPut = realObj.has("payMethod");
            if (!quickPayIdJsonPut && !payMethodJsonPut) {
                PayData.jsonPutPartialCombinePayMethod(realObj, PayData.nowPayChooser, BaseData.balanceDeductAmount);
            }
            startPayWithSign(challengeType, realObj);
        } else {
            // Card and any other chooser: bank points info is added only when the card's points
            // DTO is marked, and payMethod is always "quickpay".
            BankJifenDto bankJifenDto = null;
            if (PayData.nowPayChooser instanceof PayCard) {
                bankJifenDto = ((PayCard) PayData.nowPayChooser).getJifen();
            }

            if (bankJifenDto != null && bankJifenDto.isMark) {
                LogicUtil.jsonPut(realObj, "bankJifenInfo", bankJifenDto.toJson());
            }
            LogicUtil.jsonPut(realObj, "payMethod", "quickpay");

            startPayWithSign(challengeType, realObj);
        }
    }

    // 签名
    private void startPayWithSign(String challengeType, JSONObject obj) {
        // Signs only when a chooser exists, a certificate provider is configured and
        // needPaySignature agrees; otherwise the request goes straight to pay.htm.
        if (PayData.nowPayChooser != null
                && !TextUtils.isEmpty(BaseData.certificateProvider)
                && needPaySignature(PayData.nowPayChooser)) {
            // Prefers the payMethod already in the request and falls back to the payMethod field;
            // partial combine pay always signs as "balanceCombinePay".
            String authCodeType = obj.optString("payMethod", payMethod);
            JSONObject json = ControllerJsonBuilder.getRsaJson(3, challengeType, PayData.selectPartialCombinePay() ? "balanceCombinePay" : authCodeType, ControllerRouter.getTopBus());
            ControllerRouter.route("rsa", actv, json, new ControllerCallback() {
                @Override
                public void dealResult(ControllerResult result) {
                    // Sign data is copied whenever otherParams exist, but the request is sent only
                    // on success. A null result sends nothing and shows nothing.
                    if (result != null && result.otherParams != null) {
                        LogicUtil.jsonPut(obj, "paySign", result.otherParams.optString("pay_rca_sign_data"));
                        LogicUtil.jsonPut(obj, "serverCertificateProvider", BaseData.certificateProvider);
                    }
                    if (result != null) {
                        if (result.isSuccess) {
                            startPayRequest(obj);
                        } else {
                            // On a failed signature the user sees the message, a PAY_SIGN_FAILED
                            // report is sent, and pay.htm is not called.
                            ToastUtil.show(actv, result.msg);
                            new ErrorMsgReportBiz("PAY_SIGN_FAILED", result.code, result.msg).execute();
                        }
                    }
                }
            });
        } else {
            startPayRequest(obj);
        }
    }

    /**
     * Last step before the server. It adds pay-type, device and verify fields, then posts pay.htm,
     * and its callbacks send outcomes to the page that was showing when the request started.
     */
    private void startPayRequest(JSONObject obj) {

        // Captured before the request, so every callback refers to the page that started this
        // payment even if the content area changes while waiting.
        Fragment frag = actv.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        LogicUtil.jsonPut(obj, "invokeByH5", BaseData.invokeByH5);  // H5进sdk标志
        // 联合支付方式
        if (PayData.selectPartialCombinePay()) {
            boolean quickPayIdJsonPut = obj.has("combinePayMethod");
            boolean payMethodJsonPut = obj.has("payMethod");
            if (!quickPayIdJsonPut && !payMethodJsonPut) {
                PayData.jsonPutPartialCombinePayMethod(obj, PayData.nowPayChooser, BaseData.balanceDeductAmount);
            }
        } else if ("installment".equals(BaseData.payType)) {
            // 分期支付方式
            LogicUtil.jsonPut(obj, "payMethodInfos", PayConstants.getPayMethodInfos());
            LogicUtil.jsonPut(obj, "payType", BaseData.payType);
        } else if ("preAuth".equals(BaseData.payType)) {
            // 预授权支付方式
            LogicUtil.jsonPut(obj, "payType", BaseData.payType);
        }

        // The card's quick-pay id is added only if none is present, so an explicit quickPayId from
        // the combine branches wins.
        if (!obj.has("quickPayId") && PayData.nowPayChooser instanceof Card) {
            LogicUtil.jsonPut(obj, "quickPayId", ((Card) PayData.nowPayChooser).getBankQuickPayId());
        }

        LogicUtil.jsonPut(obj, "localFingerPrintUsable", LogicUtil.isSupportFingerPrint(actv));  // 加入本地指纹可用字段
        // Records the verify item in effect at send time; after gotoFacePay this is
        // FACE_RECOGNITION.
        LogicUtil.jsonPut(obj, "authCodeType", PayData.nowBaseVerifyItem);
        LogicUtil.jsonPut(obj, "mergeBasicCheck", PayData.newQuickPayMergeVerify);

        if (PayData.riskVerifyDataCollectInfo != null) {
            PayData.riskVerifyDataCollectInfo.jsonPutObj(obj);
        }

        // PayCallback handles default success and failure; the overrides add result tracking and
        // update the paying page.
        HttpClient.startRequest("pay.htm", obj, false, actv, new PayCallback<PayingResponse>() {
            @Override
            public void success(FragmentActivity activity, PayingResponse response) {
                // Success is tracked only when the starting page is a PayFragment that is still
                // attached; default success handling always follows.
                if (frag instanceof PayFragment && frag.isAdded()) {
                    Map<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("result", "SUCCESS");
                    paramsMap.put("frid", clientRequestId);
                    ((PayFragment) frag).trackData(null, null, "callResult", paramsMap);
                }
                super.success(activity, response);
            }

            @Override
            protected void beforeSecondPay() {
                if (frag instanceof PayFragment && frag.isAdded()) {
                    ((PayFragment) frag).payResponse(false);
                }
            }

            @Override
            protected void other_toast_issue(NewBaseResponse newBaseResponse, FragmentActivity activity) {
                // After the default toast, the page update is delayed 1000 ms on the UI thread. If
                // the page is no longer attached by then, the response goes to the pay controller
                // as a BaseEvent instead.
                super.other_toast_issue(newBaseResponse, activity);
                if (!(frag instanceof PayFragment)) {
                    return;
                }
                UIDispatcher.runOnUiThread(frag, () -> {
                    if (frag != null && frag.isAdded()) {
                        ((PayFragment) frag).payResponse(newBaseResponse.flagAuthCodeEffective);
                    } else {
                        PayController controller = (PayController) ControllerRouter.getController("pay");
                        if (controller != null) {
                            controller.deal(new BaseEvent(newBaseResponse, activity));
                        }
                    }
                }, 1000);
            }

            @Override
            public void onRiskBlock(FragmentActivity activity, NewBaseResponse response) {
                // A risk block only resets the attached pay page with payResponse(false); no other
                // handling happens here.
                if (frag instanceof PayFragment && frag.isAdded()) {
                    ((PayFragment) frag).payResponse(false);
                }
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                // Failures are tracked with errorSource "after". Code "050003" also gets
                // page-specific handling: a short-password page receives payResponse with
                // flagAuthCodeEffective, and a fingerprint page gets updateView(true). The super
                // call decides the return value in every case.
                if (frag instanceof PayFragment && frag.isAdded()) {
                    Map<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("result", "FAILED");
                    paramsMap.put("errorSource", "after");
                    paramsMap.put("errorCode", response.retcode);
                    paramsMap.put("errorMsg", response.retdesc);
                    paramsMap.put("frid", clientRequestId);
                    ((PayFragment) frag).trackData(null, null, "callResult", paramsMap);

                    if (TextUtils.equals("050003", response.retcode)) {
                        if (frag instanceof PayShortyFragment) {
                            ((PayShortyFragment) frag).payResponse(response.flagAuthCodeEffective);
                        } else if (frag instanceof PayFingerFragment) {
                            ((PayFingerFragment) frag).updateView(true);
                        }
                    }
                }
                return super.parseFailureBySelf(actv, response);
            }

            @Override
            public JSONObject updateRiskParam(FragmentActivity activity, JSONObject originalJson) {
                // Bank id and quick-pay id come only from a card chooser and stay null otherwise;
                // they feed both the risk data and the face verify track added to originalJson.
                String bankId = null;
                String quickpayId = null;
                if (PayData.nowPayChooser instanceof Card) {
                    bankId = ((Card) PayData.nowPayChooser).bankId;
                    quickpayId = ((Card) PayData.nowPayChooser).getBankQuickPayId();
                }
                JSONObject object = new JSONObject();
                TrackEventBiz.addCbgCombinationPayInfo(object, BaseData.balanceDeductAmount, bankId, quickpayId, "");

                LogicUtil.jsonPut(originalJson,"riskVerifyDataCollectInfo",object);

                String jsonVerifyFrom = PayData.nowBaseVerifyItem;
                // When face recognition is already the current item, verify-from is sent as null
                // rather than naming face as its own source.
                if ("FACE_RECOGNITION".equals(PayData.nowBaseVerifyItem)) {
                    jsonVerifyFrom = null;
                }
                LogicUtil.jsonPut(originalJson, "riskFaceVerifyTrack", new VerifyTrackEventBiz()
                        .getJsonObject(activity, EpayPayActvPresenter.this.payMethod, bankId, quickpayId, "FACE_RECOGNITION", jsonVerifyFrom, false));
                return originalJson;
            }
        });
    }

    // 当前验证项完成后，进入下一验证项或结束验证
    @Override
    public void finishCurrentVerify(String verifyItem, JSONObject obj) {
        // Stores the completed item in its slot. The length check keeps the write inside the
        // array, and a null array, as in the direct SMS page, records nothing.
        if (PayData.baseVerifyItemList != null && PayData.nowVerifyPolicyIndex < PayData.baseVerifyItemList.length) {
            PayData.baseVerifyItemList[PayData.nowVerifyPolicyIndex] = verifyItem;
        }
        // Chooses the list with the same wallet combine rule as getSwitchVerifyItem. nowPayChooser
        // is assumed to be set here.
        ArrayList<BaseVerifyPolicy> baseVerifyPolicyList = PayData.nowPayChooser.getBaseVerifyPolicy();
        if (PayData.selectWalletBalanceCombinePay()) {
            if (TextUtils.isEmpty(PayData.combineQuickPayId) && PayData.combineBalanceInfo != null) {
                baseVerifyPolicyList = PayData.walletBalanceInfo.balanceCombineBaseVerifyPolicy;
            }
        }
        // Without a policy list there is nothing to advance through, so payment starts at once.
        if (baseVerifyPolicyList == null) {
            finishAllVerify(obj);
        } else if (PayData.nowVerifyPolicyIndex < baseVerifyPolicyList.size() && "UPGRADES".equals(baseVerifyPolicyList.get(PayData.nowVerifyPolicyIndex).switchVerifyItemType) &&
                !TextUtils.isEmpty(verifyItem) && verifyItem.equals(baseVerifyPolicyList.get(PayData.nowVerifyPolicyIndex).switchVerifyItem)) {
            finishAllVerify(obj);
        } else if (PayData.nowVerifyPolicyIndex < baseVerifyPolicyList.size() - 1) {
            // Captured before advancing, so tracking reports the item that was just completed.
            String originVerifyName = PayData.nowBaseVerifyItem;
            PayData.nowVerifyPolicyIndex++;
            updateNowBaseVerifyItem(baseVerifyPolicyList);

            if (PayData.newQuickPayMergeVerify && !"FACE_RECOGNITION".equals(PayData.nowBaseVerifyItem)) {
                trackEnterNewQuickSignAfterPayVerify(originVerifyName);
            }

            new TrackEventBiz().execute(actv, PayData.nowBaseVerifyItem);
            // RISK_NOTICE is handled by the risk controller rather than a page. Other items use
            // the Verify* pages, and getRiskVerifyItemFragment returns null for items it does not
            // know.
            if ("RISK_NOTICE".equals(PayData.nowBaseVerifyItem)) {
                gotoRiskNotice();
            } else {
                LogicUtil.showFragmentInActivity(getRiskVerifyItemFragment(), actv);
            }
        } else {
            finishAllVerify(obj);
        }
    }

    /**
     * Builds a synthetic NewBaseResponse carrying the current policy's notice token and message,
     * marked fromBaseVerify, and routes it to "risk". Without a token it returns and shows
     * nothing.
     */
    private void gotoRiskNotice() {
        BaseVerifyPolicy baseVerifyPolicy = PayData.getNowVerifyPolicy();
        if (baseVerifyPolicy == null || baseVerifyPolicy.baseItemRelateInfo == null || baseVerifyPolicy.baseItemRelateInfo.riskNoticeToken == null) {
            return;
        }

        NewBaseResponse response = new NewBaseResponse();
        response.riskType = new RiskChallengeType();
        response.riskType.riskNotice = new RiskNotice();
        response.riskType.riskNotice.riskNoticeToken = baseVerifyPolicy.baseItemRelateInfo.riskNoticeToken;
        response.riskType.riskNotice.riskNoticeMsg = baseVerifyPolicy.baseItemRelateInfo.riskNoticeMsg;
        response.riskType.fromBaseVerify = true;
        JSONObject json = ControllerJsonBuilder.getRiskJson(new JsonBuilder().build(), response,null);

        ControllerRouter.route("risk", actv, json, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                // On success the token is passed to the activity's baseVerifyResult. On failure
                // showCurrentVerifyFragment runs, which resets nowVerifyPolicyIndex to 0 and
                // restarts from the first item.
                if (result.isSuccess) {// 验证通过
                    JSONObject obj = new JSONObject();
                    LogicUtil.jsonPut(obj, "riskNoticeToken", baseVerifyPolicy.baseItemRelateInfo.riskNoticeToken);

                    if (actv != null) {
                        actv.baseVerifyResult(obj, null);
                    }
                } else { // 验证不通过时重新展示当前验证页面
                    showCurrentVerifyFragment();
                }
            }
        });
    }


    // 扫脸支付
    @Override
    public void gotoFacePay(boolean needSwitchVerifyItem) {
        // Tracks a face click, and an open-password-free selection when the controller has that
        // button selected, before any routing.
        PayController controller = (PayController) ControllerRouter.getController("pay");
        if (controller != null && controller.selectedOpenPasswordFreeButton) {
            new FreePayOpenSelectTrackEventBiz().execute(actv, "payOpen", true);
        }
        EpayCashierDaTrackUtil.trackData(null, "faceButton", "click", null);

        // Verify-item tracking for face is skipped when the fingerprint-once flag is set.
        if (!PayData.isUseFingerprintOnce) {
            new TrackEventBiz().execute(actv, "FACE_RECOGNITION");
        }

        JSONObject json = ControllerJsonBuilder.getFaceJson("base_verify", null);
        // The face page shows a close button only when the current item is BIOMETRICS. Biometrics
        // info is attached only when this is not a switch.
        LogicUtil.jsonPut(json, "isShowClose", "BIOMETRICS".equals(PayData.nowBaseVerifyItem));
        if (!needSwitchVerifyItem) {
            PayData.addBiometricsInfo(json);
        }

        if (PayData.riskVerifyDataCollectInfo != null) {
            PayData.riskVerifyDataCollectInfo.jsonPutObj(json);
        }

        // nowBaseVerifyItem becomes FACE_RECOGNITION before routing, so the pay request's
        // authCodeType reflects face. The old item is kept so a failed switch can restore it.
        final String originVerify = PayData.nowBaseVerifyItem;
        PayData.nowBaseVerifyItem = "FACE_RECOGNITION";
        ControllerRouter.route("face", actv, json, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                // Success finishes the current step as FACE_RECOGNITION. A failed switch restores
                // the previous page through switchVerifyItem(originVerify, false). A failure that
                // was not a switch leaves nowBaseVerifyItem as FACE_RECOGNITION, and every failure
                // is tracked.
                if (result.isSuccess) {
                    finishCurrentVerify("FACE_RECOGNITION", null);
                } else if (needSwitchVerifyItem) {
                    // 扫脸未通过时切回原验证项
                    switchVerifyItem(originVerify, false);
                }
                if (!result.isSuccess) {
                    new BaseVerifyTrackEventBiz(result.code, result.msg).execute(actv, "FACE_RECOGNITION");
                }
            }
        });

    }


    // 切换验证项，指纹/短信/支付密码之间的切换
    @Override
    public void switchVerifyItem(String changedVerifyItem, boolean needSwitchVerifyItem) {
        // Tracking uses the requested item, which is empty when the switch target comes from the
        // policy.
        new TrackEventBiz().execute(actv, changedVerifyItem);
        // Kept so merge-verify tracking can report the item the user switched away from.
        String beforeClickVerifyItem = PayData.nowBaseVerifyItem;
        if (TextUtils.isEmpty(changedVerifyItem)) {// 未指定验证项时取可切换验证项
            // Face has its own route. With needSwitchVerifyItem, a face target goes to
            // gotoFacePay(true) before nowBaseVerifyItem changes.
            if (needSwitchVerifyItem &&
                    "FACE_RECOGNITION".equals(getSwitchVerifyItem())) {
                gotoFacePay(true);
                return;
            }
            // Toggles between the base and switch item. If none is configured, nowBaseVerifyItem
            // is left empty, EP1964 is reported, and no page is shown.
            PayData.nowBaseVerifyItem = getSwitchVerifyItem();
            if (TextUtils.isEmpty(PayData.nowBaseVerifyItem)) {
                ExceptionUtil.uploadSentry("EP1964", "切换验证项实际为空");
                return;
            }
        } else {// 切换到指定验证项
            if (needSwitchVerifyItem &&
                    "FACE_RECOGNITION".equals(changedVerifyItem)) {
                // With the open-password-free button selected, the face page is shown instead of
                // the face route. PayFaceFragment receives the previous item before
                // nowBaseVerifyItem is set to face.
                PayController controller = (PayController) ControllerRouter.getController("pay");
                if (controller != null && controller.selectedOpenPasswordFreeButton) {
                    LogicUtil.showFragmentInActivity(PayFaceFragment.getInstance(PayData.nowBaseVerifyItem), actv);
                    PayData.nowBaseVerifyItem = changedVerifyItem;
                    return;
                }
                gotoFacePay(true);
                return;
            }
            // Switching to the item already in use changes nothing.
            if (changedVerifyItem.equals(PayData.nowBaseVerifyItem)) {
                return;
            }
            PayData.nowBaseVerifyItem = changedVerifyItem;
        }

        // Tracking happens only for an untargeted switch in merge-verify mode and never for face.
        if (PayData.newQuickPayMergeVerify && needSwitchVerifyItem && TextUtils.isEmpty(changedVerifyItem)
                && !"FACE_RECOGNITION".equals(PayData.nowBaseVerifyItem)) {
            // 打点时带上切换前的验证项
            trackEnterNewQuickSignAfterPayVerify(beforeClickVerifyItem);
        }

        SdkFragment fragment = null;
        // The first policy uses Pay* pages from getCurrentVerifyItemFragment with fromSwitch true;
        // later policies use Verify* pages. A null page leaves the screen unchanged.
        if (showOrderInfo()) {
            fragment = getCurrentVerifyItemFragment(true);
        } else {
            fragment = getRiskVerifyItemFragment();
        }
        if (fragment != null) {
            LogicUtil.showFragmentInActivity(fragment, actv);
        }
    }

    /**
     * True only while the first policy (index 0) is active.
     */
    private boolean showOrderInfo() {
        return PayData.nowVerifyPolicyIndex < 1;
    }

    /**
     * 进入当前支付方式，需要时先查询验证项
     */
    @Override
    public void gotoCurrentPayByQueryVerifyItem() {
        // 需要时请求后台接口，获取各验证项的信息
        if (needQueryVerifyItem()) {
            // Queries the server when there is no current policy or either balance combine mode is
            // selected; otherwise it goes on with the policies already held by the chooser.
            BaseVerifyPolicy verifyPolicy = PayData.getNowVerifyPolicy();
            if (verifyPolicy == null || PayData.selectWalletBalanceCombinePay() || PayData.selectBalanceCombinePay()) {
                new GetPayMethodVerifyItemsBiz().execute(actv, PayData.nowPayChooser, new NetCallback<VerifyPolicys>() {
                    @Override
                    public void success(FragmentActivity activity, VerifyPolicys verifyPolicys) {
                        // Risk data collection info is stored even when the response has no
                        // policies.
                        if (verifyPolicys != null) {
                            PayData.riskVerifyDataCollectInfo = verifyPolicys.riskVerifyDataCollectInfo;
                        }
                        if (verifyPolicys != null && verifyPolicys.baseVerifyPolicy != null) {
                            ArrayList<BaseVerifyPolicy> verifyPolicyList = verifyPolicys.baseVerifyPolicy;
                            // Policies are stored on the chooser first, because
                            // gotoCurrentPayFragment and showCurrentVerifyFragment read them from
                            // there.
                            PayData.nowPayChooser.setBaseVerifyPolicy(verifyPolicyList);
                            gotoCurrentPayFragment();
                        } else {
                            ExceptionUtil.uploadSentry("EP1983", "verifyPolicys is null");
                            // Without policies the chooser is replaced by PayChooserImpl, so
                            // showCurrentPayFragment opens the pay chooser page.
                            PayData.nowPayChooser = PayChooserImpl.newInstance();
                            showCurrentPayFragment();
                        }
                    }

                    @Override
                    public boolean parseFailureBySelf(NewBaseResponse res) {
                        // Any failure shows the block page and returns true, so default failure
                        // handling is skipped.
                        LogicUtil.showFragmentInActivity(PayBlockFragment.getInstance(), actv);
                        return true;
                    }
                });
            } else {
                gotoCurrentPayFragment();
            }

        } else {
            gotoCurrentPayFragment();
        }
    }

    // 网银和免密支付以外的支付方式，按需请求后台获取验证项
    private boolean needQueryVerifyItem() {
        // Requires the global query flag, and never queries for online banking or password-free
        // choosers.
        return PayData.needQueryVerifyItem && !(PayData.nowPayChooser instanceof HomeData.EbankInfo.Ebank)
                && !(PayData.nowPayChooser instanceof HomeData.PasswdFreePayInfo);
    }

    /**
     * Reads the chooser's own balanceCombinePay flag, which is separate from the
     * selectBalanceCombinePay and selectWalletBalanceCombinePay selections used elsewhere.
     */
    private boolean isCombinePay() {
        return (PayData.nowPayChooser instanceof BalanceInfo && ((BalanceInfo) PayData.nowPayChooser).balanceCombinePay)
                || (PayData.nowPayChooser instanceof HomeData.WalletBalanceInfo && ((HomeData.WalletBalanceInfo) PayData.nowPayChooser).balanceCombinePay);
    }

    @Override
    public void showBalanceCombineVerifyFragment() {
        ArrayList<BaseVerifyPolicy> baseVerifyPolicyList = null;
        if (PayData.nowPayChooser instanceof HomeData.WalletBalanceInfo) {
            payMethod = "walletBalanceCombinePay";
            // For a wallet balance, a combined quick-pay id or no combined balance means the
            // chooser's normal policies; otherwise the combine-specific list is used. This is the
            // mirror of getSwitchVerifyItem's condition.
            if (!TextUtils.isEmpty(PayData.combineQuickPayId) || PayData.combineBalanceInfo == null) {
                baseVerifyPolicyList = PayData.walletBalanceInfo.getBaseVerifyPolicy();
            } else {
                baseVerifyPolicyList = PayData.walletBalanceInfo.balanceCombineBaseVerifyPolicy;
            }
        } else {
            baseVerifyPolicyList = PayData.nowPayChooser.getBaseVerifyPolicy();
            payMethod = "balanceCombinePay";
        }

        // 验证列表为空时直接发起支付
        if (baseVerifyPolicyList == null || baseVerifyPolicyList.isEmpty()) {
            // With nothing to verify, payment is sent at once with challengeType "none" and
            // bizType "order".
            JSONObject ob = new JSONObject();
            LogicUtil.jsonPut(ob, "challengeType", "none");
            LogicUtil.jsonPut(ob, "bizType", "order");
            sendPayRequest(ob);

        } else { // 否则进入第一个验证项
            // The slot array is sized to the list and the index reset before the first item is
            // chosen, which finishCurrentVerify depends on.
            PayData.baseVerifyItemList = new String[baseVerifyPolicyList.size()];
            PayData.nowVerifyPolicyIndex = 0;   // 目前验证项列表的索引
            updateNowBaseVerifyItem(baseVerifyPolicyList);
            SdkFragment sdkFragment = getRiskVerifyItemFragment();
            // A null page is reported but still passed to showFragmentInActivity, and tracking
            // still runs.
            if (null == sdkFragment) {
                ExceptionUtil.uploadSentry("EP1977", "当前支付方式无验证项:" + PayData.nowBaseVerifyItem);
            }
            new TrackEventBiz().execute(actv, PayData.nowBaseVerifyItem);
            LogicUtil.showFragmentInActivity(sdkFragment, actv);
        }
    }

    /**
     * 展示当前支付页面：无可用支付方式时去选择支付方式，组合支付时先展示组合支付页面
     */
    @Override
    public void showCurrentPayFragment() {
        PayController controller = (PayController) ControllerRouter.getController("pay");
        // With no chooser, or when the controller says payment is unsupported, the flag is reset
        // and a PayChooserImpl placeholder is installed, which sends the user to the chooser page
        // below.
        if (PayData.nowPayChooser == null || (controller != null && !controller.isSupportPay)) {
            if (controller != null) {
                controller.isSupportPay = true;
            }
            PayData.nowPayChooser = PayChooserImpl.newInstance();
        }
        // foceToPayChooser is one-shot: it is cleared as soon as it routes to the chooser page.
        if (controller != null && (controller.foceToPayChooser || PayData.nowPayChooser instanceof PayChooserImpl)) {
            controller.foceToPayChooser = false;
            PayChooserFragment.showPayChooserFragment(actv);
        } else if (isCombinePay()) {
            // The combine page is shown first, with gotoCurrentPayByQueryVerifyItem as its
            // continuation.
            PayCombineHelper.showPayBalanceCombineFragment(actv, PayData.nowPayChooser, this::gotoCurrentPayByQueryVerifyItem);
        } else {
            gotoCurrentPayByQueryVerifyItem();
        }
    }

    @Override
    public void gotoCurrentPayFragment() {
        // Single password-free pay takes precedence over every chooser type.
        if (supportSinglePasswdFreePay()) {
            showSinglePasswdFreeFragment();
            return;
        }
        if (PayData.nowPayChooser instanceof HomeData.WalletBalanceInfo) {
            showCurrentVerifyFragment();
        } else if (PayData.nowPayChooser instanceof BalanceInfo) {
            showCurrentVerifyFragment();
        } else if (PayData.nowPayChooser instanceof HomeData.EbankInfo.Ebank) { // 网银支付
            LogicUtil.showFragmentInActivity(PayEbankFragment.getInstance(), actv);
        } else if (PayData.nowPayChooser instanceof Card) { // 快捷支付
            // When getBankCheck returns 1, the card goes straight to the SMS page with the verify
            // list, index and item cleared, so no earlier policy state carries over.
            if (BankSendSmsCheck.getBankCheck((Card) PayData.nowPayChooser) == 1) {
                new TrackEventBiz().execute(actv, "SMS");
                PayData.baseVerifyItemList = null;
                PayData.nowVerifyPolicyIndex = 0;   // 目前验证项列表的索引
                PayData.nowBaseVerifyItem = null;
                LogicUtil.showFragmentInActivity(PaySmsFragment.getInstance(actv.isPayingCardFromChosen()), actv);
            } else {
                showCurrentVerifyFragment();
            }
        } else if (PayData.nowPayChooser instanceof HomeData.PasswdFreePayInfo) {
            // Chooser types not matched by any branch show no page.
            LogicUtil.showFragmentInActivity(PayPasswdFreeFragment.getInstance(), actv);
        }
    }

    /**
     * 展示当前验证页面
     */
    private void showCurrentVerifyFragment() {
        ArrayList<BaseVerifyPolicy> baseVerifyPolicyList = PayData.nowPayChooser.getBaseVerifyPolicy();
        // payMethod follows the chooser type. combineQuickPayId is cleared whenever no combine
        // mode is selected, so an earlier combined id is not sent with a single-method payment.
        if (PayData.nowPayChooser instanceof BalanceInfo) {
            payMethod = "balance";
            if (PayData.selectBalanceCombinePay()) {
                payMethod = "balanceCombinePay";
            } else {
                PayData.combineQuickPayId = null;
            }
        } else if (PayData.nowPayChooser instanceof Card) {
            payMethod = "bindQuick";
            PayData.combineQuickPayId = null;
        } else if (PayData.nowPayChooser instanceof HomeData.WalletBalanceInfo) {
            payMethod = "walletBalance";
            if (PayData.selectWalletBalanceCombinePay()) {
                payMethod = "walletBalanceCombinePay";
                if (!TextUtils.isEmpty(PayData.combineQuickPayId) || PayData.combineBalanceInfo == null) {
                    baseVerifyPolicyList = PayData.nowPayChooser.getBaseVerifyPolicy();
                } else {
                    baseVerifyPolicyList = PayData.walletBalanceInfo.balanceCombineBaseVerifyPolicy;
                }
            } else {
                PayData.combineQuickPayId = null;
            }
        }

        // A null array means no verification is needed; getCurrentVerifyItemFragment then returns
        // PayValidateFreeFragment.
        if (baseVerifyPolicyList == null || baseVerifyPolicyList.isEmpty()) {   // 验证列表为空
            PayData.baseVerifyItemList = null;
        } else {
            PayData.baseVerifyItemList = new String[baseVerifyPolicyList.size()];
        }
        PayData.nowVerifyPolicyIndex = 0;   // 目前验证项列表的索引
        // With a null or empty list, updateNowBaseVerifyItem leaves nowBaseVerifyItem as it was.
        updateNowBaseVerifyItem(baseVerifyPolicyList);
        SdkFragment fragment = getCurrentVerifyItemFragment(false);
        // An item with no matching page is reported as EP1960 and falls back to the SMS page.
        if (null == fragment) {
            ExceptionUtil.uploadSentry("EP1960", "当前支付方式无验证项:" + PayData.nowBaseVerifyItem);
            fragment = PaySmsFragment.getInstance(actv.isPayingCardFromChosen());
            new TrackEventBiz().execute(actv, "SMS");
        } else if (fragment instanceof PayValidateFreeFragment) {
            new TrackEventBiz().execute(actv, "freeVerify");
        } else {
            new TrackEventBiz().execute(actv, PayData.nowBaseVerifyItem);
        }
        LogicUtil.showFragmentInActivity(fragment, actv);
    }

    // 从验证项列表中选择当前的验证项
    private void updateNowBaseVerifyItem(ArrayList<BaseVerifyPolicy> baseVerifyPolicyList) {
        // Runs only for a non-empty list and a valid index; otherwise nowBaseVerifyItem is
        // unchanged.
        if (baseVerifyPolicyList != null && !baseVerifyPolicyList.isEmpty() && PayData.nowVerifyPolicyIndex < baseVerifyPolicyList.size()) {
            PayData.nowBaseVerifyItem = baseVerifyPolicyList.get(PayData.nowVerifyPolicyIndex).baseVerifyItem;
            // Under fingerprint-once, BIOMETRICS is replaced by the switch item. Example: base
            // BIOMETRICS with switch PAY_PASSWORD gives PAY_PASSWORD; with no switch item it stays
            // BIOMETRICS and EP1987 is reported.
            if (PayData.isUseFingerprintOnce) {
                if ("BIOMETRICS".equals(PayData.nowBaseVerifyItem)) {
                    String switchVerifyItem = getSwitchVerifyItem();
                    if (!TextUtils.isEmpty(switchVerifyItem)) {
                        // 指纹降级场景，改用可切换验证项
                        PayData.nowBaseVerifyItem = switchVerifyItem;
                    } else {
                        ExceptionUtil.uploadSentry("EP1987", "指纹降级场景，未下发可切换验证项");
                    }
                }
            }
        }
    }

    /**
     * Chooses the Pay* page for the first item. A null baseVerifyItemList means validate-free, and
     * an unknown item returns null. The fingerprint page gets the public key, a flag that is true
     * when fingerprint pay is unavailable, and fromSwitch.
     */
    public SdkFragment getCurrentVerifyItemFragment(boolean fromSwitch) {
        if (PayData.baseVerifyItemList == null) {
            return PayValidateFreeFragment.getInstance();
        } else if ("PAY_PASSWORD".equals(PayData.nowBaseVerifyItem)) {
            return PayPwdFragment.getInstance();
        } else if ("SHORT_PAY_PASSWORD".equals(PayData.nowBaseVerifyItem)) {
            return PayShortyFragment.getInstance();
        } else if (PayData.isSMSVerifyPolicy(PayData.nowBaseVerifyItem)) {
            return PaySmsFragment.getInstance(actv.isPayingCardFromChosen());
        } else if ("BIOMETRICS".equals(PayData.nowBaseVerifyItem)) {
            return PayFingerFragment.getInstance(BaseData.getPK(), !PayData.isCanUseFingerprintPay, fromSwitch);
        } else if ("FACE_RECOGNITION".equals(PayData.nowBaseVerifyItem)) {
            return PayFaceFragment.getInstance(null);
        } else if ("RISK_VERIFY_FACE_RECOGNITION".equals(PayData.nowBaseVerifyItem)) {
            return PayRiskVerifyFaceFragment.getInstance();
        } else {
            return null;
        }
    }

    /**
     * Chooses the Verify* page for later items and the combine flow. Only password, short
     * password, SMS and biometrics have pages here; anything else, including face, is reported as
     * EP1970 and returns null.
     */
    public SdkFragment getRiskVerifyItemFragment() {
        if ("PAY_PASSWORD".equals(PayData.nowBaseVerifyItem)) {
            return VerifyPwdFragment.newInstance();
        } else if ("SHORT_PAY_PASSWORD".equals(PayData.nowBaseVerifyItem)) {
            return VerifyShortyFragment.newInstance();
        } else if (PayData.isSMSVerifyPolicy(PayData.nowBaseVerifyItem)) {
            return VerifySmsFragment.getInstance();
        } else if ("BIOMETRICS".equals(PayData.nowBaseVerifyItem)) {
            return VerifyFingerFragment.newInstance();
        } else {
            ExceptionUtil.uploadSentry("EP1970", PayData.nowBaseVerifyItem);
            return null;
        }
    }

    // 直接发起一键免密支付，需要签名时先签名
    @Override
    public void startSinglePasswdFreePayDirect() {
        IPayChooser payChooser = PayData.nowPayChooser;
        final String payMethod;
        final String quickPayId;
        // Maps the chooser to a payMethod and quick-pay id. Any other chooser, including null,
        // ends the SDK with failure callback FC1002.
        if (payChooser instanceof Card) {
            payMethod = "quickpay";
            quickPayId = ((Card) payChooser).getBankQuickPayId();
        } else if (payChooser instanceof BalanceInfo) {
            payMethod = "balance";
            quickPayId = null;
        } else if (payChooser instanceof HomeData.WalletBalanceInfo) {
            payMethod = "walletBalance";
            quickPayId = null;
        } else {
            LogUtil.e("EpayPayActvPresenter",
                    "startSinglePasswdFreePayDirect: unknown payChooser: %s",
                    (payChooser == null) ? "null" : payChooser.getClass().getSimpleName());
            ExceptionUtil.uploadSentry("EP1978", "startSinglePasswdFreePayDirect: unknown payChooser");
            ExitUtil.failCallback("FC1002", "SDK内部出现错误退出");
            return;
        }

        // Signing uses challenge "none". Loading is shown first and the "rsa" route is posted to
        // the UI thread after 100 ms.
        if (PayData.nowPayChooser.needPaySignature() && !TextUtils.isEmpty(BaseData.certificateProvider)) {
            JSONObject rsaJson = ControllerJsonBuilder.getRsaJson(3, "none", payMethod, ControllerRouter.getTopBus());
            LoadingHandler.getInstance().showLoading(null, 0L, actv);
            UIDispatcher.runOnUiThread(null, () -> {
                ControllerRouter.route("rsa", actv, rsaJson,
                        new ControllerCallback() {
                            @Override
                            public void dealResult(ControllerResult result) {
                                // A failed signature shows the message, reports PAY_SIGN_FAILED
                                // and does not start the payment.
                                if (result == null) return;
                                if (!result.isSuccess) {
                                    ToastUtil.show(actv, result.msg);
                                    new ErrorMsgReportBiz("PAY_SIGN_FAILED", result.code, result.msg).execute();
                                    return;
                                }
                                // Missing sign data gives a null sign, which
                                // doStartSinglePasswdFreePay then leaves out of the request.
                                final String paySign = result.otherParams != null
                                        ? result.otherParams.optString("pay_rca_sign_data", null) : null;
                                doStartSinglePasswdFreePay(payMethod, quickPayId, paySign);
                            }
                        });
            }, 100);
        } else {
            doStartSinglePasswdFreePay(payMethod, quickPayId, null);
        }
    }

    /**
     * Builds the password-free request from the order id and adds only the non-empty method,
     * quick-pay id and sign. It enables showPayResult in the app config before routing.
     */
    final void doStartSinglePasswdFreePay(final String payMethod, final String quickPayId, final String sign) {
        JSONObject json = ControllerJsonBuilder.getPasswdFreePayJson(BaseData.getBus().orderId);
        if (!TextUtils.isEmpty(payMethod))
            LogicUtil.jsonPut(json, "singlePasswdFreePayMethod", payMethod);
        if (!TextUtils.isEmpty(quickPayId))
            LogicUtil.jsonPut(json, "singlePasswdFreeQuickPayId", quickPayId);
        if (!TextUtils.isEmpty(sign))
            LogicUtil.jsonPut(json, "singlePasswdFreePaySign", sign);

        EpayHelper.initAppConfig(new AppConfig.Builder().showPayResult(true).build());
        // The pay controller is looked up before routing, and the final result is delivered to it.
        final BaseController controller = (BaseController) ControllerRouter.getController("pay");
        ControllerRouter.route("passwdFreePay", actv, json, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                // A null result or code "FC0000" ends here and nothing is forwarded.
                if (result == null || "FC0000".equals(result.code)) {
                    return;
                }
                // Code "018053" re-queries the home page with this method and id so the user can
                // choose again.
                if (TextUtils.equals(result.code, "018053")) {
                    // 重新查询首页，重新选择支付方式
                    actv.queryHomePage(payMethod, quickPayId);
                    return;
                }
                if (!result.isSuccess) {
                    JSONObject otherParams = result.otherParams;
                    // A failure carrying guide info shows SecondPayGuideFragment and stops. Parse
                    // errors or a null activity fall through to the normal event path.
                    if (otherParams != null && otherParams.has("singlePasswdFreePayFailGuideInfo")) {
                        try {
                            JSONObject guideJson = result.otherParams.optJSONObject("singlePasswdFreePayFailGuideInfo");
                            final SecondPayInfo secondPayInfo = parseSecondPayInfo(guideJson);
                            if (secondPayInfo != null && actv != null) {
                                final SecondPayGuideFragment fragment = SecondPayGuideFragment.newInstance(secondPayInfo);
                                fragment.show(actv.getSupportFragmentManager(), "singlePasswdFreeFailGuide");
                                return;
                            }
                        } catch (Exception e) {
                            ExceptionUtil.printException(e, "doStartSinglePasswdFreePay parse failGuideInfo");
                        }
                    }
                }
                // Every other outcome, success included, reaches the controller as a BaseEvent
                // with otherParams attached; without a controller the SDK exits with FC1002.
                BaseEvent event = new BaseEvent(result.code, result.msg, actv);
                event.obj = result.otherParams;
                if (controller != null) {
                    controller.deal(event);
                } else {
                    ExceptionUtil.uploadSentry("EP1978", "PayController is null");
                    ExitUtil.failCallback("FC1002", "SDK内部出现错误退出");
                }
            }
        });
    }

    /**
     * Copies eight guide fields. Missing string keys become null, and validateFree defaults to
     * false.
     */
    private SecondPayInfo parseSecondPayInfo(JSONObject json) {
        if (json == null) return null;
        final SecondPayInfo result = new SecondPayInfo();
        result.recommendSwitchPayMethod = json.optString("recommendSwitchPayMethod", null);
        result.secondPayGuideMsg = json.optString("secondPayGuideMsg", null);
        result.validateFree = json.optBoolean("validateFree", false);
        result.quickPayId = json.optString("quickPayId", null);
        result.bankStyleId = json.optString("bankStyleId", null);
        result.supportGateSign = json.optString("supportGateSign", null);
        result.failReason = json.optString("failReason", null);
        result.bankId = json.optString("bankId", null);
        return result;
    }

    /**
     * The global disable flag wins. Otherwise the chooser must implement ISupportPasswdFreePay and
     * report support; a null chooser fails the instanceof check and gives false.
     */
    private boolean supportSinglePasswdFreePay() {
        if (BaseData.disableSinglePasswdFreePay) {
            return false;
        }
        final IPayChooser payChooser = PayData.nowPayChooser;
        if (payChooser instanceof ISupportPasswdFreePay) {
            ISupportPasswdFreePay pf = (ISupportPasswdFreePay) payChooser;
            return pf.supportPasswdFreePay();
        } else {
            return false;
        }
    }

    // 一键免密支付
    private void showSinglePasswdFreeFragment() {
        final SelectPasswdFreePayTrackEventBiz biz = new SelectPasswdFreePayTrackEventBiz();
        biz.executeSinglePasswdFree(actv);
        LogicUtil.showFragmentInActivity(SinglePasswdFreeFragment.getInstance(), actv);
    }

    // 按验证方式上报密码类型：指纹、短信，其余按支付密码
    private void uploadPwdType(String challengeType) {
        String pwdType;
        // Example: "fingerprintPay" gives pay_fp and "sms" gives pay_sms, while null, "none",
        // "BIOMETRICS" and all else give pay_pwd.
        if (TextUtils.equals(challengeType, "fingerprintPay")) {
            pwdType = "pay_fp";
        } else if (TextUtils.equals(challengeType, "sms")) {
            pwdType = "pay_sms";
        } else {
            pwdType = "pay_pwd";
        }
        new SendRiskPrePay().upload(actv, pwdType);
    }


    @Override
    public void baseVerifyResult(JSONObject verifyResultJson, String authCode) {
        // Captured so the callback finishes the item that was actually verified, even if
        // nowBaseVerifyItem changes while the request is pending.
        final String verifyItem = PayData.nowBaseVerifyItem;
        if (TextUtils.isEmpty(verifyItem)) {
            ExceptionUtil.uploadSentry("EP1961", "切换验证项实际为空");
            return;
        }
        if (PayData.isSMSVerifyPolicy(verifyItem)) {
            if (PayData.baseVerifyItemList != null && PayData.nowVerifyPolicyIndex < PayData.baseVerifyItemList.length) {
                PayData.baseVerifyItemList[PayData.nowVerifyPolicyIndex] = verifyItem;
            }
            finishAllVerify(verifyResultJson);
            return;
        }

        NetCallback<Object> callback;
        // This object is both the base_verify.htm body and the obj passed to finishCurrentVerify
        // on success, so its challengeType, payMethod and credential fields carry on to the pay
        // request.
        JSONObject jsonObject = new JsonBuilder().addBizType().build();
        callback = new NetCallback<Object>() {
            @Override
            public void onLaterDeal(FragmentActivity activity, NewBaseResponse response) {
                // onLaterDeal restarts PayingActivity, and onUIChanged asks the activity to show
                // its current pay page again.
                PayingActivity.startActivity(activity);
            }

            @Override
            public void onResponseArrived() {
                super.onResponseArrived();
                // needValidateFree is set to true whenever any response arrives, successful or
                // not.
                BaseData.needValidateFree = true;
            }

            @Override
            public void onUIChanged(FragmentActivity activity, NewBaseResponse response) {
                ((PayingActivity) activity).showCurrentPayFragment();
            }

            @Override
            public void success(FragmentActivity activity, Object obj) {
                finishCurrentVerify(verifyItem, jsonObject);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                // Code "060006" is shown by an attached PayFragment's showPayResult, whose return
                // value decides whether the failure counts as handled.
                if ("060006".equals(response.retcode)) {
                    Fragment frag = actv.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
                    if (frag instanceof PayFragment && frag.isAdded()) {
                        return ((PayFragment) frag).showPayResult(response.retcode, response.retdesc);
                    }
                }
                return super.parseFailureBySelf(response);
            }
        };

        if (verifyResultJson == null) {// 未返回验证结果时，authCode 为指纹 token 或支付密码
            if ("BIOMETRICS".equals(verifyItem)) {
                LogicUtil.jsonPut(jsonObject, "fingerprintPayToken", authCode);
                LogicUtil.jsonPut(jsonObject, "encryptType", "RSA2");
            } else {
                LogicUtil.jsonPut(jsonObject, "payPwd", authCode);
            }
        } else {// 复制验证结果的各字段
            Iterator<String> iterator = verifyResultJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                LogicUtil.jsonPut(jsonObject, key, verifyResultJson.opt(key));
            }
        }

        // Any fingerprint token, including one copied from verifyResultJson, forces challengeType
        // BIOMETRICS; otherwise the current item is used.
        if (jsonObject.has("fingerprintPayToken")) {
            LogicUtil.jsonPut(jsonObject, "challengeType", "BIOMETRICS");
        } else {
            LogicUtil.jsonPut(jsonObject, "challengeType", verifyItem);
        }

        // Pay method fields are added in the same order of combine checks as sendPayRequest; the
        // plain case uses the payMethod field.
        if (PayData.selectWalletBalanceCombinePay()) {
            PayData.jsonPutWalletBalanceCombinePayMethod(jsonObject);
        } else if (PayData.selectBalanceCombinePay()) {
            LogicUtil.jsonPut(jsonObject, "payMethod", "balanceCombinePay");
            LogicUtil.jsonPut(jsonObject, "quickPayId", PayData.combineQuickPayId);
            LogicUtil.jsonPut(jsonObject, "balanceAmount", ((BalanceInfo) PayData.nowPayChooser).amount);
        } else if (PayData.selectPartialCombinePay()) {
            PayData.jsonPutPartialCombinePayMethod(jsonObject, PayData.nowPayChooser, BaseData.balanceDeductionAmount);
        } else {
            LogicUtil.jsonPut(jsonObject, "payMethod", payMethod);
        }

        // Risk data collection info is attached last, after the verify fields are in place.
        if (PayData.riskVerifyDataCollectInfo != null) {
            PayData.riskVerifyDataCollectInfo.jsonPutObj(jsonObject);
        }
        HttpClient.startRequest("base_verify.htm", jsonObject, false, actv, callback);
    }

    @Override
    public void setVerifyChangeFaceVisible(FragmentTitleBar titleBar, String verifyItem, VerifyChangeListener listener) {
        // Shows the given item as a link in the title bar; a tap reports that same item to the
        // listener. The link is not shown under fingerprint-once with BIOMETRICS, or when the item
        // has no display name.
        if (titleBar == null || titleBar.getRightText() == null || PayData.nowPayChooser == null
                || TextUtils.isEmpty(verifyItem)) {
            return;
        }
        if (PayData.isUseFingerprintOnce && "BIOMETRICS".equals(verifyItem)) {
            return;
        }
        String verifyItemName = BaseVerifyPolicy.getVerifyItemName(verifyItem);
        if (TextUtils.isEmpty(verifyItemName)) {
            return;
        }
        titleBar.getRightText()
                .show()
                .setText(verifyItemName)
                .setTextColor(actv.getResources().getColor(R.color.epaysdk_v3_Text_Link))
                .setTextSize(1, 14)  // 1 即 TypedValue.COMPLEX_UNIT_DIP
                .setOnClickListener(view -> listener.onVerifyChange(verifyItem));
        // Help is hidden only once the link is shown, so the two never appear together.
        titleBar.setHelpShow(false);
    }

    /**
     * 设置支付页面右上角的验证切换
     */
    @Override
    public void setVerifyChangeVisible(FragmentTitleBar titleBar, VerifyChangeListener listener) {
        // Like setVerifyChangeFaceVisible, but the item comes from getSwitchVerifyItem, so each
        // tap offers the opposite of the current item. The listener must be non-null here.
        if (titleBar == null || titleBar.getRightText() == null || listener == null
                || PayData.nowPayChooser == null || TextUtils.isEmpty(PayData.nowBaseVerifyItem)) {
            return;
        }
        String switchVerifyItem = getSwitchVerifyItem();
        if (TextUtils.isEmpty(switchVerifyItem)) {
            return;
        }
        if (PayData.isUseFingerprintOnce && "BIOMETRICS".equals(switchVerifyItem)) {
            return;
        }
        String verifyItemName = BaseVerifyPolicy.getVerifyItemName(switchVerifyItem);
        if (TextUtils.isEmpty(verifyItemName)) {
            return;
        }
        titleBar.getRightText()
                .show()
                .setText(verifyItemName)
                .setTextColor(actv.getResources().getColor(R.color.epaysdk_v3_Text_Link))
                .setTextSize(1, 14)  // 1 即 TypedValue.COMPLEX_UNIT_DIP
                .setOnClickListener(view -> listener.onVerifyChange(switchVerifyItem));
        titleBar.setHelpShow(false);
    }

    private boolean needPaySignature(IPayChooser payChooser) {
        // In partial combine pay, a signature is needed when either the balance part or the
        // chooser needs one.
        if (PayData.selectPartialCombinePay() && PayData.partialCombineBalanceInfo != null) {
            // 联合支付时，组合中的余额也需要判断签名情况
            return PayData.partialCombineBalanceInfo.needPaySignature() || payChooser.needPaySignature();
        } else {
            return payChooser.needPaySignature();
        }
    }

    // 打点:选择新快捷验证支付，切换了验证项
    private void trackEnterNewQuickSignAfterPayVerify(String originVerifyName){
        // Uses the presenter's activity as the tracking context.
        trackEnterNewQuickSignAfterPayVerify(actv, originVerifyName);
    }

    public void trackEnterNewQuickSignAfterPayVerify(FragmentActivity activity, String originVerifyName) {
        // The whole payload is built inside try, so any tracking error is only logged and never
        // interrupts verification.
        try {
            if (activity == null) {
                return;
            }
            ArrayList<BaseVerifyPolicy> baseVerifyPolicyList = (PayData.nowPayChooser != null) ? PayData.nowPayChooser.getBaseVerifyPolicy() : null;
            JSONObject json = new JSONObject();
            LogicUtil.jsonPut(json, "payMethod", "newQuick");
            // Non-card choosers send empty strings rather than nulls for bank id and quick-pay id.
            LogicUtil.jsonPut(json, "bankId", (PayData.nowPayChooser instanceof Card && !TextUtils.isEmpty(((Card) PayData.nowPayChooser).bankId)) ? ((Card) PayData.nowPayChooser).bankId : "");
            LogicUtil.jsonPut(json, "quickPayId", (PayData.nowPayChooser instanceof Card && !TextUtils.isEmpty(((Card) PayData.nowPayChooser).getBankQuickPayId())) ? ((Card) PayData.nowPayChooser).getBankQuickPayId() : "");
            if (baseVerifyPolicyList != null && !baseVerifyPolicyList.isEmpty()) {
                // Joins the base items in list order; for example, PAY_PASSWORD then SMS gives
                // "PAY_PASSWORD,SMS".
                StringBuilder verifyItems = new StringBuilder();
                for (int i = 0; i < baseVerifyPolicyList.size(); i++) {
                    if (i > 0) {
                        verifyItems.append(",");
                    }
                    verifyItems.append(baseVerifyPolicyList.get(i).baseVerifyItem);
                }
                LogicUtil.jsonPut(json, "systemReturnVerifyName", verifyItems.toString());
            } else {
                LogicUtil.jsonPut(json, "systemReturnVerifyName", "");
            }
            // Computed against the current nowBaseVerifyItem, which callers have already updated
            // to the new item.
            String switchVerifyItem = getSwitchVerifyItem();// 切换可选验证项
            LogicUtil.jsonPut(json, "switchVerifyName", TextUtils.isEmpty(switchVerifyItem) ? "" : switchVerifyItem);
            LogicUtil.jsonPut(json, "isRealNameUrsAccountId", BaseData.isRealName() ? "true" : "false");
            LogicUtil.jsonPut(json, "originVerifyName", TextUtils.isEmpty(originVerifyName) ? "" : originVerifyName);  // 已选验证项
            if (baseVerifyPolicyList != null && !baseVerifyPolicyList.isEmpty()){
                JSONArray verifyItems = new JSONArray();
                for (BaseVerifyPolicy p : baseVerifyPolicyList) {
                    JSONObject js = new JSONObject();
                    LogicUtil.jsonPut(js, "name", p.baseVerifyItem);
                    if (!TextUtils.isEmpty(p.baseVerifyItemValue)) {
                        LogicUtil.jsonPut(js, "type", p.baseVerifyItemValue);
                    }
                    verifyItems.put(js);
                }
                LogicUtil.jsonPut(json, "verifyItems", verifyItems);
            } else {
                LogicUtil.jsonPut(json, "verifyItems", new JSONArray());
            }

            // Sent only when cbgDeductionType is "NONE". provideData runs at send time, overwrites
            // payMethod "newQuick" with "bindQuick" and adds deduction data.
            if (TextUtils.equals("NONE", BaseData.cbgDeductionType)) {
                new BindCardPayDataCollectBiz("ENTER_NEW_QUICK_SIGN_AFTER_PAY_VERIFY", new DataCollectBiz.DataProvider() {
                    @Override
                    public JSONObject provideData() {
                        LogicUtil.jsonPut(json, "payMethod", "bindQuick");
                        TrackEventBiz.addCbgCollectPayData(json, BaseData.balanceDeductAmount);
                        return json;

                    }
                }).execute(activity);
            }

        } catch (Exception e) {
            LogUtil.e("EpayPayActvPresenter trackEnterNewQuickSignAfterPayVerify exception: %s", e);
        }
    }

    /**
     * Receives the item chosen from the title bar link set up by the two setVerifyChange methods.
     */
    public interface VerifyChangeListener {
        void onVerifyChange(String verifyItem);
    }

}
