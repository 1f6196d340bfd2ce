/*
 * Base class for identifiers that wrap a single string value, either supplied by the caller or
 * produced by IdGenerator.newId when none is given. Equality, hash code and getName all derive
 * from that one value, while getIdType is left to subclasses.
 */
package app.identity;

import common.IdGenerator;
import common.ObjectsHelper;
import service.ManagedService;

public abstract class AbstractUniqueId<ElteZo extends ManagedService> implements UniqueId<ElteZo> {

    private String value;

    public AbstractUniqueId() {
        this(IdGenerator.newId());
    }

    public AbstractUniqueId(final String value) {
        this.value = value;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact same runtime class, so two different subclasses holding equal values
        // are never equal.
        if (obj != null && this.getClass() == obj.getClass()) {
            final AbstractUniqueId uniqueId = (AbstractUniqueId) obj;
            return ObjectsHelper.equal(this.value, uniqueId.value);
        }
        return false;
    }

    @Override
    public String getName() {
        return this.value;
    }

    @Override
    public int hashCode() {
        return ObjectsHelper.hash(this.value);
    }

    @Override
    public String toString() {
        return "UniqueId{" + this.value + "}";
    }
}
