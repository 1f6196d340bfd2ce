package com.netease.epay.sdk.base.network.security;

import java.io.IOException;

/**
 * A sealed request or answer that failed (empty, unverified or unreadable), with the SDK's error code.
 */
public class SecurityChannelException extends IOException {
    private final String code;

    public SecurityChannelException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
