package com.netease.epay.sdk.base.model;

/**
 * The bank's own card form page.
 */
public class QueryBankFormInfo {
    public String bankForm;
}
