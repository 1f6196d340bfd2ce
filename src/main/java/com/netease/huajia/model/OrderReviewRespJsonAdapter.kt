/*
 * Converts OrderReviewResp to and from JSON, where employer_desc and artist_desc each hold a
 * ScoreDesc object handled by one shared ScoreDesc adapter. fromJson accepts the two keys in any
 * order and skips unknown keys. It builds the result only after both keys are present and
 * non-null.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OrderReviewRespJsonAdapter(moshi: Moshi) : JsonAdapter<OrderReviewResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("employer_desc", "artist_desc")
    private val scoreDescAdapter: JsonAdapter<ScoreDesc> =
        moshi.adapter(ScoreDesc::class.java, emptySet(), "employerDesc")

    override fun toString(): String = buildString(37) { append("GeneratedJsonAdapter(").append("OrderReviewResp").append(')') }

    /**
     * Either key missing after endObject, or present as null, raises JsonDataException; a repeated
     * key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): OrderReviewResp {
        var employerDesc: ScoreDesc? = null
        var artistDesc: ScoreDesc? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> employerDesc = scoreDescAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("employerDesc", "employer_desc", reader)
                1 -> artistDesc = scoreDescAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("artistDesc", "artist_desc", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return OrderReviewResp(
            employerDesc = employerDesc ?: throw Util.missingProperty("employerDesc",
                "employer_desc", reader),
            artistDesc = artistDesc ?: throw Util.missingProperty("artistDesc", "artist_desc",
                reader)
        )
    }

    /**
     * Writes employer_desc then artist_desc, the same keys fromJson expects, so the output can be
     * read back by fromJson.
     */
    override fun toJson(writer: JsonWriter, value_: OrderReviewResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("employer_desc")
        scoreDescAdapter.toJson(writer, value_.employerDesc)
        writer.name("artist_desc")
        scoreDescAdapter.toJson(writer, value_.artistDesc)
        writer.endObject()
    }
}
