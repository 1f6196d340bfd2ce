/*
 * Reads and writes ArtistProjectSubmissionsPayload as a JSON object with a single apply_list
 * array. Each element is handled by whatever adapter Moshi supplies for
 * ArtistProjectSubmissionInfo. fromJson loops over the keys, keeps apply_list, skips anything
 * else, and builds the payload only once the object is closed.
 */
package com.netease.huajia.solvenor.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ArtistProjectSubmissionsPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ArtistProjectSubmissionsPayload>() {

    private val options =
        JsonReader.Options.of(
            "apply_list"
        )

    /**
     * The parameterized List type lets Moshi resolve the element adapter, so parsing of each list
     * item is done by that delegate.
     */
    private val projectSubmissionsAdapter: JsonAdapter<List<ArtistProjectSubmissionInfo>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ArtistProjectSubmissionInfo::class.java
            ), emptySet(), "projectSubmissions"
        )

    override fun fromJson(reader: JsonReader): ArtistProjectSubmissionsPayload {
        reader.beginObject()
        var projectSubmissions: List<ArtistProjectSubmissionInfo>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit "apply_list": null fails here, while an empty array is accepted and
                // yields an empty list.
                0 -> projectSubmissions = projectSubmissionsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("projectSubmissions", "apply_list", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If apply_list never appeared, as in {"other":1}, the object is still fully consumed and
        // then missingProperty is thrown.
        return ArtistProjectSubmissionsPayload(
            projectSubmissions = projectSubmissions
                ?: throw Util.missingProperty("projectSubmissions", "apply_list", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ArtistProjectSubmissionsPayload?) {
        // A null payload is refused; a non-null one is written as {"apply_list":[...]}.
        @Suppress("NAME_SHADOWING") val value = value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("apply_list")
        projectSubmissionsAdapter.toJson(writer, value.projectSubmissions)
        writer.endObject()
    }

    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("ArtistProjectSubmissionsPayload").append(')')
    }
}
