package com.netease.epay.sdk.base_card.biz;

import android.text.TextUtils;

import com.netease.epay.sdk.base_card.model.SupportAddBank;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules of the add-card pages shared by the add-card and pay-with-new-card flows.
 */
public class AddCardLogic {

    /**
     * The service's answer that the SMS code entered is no longer valid (a new one has to be sent).
     */
    public static final String AUTH_CODE_INVALID = "016010";

    public static boolean isAuthCodeInvalid(String retcode) {
        return AUTH_CODE_INVALID.equals(retcode);
    }

    /**
     * The recommended banks shown, for the monitoring data: their bank ids, comma separated.
     */
    public static String getRecommendBankData(List<SupportAddBank> banks) {
        List<String> ids = new ArrayList<>();
        if (banks != null) {
            for (SupportAddBank bank : banks) {
                ids.add(bank.bankId);
            }
        }
        return TextUtils.join(",", ids);
    }

    /**
     * The recommended cards shown (cards the user holds at other accounts): bank id and card tail
     * of each, comma separated.
     */
    public static String getRecommendCardData(List<SupportAddBank> cards) {
        List<String> ids = new ArrayList<>();
        if (cards != null) {
            for (SupportAddBank card : cards) {
                ids.add(card.bankId + "_" + card.cardNoTail);
            }
        }
        return TextUtils.join(",", ids);
    }
}
