/*
 * Contract for delivering one message to subscriber sets keyed by scope id, given a client
 * unique-id type name.
 */
package app.message2;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import messaging.Message2;
import messaging.Subscriber;

public interface MessageDispatcher {
    void dispatch(
            ConcurrentHashMap<String, Set<Subscriber>> subscribers,
            String clientUniqueIdTypeName,
            String scopeUniqueId, Message2 message);
}
