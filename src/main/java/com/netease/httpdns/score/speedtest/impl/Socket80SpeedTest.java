/*
 * Times a TCP connect to port 80 of an IP, as a priority-10 speed test that is always active,
 * returning milliseconds or -1.
 */
package com.netease.httpdns.score.speedtest.impl;

import com.netease.httpdns.score.speedtest.BaseSpeedTest;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class Socket80SpeedTest extends BaseSpeedTest {
    private static final int TIMEOUT = 2 * 1000;

    @Override
    public int speedTest(String ip) {
        long curTimeMillis = System.currentTimeMillis();
        int rtt = -1;
        Socket socket = null;
        try {
            socket = new Socket();
            // Waits at most TIMEOUT, 2000 ms; a timeout, refusal or unreachable host throws
            // IOException and leaves rtt at -1.
            socket.connect(new InetSocketAddress(ip, 80), TIMEOUT);
            long socketTimeMillis = System.currentTimeMillis();
            // Elapsed wall-clock milliseconds, e.g. start 1000 and connected 1035 gives 35.
            rtt = (int) (socketTimeMillis - curTimeMillis);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                try {
                    // Closed in finally on every path, since the socket is only used for timing.
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return rtt;
    }

    @Override
    public int getPriority() {
        return 10;
    }

    public int getTimeout() {
        return TIMEOUT;
    }

    @Override
    public boolean isActive() {
        return true;
    }
}
