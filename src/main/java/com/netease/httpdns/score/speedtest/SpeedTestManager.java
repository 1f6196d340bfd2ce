/*
 * Holds the speed tests, which init rebuilds and orders by priority, and asks each active one in
 * turn for an IP's time. speedTest returns -1 when none is active or none reaches the IP, and also
 * before init has run.
 */
package com.netease.httpdns.score.speedtest;

import com.netease.httpdns.score.speedtest.impl.Socket80SpeedTest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Measures an IP with the active speed tests, highest priority first; the first that reaches it wins.
 */
public class SpeedTestManager {

    private final List<BaseSpeedTest> speedTests = new ArrayList<>();

    public void init() {
        speedTests.clear();
        speedTests.add(new Socket80SpeedTest());
        Collections.sort(speedTests, new Comparator<BaseSpeedTest>() {
            @Override
            public int compare(BaseSpeedTest o1, BaseSpeedTest o2) {
                // Higher priority comes first: with priorities 10 and 5 the result is negative, so
                // 10 sorts ahead.
                return o2.getPriority() - o1.getPriority();
            }
        });
    }

    public int speedTest(String ip) {
        for (BaseSpeedTest speedTest : speedTests) {
            if (!speedTest.isActive()) {
                continue;
            }
            int rtt = speedTest.speedTest(ip);
            // A time of 0 counts as reached; only a negative result moves on to the next test.
            if (rtt > -1) {
                return rtt;
            }
        }
        return -1;
    }
}
