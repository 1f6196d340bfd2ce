/*
 * Sampling settings: disabled by default, with a rate of 100.
 */
package com.netease.loginapi;

public class SampleConfig {
    // 是否开启采样
    public boolean enabled = false;

    public int sampleRate = 100;

    public int getSampleRate() {
        return sampleRate;
    }
}
