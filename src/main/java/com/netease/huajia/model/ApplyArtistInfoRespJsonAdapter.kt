/*
 * Wraps one ApplyArtistDetail under the JSON key "apply" and hands the inner object to the
 * ApplyArtistDetail adapter obtained from moshi. The apply key is required: fromJson throws
 * unexpectedNull when its value is null and missingProperty when it is absent. Unknown keys are
 * skipped.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ApplyArtistInfoRespJsonAdapter(moshi: Moshi) : JsonAdapter<ApplyArtistInfoResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "apply"
    )

    private val applyArtistDetailAdapter: JsonAdapter<ApplyArtistDetail> = moshi.adapter(
        ApplyArtistDetail::class.java,
        emptySet(), "applyDetail"
    )

    override fun fromJson(reader: JsonReader): ApplyArtistInfoResp {

        var applyDetailVar: ApplyArtistDetail? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // The inner adapter consumes the whole nested value, so the reader then stands at
                // this object's next key.
                0 -> applyDetailVar = applyArtistDetailAdapter.fromJson(reader)
                    ?: throw unexpectedNull("applyDetail", "apply", reader)
            }
        }
        reader.endObject()
        return ApplyArtistInfoResp(
            applyDetail = applyDetailVar ?: throw missingProperty(
                "applyDetail",
                "apply",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value_: ApplyArtistInfoResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("apply")
        applyArtistDetailAdapter.toJson(writer, value_.applyDetail)
        writer.endObject()
    }

    /**
     * Capacity 41 matches the length of "GeneratedJsonAdapter(ApplyArtistInfoResp)": a
     * 21-character prefix, 19 for the class name and the closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ApplyArtistInfoResp").append(')')
    }
}
