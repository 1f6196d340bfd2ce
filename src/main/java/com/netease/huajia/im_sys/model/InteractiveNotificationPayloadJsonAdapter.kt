/*
 * Moshi adapter that turns InteractiveNotificationPayload into a JSON object and back. fromJson
 * walks the object's keys once and matches each against the options table. It hands the list to an
 * adapter for List<InteractiveNotification> and the flag to a Boolean adapter, then builds the
 * payload after endObject. toJson writes both keys in a fixed order through the same two adapters.
 */
package com.netease.huajia.im_sys.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class InteractiveNotificationPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<InteractiveNotificationPayload>() {
    /**
     * The key order fixes the indices that selectName returns: 0 is msg_list and 1 is has_more.
     */
    private val options: Options = Options.of("msg_list", "has_more")

    private val nullableListOfInteractiveNotificationAdapter:
            JsonAdapter<List<InteractiveNotification>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        InteractiveNotification::class.java), emptySet(), "notifications")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "hasMore")

    override fun toString(): String = "GeneratedJsonAdapter(" +
            "InteractiveNotificationPayload)"

    override fun fromJson(reader: JsonReader): InteractiveNotificationPayload {
        // Both start null so that a key never seen can be detected after the loop; a missing or
        // null msg_list leaves notifications null.
        var notifications: List<InteractiveNotification>? = null
        var hasMore: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> notifications = nullableListOfInteractiveNotificationAdapter.fromJson(reader)
                // An explicit JSON null for has_more fails here, while an absent key fails later
                // with missingProperty.
                1 -> hasMore = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("hasMore", "has_more", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return InteractiveNotificationPayload(notifications = notifications,
            hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader))
    }

    override fun toJson(writer: JsonWriter, value_: InteractiveNotificationPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("msg_list")
        nullableListOfInteractiveNotificationAdapter.toJson(writer, value_.notifications)

        writer.name("has_more")
        booleanAdapter.toJson(writer, value_.hasMore)

        writer.endObject()
    }
}
