/*
 * Routes a message to the subscribers registered under the sender's scope id, which is read from
 * the message header, and passes them to the broadcaster registered for the client's unique-id
 * type. A null sender id throws. An empty subscriber set only logs and returns. An unknown or
 * unregistered type name throws UnsupportedOperationException.
 */
package app.message2;

import app.identity.UniqueIdType;
import app.ipc.IpcBroadcaster;
import app.ipc.IpcBroadcasterImpl;

import util.CollectionUtils;
import logging.ServiceKeeperLogger;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import messaging.Message2;
import messaging.Subscriber;

public class MessageController implements MessageDispatcher {
    /**
     * Filled with one entry in the static block and only read afterwards, so concurrent dispatch
     * calls never write it.
     */
    private static final HashMap<UniqueIdType, IpcBroadcaster> handlers = new HashMap<>();

    static {
        handlers.put(UniqueIdType.IPC_OBSERVABLE_SERVICE_UNIQUE_ID, new IpcBroadcasterImpl());
    }


    @Override
    public void dispatch(ConcurrentHashMap<String, Set<Subscriber>> subscribers,
                         String clientUniqueIdTypeName,
                         String scopeUniqueId, Message2 message) {
        String senderUniqueId = message.getHeader().getScope().getUniqueId();
        // Scopes validity.
        if (senderUniqueId == null) {
            throw new IllegalArgumentException("[MessageController]send, scopeUniqueId is null !");
        }

        // Keyed by the header's scope id, not by the scopeUniqueId argument, which goes to
        // broadcast unchanged.
        Set<Subscriber> subscribersForSender = subscribers.get(senderUniqueId);
        if (CollectionUtils.isEmpty(subscribersForSender)) {
            ServiceKeeperLogger.log("[MessageController]send, empty subscribers with scopeUniqueId["
                    + senderUniqueId + "]");
            return;
        }

        // Client unique id type validity.
        UniqueIdType uniqueIdType;
        // The empty check runs first, so a bad type name with no subscribers logs and returns
        // instead of throwing; valueOf's failure is replaced, not chained.
        try {
            uniqueIdType = UniqueIdType.valueOf(clientUniqueIdTypeName);
        } catch (Throwable throwable) {
            throw new UnsupportedOperationException(
                    "Unique id type '" + clientUniqueIdTypeName + "' is not found !");
        }

        IpcBroadcaster serverMessageHandler = handlers.get(uniqueIdType);
        if (serverMessageHandler == null) {
            throw new UnsupportedOperationException(
                    "The ServerMessageHandler with Unique id type '"
                            + clientUniqueIdTypeName + "' is not found !");
        } else {
            serverMessageHandler.broadcast(
                    subscribersForSender, uniqueIdType, scopeUniqueId, message);
        }
    }
}
