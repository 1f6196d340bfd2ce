package app.util3

object MapUtils {
    /**
     * The push payload the IM SDK sends with a message: a map of its own (later changes to [map]
     * don't reach it), nested maps copied the same way.
     */
    fun toPushPayload(map: Map<String, Any>): Map<String, Any> =
        map.mapValuesTo(LinkedHashMap()) { (_, value) ->
            @Suppress("UNCHECKED_CAST")
            if (value is Map<*, *>) toPushPayload(value as Map<String, Any>) else value
        }
}
