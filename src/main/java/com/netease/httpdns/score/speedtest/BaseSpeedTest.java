package com.netease.httpdns.score.speedtest;

/**
 * One way to measure an IP: the time to reach it in ms, or -1.
 */
public abstract class BaseSpeedTest {

    public abstract int speedTest(String ip);

    public abstract int getPriority();

    public abstract boolean isActive();
}
