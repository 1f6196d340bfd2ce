/*
 * Consumes RttModel entries from the shared queue one at a time, times a TCP connect to each IP
 * and reports the outcome to the listener, looping until stopped or interrupted.
 */
package com.netease.httpdns.score.socketScore;

import logging.Logger;

import com.netease.httpdns.score.speedtest.impl.Socket80SpeedTest;
import com.netease.httpdns.util.LogUtil;

import java.util.concurrent.BlockingQueue;

/**
 * 开启Socket通道连接，采集rtt时间
 *
 */
public class RttScoreTask implements Runnable {
    /**
     * Matches the -1 that Socket80SpeedTest returns when the connect fails.
     */
    private static final int ERROR = -1;
    private Socket80SpeedTest socket80SpeedTest;
    private BlockingQueue<RttModel> dataQueue;
    private volatile boolean stop = false;
    private RttScoreListener listener;

    public RttScoreTask(BlockingQueue<RttModel> data, RttScoreListener resultListener) {
        this.dataQueue = data;
        this.listener = resultListener;
        this.socket80SpeedTest = new Socket80SpeedTest();
    }

    @Override
    public void run() {
        while (!stop && !Thread.currentThread().isInterrupted()) {
            try {
                // Blocks until a model is queued, so the stop flag is only checked between models.
                RttModel model = dataQueue.take();
                String ip = model.getIp();
                int rtt = socket80SpeedTest.speedTest(ip);
                //获取rtt后以rtt+delay的方式对结果排序
                if (rtt != ERROR) {
                    // The delay is added only to real measurements, so -1 still marks a failure
                    // below.
                    rtt = rtt + model.getDelay();
                }
                if (rtt == ERROR) {
                    if (listener != null) {
                        listener.rttScoreFail(model);
                        continue;
                    }
                }
                model.setRtt(rtt);
                if (listener != null) {
                    listener.rttScoreSuccess(model);
                }

            } catch (InterruptedException e) {
                // Restoring the interrupt status makes the loop condition false, so the task ends.
                Thread.currentThread().interrupt();
            } catch (Throwable e) {
                // Any other error is logged and the loop moves on to the next model.
                Logger logger = LogUtil.LOG;
                if (logger.isEnabled()) {
                    logger.log("[RttScoreTask]run error : " + e.getMessage());
                }
            }
        }
    }

    public void stop() {
        stop = true;
    }


    public interface RttScoreListener {
        void rttScoreFail(RttModel rttModel);

        void rttScoreSuccess(RttModel rttModel);
    }
}
