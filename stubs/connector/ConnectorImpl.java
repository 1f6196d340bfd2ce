// Stand-in for the service-keeper IPC library (not served by any registry), which the HTTPDNS SDK uses to share
// locks and results between the app's processes. Only one process runs here, so everything stays in this one.
package connector;

import android.content.Context;

import controller.ControllerCallbacks;
import processinfo.ProcessInfo;

/** No other process runs here: this process hosts the services itself, so there is nothing to bind. */
public class ConnectorImpl implements Connector {
    private final ProcessInfo processInfo;
    private ControllerCallbacks controller;

    public ConnectorImpl(Context context, ProcessInfo processInfo) {
        this.processInfo = processInfo;
    }

    public void setController(ControllerCallbacks controller) {
        this.controller = controller;
    }

    public void connect() {
    }

    @Override
    public void destroy() {
        controller = null;
    }
}
