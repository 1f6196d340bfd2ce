// Stand-in for the service-keeper IPC library (not served by any registry), which the HTTPDNS SDK uses to share
// locks and results between the app's processes. Only one process runs here, so everything stays in this one.
package com.netease.android.extension.servicekeeper.service.ipc.error;

import com.netease.android.extension.servicekeeper.error.SDKServiceKeeperException;

/** The message was not handed to its service (not registered, or already unregistered). */
public class SDKIPCServerNotConnectedException extends SDKServiceKeeperException {
    public SDKIPCServerNotConnectedException(String message) {
        super(message);
    }
}
