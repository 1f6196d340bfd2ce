/*
 * One flag, overwritten by each timed network record and read by isHighSpeed; it starts true, so
 * with no record yet the network counts as fast.
 */
package epay.core;

import com.netease.epay.sdk.base.npm.NpmInfo;
import com.netease.epay.sdk.base.npm.NpmObserver;

import java.util.Collections;
import java.util.List;

/**
 * Whether the network is fast: the last completed SDK call took under a second.
 */
public class HighSpeedObserver implements NpmObserver {
    private static final long FAST_MILLIS = 1000;
    private volatile boolean highSpeed = true;

    @Override
    public List<String> focusUrls() {
        return Collections.singletonList("*");
    }

    @Override
    public void onNpmInfo(NpmInfo info) {
        // Records lacking either time keep the old flag; 5000 to 5999 ms is fast, 5000 to 6000 is
        // not.
        if (info.callEnd > 0 && info.callStart > 0) {
            highSpeed = info.callEnd - info.callStart < FAST_MILLIS;
        }
    }

    public boolean isHighSpeed() {
        return highSpeed;
    }
}
