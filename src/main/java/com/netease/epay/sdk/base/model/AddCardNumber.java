package com.netease.epay.sdk.base.model;

/**
 * The account holder name the server returns for a card number being added.
 */
public class AddCardNumber {
    public String accountName;
}
