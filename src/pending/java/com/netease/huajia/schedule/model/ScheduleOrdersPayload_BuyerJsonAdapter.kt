/*
 * Converts a ScheduleOrdersPayload.Buyer to and from a JSON object with the keys uid, name and
 * avatar. fromJson walks the object once, matches each key against options by index and keeps the
 * values in locals, then builds the Buyer. toJson writes the same three keys in a fixed order.
 * Only name is required; uid and avatar share one nullable string adapter.
 */
package com.netease.huajia.schedule.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ScheduleOrdersPayload_BuyerJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ScheduleOrdersPayload.Buyer>() {

    /**
     * The order of these keys sets the branch numbers in fromJson: 0 is uid, 1 is name and 2 is
     * avatar.
     */
    private val options = JsonReader.Options.of("uid", "name", "avatar")

    private val uidAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "uid")

    private val nameAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): ScheduleOrdersPayload.Buyer {
        var uid: String? = null
        var name: String? = null
        var avatar: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any key not in options, and that key and its value are
            // skipped; if a key repeats, the last value read wins.
            when (reader.selectName(options)) {
                0 -> uid = uidAdapter.fromJson(reader)
                1 -> {
                    name = nameAdapter.fromJson(reader)
                    // A JSON null for name stops parsing here, so it never reaches the
                    // missing-property check after endObject.
                    name ?: throw Util.unexpectedNull("name", "name", reader)
                }
                2 -> avatar = uidAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        name ?: throw Util.missingProperty("name", "name", reader)
        return ScheduleOrdersPayload.Buyer(
            uid = uid,
            name = name,
            avatar = avatar,
        )
    }

    @Suppress("DEPRECATION")
    override fun toJson(writer: JsonWriter, value: ScheduleOrdersPayload.Buyer?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        uidAdapter.toJson(writer, value.uid)
        writer.name("name")
        nameAdapter.toJson(writer, value.name)
        writer.name("avatar")
        uidAdapter.toJson(writer, value.avatar)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ScheduleOrdersPayload.Buyer)"
    }
}
