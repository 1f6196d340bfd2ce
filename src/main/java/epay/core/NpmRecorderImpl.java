package epay.core;

import com.netease.epay.sdk.base.npm.NpmInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the records until flush turns recording on (once the security SDK is ready); then each
 * record goes to the monitor's observers and to the config as text.
 */
class NpmRecorderImpl implements NpmRecorder {
    private final NpmMonitor monitor;
    private final NpmConfig config;
    private final List<NpmInfo> pending = new ArrayList<>();
    private volatile boolean enabled;

    NpmRecorderImpl(NpmMonitor monitor, NpmConfig config) {
        this.monitor = monitor;
        this.config = config;
    }

    @Override
    public synchronized void dispatch(NpmInfo info) {
        if (!enabled) {
            if (pending.size() < 50) pending.add(info);
            return;
        }
        deliver(info);
    }

    private void deliver(NpmInfo info) {
        monitor.dispatch(info);
        if (config != null) config.onData(String.valueOf(info.url) + " " + (info.callEnd - info.callStart) + "ms");
    }

    @Override
    public synchronized void flush() {
        enabled = true;
        for (NpmInfo info : pending) deliver(info);
        pending.clear();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
