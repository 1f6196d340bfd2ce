/*
 * Holds two public string key constants, one marked for testing.
 */
package com.netease.epay.sdk;

public class ThirdPartKeys {
    /**
     * HUBBLE的key
     */
    public static final String HUBBLE_KEY = "HUBBLE_KEY_PLACEHOLDER";
    public static final String HUBBLE_KEY_TEST = "HUBBLE_KEY_TEST_PLACEHOLDER";
}
