package com.netease.epay.sdk.base_pay.model;

/**
 * The account the order asks to bind while paying.
 */
public class BindAccountInfo {
}
