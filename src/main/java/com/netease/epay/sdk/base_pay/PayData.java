/*
 * Holds the state of one payment session in static fields that every caller shares: the selected
 * pay method, balance and card data, combine-pay choices, verification policy position and
 * bind-card info. resetData puts most of these fields back to null, false, zero or fresh lists
 * before a new session, but disableAutoFingerprintVerify and payingResp keep their values across
 * it. The getters derive string tags and sub-business types from the runtime class of
 * nowPayChooser plus the combine-pay fields. The jsonPut helpers write combine-pay and biometrics
 * fields into request JSON from the same shared state.
 */
package com.netease.epay.sdk.base_pay;

import android.text.TextUtils;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.BaseVerifyPolicy;
import com.netease.epay.sdk.base.model.BiometricsDisplayInfo;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.network.IParamsCallback;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.biz.PayChooserImpl;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.BindAccount;
import com.netease.epay.sdk.base_pay.model.CheckBindMobileInfo;
import com.netease.epay.sdk.base_pay.model.Deduction;
import com.netease.epay.sdk.base_pay.model.FirstBindCardInfo;
import com.netease.epay.sdk.base_pay.model.GetPayAmount;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.InstallmentInfo;
import com.netease.epay.sdk.base_pay.model.LargeAmountPayInfo;
import com.netease.epay.sdk.base_pay.model.NewBindCardInfo;
import com.netease.epay.sdk.base_pay.model.OpenPasswordFreeInfo;
import com.netease.epay.sdk.base_pay.model.PayCard;
import com.netease.epay.sdk.base_pay.model.PayingResponse;
import com.netease.epay.sdk.base_pay.model.PrepayInfo;
import com.netease.epay.sdk.base_pay.model.SpecificCardInfo;
import com.netease.epay.sdk.base_pay.model.SplitInfo;
import com.netease.epay.sdk.base_pay.model.SplitLargeAmountInfo;
import com.netease.epay.sdk.base_pay.model.SwitchAccountPermit;
import com.netease.epay.sdk.base_pay.model.VerifyPolicys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PayData {

    public static BalanceInfo balanceInfo;

    public static Deduction deduction;

    public static boolean isUseFingerprintOnce;         // 记录是否使用过指纹支付
    public static boolean isOpenFingerprintPay;         // 是否是开通指纹支付的流程
    public static boolean isCanUseFingerprintPay;       // 是否可直接使用指纹支付
    public static boolean isCanSetFingerprintPay;        //是否可以开启指纹支付
    public static boolean disableAutoFingerprintVerify;
    public static IParamsCallback todoFingerRequest; // 点击我已成功后 的回调
    public static boolean useBankJifenAsDefault;
    public static String lastCheckPhonePayMethodTag; //上次校验手机号的金额tag

    public static PayingResponse payingResp;
    public static HomeData.EbankInfo ebankInfo;
    public static BiometricsDisplayInfo biometricsDisplayInfo;

    /**
     * Its runtime class decides the results of getNowPayChooser, getPaySubBizType and the
     * select*CombinePay checks. getNowVerifyPolicy calls a method on it directly, so it must be
     * set before that call.
     */
    public static IPayChooser nowPayChooser;    //当前正在使用的支付方式
    public static HomeData.PromoteLimitDto promoteLimitDto;    //限额提示

    public static BalanceInfo combineBalanceInfo;//组合支付下的余额信息
    public static BalanceInfo partialCombineBalanceInfo;//部分组合使用下的余额信息
    public static HomeData.PasswdFreePayInfo passwdFreePayInfo;//免密支付下的信息
    public static HomeData.WalletBalanceInfo walletBalanceInfo;
    public static ArrayList<PayCard> combineCardInfos;//组合支付下的卡信息
    public static GetPayAmount.Amount combineGetPayAmount;//组合支付下的价格信息
    /**
     * Picks which card getCombineCardInfo returns. In wallet combine pay, null or empty means the
     * other part is paid by balance rather than quickpay.
     */
    public static String combineQuickPayId = null;


    /**
     * Index into the list from nowPayChooser.getBaseVerifyPolicy(); it must stay below that list's
     * size, or get throws IndexOutOfBoundsException.
     */
    public static int nowVerifyPolicyIndex = 0;          //当前的验证方式index
    public static String[] baseVerifyItemList;           //当前的验证方式集合
    public static String nowBaseVerifyItem;
    public static boolean needQueryVerifyItem;
    public static VerifyPolicys.RiskVerifyDataCollectInfo riskVerifyDataCollectInfo;
    public static String mainOrderId;              //首个商户的订单号
    public static String mainAccountId;            //首个商户的accountId
    /**
     * resetData replaces these lists with new instances instead of clearing them, so any reference
     * kept from before the reset still holds the old timestamps.
     */
    public static List<String> pwdInputTimeStamps = new ArrayList<>();//输入密码时记录的时间戳
    public static List<String> pwdDelTimeStamps = new ArrayList<>();

    public static PrepayInfo prepayInfo; //预付资金
    public static String paySubBizType;

    public static NewBindCardInfo newBindCardInfo;
    public static List<FirstBindCardInfo> firstBindCardInfos = new ArrayList<>();
    public static List<SpecificCardInfo> specificCardInfos = new ArrayList<>();
    public static SwitchAccountPermit switchAccountPermit;
    public static String h5PaymentUrl;
    public static InstallmentInfo installmentInfo;
    public static List<String> payMethods;
    public static OpenPasswordFreeInfo openPasswordFreeInfo;
    public static String accountShowName;
    public static ArrayList<BindAccount> toBindAccounts;
    public static CheckBindMobileInfo checkBindMobileInfo;
    public static boolean openAutoRenewalSilent;
    public static LargeAmountPayInfo largeAmountPayInfo;

    public static boolean newQuickPayMergeVerify; //新用户首次快捷支付组合验证

    public static void resetData() {
        ebankInfo = null;
        balanceInfo = null;
        deduction = null;
        isUseFingerprintOnce = false;
        isOpenFingerprintPay = false;
        isCanUseFingerprintPay = false;
        isCanSetFingerprintPay = false;
        todoFingerRequest = null;
        promoteLimitDto = null;
        nowPayChooser = null;
        nowVerifyPolicyIndex = 0;
        baseVerifyItemList = null;
        nowBaseVerifyItem = null;
        mainOrderId = null;
        mainAccountId = null;
        pwdInputTimeStamps = new ArrayList<>();
        pwdDelTimeStamps = new ArrayList<>();
        prepayInfo = null;
        // Sets the static selection flag on PrepayInfo back to true, not false, so the next
        // session starts with it set.
        PrepayInfo.selected = true;
        lastCheckPhonePayMethodTag = null;
        useBankJifenAsDefault = false;
        newBindCardInfo = null;
        firstBindCardInfos = new ArrayList<>();
        specificCardInfos = new ArrayList<>();
        switchAccountPermit = null;
        h5PaymentUrl = null;
        installmentInfo = null;
        payMethods = null;
        openPasswordFreeInfo = null;
        accountShowName = null;
        toBindAccounts = null;
        checkBindMobileInfo = null;
        openAutoRenewalSilent = false;
        combineCardInfos = null;
        combineQuickPayId = null;
        combineGetPayAmount = null;
        combineBalanceInfo = null;
        partialCombineBalanceInfo = null;
        passwdFreePayInfo = null;
        walletBalanceInfo = null;
        biometricsDisplayInfo = null;
        largeAmountPayInfo = null;
        needQueryVerifyItem = false;
        riskVerifyDataCollectInfo = null;
        paySubBizType = null;
        newQuickPayMergeVerify = false;
    }

    /**
     * Returns the card whose bank quick-pay id equals combineQuickPayId, else the first card. For
     * example, with ids "a" and "b", combineQuickPayId "b" returns the second card, while "c" or
     * null returns the first. A null or empty list reports error code EP1976 and returns null.
     */
    public static PayCard getCombineCardInfo() {
        if (combineCardInfos == null || combineCardInfos.isEmpty()) {
            ExceptionUtil.uploadSentry("EP1976", "组合支付 cardInfos is null");
            return null;
        }
        for (int i = 0; i < combineCardInfos.size(); i++) {
            // A card with a null quick-pay id never matches; equals is called on
            // combineQuickPayId, not on the card's id.
            if (combineQuickPayId != null && combineQuickPayId.equals(combineCardInfos.get(i).getBankQuickPayId())) {
                return combineCardInfos.get(i);
            }
        }
        return combineCardInfos.get(0);
    }

    /**
     * Chooses the card side when there is no combine balance info or when a quick-pay id is set;
     * otherwise it chooses combineBalanceInfo. For example, balance info set with a null id gives
     * the balance info, and id "b" gives the matching card. The result can be null through
     * getCombineCardInfo.
     */
    public static IPayChooser getNowCombinePayChooser() {
        return combineBalanceInfo == null || combineQuickPayId != null
                ? getCombineCardInfo() : combineBalanceInfo;
    }

    /**
     * 根据nowPayChooser字段获取选中的支付tag
     * 未匹配到任何支付方式时返回null
     */
    public static String getNowPayChooser() {
        String nowPayChooserTag = null;
        if (nowPayChooser instanceof BalanceInfo) {
            // Gives balanceCombinePay only when the balance chooser has its combine flag set and
            // combineQuickPayId is non-empty; otherwise it gives plain balance.
            if (selectBalanceCombinePay()) {
                // 选中余额组合支付
                nowPayChooserTag = "balanceCombinePay";
            } else {
                // 选中普通余额支付
                nowPayChooserTag = "balance";
            }
        } else if (nowPayChooser instanceof Card) {
            nowPayChooserTag = "quickpay";
        } else if (nowPayChooser instanceof HomeData.EbankInfo.Ebank) {
            nowPayChooserTag = "ebank";
        } else if (nowPayChooser instanceof SplitInfo) {
            nowPayChooserTag = "splitPay";
        } else if (nowPayChooser instanceof SplitLargeAmountInfo) {
            nowPayChooserTag = "splitLargeAmountPay";
        } else if (nowPayChooser instanceof HomeData.WalletBalanceInfo) {
            if (selectWalletBalanceCombinePay()) {
                nowPayChooserTag = "walletBalanceCombinePay";
            } else {
                // 选中零钱
                nowPayChooserTag = "walletBalance";
            }
        } else if (nowPayChooser instanceof HomeData.PasswdFreePayInfo) {
            // 选中免密支付
            nowPayChooserTag = "passwdFreePay";
        } else if (nowPayChooser instanceof PayChooserImpl) {
            // PayChooserImpl gives the tag "none", while a null chooser or any unlisted type falls
            // through and returns null.
            nowPayChooserTag = "none";
        }
        return nowPayChooserTag;
    }

    /**
     * Makes an exact, case-sensitive match against five codes. equals is called on the literals,
     * so a null policy gives false.
     */
    public static boolean isSMSVerifyPolicy(String verifyPolicy) {
        return "SMS".equals(verifyPolicy)
                || "MOBILE_SMS".equals(verifyPolicy)
                || "QUICK_PAY_SMS".equals(verifyPolicy)//快捷授权码短信
                || "MOBILE_VVC".equals(verifyPolicy)
                || "QUICK_PAY_VVC".equals(verifyPolicy);//快捷授权码图形
    }

    // 获取nowPayChooser对应的验证方式
    public static BaseVerifyPolicy getNowVerifyPolicy() {
        ArrayList<BaseVerifyPolicy> baseVerifyPolicies = nowPayChooser.getBaseVerifyPolicy();
        // A null or empty policy list gives null, so callers must handle a missing policy as well
        // as a missing chooser.
        if (baseVerifyPolicies == null || baseVerifyPolicies.isEmpty()) {
            return null;
        }
        return baseVerifyPolicies.get(nowVerifyPolicyIndex);
    }

    public static String getPaySubBizType() {
        // A non-empty paySubBizType set elsewhere wins over the value derived below; resetData
        // clears it.
        if (!TextUtils.isEmpty(paySubBizType)) {
            return paySubBizType;
        }
        String subBizType = null;
        if (nowPayChooser instanceof BalanceInfo) {
            if (selectBalanceCombinePay()) {
                // 选中余额组合支付
                subBizType = "balanceCombinePay";
            } else {
                // 选中普通余额支付
                subBizType = "balancePay";
            }
        } else if (nowPayChooser instanceof Card) {
            // These values differ from the getNowPayChooser tags for the same chooser. For
            // example, a Card gives "targetCardPay" here but "quickpay" there, and
            // SplitLargeAmountInfo gives "largeAmountPay" here but "splitLargeAmountPay" there.
            subBizType = "targetCardPay";
        } else if (nowPayChooser instanceof HomeData.EbankInfo.Ebank) {
            subBizType = "eBankPay";
        } else if (nowPayChooser instanceof SplitInfo) {
            subBizType = "splitPay";
        } else if (nowPayChooser instanceof SplitLargeAmountInfo) {
            subBizType = "largeAmountPay";
        } else if (nowPayChooser instanceof HomeData.WalletBalanceInfo) {
            if (selectWalletBalanceCombinePay()) {
                subBizType = "walletBalancCombinePay";
            } else {
                subBizType = "walletBalancePay";
            }
        } else if (nowPayChooser instanceof HomeData.PasswdFreePayInfo) {
            //免密支付
            subBizType = "passwdFreePay";
        } else if (nowPayChooser instanceof PayChooserImpl) {
            subBizType = "none";
        }
        return subBizType;
    }

    public static boolean selectPartialCombinePay() {
        // True only when cbgDeductionType is exactly "PART". Because the literal is non-null, a
        // null type gives false.
        return TextUtils.equals(BaseData.cbgDeductionType, "PART");
    }


    public static boolean selectBalanceCombinePay() {
        // All three conditions are needed. For example, a balance chooser with its combine flag
        // set but combineQuickPayId "" returns false.
        return nowPayChooser instanceof BalanceInfo && ((BalanceInfo) nowPayChooser).balanceCombinePay && !TextUtils.isEmpty(combineQuickPayId);
    }

    public static boolean selectWalletBalanceCombinePay() {
        // Unlike the balance check, a combine balance info is enough here even when no quick-pay
        // id is set.
        return nowPayChooser instanceof HomeData.WalletBalanceInfo && ((HomeData.WalletBalanceInfo) nowPayChooser).balanceCombinePay && (!TextUtils.isEmpty(combineQuickPayId) || combineBalanceInfo != null);
    }


    /**
     * Always writes payMethod and balanceAmount. combinePayMethod and quickPayId are written only
     * when the chooser is a Card, and quickPayId is skipped when the card's id is empty, so a
     * non-card chooser adds no combinePayMethod key.
     */
    public static void jsonPutPartialCombinePayMethod(JSONObject object, IPayChooser payChooser, String amount) {
        LogicUtil.jsonPut(object, "payMethod", "balanceCombinePay");
        LogicUtil.jsonPut(object, "balanceAmount", amount);
        if (payChooser instanceof Card) {
            LogicUtil.jsonPut(object, "combinePayMethod", "quickpay");
            String cardId = ((Card) payChooser).getBankQuickPayId();
            if (!TextUtils.isEmpty(cardId)) {
                LogicUtil.jsonPut(object, "quickPayId", cardId);
            }
        }
    }

    /**
     * Writes the caller's combine method string as given and adds no quick-pay id.
     */
    public static void jsonPutPartialCombinePayMethod(JSONObject object, String combinePayMethod, String amount) {
        LogicUtil.jsonPut(object, "payMethod", "balanceCombinePay");
        LogicUtil.jsonPut(object, "balanceAmount", amount);
        LogicUtil.jsonPut(object, "combinePayMethod", combinePayMethod);
    }

    public static void jsonPutWalletBalanceCombinePayMethod(JSONObject object) {
        LogicUtil.jsonPut(object, "payMethod", "walletBalanceCombinePay");
        // Empty or null combineQuickPayId gives "balance"; any id gives "quickpay".
        LogicUtil.jsonPut(object, "combinePayMethod", TextUtils.isEmpty(PayData.combineQuickPayId) ? "balance" : "quickpay");
        //多传零钱组合支付的金额字段
        if (PayData.walletBalanceInfo != null) {
            LogicUtil.jsonPut(object, "walletBalanceAmount", PayData.walletBalanceInfo.amount);
        }
        if (PayData.combineBalanceInfo != null) {
            LogicUtil.jsonPut(object, "balanceAmount", PayData.combineBalanceInfo.amount);
        }
        // combineQuickPayId is passed to jsonPut as-is, including when it is null or empty.
        LogicUtil.jsonPut(object, "quickPayId", PayData.combineQuickPayId);
    }

    public static void addBiometricsInfo(JSONObject jsonObject) {
        // Does nothing unless both the target object and biometricsDisplayInfo are non-null. The
        // nested object takes its switch value from defaultStatus and always sets the type to
        // FINGER_PRINT.
        if (jsonObject != null && biometricsDisplayInfo != null) {
            JSONObject operateBiometrics = new JSONObject();
            LogicUtil.jsonPut(operateBiometrics, "biometricsSwitch", biometricsDisplayInfo.defaultStatus);
            LogicUtil.jsonPut(operateBiometrics, "biometricsType", "FINGER_PRINT");
            LogicUtil.jsonPut(jsonObject, "operateBiometrics", operateBiometrics);
        }
    }

}
