/*
 * Kinds of identifier that UniqueId implementations report through getIdType.
 */
package app.identity;

public enum UniqueIdType {
    PROXY_SERVICE_UNIQUE_ID,
    OBSERVABLE_SERVICE_UNIQUE_ID,
    IPC_OBSERVABLE_SERVICE_UNIQUE_ID,
    IPC_LOCK_UNIQUE_ID
}
