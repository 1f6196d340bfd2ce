/*
 * Declares one operation: sending a message with a token to each subscriber in a given set, on
 * behalf of a sender id.
 */
package app.ipc;

import app.identity.UniqueIdType;

import java.util.Set;

import app.ipcclient.Message2;
import app.ipcclient.Subscriber;

public interface IpcBroadcaster {
    void broadcast(Set<Subscriber> subscribers,
                   UniqueIdType senderId,
                   String token,
                   Message2 message
                   );
}
