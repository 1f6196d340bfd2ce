/*
 * Maps ArtistTypeFilterOption to a JSON object with "sub_types" and "auth_types", which are both
 * required lists of CommonFilterOption. A single list adapter from Moshi serves both keys because
 * they share a type. fromJson collects each key into a nullable local variable. A JSON null fails
 * inside the loop, and an absent key fails after the object ends.
 */
package com.netease.huajia.filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ArtistTypeFilterOptionJsonAdapter(moshi: Moshi) : JsonAdapter<ArtistTypeFilterOption>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sub_types", "auth_types")

    /**
     * The "growthLevelOptions" argument only labels the adapter request; the same instance also
     * reads and writes "auth_types".
     */
    private val listAdapter: JsonAdapter<List<CommonFilterOption>> = moshi.adapter(Types.newParameterizedType(List::class.java, CommonFilterOption::class.java), emptySet(), "growthLevelOptions")

    override fun fromJson(reader: JsonReader): ArtistTypeFilterOption {
        var growthLevelOptions: List<CommonFilterOption>? = null
        var authTypeOptions: List<CommonFilterOption>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // The indexes follow the order given to options: 0 is "sub_types", 1 is "auth_types"
            // and -1 is any other key. A repeated key keeps its last value.
            when (reader.selectName(options)) {
                0 -> growthLevelOptions = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("growthLevelOptions", "sub_types", reader)
                1 -> authTypeOptions = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authTypeOptions", "auth_types", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ArtistTypeFilterOption(
                growthLevelOptions = growthLevelOptions ?: throw Util.missingProperty("growthLevelOptions",
                        "sub_types", reader),
                authTypeOptions = authTypeOptions ?: throw Util.missingProperty("authTypeOptions", "auth_types",
                        reader)
                )
    }

    override fun toJson(writer: JsonWriter, value_: ArtistTypeFilterOption?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sub_types")
        listAdapter.toJson(writer, value_.growthLevelOptions)
        writer.name("auth_types")
        listAdapter.toJson(writer, value_.authTypeOptions)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ArtistTypeFilterOption)"
}
