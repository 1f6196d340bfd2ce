/*
 * Maps a JSON object with one optional string, tip, to
 * CommissionDetailPayload.Extra.CommissionRecommendation and back. fromJson ignores every other
 * key, and toJson always writes tip.
 */
package com.netease.huajia.projects.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi

class CommissionDetailPayload_Extra_CommissionRecommendationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CommissionDetailPayload.Extra.CommissionRecommendation>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tip")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "tip")

    override fun toString(): String = buildString(76) { append("GeneratedJsonAdapter(").append("CommissionDetailPayload.Extra.CommissionRecommendation").append(')') }

    /**
     * An empty object {} gives a CommissionRecommendation with tip = null. A repeated tip key
     * keeps the last value read.
     */
    override fun fromJson(reader: JsonReader): CommissionDetailPayload.Extra.CommissionRecommendation {
        var tip: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> tip = stringAdapter.fromJson(reader)
                -1 -> {
                    // selectName leaves an unmatched name unconsumed, so the name and its value
                    // are both skipped before the loop checks hasNext again.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CommissionDetailPayload.Extra.CommissionRecommendation(
            tip = tip,
        )
    }

    /**
     * tip is written even when null, and the writer's serializeNulls setting decides whether it
     * appears. A null value_ throws instead of producing JSON null.
     */
    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: CommissionDetailPayload.Extra.CommissionRecommendation?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tip")
        stringAdapter.toJson(writer, value_.tip)
        writer.endObject()
    }
}
