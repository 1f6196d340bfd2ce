/*
 * Decides whether the pay flow opens the new-card payment page, using HomeData and flags on the
 * PayController. Two vetoes are checked first and return false regardless of anything else; after
 * that, any one of five conditions is enough to return true.
 */
package com.netease.epay.sdk.pay.ui;

import android.text.TextUtils;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.pay.PayController;

/**
 * 进入新卡支付页的场景包括：
 * 1. 新账号新建卡快捷支付，且没有quickPayId
 * 2. 签约类支付
 * 3. 业务类型802，没有quickPayId，也没有设置foceToPayChooser
 * 4. 首次使用该支付方式，且传入了银行样式id
 * 5. 强制进入新卡支付
 * 二阶段支付引导态及钱包余额组合支付时不进入。
 */
public class AddCardPayDecider {

    public static boolean shouldEnterAddCardPay(HomeData homeData, PayController controller) {
        if (controller.isSecondPayGuide) {
            return false;
        }
        if (controller.walletBalanceCombinePay) {
            return false;
        }
        // The conditions are ORed with short-circuit, so order only affects which checks run. For
        // example, a sign pay returns true even when quickPayId is set.
        return isNewAccountWithoutQuickPay(homeData, controller) ||
                isSignPay(homeData) ||
                isAddCardBizWithoutQuickPay(controller) ||
                isFirstAddCardWithBankStyle(homeData, controller) ||
                isForceToAddCard(controller);
    }

    /**
     * "新账号新建卡快捷支付"，且没有quickPayId
     */
    private static boolean isNewAccountWithoutQuickPay(HomeData homeData, PayController controller) {
        // TextUtils.isEmpty treats both null and "" as no quickPayId.
        return homeData.isNewAccountAddNewCardPayMethod() && TextUtils.isEmpty(controller.quickPayId);
    }

    private static boolean isSignPay(HomeData homeData) {
        return homeData.shouldSignPay();
    }

    private static boolean isFirstAddCardWithBankStyle(HomeData homeData, PayController controller) {
        // A first-time method only counts when a non-empty bank style id was passed in.
        return homeData.isFirstAddCardPayMethod() && !TextUtils.isEmpty(controller.bankStyleId);
    }

    /**
     * 业务类型802，没有quickPayId，且没有设置foceToPayChooser，则跳到新卡支付页面
     */
    private static boolean isAddCardBizWithoutQuickPay(PayController controller) {
        // Needs business type 802, no quickPayId, and the foceToPayChooser flag off; any one
        // failing makes this false.
        return CoreData.biz.type() == 802
                && TextUtils.isEmpty(controller.quickPayId) && !controller.foceToPayChooser;
    }

    private static boolean isForceToAddCard(PayController controller) {
        return controller.forceToAddCardPay;
    }

}
