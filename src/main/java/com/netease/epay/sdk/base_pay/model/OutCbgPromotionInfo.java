package com.netease.epay.sdk.base_pay.model;

/**
 * The promotion of the game-trading wallet shown on the checkout.
 */
public class OutCbgPromotionInfo {
}
