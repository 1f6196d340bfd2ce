package com.netease.httpdns.module;

/**
 * Which IP stacks the current network reaches; the code is what the database stores.
 */
public enum NetworkEnvironment {
    NETWORK_UNKNOWN(0),
    NETWORK_IPV4(1),
    NETWORK_IPV6(2),
    NETWORK_IPV4_AND_IPV6(3);

    private final int code;

    NetworkEnvironment(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static NetworkEnvironment parse(int code) {
        for (NetworkEnvironment environment : values()) {
            if (environment.code == code) {
                return environment;
            }
        }
        return NETWORK_UNKNOWN;
    }
}
