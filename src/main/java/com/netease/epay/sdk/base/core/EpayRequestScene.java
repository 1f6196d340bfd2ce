/*
 * Holds one request-scene string constant; the class carries no state.
 */
package com.netease.epay.sdk.base.core;

import androidx.annotation.Keep;

@Keep
public class EpayRequestScene {

    public static final String ABROAD_PAY = "request.abroadPay";

    public EpayRequestScene() {
    }

}
