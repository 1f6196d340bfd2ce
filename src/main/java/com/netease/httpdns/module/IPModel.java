package com.netease.httpdns.module;

/**
 * Speed-test record of one IP; numbers are kept as text.
 */
public class IPModel {

    public String ip;
    public String rtt = "0";
    public String successNum = "0";
    public String errNum = "0";
    public String finallySuccessTime = "0";
    public String finallyFailTime = "0";

    public IPModel(String ip) {
        this.ip = ip;
    }
}
