/*
 * Builds monitoring payloads that describe the chosen pay method, the verification step and any
 * split between balance and another method, then posts them to "data_collect.htm" and ignores the
 * reply. The execute overloads and enterBindCard first resolve payMethod, bankId and quickPayId,
 * either from PayData.nowPayChooser through acquirePayMethodInfo or from their arguments.
 * getJsonObject then assembles the fields, and startRequest wraps them as "monitorData" under the
 * event from prepareParams, adds the cbg deduction data and drops fields some events must not
 * carry. The static helpers read shared PayData and BaseData state, and addVerifyInfo and
 * getJsonObject also write into PayData.riskVerifyDataCollectInfo. Instance fields carry values
 * from one call to the next, and bankOcrInfo is used only once.
 */
package com.netease.epay.sdk.base_pay.biz;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.BaseVerifyPolicy;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.IPayPage;
import com.netease.epay.sdk.base.ui.IUniversalPayPage;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayConstants;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.PayCard;
import com.netease.epay.sdk.base_pay.model.VerifyPolicys;
import com.netease.epay.sdk.model.JsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackEventBiz {
    /**
     * When execute gets this verifyName, getJsonObject sets isFreeVerify to "Y" and clears both
     * verify names, so no verifyItems, originVerifyName or switchVerifyName from the arguments is
     * reported.
     */
    public final static String VERIFYNAME_FREEVERIFY = "freeVerify";//免验密名称
    /**
     * payMethod, bankId and quickPayId are filled by acquirePayMethodInfo and passed on by the
     * execute overloads that take no pay method arguments.
     */
    protected String payMethod = null;
    protected String bankId = null;
    /**
     * Set by enterBindCard and written into every payload this instance builds afterwards.
     */
    private String cardBindType;
    protected String quickPayId = null;
    /**
     * Set by enterBindCard; getJsonObject writes it once and then nulls it, so only the next
     * payload carries the OCR channel.
     */
    private JSONObject bankOcrInfo;
    /**
     * errorCode and errorMsg are copied into each monitorData by startRequest; nothing in this
     * class assigns them.
     */
    protected String errorCode;
    protected String errorMsg;

    /**
     * prePayInfo decides the branch: it is non-null on the cbg path through addCbgCollectPayData,
     * where extraJson receives that caller's prePayInfo. It is null on the one-argument overload,
     * which takes the balance or wallet combination branch. When cbgDeductionType is "ALL" and
     * prePayInfo is set, nothing is added.
     */
    private static void addCombinationPayInfo(JSONObject json, JSONObject prePayInfo, JSONObject extraJson) {
        if (!TextUtils.equals("NONE", BaseData.cbgDeductionType) && prePayInfo != null) {
            if (!TextUtils.equals("ALL", BaseData.cbgDeductionType)) {
                //如果组合付默认选择并不允许修改，则先判断当前支付方式是什么并记录下来。添加
                /**
                 * if(余额付款)
                 * @param payMethod 小项目内部已经获知
                 * @param payAmount 小项目小项目内部已经获知
                 *
                 * if(卡付){
                 * @param payMethod bindQuick
                 * @param bankId web返回的pre信息
                 * @param quickPayId web返回的pre信息
                 * @param payAmount xx.xx
                 * }
                 */
                JSONArray jsonArray = new JSONArray();
                // jsonObject2 holds the prepaid balance part taken from prePayInfo, and
                // jsonObject1 holds the other method; they are put into the array in that order.
                JSONObject jsonObject1 = new JSONObject();
                JSONObject jsonObject2 = new JSONObject();

                // prePayInfo stores its amount under "amount", as written by
                // addCbgCollectBaseData, and here it is renamed to "payAmount".
                LogicUtil.jsonPut(jsonObject2, "payMethod", prePayInfo.optString("payMethod"));
                LogicUtil.jsonPut(jsonObject2, "payAmount", prePayInfo.optString("amount"));
                // These checks run in sequence and a later match overwrites payMethod. For
                // example, a PayCard chooser with json payMethod "newQuick" ends up as
                // "newQuickPay", taking bankId from json and an empty quickPayId.
                if (PayData.nowPayChooser instanceof PayCard) {
                    PayCard payCard = (PayCard) PayData.nowPayChooser;
                    LogicUtil.jsonPut(jsonObject1, "payMethod", "bindQuick");
                    LogicUtil.jsonPut(jsonObject1, "bankId", payCard.bankId);
                    LogicUtil.jsonPut(jsonObject1, "quickPayId", payCard.getBankQuickPayId());
                }
                if ("newQuick".equals(json.optString("payMethod"))) {
                    LogicUtil.jsonPut(jsonObject1, "payMethod", "newQuickPay");
                    LogicUtil.jsonPut(jsonObject1, "bankId", json.optString("bankId"));
                    LogicUtil.jsonPut(jsonObject1, "quickPayId", "");
                }
                // Only payMethod is replaced with "wx", so a bankId and quickPayId set from a card
                // above stay in the entry.
                if (extraJson != null && "wxPay".equals(extraJson.optString("combinePayMethod"))) {
                    LogicUtil.jsonPut(jsonObject1, "payMethod", "wx");
                }
                if ("abroadUnionPay".equals(json.optString("payMethod"))) {
                    LogicUtil.jsonPut(jsonObject1, "payMethod", "abroadUnionPay");
                }
                // Both "abroadUnionPay" and "abroadpay" are reported as "abroadUnionPay".
                if (("abroadpay").equals(json.optString("payMethod"))) {
                    LogicUtil.jsonPut(jsonObject1, "payMethod", "abroadUnionPay");
                }

                // Checked last, so an ebank chooser overrides every earlier payMethod choice.
                if ((PayData.nowPayChooser instanceof HomeData.EbankInfo.EbankListItem) || PayData.nowPayChooser instanceof HomeData.EbankInfo.Ebank) {
                    LogicUtil.jsonPut(jsonObject1, "payMethod", "ebank");
                }

                // The amount always comes from BaseData.getCbgPayAmount(), whichever method
                // matched; if none matched, the entry holds only payAmount.
                LogicUtil.jsonPut(jsonObject1, "payAmount", BaseData.getCbgPayAmount());
                jsonArray.put(jsonObject2);
                jsonArray.put(jsonObject1);

                // Unless the payload's own "event" is ENTER_CASHIER, the top-level payMethod is
                // replaced, so the report shows the combined payment rather than the single
                // method.
                if (!"ENTER_CASHIER".equals(json.optString("event"))) {
                    LogicUtil.jsonPut(json, "payMethod", "balanceCombinePay");
                }
                // Stored as a JSON string, not a nested array, which matches the other
                // combinationPayInfo writers here.
                LogicUtil.jsonPut(json, "combinationPayInfo", jsonArray.toString());
            }
        } else {
            //余额组合付：余额加银行卡
            if (PayData.selectBalanceCombinePay()) {
                // Balance plus bound card. Each part is added only when its data exists, so the
                // array can hold zero, one or two entries.
                JSONArray jsonArray = new JSONArray();
                if (PayData.balanceInfo != null) {
                    JSONObject balanceJson = new JSONObject();
                    LogicUtil.jsonPut(balanceJson, "payMethod", "balance");
                    LogicUtil.jsonPut(balanceJson, "payAmount", PayData.balanceInfo.amount);
                    jsonArray.put(balanceJson);
                }
                Card combineCard = PayData.getCombineCardInfo();
                if (combineCard != null && PayData.combineGetPayAmount != null) {
                    JSONObject cardJson = new JSONObject();
                    LogicUtil.jsonPut(cardJson, "payMethod", "bindQuick");
                    LogicUtil.jsonPut(cardJson, "payAmount", PayData.combineGetPayAmount.displayQuickPayAmount);
                    LogicUtil.jsonPut(cardJson, "bankId", combineCard.bankId);
                    LogicUtil.jsonPut(cardJson, "quickPayId", combineCard.getBankQuickPayId());
                    jsonArray.put(cardJson);
                }
                LogicUtil.jsonPut(json, "combinationPayInfo", jsonArray.toString());
                // Returning here keeps the wallet branch from also writing combinationPayInfo.
                return;
            }
            //钱包余额组合付：钱包余额加余额或银行卡
            if (PayData.selectWalletBalanceCombinePay()) {
                // Wallet balance plus either balance or a card. A combine chooser of any other
                // type still appends an empty object after the wallet entry.
                JSONArray jsonArray = new JSONArray();
                if (PayData.walletBalanceInfo != null) {
                    JSONObject walletJson = new JSONObject();
                    LogicUtil.jsonPut(walletJson, "payMethod", "epayWallet");
                    LogicUtil.jsonPut(walletJson, "payAmount", PayData.walletBalanceInfo.amount);
                    jsonArray.put(walletJson);
                }
                IPayChooser combineChooser = PayData.getNowCombinePayChooser();
                if (combineChooser != null && PayData.combineGetPayAmount != null) {
                    JSONObject combineJson = new JSONObject();
                    if (combineChooser instanceof BalanceInfo) {
                        LogicUtil.jsonPut(combineJson, "payMethod", "balance");
                        LogicUtil.jsonPut(combineJson, "payAmount", PayData.combineGetPayAmount.displayBalanceAmount);
                    } else if (combineChooser instanceof PayCard) {
                        LogicUtil.jsonPut(combineJson, "payMethod", "bindQuick");
                        Card card = (PayCard) combineChooser;
                        LogicUtil.jsonPut(combineJson, "bankId", card.bankId);
                        LogicUtil.jsonPut(combineJson, "quickPayId", card.getBankQuickPayId());
                        LogicUtil.jsonPut(combineJson, "payAmount", PayData.combineGetPayAmount.displayQuickPayAmount);
                    }
                    jsonArray.put(combineJson);
                }
                // If neither combination is selected, combinationPayInfo is not written at all.
                LogicUtil.jsonPut(json, "combinationPayInfo", jsonArray.toString());
            }
        }
    }

    /**
     * With no extra JSON, the "wxPay" check in addCombinationPayInfo never matches.
     */
    public static void addCbgCollectPayData(JSONObject json, String balanceAmount) {
        addCbgCollectPayData(json, balanceAmount, null);
    }

    /**
     * For "NONE" the payload gets neither cashierType nor prePaymethodInfo. Otherwise
     * addCbgCollectBaseData returns a non-null object, so addCombinationPayInfo always takes its
     * cbg branch here.
     */
    public static void addCbgCollectPayData(JSONObject json, String balanceAmount, JSONObject prePayInfo) {
        //如果组合付默认不选
        if (TextUtils.equals("NONE", BaseData.cbgDeductionType)) {
            //什么也不做
        } else {
            //如果组合付默认选择并不允许修改，则先判断当前支付方式是什么并记录下来。添加
            /**
             * if(余额付款)
             * @param payMethod 小项目内部已经获知
             * @param payAmount 小项目小项目内部已经获知
             *
             * if(卡付){
             * @param payMethod bindQuick
             * @param bankId web返回的pre信息
             * @param quickPayId web返回的pre信息
             * @param payAmount xx.xx
             * }
             */
            addCombinationPayInfo(json, addCbgCollectBaseData(json, balanceAmount), prePayInfo);
        }
    }

    /**
     * cashierType is "verifyOnly" for "ALL" and "normal" for any other non-"NONE" type. The
     * balance object is written as a string and also returned for the caller to reuse.
     */
    private static JSONObject addCbgCollectBaseData(JSONObject json, String balanceAmount) {
        LogicUtil.jsonPut(json, "cashierType", TextUtils.equals("ALL", BaseData.cbgDeductionType) ? "verifyOnly" : "normal");
        // "prePaymethodInfo" : "{\"payMethod\":\"balance\",\"amount\":\"100\"}",
        JSONObject jsonObject = new JSONObject();
        LogicUtil.jsonPut(jsonObject, "payMethod", "balance");
        LogicUtil.jsonPut(jsonObject, "amount", balanceAmount);
        LogicUtil.jsonPut(json, "prePaymethodInfo", jsonObject.toString());
        return jsonObject;
    }

    /**
     * Only the "PART" type writes anything. The second entry is "newQuickPay" only for payMethod
     * "newQuick"; every other value, for example "wx", is reported as "bindQuick" with the given
     * bank ids.
     */
    public static void addCbgCombinationPayInfo(JSONObject json, String balanceAmount, String cardBankId, String quickPayId, String payMethod) {
        if (!TextUtils.equals("PART", BaseData.cbgDeductionType)) {
            return;
        }

        JSONArray jsonArray = new JSONArray();

        JSONObject jsonObject1 = new JSONObject();
        LogicUtil.jsonPut(jsonObject1, "payMethod", "balance");
        LogicUtil.jsonPut(jsonObject1, "payAmount", balanceAmount);
        jsonArray.put(jsonObject1);

        JSONObject jsonObject2 = new JSONObject();
        LogicUtil.jsonPut(jsonObject2, "payMethod", "newQuick".equals(payMethod) ? "newQuickPay" : "bindQuick");
        LogicUtil.jsonPut(jsonObject2, "payAmount", BaseData.getCbgPayAmount());
        LogicUtil.jsonPut(jsonObject2, "bankId", cardBankId);
        LogicUtil.jsonPut(jsonObject2, "quickPayId", quickPayId);
        jsonArray.put(jsonObject2);

        LogicUtil.jsonPut(json, "combinationPayInfo", jsonArray.toString());
    }

    /**
     * With both extras null this always takes the balance or wallet combination branch;
     * getJsonObject uses it.
     */
    public static void addCombinationPayInfo(JSONObject jsonObject) {
        addCombinationPayInfo(jsonObject, null, null);
    }

    /**
     * 各种大小项目每次数据上报通过几个方法分类添加额外的必传数据。此方法已知添加全量、全量中可能不包括的相关信息
     *
     * @param jsonObject 入参
     */
    protected static void addPayExtraInfo(JSONObject jsonObject) {
        // Each block is added only when its PayData source is non-null. The free-pay and wallet
        // "display" flags are always true here, while balance reports its own display value.
        if (PayData.balanceInfo != null) {
            JSONObject balanceJson = new JSONObject();
            LogicUtil.jsonPut(balanceJson, "amount", PayData.balanceInfo.amount);
            LogicUtil.jsonPut(balanceJson, "display", PayData.balanceInfo.display);
            LogicUtil.jsonPut(balanceJson, "useable", PayData.balanceInfo.isUsable());
            LogicUtil.jsonPut(balanceJson, "balanceCombinePay", PayData.balanceInfo.balanceCombinePay);
            LogicUtil.jsonPut(balanceJson, "disableReason", PayData.balanceInfo.msg);
            LogicUtil.jsonPut(jsonObject, "balanceInfo", balanceJson.toString());
        }
        if (PayData.passwdFreePayInfo != null) {
            JSONObject freePayJson = new JSONObject();
            LogicUtil.jsonPut(freePayJson, "display", true);
            LogicUtil.jsonPut(freePayJson, "useable", PayData.passwdFreePayInfo.isUsable());
            LogicUtil.jsonPut(freePayJson, "disableReason", PayData.passwdFreePayInfo.msg);
            LogicUtil.jsonPut(jsonObject, "freePayInfo", freePayJson.toString());
        }
        if (PayData.walletBalanceInfo != null) {
            JSONObject walletBalanceJson = new JSONObject();
            LogicUtil.jsonPut(walletBalanceJson, "amount", PayData.walletBalanceInfo.amount);
            LogicUtil.jsonPut(walletBalanceJson, "display", true);
            LogicUtil.jsonPut(walletBalanceJson, "useable", PayData.walletBalanceInfo.isUsable());
            LogicUtil.jsonPut(walletBalanceJson, "walletCombinePay", PayData.walletBalanceInfo.balanceCombinePay);
            LogicUtil.jsonPut(walletBalanceJson, "disableReason", PayData.walletBalanceInfo.msg);
            LogicUtil.jsonPut(jsonObject, "walletInfo", walletBalanceJson.toString());
        }


        // promotionInfo is added when at least one id is non-empty, and then all three keys are
        // written, including the empty ones.
        String redPaperId = PayConstants.getSelectedRedPaperId();
        String voucherId = PayConstants.getSelectedVoucherId();
        String promotionId = PayConstants.getSelectedPromotionId();
        if (!TextUtils.isEmpty(redPaperId) || !TextUtils.isEmpty(voucherId) || !TextUtils.isEmpty(promotionId)) {
            JSONObject promotionJson = new JSONObject();
            LogicUtil.jsonPut(promotionJson, "hongbaoIds", redPaperId);
            LogicUtil.jsonPut(promotionJson, "voucherId", voucherId);
            LogicUtil.jsonPut(promotionJson, "promotionId", promotionId);
            LogicUtil.jsonPut(jsonObject, "promotionInfo", promotionJson.toString());
        }
    }

    /**
     * Reports entering card binding as payMethod "newQuick" with no bank, quick-pay or verify
     * names; the OCR info set here is consumed by that same call.
     */
    public void enterBindCard(FragmentActivity activity, String cardBindType) {
        this.cardBindType = cardBindType;
        JSONObject ocrInfo = new JSONObject();
        LogicUtil.jsonPut(ocrInfo, "channel", "tencentCloud");
        bankOcrInfo = ocrInfo;
        execute(activity, "newQuick", null, null, null, null);
    }

    /**
     * getJsonObject returns null only for an empty payMethod, and then nothing is sent.
     */
    public void execute(FragmentActivity activity, String payMethod, String bankId, String quickPayId, String verifyName, String freePayVerifyName) {
        JSONObject jsonObject = getJsonObject(activity, payMethod, bankId, quickPayId, verifyName, freePayVerifyName, true);
        if (jsonObject == null) {
            return;
        }
        startRequest(activity, jsonObject);
    }

    /**
     * pass=false, or this object being a BaseVerifyTrackEventBiz, marks the verify item with
     * result false; otherwise no "result" key is written.
     */
    protected JSONObject getJsonObject(FragmentActivity activity, String payMethod, String bankId, String quickPayId, String verifyName, String freePayVerifyName, boolean pass) {
        if (TextUtils.isEmpty(payMethod)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        LogicUtil.jsonPut(jsonObject, "payMethod", payMethod);
        LogicUtil.jsonPut(jsonObject, "bankId", bankId);
        LogicUtil.jsonPut(jsonObject, "quickPayId", quickPayId);
        LogicUtil.jsonPut(jsonObject, "cardBindType", cardBindType);
        if (bankOcrInfo != null) {
            LogicUtil.jsonPut(jsonObject, "bankOcrInfo", bankOcrInfo.toString());
            // Cleared so the OCR info goes out with one payload only.
            bankOcrInfo = null;
        }
        LogicUtil.jsonPut(jsonObject, "cardBindType", cardBindType);

        if (VERIFYNAME_FREEVERIFY.equals(verifyName)) {
            LogicUtil.jsonPut(jsonObject, "isFreeVerify", "Y");
            verifyName = null;
            freePayVerifyName = null;
        } else {
            LogicUtil.jsonPut(jsonObject, "isFreeVerify", "N");
        }
        // Runs after the free-verify check, so it sees the names already cleared in that case.
        addVerifyInfo(payMethod, verifyName, freePayVerifyName, jsonObject);
        if (!TextUtils.isEmpty(verifyName)) {//如果输入不为空
            JSONObject verifyJson = new JSONObject();
            LogicUtil.jsonPut(verifyJson, "name", verifyName);

            // The verify type comes from the current policy; without one, the item carries only
            // its name.
            BaseVerifyPolicy baseVerifyPolicy = PayData.getNowVerifyPolicy();
            if (baseVerifyPolicy != null)
                LogicUtil.jsonPut(verifyJson, "type", baseVerifyPolicy.baseVerifyItemValue);

            if (this instanceof BaseVerifyTrackEventBiz || !pass) {
                LogicUtil.jsonPut(verifyJson, "result", false);//验证类上报或未通过时结果记为false
            }

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(verifyJson);
            LogicUtil.jsonPut(jsonObject, "verifyItems", jsonArray);
        }
        // The aggregate page is checked first, so an activity of both kinds is reported as the
        // aggregate cashier; any other activity gets no cashierName.
        if (activity instanceof IUniversalPayPage) {
            LogicUtil.jsonPut(jsonObject, "cashierName", "epaySdkAggregateCashier");
        } else if (activity instanceof IPayPage) {
            LogicUtil.jsonPut(jsonObject, "cashierName", "epaySdkCashier");
        }
        // For the "PART" type, startRequest later calls addCbgCollectPayData, which replaces the
        // combinationPayInfo written here.
        addCombinationPayInfo(jsonObject);
        addPayExtraInfo(jsonObject);
        // payOpenVerify is "True" only when the biometrics default status is "open", and the same
        // value is stored in riskVerifyDataCollectInfo when that exists.
        if (shouldAddBiometricsInfo(verifyName)) {
            String bioMetricOpen = TextUtils.equals(PayData.biometricsDisplayInfo.defaultStatus, "open") ? "True" : "False";
            LogicUtil.jsonPut(jsonObject, "payOpenVerify", bioMetricOpen);
            if (PayData.riskVerifyDataCollectInfo != null) {
                PayData.riskVerifyDataCollectInfo.payOpenVerify = bioMetricOpen;
            }
        }
        return jsonObject;
    }

    /**
     * The base event is SELECT_PAYMETHOD; subclasses can override this to report other events such
     * as ENTER_CASHIER.
     */
    protected JSONObject prepareParams() {
        JSONObject json = new JsonBuilder().build();
        LogicUtil.jsonPut(json, "event", "SELECT_PAYMETHOD");
        return json;
    }

    /**
     * The cbg data is added before the pruning below, so the event rules can also remove
     * combinationPayInfo written by addCbgCollectPayData.
     */
    protected void startRequest(FragmentActivity activity, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        JSONObject requestJson = prepareParams();
        LogicUtil.jsonPut(jsonObject, "crosId", BaseData.crosId);
        LogicUtil.jsonPut(jsonObject, "errorCode", this.errorCode);
        LogicUtil.jsonPut(jsonObject, "errorMsg", this.errorMsg);
        addCbgCollectPayData(jsonObject, BaseData.balanceDeductAmount);

        LogicUtil.jsonPut(requestJson, "monitorData", jsonObject);

        // 进入收银台事件中，余额类支付方式不上报payMethod和组合支付信息
        if ("ENTER_CASHIER".equals(requestJson.optString("event"))
                && !TextUtils.isEmpty(jsonObject.optString("payMethod"))
                && jsonObject.optString("payMethod").contains("balance")) {
            // The match is case-sensitive: "balance" and "balanceCombinePay" are removed, while
            // "walletBalance" is kept.
            jsonObject.remove("payMethod");
            jsonObject.remove("combinationPayInfo");
        }

        // 拆单支付（含大额和普通拆单）选定支付方式时不传组合支付信息
        if ("SELECT_PAYMETHOD".equals(requestJson.optString("event"))
                && !TextUtils.isEmpty(jsonObject.optString("payMethod"))
                && (jsonObject.optString("payMethod").contains("splitLargeAmountPay")
                || jsonObject.optString("payMethod").contains("splitPay"))) {
            // For example, a payMethod of "splitPay" keeps its payMethod but loses
            // combinationPayInfo.
            jsonObject.remove("combinationPayInfo");
        }

        // Both callbacks are empty, so failures and successes of the report have no effect on the
        // payment flow.
        NetCallback netCallback = new NetCallback<Object>() {
            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse baseResponse) {

            }

            @Override
            public void success(FragmentActivity activity, Object response) {

            }
        };
        HttpClient.startRequest("data_collect.htm", requestJson, false, activity, netCallback, false);
    }

    /**
     * Passes no origin verify name, so addVerifyInfo can report only a switchVerifyName from the
     * current policy.
     */
    public void execute(FragmentActivity activity, String payMethod, String bankId, String quickPayId, String verifyName) {
        execute(activity, payMethod, bankId, quickPayId, verifyName, null);
    }

    /**
     * When heavy, the origin name "BIOMETRICS" means addVerifyInfo reports originVerifyName only
     * if PayData.isUseFingerprintOnce is set. Otherwise it delegates, and an empty verifyName
     * sends nothing.
     */
    public void execute(FragmentActivity activity, String verifyName, boolean heavy) {
        if (heavy) {
            acquirePayMethodInfo();
            execute(activity, payMethod, bankId, quickPayId, verifyName, "BIOMETRICS");
        } else
            execute(activity, verifyName);
    }

    /**
     * If verifyName differs from PayData.nowBaseVerifyItem, the current item is sent as the
     * origin. For example, verifyName "B" with a current item "A" reports originVerifyName "A" and
     * switchVerifyName "B".
     */
    public void execute(FragmentActivity activity, String verifyName) {
        if (TextUtils.isEmpty(verifyName)) {
            return;
        }
        acquirePayMethodInfo();
        String freePayVerifyName = null;
        if (!verifyName.equals(PayData.nowBaseVerifyItem)) //与当前验证项不同时，上报原始验证项
            freePayVerifyName = PayData.nowBaseVerifyItem;
        execute(activity, payMethod, bankId, quickPayId, verifyName, freePayVerifyName);
    }

    /**
     * 获取实际的支付方式(如有余额组合付的情况下，获取的是余额加银行卡)
     */
    protected void acquirePayMethodInfo() {
        // A chooser matching none of these types, null included, leaves all three fields as they
        // were. Only the Card branch sets bankId and quickPayId.
        if (PayData.nowPayChooser instanceof BalanceInfo) {
            payMethod = "balance";
            if (PayData.selectBalanceCombinePay()) {
                payMethod = "balanceCombinePay";
            }
        } else if (PayData.nowPayChooser instanceof Card) {
            payMethod = "bindQuick";
            Card card = (Card) PayData.nowPayChooser;
            bankId = card.bankId;
            quickPayId = card.getBankQuickPayId();
        } else if (PayData.nowPayChooser instanceof HomeData.PasswdFreePayInfo) {
            payMethod = "freePay";
        } else if (PayData.nowPayChooser instanceof HomeData.WalletBalanceInfo) {
            payMethod = "walletBalance";
            if (PayData.selectWalletBalanceCombinePay()) {
                payMethod = "walletBalanceCombinePay";
            }
        }
    }

    /**
     * True whenever biometrics display info exists, whatever verifyName is.
     */
    private boolean shouldAddBiometricsInfo(String verifyName) {
        if (PayData.biometricsDisplayInfo == null) {
            return false;
        }
        return true;
    }

    /**
     * verifyType joins the non-empty baseVerifyItem values, so ["X", "", "Y"] gives "X,Y". name is
     * the switchVerifyItem at nowVerifyPolicyIndex, or stays null when the index is out of range.
     */
    private void addVerifyInfo(String payMethod, String verifyName, String verifyOriginName, JSONObject jsonObject) {
        String verifyType = null;
        String name = null;
        if (PayData.nowPayChooser != null) {
            ArrayList<BaseVerifyPolicy> verifyPolicies = PayData.nowPayChooser.getBaseVerifyPolicy();
            if (verifyPolicies != null && !verifyPolicies.isEmpty()) {
                List<String> list = new ArrayList<>();
                for (BaseVerifyPolicy baseVerifyPolicy1 : verifyPolicies) {
                    if (!TextUtils.isEmpty(baseVerifyPolicy1.baseVerifyItem)) list.add(baseVerifyPolicy1.baseVerifyItem);
                }
                verifyType = TextUtils.join(",", list);
                if (PayData.nowVerifyPolicyIndex < verifyPolicies.size())
                    name = verifyPolicies.get(PayData.nowVerifyPolicyIndex).switchVerifyItem;
                if (PayData.riskVerifyDataCollectInfo != null) {
                    PayData.riskVerifyDataCollectInfo.payMethod = payMethod;
                    // With index 1 and three policies, FACE_RECOGNITION reports needVerifyNumber
                    // "2" and any other name reports "3"; nowVerifyNumber is "2" in both cases.
                    if ("FACE_RECOGNITION".equals(verifyName)) { //输入了人脸直接上报  需验证数：当前第N个验证方式
                        PayData.riskVerifyDataCollectInfo.needVerifyNumber = String.valueOf(PayData.nowVerifyPolicyIndex + 1);
                    } else {  //其他验证方式上报  需验证数：总共的验证方式list
                        PayData.riskVerifyDataCollectInfo.needVerifyNumber = String.valueOf(verifyPolicies.size());
                    }
                    PayData.riskVerifyDataCollectInfo.nowVerifyNumber = String.valueOf(PayData.nowVerifyPolicyIndex + 1);
                    PayData.riskVerifyDataCollectInfo.systemReturnVerifyName = verifyType;
                    PayData.riskVerifyDataCollectInfo.jsonPutObj(jsonObject);
                }
            }
        }
        if (!TextUtils.isEmpty(verifyType)) {
            LogicUtil.jsonPut(jsonObject, "systemReturnVerifyName", verifyType);
        }
        // A non-empty origin name takes priority, and the current-policy switch name is used only
        // when there is none.
        if (!TextUtils.isEmpty(verifyOriginName)) {
            if (TextUtils.equals("BIOMETRICS", verifyOriginName)) { //生物识别时，仅单次使用指纹时上报originVerifyName
                if (PayData.isUseFingerprintOnce) {
                    LogicUtil.jsonPut(jsonObject, "originVerifyName", verifyOriginName);
                }
            } else {//其他类型，original、switchVerifyName都上报
                LogicUtil.jsonPut(jsonObject, "originVerifyName", verifyOriginName);
                LogicUtil.jsonPut(jsonObject, "switchVerifyName", verifyName);
            }
        } else if (!TextUtils.isEmpty(PayData.nowBaseVerifyItem)) { //切换验证方式
            // name may be null here when the policy list is empty or the index is out of range.
            LogicUtil.jsonPut(jsonObject, "switchVerifyName", name);
        }
    }
}
