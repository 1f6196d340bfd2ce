/*
 * Reads and writes CommissionDemanderScore as a JSON object with the keys title and score, where
 * score maps to the value property. Both keys are optional: a missing key or a JSON null leaves
 * the property null, and unknown keys are skipped.
 */
package com.netease.huajia.commission_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CommissionDemanderScoreJsonAdapter(moshi: Moshi) : JsonAdapter<CommissionDemanderScore>() {

    private val options = JsonReader.Options.of("title", "score")

    /**
     * One nullable string adapter serves both keys.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

    override fun fromJson(reader: JsonReader): CommissionDemanderScore {
        var title: String? = null
        var value: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key repeats, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> title = nullableStringAdapter.fromJson(reader)
                1 -> value = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return CommissionDemanderScore(
            title = title,
            value = value
        )
    }

    override fun toJson(writer: JsonWriter, value_: CommissionDemanderScore?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        // Both keys are always written, title first, even when their values are null.
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("score")
        nullableStringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    override fun toString(): String {
        // A capacity of 45 fits exactly: 21 prefix characters, 23 for the class name and one
        // parenthesis.
        return buildString(45) {
            append("GeneratedJsonAdapter(").append("CommissionDemanderScore").append(')')
        }
    }

}
