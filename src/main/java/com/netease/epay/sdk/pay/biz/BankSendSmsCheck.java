/*
 * Classifies how a bank's own SMS check applies to a card, as one of three result codes. The
 * choice depends on the card's bank-send limit and the current discounted pay amount.
 */
package com.netease.epay.sdk.pay.biz;

import android.text.TextUtils;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base_pay.PayConstants;
import com.netease.epay.sdk.base_pay.PayData;

import java.math.BigDecimal;

public class BankSendSmsCheck {
    public static final int LIMIT_AMOUNT_NULL = 0;
    public static final int LIMIT_AMOUNT_SMS = 1;
    public static final int LIMIT_AMOUNT_OTHER = 2;

    /**
     * Returns LIMIT_AMOUNT_NULL when there is no card or verify items still need querying.
     * Otherwise, an amount at or above the limit gives SMS. For example, a limit of "100" with
     * amount 150 gives LIMIT_AMOUNT_SMS, and 99.99 gives LIMIT_AMOUNT_OTHER.
     */
    public static int getBankCheck(Card card) {

        if (card==null||PayData.needQueryVerifyItem)
            return LIMIT_AMOUNT_NULL;

        String bankLimitAmount = card.isBankSendLimitAmount;
        if (TextUtils.isEmpty(bankLimitAmount) || "null".equals(bankLimitAmount)) {
            if (card.isBankSend()) {
                return LIMIT_AMOUNT_SMS;
            } else {
                return LIMIT_AMOUNT_OTHER;
            }
        } else {
            // A limit string that is not a number makes this constructor throw
            // NumberFormatException.
            BigDecimal limitMoney = new BigDecimal(bankLimitAmount);
            if (PayConstants.getNewDiscountAmount(false).compareTo(limitMoney) >= 0) {
                return LIMIT_AMOUNT_SMS;
            } else {
                return LIMIT_AMOUNT_OTHER;
            }
        }
    }
}
