/*
 * Model of a withdrawal card query result: the bound cards, limits and fee texts. Amounts are kept
 * as strings here, unlike the BigDecimal fields in DWData, so they must be parsed before any
 * arithmetic.
 */
package com.netease.epay.sdk.depositwithdraw.model;

import com.netease.epay.sdk.base.model.Card;

import java.io.Serializable;
import java.util.ArrayList;

public class WalletCard {
    public ArrayList<Card> cardInfos;
    public String canWithdrawAmount;//可提现余额
    public String minAmount;//最小提现金额
    public String mobilePhone;//提现卡绑定手机号(不必须)
    public String limitPerDeal;//提现卡单笔限额
    public String note;//温馨提示
    public String validateType;//验证方式 1验密 2验资 3验短信
    public String handleFee;//提现手续费收费规则（不必须）
    public String withdrawEpayAppGuideInfo;//epay 客户端提现引导文案（不必须）
    public WithdrawPopInfo withdrawPopInfo;

    /**
     * Serializable with a fixed serialVersionUID. DWData.withdrawPopInfo keeps a reference to this
     * type between screens.
     */
    public static class WithdrawPopInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String content;
        public String appLaunchScheme;
        public String appLaunchLabel;
        public String appDownloadLabel;
    }
}
