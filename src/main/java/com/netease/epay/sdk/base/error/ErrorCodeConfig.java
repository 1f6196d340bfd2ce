package com.netease.epay.sdk.base.error;

/**
 * One entry of the error-code mapping table: the server's code, the code shown instead, and the
 * level it is reported at.
 */
public class ErrorCodeConfig {
    public String code;
    public String mappingCode;
    public String level;
}
