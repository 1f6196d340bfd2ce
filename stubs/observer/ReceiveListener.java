// Stand-in for the service-keeper IPC library (not served by any registry), which the HTTPDNS SDK uses to share
// locks and results between the app's processes. Only one process runs here, so everything stays in this one.
package observer;

import remote.RemoteProcess;

public interface ReceiveListener<T> {
    void onReceive(T value, RemoteProcess from);
}
