// Stand-in for the service-keeper IPC library (not served by any registry), which the HTTPDNS SDK uses to share
// locks and results between the app's processes. Only one process runs here, so everything stays in this one.
package keeper;

import com.netease.android.extension.servicekeeper.error.SDKServiceKeeperException;

import controller.ControllerCallbacks;
import message.Message;
import service.ManagedService;

/**
 * A service the controller keeps. {@link #processAsync} registers a message (a lock, an observable)
 * with it, {@link #process} unregisters it.
 */
public abstract class KeeperService implements ManagedService {
    protected ControllerCallbacks controller;

    public void attach(ControllerCallbacks controller) {
        this.controller = controller;
    }

    public void initialize() {
    }

    public void destroy() {
    }

    public Message process(Message message) throws SDKServiceKeeperException {
        return message;
    }

    public Message processAsync(Message message) throws SDKServiceKeeperException {
        return message;
    }
}
