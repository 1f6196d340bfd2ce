package epay.core;

import com.netease.epay.sdk.base.npm.NpmInfo;

/**
 * Takes the network records of finished calls.
 */
public interface NpmRecorder {
    void dispatch(NpmInfo info);

    void flush();

    boolean isEnabled();
}
