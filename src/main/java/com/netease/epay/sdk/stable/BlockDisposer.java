package com.netease.epay.sdk.stable;

import java.util.List;

/**
 * Reports the main thread's blocks (the stacks the block checker found) under their own action,
 * with the same cap as crashes.
 */
public class BlockDisposer extends DefaultEpayDisposer {
    public BlockDisposer() {
        TAG = "epaySdkBlockrelease";
    }

    @Override
    public void foundCareList(List<String> careList) {
        if (careList == null) {
            return;
        }
        for (String stack : careList) {
            dispose(stack, null);
        }
    }
}
