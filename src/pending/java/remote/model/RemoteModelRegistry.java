package remote.model;

import serializer.Serializer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Maps each registered model class to its serializer.
 */
public class RemoteModelRegistry {

    /**
     * Raw map keyed by model class, valued by that class's serializer.
     */
    private final Map modelMap;

    /**
     * Creates new instance of a {@code RemoteModelRegistry} object.
     *
     * @param modelEntries The set of model entries.
     */
    public RemoteModelRegistry(final Set<ModelEntry> modelEntries) {
        // Duplicate model classes in the set keep the serializer of whichever entry the iteration
        // reaches last.
        modelMap = new HashMap();
        for (final ModelEntry modelEntry : modelEntries) {
            modelMap.put(modelEntry.getModelClass(), modelEntry.getSerializer());
        }
    }

    /**
     * Pairs a model class with its serializer.
     */
    public static class ModelEntry {
        private final Class modelClass;
        private final Serializer serializer;

        /**
         * The bound limits entries to RemoteModel subclasses, even though the stored field is a
         * raw Class.
         */
        public <RemoteT extends RemoteModel> ModelEntry(
                final Class<RemoteT> modelClass,
                final Serializer<Object> serializer) {

            this.modelClass = modelClass;
            this.serializer = serializer;
        }

        final Serializer getSerializer() {
            return serializer;
        }

        final Class getModelClass() {
            return modelClass;
        }
    }
}
