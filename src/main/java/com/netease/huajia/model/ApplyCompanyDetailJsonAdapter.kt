/*
 * Converts an ApplyCompanyDetail to and from a JSON object with status, name and reject_reason;
 * the last is mapped to the reason property. status and name are required: a JSON null throws
 * unexpectedNull as it is read, and an absent key throws missingProperty after endObject.
 * reject_reason accepts null or absence, and both give a null reason. Keys not in options are
 * skipped.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ApplyCompanyDetailJsonAdapter(moshi: Moshi) : JsonAdapter<ApplyCompanyDetail>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "status",
        "name",
        "reject_reason"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(), "status"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "name"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "reason"
    )

    override fun fromJson(reader: JsonReader): ApplyCompanyDetail {

        // statusVar is a boxed Int? so that a key that was never seen can be told apart from any
        // real value, including 0.
        var statusVar: Int? = null
        var nameVar: String? = null
        var reasonVar: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> statusVar = intAdapter.fromJson(reader)
                    ?: throw unexpectedNull("status", "status", reader)
                1 -> nameVar = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("name", "name", reader)
                // Duplicate keys are not rejected: a later reject_reason simply overwrites an
                // earlier one, and the same holds for status and name.
                2 -> reasonVar = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return ApplyCompanyDetail(
            status = statusVar ?: throw missingProperty("status", "status", reader),
            name = nameVar ?: throw missingProperty("name", "name", reader),
            reason = reasonVar
        )
    }

    override fun toJson(writer: JsonWriter, value_: ApplyCompanyDetail?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        intAdapter.toJson(writer, value_.status)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("reject_reason")
        nullableStringAdapter.toJson(writer, value_.reason)
        writer.endObject()
    }

    /**
     * Capacity 40 is the exact length of "GeneratedJsonAdapter(ApplyCompanyDetail)": the
     * 21-character prefix, the 18-character class name and the closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("ApplyCompanyDetail").append(')')
    }
}
