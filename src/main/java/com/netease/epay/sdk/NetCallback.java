package com.netease.epay.sdk;

import com.netease.epay.sdk.base.network.AbsNetCallback;

/**
 * The usual request callback: only success is left to the caller; failures get the default
 * suggestion dialog or error toast.
 */
public abstract class NetCallback<T> extends AbsNetCallback<T> {
}
