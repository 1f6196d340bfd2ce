package com.netease.httpdns.score.socketScore;

/**
 * One IP of a domain waiting for, or scored by, its connect time (rtt, ms) plus a delay that
 * ranks it behind the preferred stack.
 */
public class RttModel {

    private final String domain;
    private final String ip;
    private final int delay;
    private int rtt;

    public RttModel(String domain, String ip, int delay) {
        this.domain = domain;
        this.ip = ip;
        this.delay = delay;
    }

    public String getDomain() {
        return domain;
    }

    public String getIp() {
        return ip;
    }

    public int getDelay() {
        return delay;
    }

    public int getRtt() {
        return rtt;
    }

    public void setRtt(int rtt) {
        this.rtt = rtt;
    }
}
