/*
 * Converts ShowWork values to and from JSON objects with the keys file_crop, file_url and work_id,
 * using Moshi. Reading matches each key by its index in a prebuilt options table, keeps each value
 * in a local variable, and builds ShowWork only after the object is closed. Writing emits the
 * three keys in a fixed order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ShowWorkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ShowWork>(){

    /**
     * The index order here must match the when branches in fromJson: 0 is crop, 1 is url and 2 is
     * id.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("file_crop", "file_url",
        "work_id")

    /**
     * Only crop uses this adapter, so a JSON null for file_crop is accepted and kept as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "crop")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "url")

    override fun toString(): String = "GeneratedJsonAdapter(ShowWork)"

    /**
     * A repeated key keeps its last value, because each branch overwrites its local. url and id
     * throw whether they are given as JSON null or left out, while a missing crop just stays null.
     */
    override fun fromJson(reader: JsonReader): ShowWork {
        var crop: String? = null
        var url: String? = null
        var id: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> crop = nullableStringAdapter.fromJson(reader)
                1 -> url = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'url' was null at ${reader.path}")
                2 -> id = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The required-property checks run only once the whole object has been read, because a key
        // can appear anywhere in the object.
        return ShowWork(
            crop = crop,
            url = url ?: throw JsonDataException("Required property 'url' missing at ${reader.path}"),
            id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}")

        )
    }

    override fun toJson(writer: JsonWriter, value: ShowWork?) {
        // A null value is refused instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file_crop")
        nullableStringAdapter.toJson(writer, value.crop)
        writer.name("file_url")
        stringAdapter.toJson(writer, value.url)
        writer.name("work_id")
        stringAdapter.toJson(writer, value.id)
        writer.endObject()
    }
}
