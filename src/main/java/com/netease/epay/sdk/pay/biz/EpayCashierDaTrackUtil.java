/*
 * Helpers for cashier tracking: they map the current chooser and verify type to track names. They
 * also send an event whose data adds the real-name flag, order id, card details and pay method,
 * taken from the shared BaseData and PayData.
 */
package com.netease.epay.sdk.pay.biz;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;

import java.util.HashMap;
import java.util.Map;

public class EpayCashierDaTrackUtil {

    /**
     * A Card gives "quickPay" and a BalanceInfo gives "balancePay"; anything else, null included,
     * gives null.
     */
    public static String getPayMethodByPayChooser(IPayChooser tmpChooser) {

        if (tmpChooser instanceof Card) {
            return "quickPay";
        } else if (tmpChooser instanceof BalanceInfo) {
            return "balancePay";
        } else {
            return null;
        }
    }

    /**
     * Unlisted types give an empty string; for example, 3 gives "sms" and 4 gives
     * "payFingerPrint".
     */
    public static String getTrackDataPayVerifyName(int payVerifyType) {
        String inputName;
        switch (payVerifyType) {
            case 2:
                inputName = "payPassword";
                break;
            case 1:
                inputName = "payShortPassword";
                break;
            case 3:
                inputName = "sms";
                break;
            case 4:
                inputName = "payFingerPrint";
                break;
            default:
                inputName = "";
                break;
        }
        return inputName;
    }

    /**
     * A given extraData map is filled in place, so the caller's map gains these keys and loses any
     * old values under the same names. BaseData.getBus() must not return null here.
     */
    public static void trackData(String trackId, String before, String after, Map<String, String> extraData) {
        Map<String, String> trackDataMap;
        if (extraData == null) {
            trackDataMap = new HashMap<>();
        } else {
            trackDataMap = extraData;
        }
        trackDataMap.put("isRealName", String.valueOf(BaseData.isRealName()));
        trackDataMap.put("bizNo", BaseData.getBus().orderId);
        trackDataMap.put("verifySource", "epay");
        // Bank fields are added only for a card chooser; payMethod is always put, possibly as
        // null.
        if (PayData.nowPayChooser instanceof Card) {
            trackDataMap.put("bankId", ((Card) PayData.nowPayChooser).bankId);
            trackDataMap.put("bankName", ((Card) PayData.nowPayChooser).bankName);
            trackDataMap.put("cardType", ((Card) PayData.nowPayChooser).cardType);
        }
        trackDataMap.put("payMethod", getPayMethodByPayChooser(PayData.nowPayChooser));

        EpayDaTrackUtil.trackEvent("cashier", "cashier", trackId, before, after, trackDataMap);
    }
}
