package com.netease.epay.sdk.base_pay.model;

import java.util.ArrayList;

/**
 * The bank points the order may be paid with, per bank, and whether they are used by default.
 */
public class BankJifenInfo {
    private ArrayList<BankJifenDto> bankJifens;
    private boolean useBankJifenAsDefault;

    public ArrayList<BankJifenDto> getBankJifens() {
        return bankJifens;
    }

    public boolean isUseBankJifenAsDefault() {
        return useBankJifenAsDefault;
    }
}
