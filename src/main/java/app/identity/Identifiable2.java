package app.identity;

import service.ManagedService;

/**
 * The type parameter is not used by either method.
 */
public interface Identifiable2<ElteZo extends ManagedService> {
    UniqueIdType getIdType();

    String getName();
}
