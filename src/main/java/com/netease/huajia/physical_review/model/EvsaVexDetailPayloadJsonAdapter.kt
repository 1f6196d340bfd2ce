/*
 * Converts EvsaVexDetailPayload to and from JSON with Moshi, mapping the object key
 * evaluation_list to reviews. One list adapter for DorvoVio, built once in the constructor, is
 * used for both decoding and encoding.
 */
package com.netease.huajia.physical_review.model

import com.netease.huajia.physical_base.model.DorvoVio
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EvsaVexDetailPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<EvsaVexDetailPayload>() {
    /**
     * selectName returns index 0 for evaluation_list and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("evaluation_list")

    private val nullableListOfDorvoVioAdapter: JsonAdapter<List<DorvoVio>> = moshi.adapter(Types.newParameterizedType(List::class.java, DorvoVio::class.java), emptySet(), "reviews")

    override fun fromJson(reader: JsonReader): EvsaVexDetailPayload {
        var reviews: List<DorvoVio>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here, while an absent key fails after the loop, so
                // the two cases raise different errors.
                0 -> reviews = nullableListOfDorvoVioAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reviews", "evaluation_list", reader)
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // input are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return EvsaVexDetailPayload(
            reviews = reviews ?: throw Util.missingProperty("reviews", "evaluation_list", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: EvsaVexDetailPayload?,
    ) {
        // Null is refused rather than written; callers wanting a JSON null wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("evaluation_list")
        nullableListOfDorvoVioAdapter.toJson(writer, value_.reviews)
        writer.endObject()
    }

    override fun toString(): String = buildString(49) { append("GeneratedJsonAdapter(").append("EvsaVexDetailPayload").append(')') }
}
