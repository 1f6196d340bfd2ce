package com.netease.epay.sdk.base_pay.model;

/**
 * What the server says about the pay method it preselected.
 */
public class DefaultPayMethodRelateInfo {
}
