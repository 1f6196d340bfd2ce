package com.netease.epay.sdk.base_card.model;

/**
 * A bank of the A-Z bank list; index is its initial letter ("#" for others).
 */
public class SupportAllBank extends SupportAddBank {
    public String index;
}
