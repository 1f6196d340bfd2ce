/*
 * Static holder for withdrawal state that is shared across the process. It keeps limits, fees,
 * prompt texts and the order id returned after a withdrawal request. Amounts are held as
 * BigDecimal, and initData clears every field back to null.
 */
package com.netease.epay.sdk.depositwithdraw.model;

import java.math.BigDecimal;

public class DWData {
    /**
     * Static fields outlive any single screen, so a value written in one withdrawal flow stays
     * visible until initData runs or something overwrites it.
     */
    public static String validateType;                    //老模式才设置validateType，1、2、3为上下并排
    public static String withdrawOrderId;                 //申请提现后返回订单号
    public static BigDecimal minAmount;              //最小提现金额
    public static BigDecimal canWithdrawAmount;      //当前可提现金额
    public static BigDecimal limitPerDeal;           //每单限额
    public static String note;                            //提示语
    public static BigDecimal withdrawHandFee;        //提现手续费
    public static String withdrawEpayAppGuideInfo;        //epay客户端提现引导界面内容
    public static WalletCard.WithdrawPopInfo withdrawPopInfo; //出现费用规则对话框的相关信息
    public static String handleFeeContent;                //费用规则文案
    public static String receivedWithdrawAmountContent;   //申请提现之后的打印文案
    public static String feeRuleMsg;                      //费用规则
    public static String receivedWithdrawAmount;          //预计到账金额

    /**
     * Sets all thirteen fields to null, including withdrawOrderId. Call it before a new flow so no
     * stale amount or order id leaks in; readers must then handle null.
     */
    public static void initData() {
        validateType = null;
        minAmount = null;
        canWithdrawAmount = null;
        limitPerDeal = null;
        note = null;
        withdrawHandFee = null;
        withdrawEpayAppGuideInfo = null;
        withdrawPopInfo = null;
        handleFeeContent = null;
        receivedWithdrawAmountContent = null;
        feeRuleMsg = null;
        receivedWithdrawAmount = null;
        withdrawOrderId = null;
    }
}
