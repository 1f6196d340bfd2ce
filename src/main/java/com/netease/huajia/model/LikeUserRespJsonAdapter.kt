/*
 * Converts LikeUserResp to and from a JSON object with the keys count, count_desc and likers,
 * using Moshi. Reading walks the object once and matches each key by its index in options. It
 * hands each value to the adapter for that field's type, and builds the object only after
 * endObject. All three fields are required: an explicit null throws as soon as it is read, and a
 * key left out throws once the object ends. Writing emits the same three keys in a fixed order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class LikeUserRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LikeUserResp>() {
    override fun fromJson(reader: JsonReader): LikeUserResp {
    var count: Long? = null
    var countDesc: String? = null
    var likers: List<LikeUser>? = null
    reader.beginObject()
    while (reader.hasNext()) {
        // selectName returns the key's position in options, so indices 0 to 2 must stay in step
        // with the order given there; a repeated key overwrites the earlier value.
        when (reader.selectName(options)) {
            0 ->
                count = longAdapter.fromJson(reader) ?: throw unexpectedNull("count",
                    "count", reader)
            1 ->
                countDesc = stringAdapter.fromJson(reader) ?: throw unexpectedNull("countDesc",
                    "count_desc", reader)
            2 ->
                likers = likersAdapter.fromJson(reader) ?: throw unexpectedNull("likers",
                    "likers", reader)
            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
        }
    }
    reader.endObject()
    // These null checks catch keys that never appeared; missingProperty names both the Kotlin
    // property and the JSON key.
    return LikeUserResp(
        count = count ?: throw missingProperty("count", "count", reader),
        countDesc = countDesc ?: throw missingProperty("countDesc", "count_desc",
            reader),
        likers = likers ?: throw missingProperty("likers", "likers", reader)
    )
}

    override fun toJson(writer: JsonWriter, value: LikeUserResp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        longAdapter.toJson(writer, value.count)
        writer.name("count_desc")
        stringAdapter.toJson(writer, value.countDesc)
        writer.name("likers")
        likersAdapter.toJson(writer, value.likers)
        writer.endObject()
    }

    /**
     * The capacity 34 is the exact length of the built text: 21 characters of prefix, 12 of the
     * class name and 1 closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("LikeUserResp").append(')')
        }

    private val options: JsonReader.Options =
    JsonReader.Options.of("count",
            "count_desc",
            "likers")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "count")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "countDesc")

    private val likersAdapter: JsonAdapter<List<LikeUser>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, LikeUser::class.java),
            emptySet(), "likers")
}
