/*
 * Holds the decoded payment home response (Gson fills the fields) and turns it into the shared
 * static state on BaseData and PayData that the pay screens read. initHomeData is the entry point:
 * it stores balance and deduction data, merges bank points into cards, copies account and card
 * lists, picks the selected pay option (PayData.nowPayChooser) from defaultPayMethod, filters
 * fingerprint flags against the device, then runs the installment, inherited amount,
 * switch-account, bind-account and pay-method steps in that order. The nested types implement
 * IPayChooser so wallet balance, password-free, online-bank and verify-limit entries can be listed
 * and selected. updateNowPayChooser re-points the selection after a data refresh.
 */
package com.netease.epay.sdk.base_pay.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringDef;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.BaseVerifyPolicy;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.DemoteCfgData;
import com.netease.epay.sdk.base.model.FingerprintDto;
import com.netease.epay.sdk.base.model.INeedFacePromotion;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.model.ISupportPasswdFreePay;
import com.netease.epay.sdk.base.model.SignAgreementInfo;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.fingerprint.FingerPrintHelper;
import com.netease.epay.sdk.base.util.fingerprint.Root;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.R;
import com.netease.epay.sdk.base_pay.biz.PayChooserImpl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeData extends GetPayAmount {
    /**
     * Values matched against defaultPayMethod with exact, case-sensitive equals in initHomeData
     * and the isXxxPayMethod checks.
     */
    public static final String PAY_METHOD_PASSWDFREE_PAY = "passwdFreePay";
    public static final String PAY_METHOD_BALANCE = "balance";
    public static final String PAY_METHOD_WALLETBALANCE = "walletBalance";
    public static final String PAY_METHOD_BALANCE_COMBINE_PAY = "balanceCombinePay";
    public static final String PAY_METHOD_WALLET_BALANCE_COMBINE_PAY = "walletBalanceCombinePay";
    public static final String PAY_METHOD_ADD_NEW_CARD = "addNewCardPay";
    public static final String PAY_METHOD_NEW_ACCOUNT_ADD_NEW_CARD = "new_account_add_new_card";
    public static final String PAY_METHOD_ADD_NEW_CARD_NEW = "add_new_card";
    public static final String PAY_METHOD_FIRST_ADD_CARD = "first_add_card";
    public static final String PAY_METHOD_QUICK_PAY = "quickpay";
    public static final String PAY_METHOD_EBANK = "ebank";
    public static final String PAY_METHOD_NEWEBANK = "newEbank";
    public static final String PAY_METHOD_PREPAY = "precard";
    public static final String PAY_METHOD_WX = "wxPay";
    public static final String PAY_METHOD_LARGEAMOUNTPAY = "largeAmountPay";
    public static final String PAY_METHOD_SPLIT_PAY = "splitPay";
    public static final String PAY_METHOD_SPLIT_LARGE_AMOUNT_PAY = "splitLargeAmountPay";
    public static final String PAY_METHOD_NONE = "none";

    /**
     * Category identifiers kept as plain strings; they are spelled differently from the
     * PAY_METHOD_* values, so the two sets do not match each other in string comparisons.
     */
    public static class OrderedPayMethod {
        public static final String AVAILABLE_CARD = "AVAILABLE_CARD";
        public static final String UN_AVAILABLE_CARD = "UN_AVAILABLE_CARD";
        public static final String BALANCE = "BALANCE";
        public static final String SPLIT_PAY = "SPLIT_PAY";
        public static final String FIRST_CARD = "FIRST_CARD";
        public static final String NEW_CARD = "NEW_CARD";
        public static final String F_V_AMOUNT_DRAWN = "F_V_AMOUNT_DRAWN";
        public static final String RECOMMEND_BIND_CARD = "RECOMMEND_BIND_CARD";
        public static final String SWITCH_ACCOUNT_PAY = "SWITCH_ACCOUNT_PAY";
        public static final String BIND_ACCOUNT = "BIND_ACCOUNT";
        public static final String WALLET_BALANCE = "WALLET_BALANCE";
        public static final String FREE_PWD_PAY = "FREE_PWD_PAY";
        public static final String NORMAL_BANK_TRANSFER = "NORMAL_BANK_TRANSFER";
        public static final String BANK_TRANSFER = "BANK_TRANSFER";
        public static final String E_BANK = "E_BANK";
    }

    /**
     * Decides the initial selection in initHomeData; null or an unrecognised value falls through
     * to a fresh empty PayChooserImpl.
     */
    public String defaultPayMethod;

    /**
     * Order matters: getQuickPay falls back to index 0. jifen2Bank changes these card objects in
     * place. initPayMethodData copies the references into BaseData.cardInfos, so both lists hold
     * the same cards.
     */
    public ArrayList<PayCard> cardInfos;
    public NewBindCardInfo newBindCardInfo;
    public List<FirstBindCardInfo> firstBindCardInfos;
    public List<SpecificCardInfo> specificCardInfos;
    public PasswdFreePayInfo passwdFreePayInfo;
    public BalanceInfo balanceInfo;
    public WalletBalanceInfo walletBalanceInfo;
    public EbankInfo ebankInfo;
    @SerializedName("weixinInfo")
    public WechatPayInfo weixinInfo;
    public H5Info h5Info;
    public LargeAmountPayInfo largeAmountPayInfo;
    /**
     * Copied to PayData.disableAutoFingerprintVerify on every initHomeData.
     */
    public boolean disableAutoFingerprintVerify;
    public boolean hasShortPwd;
    public boolean epayMethodForbidden;

    /**
     * Read by shouldSignPay together with hasChangeAccountPower and the stored deduction type.
     */
    public boolean needSignPay;
    public boolean hasChangeAccountPower;
    /**
     * accountState, accountMobile and accountName (stored as BaseData.userName) are copied
     * straight into BaseData by initHomeData.
     */
    public String accountState;
    public String accountName;
    public String accountMobile;

    public OutCbgPromotionInfo outCbgPromotionInfo;

    public String popUpRetentionMsg;

    public boolean newQuickPayMergeVerify;

    public FingerprintDto fingerprintPermissionDto;

    public RecommendPayMethodUnusableInfo recommendPayMethodUnusableInfo;

    public String changeAccountDisableReason;

    public BindAccountInfo bindAccountInfo;

    public ArrayList<BindAccount> toBindAccounts;

    public String maskedAuthMobile;

    public boolean newOpenPasswordFree;

    public OpenPasswordFreeInfo openPasswordFreeInfo;

    public boolean secondPayGuide;

    public String changeMorePayMethodMsg;

    public boolean needOpenPasswdFreePay;

    public boolean selectedOpenPasswordFreeButton;

    public boolean needQueryVerifyItem;

    public List<String> payMethods;

    public Long orderCloseTime;

    /**
     * Replaces the order id on BaseData.getBus() only when non-empty.
     */
    public String payOrderId;

    /**
     * Compared with "PART" in savePartialCombinePayInfo and with "ALL" in initHomeData and
     * shouldSignPay.
     */
    @SerializedName("deductionType")
    public String deductionType;
    @SerializedName("balanceDeductionAmount")
    public String balanceDeductionAmount;
    @SerializedName("walletCombinedPay")
    public boolean walletCombinedPay;
    /**
     * Mapped from the JSON key serverCurrentTime; being a Long, it stays null when the key is
     * absent.
     */
    @SerializedName("serverCurrentTime")
    public Long serverResponseTimestamp;
    /**
     * Gson fills this from either showAccountName or accountShowName; initHomeData passes it on as
     * PayData.accountShowName.
     */
    @SerializedName(alternate = "accountShowName", value = "showAccountName")
    public String showAccountName;
    @SerializedName("splitInfo")
    public SplitInfo splitInfo;
    @SerializedName("splitLargeAmountInfo")
    public SplitLargeAmountInfo splitLargeAmountInfo;
    @SerializedName("quickPassInfo")
    public UnionPayInfo quickPassInfo;
    @SerializedName("alipayInfo")
    public AliPayInfo alipayInfo;

    /**
     * Card preferred by getQuickPay, matched against each card's getBankQuickPayId().
     */
    public String defaultQuickPayId;

    public PromoteLimitDto promoteLimitDto;

    public ArrayList<SignAgreementInfo> agreementInfos;
    @SerializedName("abroadUnionPayInfo")
    public AbroadUnionPayInfo abroadUnionPayInfo;

    public DefaultPayMethodRelateInfo defaultPayMethodRelateInfo;

    public BankJifenInfo bankJifenInfo;

    /**
     * When non-null, initHomeData goes to card selection whatever defaultPayMethod says, unless
     * the balance branch matched first. getQuickPay may then return an unusable first card.
     */
    public InstallmentInfo installmentInfo;

    /**
     * Attaches each bank's points entry to matching cards. A map keyed by bankId is built first;
     * if two entries share a bankId, the later one replaces the earlier. Example: an entry for
     * bank B1 that limits quick-pay id q2, with cards q1 and q2 of B1: only q1 gets setJifen.
     * Cards with no entry, or excluded cards, keep whatever points they already had.
     */
    private void jifen2Bank() {
        HashMap<String, BankJifenDto> map = null;
        if (bankJifenInfo != null && bankJifenInfo.getBankJifens() != null && bankJifenInfo.getBankJifens().size() > 0) {
            map = new HashMap<>(8);
            for (BankJifenDto dto : bankJifenInfo.getBankJifens()) {
                map.put(dto.getBankId(), dto);
            }
        }

        // The map stays null when there are no points entries, so no card is touched.
        if (map != null && cardInfos != null && cardInfos.size() > 0) {
            for (PayCard card : cardInfos) {
                BankJifenDto dto = map.get(card.bankId);
                if (dto != null) {
                    //排除指定卡
                    ArrayList<String> limitQuickPayIds = dto.getLimitQuickPayIds();
                    if (limitQuickPayIds != null && limitQuickPayIds.contains(card.getBankQuickPayId())) {
                        continue;
                    }
                    card.setJifen(dto);
                }
            }
        }
    }

    /**
     * Picks the card to preselect. First it looks for a usable card whose quick-pay id equals
     * defaultQuickPayId, then falls back to the first card. Example with cards [A unusable, B
     * usable "b"]: defaultQuickPayId "b" gives B; an empty id without installment info gives null;
     * the same with installment info gives A. A null first entry returns null without scanning.
     */
    public IPayChooser getQuickPay() {
        if (cardInfos != null && !cardInfos.isEmpty() && cardInfos.get(0) != null) {
            if (!TextUtils.isEmpty(defaultQuickPayId)) {//默认支付卡判断，非空时检索cardInfos是否包含该卡
                for (int i = 0; i < cardInfos.size(); i++) {
                    if (cardInfos.get(i) != null && cardInfos.get(i).isUsable() && TextUtils.equals(cardInfos.get(i).getBankQuickPayId(), defaultQuickPayId)) {
                        return cardInfos.get(i);//找到则返回，否则取第一张卡
                    }
                }
            }
            if (!cardInfos.get(0).isUsable() && installmentInfo == null) {//第一张卡不可用且无分期信息时，不选中任何卡
                return null;
            } else {
                return cardInfos.get(0);
            }
        }
        return null;
    }

    /**
     * Must run after Gson fills the fields. It overwrites static state in BaseData and PayData, so
     * the latest call wins. jifen2Bank runs before the card selection and the copy in
     * initPayMethodData, so the cards handed on already carry their points.
     */
    public void initHomeData(FragmentActivity activity) {
        savePartialCombinePayInfo();

        //jifen数据合并到bank
        jifen2Bank();

        if (!TextUtils.isEmpty(payOrderId)) {
            BaseData.getBus().orderId = payOrderId;
        }

        //bankJifenInfo是否默认选中对应积分
        PayData.useBankJifenAsDefault = bankJifenInfo != null && bankJifenInfo.isUseBankJifenAsDefault();

        BaseData.accountState = accountState;
        BaseData.accountMobile = accountMobile;
        BaseData.userName = accountName;
        BaseData.hasShortPwd = hasShortPwd;

        PayData.newBindCardInfo = newBindCardInfo;

        // A new list on each call replaces the previous one rather than appending to it, and a
        // null source leaves an empty list instead of null.
        PayData.firstBindCardInfos = new ArrayList<>();

        if (firstBindCardInfos != null) {
            PayData.firstBindCardInfos.addAll(firstBindCardInfos);
        }

        PayData.specificCardInfos = new ArrayList<>();

        if (specificCardInfos != null) {
            PayData.specificCardInfos.addAll(specificCardInfos);
        }

        PayData.ebankInfo = ebankInfo;
        // PayData.ebankInfo is the same object as this.ebankInfo, so clearing ebanks here clears
        // it for both. It also stops the ebank default branch below from picking a bank.
        if (DemoteCfgData.processEbankPayDegrade(activity) && PayData.ebankInfo != null) {
            PayData.ebankInfo.ebanks = null;
        }

        // && binds tighter than ||. Balance is chosen when it is displayed, usable and either
        // named as default or already selected, or when the default is "precard", or when
        // deductionType is "ALL". The last two cases take balanceInfo even if it is null or
        // unusable. Example: default "precard" with balanceInfo null sets null, and the null check
        // below replaces it with an empty chooser.
        if (balanceInfo != null && balanceInfo.display && balanceInfo.isUsable() &&
                (PAY_METHOD_BALANCE_COMBINE_PAY.equals(defaultPayMethod) || PAY_METHOD_BALANCE.equals(defaultPayMethod)
                        || PayData.nowPayChooser instanceof BalanceInfo)
                || PAY_METHOD_PREPAY.equals(defaultPayMethod)
                || TextUtils.equals("ALL", deductionType)
                )
            PayData.nowPayChooser = balanceInfo;
        else if (PAY_METHOD_QUICK_PAY.equals(defaultPayMethod) || installmentInfo != null){
            // May return null when there are no cards or the first is unusable without installment
            // info; the null check below catches that.
            PayData.nowPayChooser = getQuickPay();
        } else if (PAY_METHOD_EBANK.equals(defaultPayMethod) && PayData.ebankInfo != null && PayData.ebankInfo.isDisplay) { // 有且仅当ebank列表不为空才会采用
            // If the first bank is missing or unusable, nowPayChooser keeps whatever value it had
            // before this call; only a null value is replaced below.
            if (PayData.ebankInfo.ebanks != null && !PayData.ebankInfo.ebanks.isEmpty() && PayData.ebankInfo.ebanks.get(0) != null && PayData.ebankInfo.ebanks.get(0).isUsable())
                PayData.nowPayChooser = PayData.ebankInfo.ebanks.get(0);
        } else if (PAY_METHOD_SPLIT_PAY.equals(defaultPayMethod)) {
            // splitInfo and splitLargeAmountInfo may be null; the null check below then installs
            // an empty chooser.
            PayData.nowPayChooser = splitInfo;
        } else if (PAY_METHOD_SPLIT_LARGE_AMOUNT_PAY.equals(defaultPayMethod)) {
            PayData.nowPayChooser = splitLargeAmountInfo;
        } else if (walletBalanceInfo != null && (PAY_METHOD_WALLETBALANCE.equals(defaultPayMethod)
                || PAY_METHOD_WALLET_BALANCE_COMBINE_PAY.equals(defaultPayMethod) || PayData.nowPayChooser instanceof WalletBalanceInfo)) {
            // A wallet selection carried over from an earlier load is kept by pointing it at the
            // new walletBalanceInfo.
            PayData.nowPayChooser = walletBalanceInfo;
        } else if (passwdFreePayInfo != null && PAY_METHOD_PASSWDFREE_PAY.equals(defaultPayMethod)) {
            PayData.nowPayChooser = passwdFreePayInfo;
        } else if (PAY_METHOD_NONE.equals(defaultPayMethod)) {
            // "none" and any unmatched method both end in a fresh empty chooser.
            PayData.nowPayChooser = PayChooserImpl.newInstance();
        } else
            PayData.nowPayChooser = PayChooserImpl.newInstance();

        // From here on nowPayChooser is never null.
        if (PayData.nowPayChooser == null)
            PayData.nowPayChooser = PayChooserImpl.newInstance();

        PayData.promoteLimitDto = promoteLimitDto;

        PayData.accountShowName = showAccountName;

        PayData.disableAutoFingerprintVerify = disableAutoFingerprintVerify;

        if (fingerprintPermissionDto != null) {
            // parsePayFinger may lower the flags on the DTO itself, so the values copied below
            // already reflect root and hardware checks. With no DTO, the earlier PayData
            // fingerprint values are left unchanged.
            parsePayFinger(fingerprintPermissionDto, activity);
            PayData.isUseFingerprintOnce = false;

            PayData.isCanSetFingerprintPay = fingerprintPermissionDto.isCanSetFingerprintPay;
            PayData.isOpenFingerprintPay = fingerprintPermissionDto.isOpenFingerprintPay;
            PayData.isCanUseFingerprintPay = fingerprintPermissionDto.isCanUseFingerprintPay;
            PayData.biometricsDisplayInfo = fingerprintPermissionDto.biometricsDisplayInfo;
        }

        // Installment data is stored before the inherited amount step, and pay-method data is
        // copied last.
        initInstallmentInfo();

        initAmountData();

        initSwitchAccount();

        initBindAccount();

        initPayMethodData();
    }

    /**
     * 重新初始化余额抵扣及金额数据
     */
    public void initBalanceAndAmountData() {
        savePartialCombinePayInfo();
        initAmountData();
    }

    private void savePartialCombinePayInfo() {
        // The assignment inside the call stores deductionType (null included) in
        // BaseData.cbgDeductionType on every call. Only "PART" stores partialCombineBalanceInfo;
        // otherwise the previous value is left in place.
        if (TextUtils.equals(BaseData.cbgDeductionType = deductionType, "PART")) {//如果是部分抵扣，需要保存组合支付信息
            PayData.partialCombineBalanceInfo = balanceInfo;
        }

        BaseData.balanceDeductionAmount = balanceDeductionAmount;
        // The default text is used only when amount is null; a non-null amount with a null title
        // stores null.
        BaseData.balanceDeductTitle = amount != null ? amount.balanceDeductTitle : "余额抵扣";//默认文案
        PayData.balanceInfo = balanceInfo;
    }

    /**
     * Resets needValidateFree to false on every call. BaseData.cardInfos gets a new list holding
     * the same card objects. payMethods is shared by reference, not copied.
     */
    public void initPayMethodData() {
        BaseData.needValidateFree = false;

        BaseData.cardInfos = new ArrayList<>();
        if (cardInfos != null) {
            BaseData.cardInfos.addAll(cardInfos);
        }

        PayData.walletBalanceInfo = walletBalanceInfo;
        PayData.balanceInfo = balanceInfo;
        PayData.payMethods = payMethods;

        PayData.passwdFreePayInfo = passwdFreePayInfo;
        PayData.largeAmountPayInfo = largeAmountPayInfo;

        PayData.needQueryVerifyItem = needQueryVerifyItem;

        PayData.newQuickPayMergeVerify = newQuickPayMergeVerify;
    }

    private void initBindAccount() {
        // A null list keeps the previously stored PayData.toBindAccounts.
        if (toBindAccounts != null) {
            PayData.toBindAccounts = toBindAccounts;
        }
    }

    private void initInstallmentInfo() {
        PayData.installmentInfo = installmentInfo;
        if (PayData.installmentInfo != null) {
            if (PayData.installmentInfo.couponInfos != null && !PayData.installmentInfo.couponInfos.isEmpty()) {
                // Only the first coupon is flagged; the others keep their isMark value. The same
                // object is also held by this HomeData, so the flag shows there too.
                PayData.installmentInfo.couponInfos.get(0).isMark = true;
            }
        }
    }

    private void initSwitchAccount() {
        PayData.switchAccountPermit = SwitchAccountPermit.newInstance(hasChangeAccountPower, changeAccountDisableReason);
    }

    /**
     * Steps: a rooted device clears both flags. If setting is still allowed, unavailable
     * fingerprint hardware (check result not 1) clears both; otherwise use is allowed only when a
     * token is stored. Example: set and use true, hardware available, no token: set stays true and
     * use becomes false. When set is false, use passes through except for the root check.
     */
    private void parsePayFinger(FingerprintDto fingerprintInfo, Context context) {
        if (new Root().isDeviceRooted()) {//root过滤指纹支付/设置
            fingerprintInfo.isCanSetFingerprintPay = false;
            fingerprintInfo.isCanUseFingerprintPay = false;
        }

        if (fingerprintInfo.isCanSetFingerprintPay) {
            FingerPrintHelper fingerPrintHelper = new FingerPrintHelper(context.getApplicationContext());
            if (fingerPrintHelper.checkFingerprintAvailable(context.getApplicationContext()) != 1) {
                fingerprintInfo.isCanSetFingerprintPay = false;
                fingerprintInfo.isCanUseFingerprintPay = false;
            } else {
                if (fingerprintInfo.isCanUseFingerprintPay) {
                    fingerprintInfo.isCanUseFingerprintPay = fingerPrintHelper.containsToken();
                }
            }
        }
    }

    public boolean shouldSignPay() {
        // Reads BaseData.cbgDeductionType, which savePartialCombinePayInfo writes, so call it
        // after initHomeData or initBalanceAndAmountData. Example: needSignPay true, no
        // change-account power, deduction "PART" gives true; "ALL" gives false.
        return needSignPay && !hasChangeAccountPower && !TextUtils.equals(BaseData.cbgDeductionType, "ALL");
    }


    /**
     * 数据源更新后，将 nowPayChooser 指向新数据中对应的支付方式
     */
    public void updateNowPayChooser() {
        // Expects initPayMethodData to have refreshed the PayData and BaseData sources first. If
        // the new PayData.balanceInfo is null, the selection becomes null.
        if (PayData.nowPayChooser instanceof BalanceInfo) {
            PayData.nowPayChooser = PayData.balanceInfo;
        } else if (PayData.nowPayChooser instanceof Card) {
            // Matches by quickPayId; with no match the old card object stays selected. Selections
            // of any type not listed here are left unchanged.
            for (int i = 0; i < BaseData.cardInfos.size(); ++i) {
                if (((Card) PayData.nowPayChooser).quickPayId.equals(BaseData.cardInfos.get(i).quickPayId)) {
                    PayData.nowPayChooser = BaseData.cardInfos.get(i);
                    break;
                }
            }
        }
        else if (PayData.nowPayChooser instanceof WalletBalanceInfo) {
            PayData.nowPayChooser = PayData.walletBalanceInfo;
        } else if (PayData.nowPayChooser instanceof PasswdFreePayInfo) {
            PayData.nowPayChooser = PayData.passwdFreePayInfo;
        }
    }

    public boolean isNewAccountAddNewCardPayMethod() {
        return TextUtils.equals(HomeData.PAY_METHOD_NEW_ACCOUNT_ADD_NEW_CARD, defaultPayMethod)
            || TextUtils.equals(HomeData.PAY_METHOD_ADD_NEW_CARD_NEW, defaultPayMethod);
    }

    public boolean isFirstAddCardPayMethod() {
        return TextUtils.equals(HomeData.PAY_METHOD_FIRST_ADD_CARD, defaultPayMethod);
    }

    /**
     * Wallet-balance option. Its signature flag and verify policy switch to the combined-pay
     * variants based on the combined-pay state held in PayData.
     */
    public static class WalletBalanceInfo implements IPayChooser, INeedFacePromotion, ISupportPasswdFreePay {

        public String amount;
        public String useable;
        public String tips;
        public boolean needPaySign;
        public ArrayList<BaseVerifyPolicy> baseVerifyPolicy;
        public ArrayList<BaseVerifyPolicy> balanceCombineBaseVerifyPolicy;
        public boolean supportPasswdFreePay;
        public boolean balanceCombinePay;
        public boolean combineNeedPaySign;
        public Map cardFreePayInfo;
        public boolean passwordFreePaymentLimit;
        public String msg;
        public String couponInfo;
        public boolean needFacePromotion;

        @Override
        public int getIconDefaultRes() {
            return R.drawable.epaysdk_icon_wallet_balance_info;
        }

        @Override
        public String getIconUrl() {
            return null;
        }

        @Override
        public String getTitle() {
            // A null amount shows as an empty figure instead of "null".
            return String.format("藏宝阁钱包(可用¥%s)", amount == null ? "" : amount);
        }

        @Override
        public String getLabel() {
            return null;
        }

        @Override
        public String getDesp() {
            return msg;
        }

        @Override
        public boolean isUsable() {
            // Usable only for the exact string "USEABLE"; null or any other value gives false.
            return "USEABLE".equals(useable);
        }

        @Override
        public boolean needPaySignature() {
            if (PayData.selectWalletBalanceCombinePay()) {
                return combineNeedPaySign;
            } else {
                return needPaySign;
            }
        }

        @Override
        public boolean passwordFreePaymentLimitCoupon() {
            return passwordFreePaymentLimit;
        }

        @Override
        public String getCouponInfo() {
            return couponInfo;
        }

        @Override
        public ArrayList<BaseVerifyPolicy> getBaseVerifyPolicy() {
            // The combined policy applies only when wallet combined pay is selected, no combine
            // quick-pay card id is set, and combineBalanceInfo exists. The setter uses the same
            // test, so a get under the same state returns what set stored.
            if (PayData.selectWalletBalanceCombinePay() && TextUtils.isEmpty(PayData.combineQuickPayId) && PayData.combineBalanceInfo != null)
                return balanceCombineBaseVerifyPolicy;
            else
                return baseVerifyPolicy;
        }

        @Override
        public void setBaseVerifyPolicy(ArrayList<BaseVerifyPolicy> baseVerifyPolicy) {
            if (PayData.selectWalletBalanceCombinePay() && TextUtils.isEmpty(PayData.combineQuickPayId) && PayData.combineBalanceInfo != null)
                this.balanceCombineBaseVerifyPolicy = baseVerifyPolicy;
            else
                this.baseVerifyPolicy = baseVerifyPolicy;
        }

        @Override
        public boolean supportPasswdFreePay() {
            // A combined-pay wallet entry never reports password-free support, whatever
            // supportPasswdFreePay says.
            return supportPasswdFreePay && !balanceCombinePay;
        }

        @Override
        public boolean needFacePromotion() {
            return needFacePromotion;
        }
    }

    /**
     * Password-free option. It has no verify policy and needs no signature; the setter ignores its
     * input, so the getter keeps returning null.
     */
    public static class PasswdFreePayInfo implements IPayChooser {

        public String useable;
        public String msg;
        public boolean passwordFreePaymentLimit;
        public String couponInfo;

        @Override
        public int getIconDefaultRes() {
            return R.drawable.epaysdk_icon_passwd_free;
        }

        @Override
        public String getIconUrl() {
            return null;
        }

        @Override
        public String getTitle() {
            return "免密支付";
        }

        @Override
        public String getLabel() {
            return null;
        }

        @Override
        public String getDesp() {
            return msg;
        }

        @Override
        public boolean isUsable() {
            return "USEABLE".equals(useable);
        }

        @Override
        public boolean needPaySignature() {
            return false;
        }

        @Override
        public boolean passwordFreePaymentLimitCoupon() {
            return passwordFreePaymentLimit;
        }

        @Override
        public String getCouponInfo() {
            return couponInfo;
        }

        @Override
        public ArrayList<BaseVerifyPolicy> getBaseVerifyPolicy() {
            return null;
        }

        @Override
        public void setBaseVerifyPolicy(ArrayList<BaseVerifyPolicy> baseVerifyPolicy) {

        }
    }

    /**
     * When JSON omits them, fold and isUseable keep their initializer values of true, because Gson
     * builds the object through its no-argument constructor.
     */
    public static class EbankInfo {

        public String ebankListUrl;
        public boolean isDisplay;
        public boolean fold = true;
        public String note;
        public List<Ebank> ebanks;
        public boolean isUseable = true;
        public String couponInfo;

        public static class Ebank implements IPayChooser {

            private String iconUrl;
            private String bankStyleId;
            private String bankType; // debit 或 credit
            public String bankName;
            public String bankId;
            public String ebankUrl;
            public String availableAppBankId;
            private String note;
            private boolean isUseable;
            public String couponInfo;

            @Expose(serialize = false, deserialize = false)
            private int sdk$SchemaPullStatus = 0;
            @Expose(serialize = false, deserialize = false)
            public String sdk$SchemaJumpUrl;

            /**
             * @return availableAppBankId 为空时返回 2，否则返回已记录的状态
             */
            public int getSchemaPullState() {
                // When availableAppBankId is empty, 2 is returned whatever status was stored.
                if (TextUtils.isEmpty(availableAppBankId)) {
                    return 2;
                } else {
                    return sdk$SchemaPullStatus;
                }
            }

            public void setSchemaPullState(int schemaPullStatus) {
                sdk$SchemaPullStatus = schemaPullStatus;
            }

            @Override
            public int getIconDefaultRes() {
                return R.drawable.epaysdk_icon_bankdefault;
            }

            @Override
            public String getIconUrl() {
                if (iconUrl != null && iconUrl.startsWith("//"))
                    iconUrl = "https:" + iconUrl;
                return iconUrl;
            }

            protected String buildTitle(String titleLabel) {
                String localBankName = bankName;
                // replace removes every occurrence of the suffix text, not just the trailing one.
                // Example: "X 手机网银" gives "X". With a non-null label the title is name, space,
                // label, then the online-bank resource text; otherwise it is just the name.
                if (localBankName != null && localBankName.endsWith(" 手机网银")) {
                    localBankName = localBankName.replace(" 手机网银", "");
                }
                String title = (titleLabel != null ? (localBankName + " " + titleLabel + LogicUtil.getStringByRes(R.string.epaysdk_pay_online_bank)) : localBankName);
                return title;
            }

            @Override
            public String getTitle() {
                return buildTitle(getLabel());
            }

            @Override
            public String getLabel() {
                // Only the exact values "debit" and "credit" produce a label; anything else
                // returns null, and getTitle then shows only the bank name.
                if (TextUtils.equals("debit", bankType))
                    return LogicUtil.getStringByRes(R.string.epaysdk_pay_card_debit);
                else if (TextUtils.equals("credit", bankType))
                    return LogicUtil.getStringByRes(R.string.epaysdk_pay_card_credit);
                else
                    return null;
            }

            @Override
            public String getDesp() {
                return note;
            }

            @Override
            public boolean isUsable() {
                return isUseable;
            }

            @Override
            public boolean needPaySignature() {
                return false;
            }

            @Override
            public boolean passwordFreePaymentLimitCoupon() {
                return false;
            }

            @Override
            public String getCouponInfo() {
                // Uses the bank's own coupon text unless it is empty, then falls back to the
                // shared PayData.ebankInfo coupon text, or null if there is none.
                return !TextUtils.isEmpty(couponInfo) ? couponInfo : (PayData.ebankInfo == null ? null : PayData.ebankInfo.couponInfo);
            }

            @Override
            public ArrayList<BaseVerifyPolicy> getBaseVerifyPolicy() {
                return null;
            }

            @Override
            public void setBaseVerifyPolicy(ArrayList<BaseVerifyPolicy> baseVerifyPolicy) {

            }
        }

        /**
         * A single aggregate online-bank entry, usable unless setUseable says otherwise.
         */
        public static class EbankListItem implements IPayChooser {
            private String note;
            private boolean isUseable;
            private String couponInfo;

            public EbankListItem() {
                isUseable = true;
            }

            @Override
            public int getIconDefaultRes() {
                return R.drawable.epaysdk_universalpay_ebank;
            }

            @Override
            public String getIconUrl() {
                return null;
            }

            @Override
            public String getTitle() {
                return "手机网银支付";
            }

            @Override
            public String getLabel() {
                return null;
            }

            @Override
            public String getDesp() {
                return note;
            }

            @Override
            public boolean isUsable() {
                return isUseable;
            }

            /**
             * Leaves couponInfo as it was; use setUseableWithCouponInfo to change all three at
             * once.
             */
            public void setUseable(boolean isUseable, String note) {
                this.isUseable = isUseable;
                this.note = note;
            }

            public void setUseableWithCouponInfo(boolean isUseable, String note, String couponInfo) {
                this.isUseable = isUseable;
                this.note = note;
                this.couponInfo = couponInfo;
            }

            @Override
            public boolean needPaySignature() {
                return false;
            }

            @Override
            public boolean passwordFreePaymentLimitCoupon() {
                return false;
            }

            @Override
            public String getCouponInfo() {
                return couponInfo;
            }

            public void setCouponInfo(String couponInfo) {
                this.couponInfo = couponInfo;
            }

            @Override
            public ArrayList<BaseVerifyPolicy> getBaseVerifyPolicy() {
                return null;
            }

            @Override
            public void setBaseVerifyPolicy(ArrayList<BaseVerifyPolicy> baseVerifyPolicy) {

            }
        }
    }

    /**
     * Verify-limit entry shown as a selectable item; it is usable only when code is
     * FACE_PROMOTE_CAN.
     */
    public static class PromoteLimitDto implements IPayChooser {

        /**
         * SOURCE retention means the StringDef only lets lint check assignments to code; at
         * runtime any string, including null, can arrive from JSON.
         */
        @Retention(RetentionPolicy.SOURCE)
        @StringDef({FACE_PROMOTE_CAN, FACE_PROMOTE_LIMIT, FACE_PROMOTE_AUDITING})
        public @interface Code {
        }

        public static final String FACE_PROMOTE_CAN = "FACE_PROMOTE_CAN";
        public static final String FACE_PROMOTE_LIMIT = "FACE_PROMOTE_LIMIT";
        public static final String FACE_PROMOTE_AUDITING = "FACE_PROMOTE_AUDITING";

        public String title;
        public String desc;
        public @Code
        String code;
        private int iconDefaultRes;

        {
            // Runs for every instance, including Gson-built ones, so the default icon is set until
            // setIconDefaultRes replaces it.
            iconDefaultRes = R.drawable.epaysdk_icon_verify_limit;
        }

        @Override
        public int getIconDefaultRes() {
            return iconDefaultRes;
        }

        public void setIconDefaultRes(int iconDefaultRes) {
            this.iconDefaultRes = iconDefaultRes;
        }


        @Override
        public String getIconUrl() {
            return null;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getLabel() {
            return null;
        }

        @Override
        public String getDesp() {
            return desc;
        }

        @Override
        public boolean isUsable() {
            return FACE_PROMOTE_CAN.equals(code);
        }

        @Override
        public boolean needPaySignature() {
            return false;
        }

        @Override
        public boolean passwordFreePaymentLimitCoupon() {
            return false;
        }

        @Override
        public String getCouponInfo() {
            return null;
        }

        @Override
        public ArrayList<BaseVerifyPolicy> getBaseVerifyPolicy() {
            return null;
        }

        @Override
        public void setBaseVerifyPolicy(ArrayList<BaseVerifyPolicy> baseVerifyPolicy) {

        }
    }

    /**
     * Only holds a direct URL; no logic in this class reads it.
     */
    public static class H5Info {
        public String directUrl;
    }
}
