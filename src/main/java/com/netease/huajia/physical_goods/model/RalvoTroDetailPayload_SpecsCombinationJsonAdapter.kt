/*
 * Maps RalvoTroDetailPayload.SpecsCombination to and from a JSON object whose keys specs_id and
 * option_id fill specsId and specsOptionId. Both keys are required: fromJson throws if either is
 * JSON null or missing, and toJson always writes both.
 */
package com.netease.huajia.physical_goods.model

import com.netease.huajia.physical_goods.model.RalvoTroDetailPayload.SpecsCombination
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RalvoTroDetailPayload_SpecsCombinationJsonAdapter(moshi: Moshi) :
    JsonAdapter<SpecsCombination>() {
    /**
     * The key order fixes the when indices: specs_id is 0 and option_id is 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("specs_id", "option_id")

    /**
     * One String adapter decodes and encodes both fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "specsId")

    public override fun toString(): String = buildString(65) {
        append("GeneratedJsonAdapter(").append("RalvoTroDetailPayload.SpecsCombination")
        append(')')
    }

    public override fun fromJson(reader: JsonReader): SpecsCombination {
        reader.beginObject()

        var specsId: String? = null
        var specsOptionId: String? = null
        while (reader.hasNext()) {
            // Any other key gets -1 and is skipped, and a repeated key keeps its last value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    specsId = stringAdapter.fromJson(reader)
                    // Null and absence fail at different points: an explicit null fails here, and
                    // a missing key fails after endObject. For example, {"specs_id":"s1"} fails
                    // there on option_id.
                    if (specsId == null) {
                        throw Util.unexpectedNull("specsId", "specs_id", reader)
                    }
                }
                1 -> {
                    specsOptionId = stringAdapter.fromJson(reader)
                    if (specsOptionId == null) {
                        throw Util.unexpectedNull("specsOptionId", "option_id", reader)
                    }
                }
            }
        }
        reader.endObject()
        if (specsId == null) {
            throw Util.missingProperty("specsId", "specs_id", reader)
        }
        if (specsOptionId == null) {
            throw Util.missingProperty("specsOptionId", "option_id", reader)
        }
        return SpecsCombination(
            specsId = specsId,
            specsOptionId = specsOptionId
        )
    }

    /**
     * A null SpecsCombination throws instead of producing JSON null.
     */
    public override fun toJson(writer: JsonWriter, value_: SpecsCombination?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("specs_id")
        stringAdapter.toJson(writer, value_.specsId)
        writer.name("option_id")
        stringAdapter.toJson(writer, value_.specsOptionId)
        writer.endObject()
    }
}
