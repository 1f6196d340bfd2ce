package com.netease.epay.sdk.base.npm;

import java.util.List;

/**
 * Receives the network performance records of the URLs it focuses on.
 */
public interface NpmObserver {
    List<String> focusUrls();

    void onNpmInfo(NpmInfo info);
}
