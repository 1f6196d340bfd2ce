package com.netease.epay.sdk.core;

import com.netease.epay.sdk.base.event.EpayEvent;

/**
 * The host app's receiver of an SDK flow's final result.
 */
public interface EpayCallBack {
    void result(EpayEvent event);
}
