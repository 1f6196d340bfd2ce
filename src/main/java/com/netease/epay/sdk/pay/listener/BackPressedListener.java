package com.netease.epay.sdk.pay.listener;

/**
 * A pay page that takes the back key first (true when it handled it).
 */
public interface BackPressedListener {
    boolean handleBackPressed();
}
