package com.netease.epay.sdk.base.hybrid;

/**
 * A bridge handler that holds resources until its page goes away.
 */
public interface HybridLifeCycle {
    void onDestroy();
}
