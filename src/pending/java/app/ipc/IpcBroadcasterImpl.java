/*
 * Sends a token and message to each subscriber's binder through the ICommunicationAndroid proxy,
 * and drops subscribers whose process has died from the caller's set.
 */
package app.ipc;

import app.identity.UniqueIdType;

import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.Iterator;
import java.util.Set;

import app.ipcclient.ICommunicationAndroid;
import app.ipcclient.Message2;
import app.ipcclient.Subscriber;
import app.logging.Logger2;

public class IpcBroadcasterImpl implements IpcBroadcaster {
    @Override
    public void broadcast(Set<Subscriber> subscribers,
                          UniqueIdType senderId,
                          String token,
                          Message2 message) {
        // An explicit iterator lets dead subscribers be removed mid-loop. Removing through the set
        // itself would make the usual fail-fast iterators throw ConcurrentModificationException.
        Iterator<Subscriber> it = subscribers.iterator();
        while (it.hasNext()) {
            Subscriber sub = it.next();
            IBinder binder = sub.getBinder();
            ICommunicationAndroid iface = ICommunicationAndroid.Stub.asInterface(binder);
            try {
                iface.send(token, message);
            } catch (DeadObjectException e) {
                // DeadObjectException extends RemoteException, so its catch must come first. The
                // removal changes the passed set, which must support remove.
                Logger2.error("[IPCCommunicationAndroidService]Dead client bind proxy object error, remove it !", e);
                it.remove();
            } catch (RemoteException e) {
                // Other remote failures are only logged, and the subscriber stays in the set for
                // later broadcasts.
                Logger2.error("[IPCCommunicationAndroidService]error: ", e);
            }
        }
    }
}
