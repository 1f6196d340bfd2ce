package com.netease.epay.sdk.base.view.listener;

/**
 * Receives a credit card's expiry picked by the user: as shown ("MM/YY") and as sent ("MMYY").
 */
public interface CreditDatePickListener {
    void onDateSet(String display, String value);
}
