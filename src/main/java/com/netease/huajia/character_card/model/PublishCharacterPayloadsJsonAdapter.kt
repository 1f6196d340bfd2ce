/*
 * Converts PublishCharacterPayloads to and from a JSON object in which only the id key matters.
 * fromJson skips every other key and rejects an explicit null id at once. If id never appeared, it
 * throws a missing-property error after the object closes. toJson writes just that one key.
 */
package com.netease.huajia.character_card.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PublishCharacterPayloadsJsonAdapter(moshi: Moshi) : JsonAdapter<PublishCharacterPayloads>() {

    /**
     * With a single-entry table, selectName returns 0 for id and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): PublishCharacterPayloads {
        var id: String? = null
        reader.beginObject()

        // If id appears more than once, the last value wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    val result = stringAdapter.fromJson(reader)
                    if (result == null)
                        throw Util.unexpectedNull("id", "id", reader)
                    else
                        id = result
                }
            }
        }

        reader.endObject()
        // The presence check runs after endObject, so the error is raised only once the whole
        // object has been consumed.
        if (id == null)
            throw Util.missingProperty("id", "id", reader)
        else {
            return PublishCharacterPayloads(id)
        }
    }

    override fun toJson(writer: JsonWriter, value_: PublishCharacterPayloads?) {
        if (value_ == null)
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }

    /**
     * The 46 only presizes the builder for this debugging label.
     */
    override fun toString(): String {
        return StringBuilder(46).append("GeneratedJsonAdapter(")
            .append("PublishCharacterPayloads").append(')').toString()
    }
}
