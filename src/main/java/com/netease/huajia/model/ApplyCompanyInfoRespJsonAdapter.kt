/*
 * Wraps an optional ApplyCompanyDetail under the key "apply". Unlike the artist response adapter,
 * nothing here is required: a missing apply key or a JSON null leaves applyDetail null. Unknown
 * keys are skipped.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApplyCompanyInfoRespJsonAdapter(moshi: Moshi) : JsonAdapter<ApplyCompanyInfoResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "apply"
    )

    private val nullableApplyCompanyDetailAdapter: JsonAdapter<ApplyCompanyDetail?> =
        moshi.adapter(
            ApplyCompanyDetail::class.java,
            emptySet(), "applyDetail"
        )

    override fun fromJson(reader: JsonReader): ApplyCompanyInfoResp {

        var applyDetailVar: ApplyCompanyDetail? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // Whatever the nested adapter throws is not caught here; only null or absence of
                // the whole apply value is tolerated.
                0 -> applyDetailVar = nullableApplyCompanyDetailAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return ApplyCompanyInfoResp(
            applyDetail = applyDetailVar
        )
    }

    override fun toJson(writer: JsonWriter, value_: ApplyCompanyInfoResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("apply")
        nullableApplyCompanyDetailAdapter.toJson(writer, value_.applyDetail)
        writer.endObject()
    }

    /**
     * 42 is the length of "GeneratedJsonAdapter(ApplyCompanyInfoResp)": the 21-character prefix,
     * 20 for the class name and one parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ApplyCompanyInfoResp").append(')')
    }
}
