/*
 * Identifier contract: a kind tag from UniqueIdType plus a string name.
 */
package app.identity;

import service.ManagedService;

public interface UniqueId<ElteZo extends ManagedService> {
    UniqueIdType getIdType();

    String getName();
}
