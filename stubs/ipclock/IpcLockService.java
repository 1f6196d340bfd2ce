// Stand-in for the service-keeper IPC library (not served by any registry), which the HTTPDNS SDK uses to share
// locks and results between the app's processes. Only one process runs here, so everything stays in this one.
package ipclock;

import connector.Connector;
import keeper.KeeperService;
import lock.LockService;
import message.Message;

import java.util.HashMap;
import java.util.Map;

/** Holds the locks of the registered lock services: name -> the time it frees itself. */
public class IpcLockService extends KeeperService {
    private final Map<String, Long> locks = new HashMap<>();

    public IpcLockService(Connector connector) {
    }

    @Override
    public Message processAsync(Message message) {
        ((LockService) message).setService(this);
        return message;
    }

    @Override
    public Message process(Message message) {
        ((LockService) message).setService(null);
        return message;
    }

    public synchronized boolean tryLock(String name, int timeout) {
        long now = System.currentTimeMillis();
        Long until = locks.get(name);
        if (until != null && until > now) {
            return false;
        }
        locks.put(name, now + timeout);
        return true;
    }

    public synchronized void release(String name) {
        locks.remove(name);
    }

    @Override
    public synchronized void destroy() {
        locks.clear();
    }
}
