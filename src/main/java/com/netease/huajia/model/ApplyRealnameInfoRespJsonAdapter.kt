/*
 * Maps ApplyRealnameInfoResp to and from a JSON object whose single recognised key, apply, holds
 * an ApplyRealnameDetail decoded by the adapter Moshi supplies for that type. Unknown keys are
 * skipped. No key is required, so an empty object {} yields applyDetail null.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApplyRealnameInfoRespJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApplyRealnameInfoResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("apply")

    private val detailAdapter: JsonAdapter<ApplyRealnameDetail> =
            moshi.adapter(ApplyRealnameDetail::class.java, emptySet(), "applyDetail")

    public override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ApplyRealnameInfoResp").append(')')
    }


    public override fun fromJson(reader: JsonReader): ApplyRealnameInfoResp {
        var applyDetail: ApplyRealnameDetail? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // If apply appears more than once, the last value read is kept.
                0 -> applyDetail = detailAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return ApplyRealnameInfoResp(applyDetail = applyDetail)
    }

    /**
     * A null response object throws instead of producing JSON null. Callers that need JSON null
     * must use nullSafe().
     */
    public override fun toJson(writer: JsonWriter, value_: ApplyRealnameInfoResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("apply")
        detailAdapter.toJson(writer, value_.applyDetail)
        writer.endObject()
    }
}
