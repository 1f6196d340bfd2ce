/*
 * Converts CommunityNotificationPayload to and from JSON with the streaming API from Moshi. The
 * msgs array goes to a list adapter that decodes each element as a CommunityNotification. Both
 * count and msgs are required.
 */
package com.netease.huajia.ui.chat.notice.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CommunityNotificationPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommunityNotificationPayload>() {

    /**
     * Index 0 is count and index 1 is msgs, matching the when branches. Any other name gives -1
     * and is skipped together with its value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("count", "msgs")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
            emptySet(), "count")

    private val listAdapter: JsonAdapter<List<CommunityNotification>> =
            moshi.adapter<List<CommunityNotification>>(Types.newParameterizedType(List::class.java,
            CommunityNotification::class.java), emptySet(), "notices")

    /**
     * Capacity 50 equals the length of the label: 21 for the prefix, 28 for the class name and one
     * for the parenthesis.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("CommunityNotificationPayload").append(')')
    }

    override fun fromJson(reader: JsonReader): CommunityNotificationPayload {
        var count: Long? = null
        var notices: List<CommunityNotification>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> count = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count",
                        "count", reader)
                // A null msgs fails here, while an empty array is accepted and gives an empty
                // list.
                1 -> notices = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("notices",
                        "msgs", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing count or msgs fails only after the object closes, and the error reports the
        // property name next to its JSON key.
        return CommunityNotificationPayload(
            count = count ?: throw Util.missingProperty("count", "count", reader),
            notices = notices ?: throw Util.missingProperty("notices", "msgs", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: CommunityNotificationPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        longAdapter.toJson(writer, value.count)
        writer.name("msgs")
        listAdapter.toJson(writer, value.notices)
        writer.endObject()
    }
}
