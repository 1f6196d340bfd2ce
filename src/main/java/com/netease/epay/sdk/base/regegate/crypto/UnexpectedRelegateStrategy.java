/*
 * The only shared instance, ins, of this SpBaseStrategy subclass; its sole difference is the key
 * string from getSpKey.
 */
package com.netease.epay.sdk.base.regegate.crypto;

public class UnexpectedRelegateStrategy extends SpBaseStrategy {
    public static final UnexpectedRelegateStrategy ins = new UnexpectedRelegateStrategy();

    private UnexpectedRelegateStrategy() {
    }

    @Override
    protected String getSpKey() {
        return "NATIVE_CRYPTO_UNEXPECTEDandroid7.13.6";
    }
}
