// Stand-in for the service-keeper IPC library (not served by any registry), which the HTTPDNS SDK uses to share
// locks and results between the app's processes. Only one process runs here, so everything stays in this one.
package lock;

import app.identity.AbstractUniqueId;
import app.identity.UniqueIdType;
import ipclock.IpcLockService;

/** The name of a lock service; its messages go to the lock service. */
public class LockUniqueId extends AbstractUniqueId<IpcLockService> {
    public LockUniqueId(String value) {
        super(value);
    }

    @Override
    public UniqueIdType getIdType() {
        return UniqueIdType.IPC_LOCK_UNIQUE_ID;
    }
}
