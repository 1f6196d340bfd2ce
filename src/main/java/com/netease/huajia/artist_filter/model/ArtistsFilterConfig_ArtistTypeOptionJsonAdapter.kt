/*
 * Reads and writes ArtistsFilterConfig.ArtistTypeOption as a JSON object with two required lists:
 * "sub_types" goes into growthLevelOptions and "auth_types" into authTypeOptions. One list adapter
 * for CommonFilterOption serves both keys. fromJson fills two nullable locals while scanning keys
 * and then demands both, and toJson writes both keys in that order.
 */
package com.netease.huajia.artist_filter.model

import com.netease.huajia.filter.model.CommonFilterOption
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ArtistsFilterConfig_ArtistTypeOptionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ArtistsFilterConfig.ArtistTypeOption>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "sub_types",
            "auth_types",
        )

    private val growthLevelOptions: JsonAdapter<List<CommonFilterOption>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                CommonFilterOption::class.java,
            ),
            emptySet(),
            "growthLevelOptions",
        )

    override fun fromJson(reader: JsonReader): ArtistsFilterConfig.ArtistTypeOption {
        var growthLevelOptions: List<CommonFilterOption>? = null
        var authTypeOptions: List<CommonFilterOption>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped, and a repeated key keeps its last value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A key that is present with JSON null fails at once via unexpectedNull, naming
                // both the property and the key, rather than waiting for the final check.
                0 -> {
                    growthLevelOptions =
                        this.growthLevelOptions.fromJson(reader)
                            ?: throw Util.unexpectedNull("growthLevelOptions", "sub_types", reader)
                }

                1 -> {
                    authTypeOptions = this.growthLevelOptions.fromJson(reader) ?: throw Util.unexpectedNull("authTypeOptions", "auth_types", reader)
                }
            }
        }
        reader.endObject()

        // Both values are required: {"sub_types": []} alone fails with missingProperty for
        // authTypeOptions, while an empty list on each key is accepted.
        return ArtistsFilterConfig.ArtistTypeOption(
            growthLevelOptions = growthLevelOptions ?: throw Util.missingProperty("growthLevelOptions", "sub_types", reader),
            authTypeOptions = authTypeOptions ?: throw Util.missingProperty("authTypeOptions", "auth_types", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ArtistsFilterConfig.ArtistTypeOption?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("sub_types")
        growthLevelOptions.toJson(writer, value.growthLevelOptions)
        writer.name("auth_types")
        growthLevelOptions.toJson(writer, value.authTypeOptions)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ArtistsFilterConfig.ArtistTypeOption)"
}
