package com.netease.epay.sdk.train;

import com.netease.epay.sdk.base.network.NewBaseResponse;

/**
 * Receives the end of a {@link Train}: the last car's data, or the first failure no car took over.
 */
public abstract class IReceiver<T> {

    /**
     * Failures that come back through the password pages rather than as plain errors.
     */
    public enum OtherCase {
        PWD_ERROR_RE_INPUT,
        PWD_FIND_BACK_SUCC
    }

    /**
     * A response (success or failure) of the given request arrived.
     */
    protected void arrive(String code) {
    }

    protected abstract void success(T result);

    /**
     * Returns true when the failure was handled here; false lets the SDK's default failure handling
     * show it.
     */
    protected boolean fall(NewBaseResponse response, OtherCase otherCase) {
        return false;
    }
}
