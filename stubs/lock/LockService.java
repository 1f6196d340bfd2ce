// Stand-in for the service-keeper IPC library (not served by any registry), which the HTTPDNS SDK uses to share
// locks and results between the app's processes. Only one process runs here, so everything stays in this one.
package lock;

import com.netease.android.extension.servicekeeper.service.ipc.error.SDKIPCServerNotConnectedException;

import functions.Callback;
import functions.LockCallback;
import ipclock.IpcLockService;
import message.Message;

/**
 * Named locks that expire by themselves. Usable once registered with the controller
 * ({@code processAsync}); before that, or after unregistering, {@link #tryLock} throws.
 */
public class LockService implements Message {
    private final LockUniqueId id;
    private volatile IpcLockService service;

    public LockService(LockUniqueId id) {
        this.id = id;
    }

    @Override
    public LockUniqueId getUniqueId() {
        return id;
    }

    public void setService(IpcLockService service) {
        this.service = service;
    }

    /**
     * @param timeout ms after which the lock frees itself
     */
    public void tryLock(String name, int timeout, LockCallback callback) throws SDKIPCServerNotConnectedException {
        IpcLockService current = service;
        if (current == null) {
            throw new SDKIPCServerNotConnectedException("lock service " + id.getName() + " is not registered");
        }
        callback.call(current.tryLock(name, timeout));
    }

    public void release(String name, Callback callback) {
        IpcLockService current = service;
        if (current != null) {
            current.release(name);
            callback.call();
        }
    }
}
