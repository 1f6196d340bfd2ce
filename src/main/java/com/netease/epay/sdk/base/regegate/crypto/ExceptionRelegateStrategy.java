/*
 * The only shared instance, ins, of this SpBaseStrategy subclass; its sole difference is the key
 * string from getSpKey.
 */
package com.netease.epay.sdk.base.regegate.crypto;

public class ExceptionRelegateStrategy extends SpBaseStrategy {
    public static final ExceptionRelegateStrategy ins = new ExceptionRelegateStrategy();

    private ExceptionRelegateStrategy() {
    }

    @Override
    protected String getSpKey() {
        return "NATIVE_CRYPTO_EXCEPTIONandroid7.13.6";
    }
}
