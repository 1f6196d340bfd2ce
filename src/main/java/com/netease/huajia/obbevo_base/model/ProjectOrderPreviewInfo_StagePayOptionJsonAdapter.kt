/*
 * Converts a StagePayOption to and from a JSON object whose keys are given in the options table.
 * fromJson reads each key into a nullable local, then builds the object only after endObject. An
 * explicit JSON null for a required key fails at once through Util.unexpectedNull. A key that
 * never appears fails afterwards through Util.missingProperty. toJson writes all eight keys back
 * in one fixed order through the same shared adapters.
 */
package com.netease.huajia.obbevo_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProjectOrderPreviewInfo_StagePayOptionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProjectOrderPreviewInfo.StagePayOption>() {
    /**
     * selectName returns a key's position in this list, so the when branches in fromJson depend on
     * this exact order; for example "pay_rate" maps to 3 and any key not listed maps to -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "desc", "pay_price",
        "pay_rate", "result_price", "service_fee", "value", "expired_time")

    /**
     * This non-null String adapter reads both "name" and "pay_rate"; the "title" argument is only
     * a label passed to moshi.adapter.
     */
    private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    private val descAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "desc")

    /**
     * One Long adapter serves all four numeric long fields: pay_price, result_price, service_fee
     * and expired_time.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "payPriceCents")

    private val integerAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "value")

    override fun fromJson(reader: JsonReader): ProjectOrderPreviewInfo.StagePayOption {
        var title: String? = null
        var desc: String? = null
        var payPriceCents: Long? = null
        var payRate: String? = null
        var priceCents: Long? = null
        var serviceFeeCents: Long? = null
        var value: Int? = null
        var expiredTimeTsSeconds: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                // An explicit "name": null throws here during the loop, while a missing "name" is
                // only caught when the object is built.
                0 -> title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                    "name", reader)
                // desc is the only optional field, so a JSON null and a missing key both leave it
                // null.
                1 -> desc = descAdapter.fromJson(reader)
                2 -> payPriceCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payPriceCents",
                    "pay_price", reader)
                // pay_rate is read as a required string with the same adapter as name, not as a
                // number.
                3 -> payRate = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payRate",
                    "pay_rate", reader)
                4 -> priceCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priceCents",
                    "result_price", reader)
                5 -> serviceFeeCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serviceFeeCents",
                    "service_fee", reader)
                6 -> value = integerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
                    "value", reader)
                7 -> expiredTimeTsSeconds = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expiredTimeTsSeconds",
                    "expired_time", reader)
                -1 -> {
                    // Unknown keys are consumed along with their values so the reader stays
                    // positioned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each required field still null at this point was never present in the JSON, so building
        // fails with the field's name and JSON key.
        return ProjectOrderPreviewInfo.StagePayOption(
            title = title ?: throw Util.missingProperty("title", "name", reader),
            desc = desc,
            payPriceCents = payPriceCents ?: throw Util.missingProperty("payPriceCents",
                "pay_price", reader),
            payRate = payRate ?: throw Util.missingProperty("payRate", "pay_rate", reader),
            priceCents = priceCents ?: throw Util.missingProperty("priceCents", "result_price",
                reader),
            serviceFeeCents = serviceFeeCents ?: throw Util.missingProperty("serviceFeeCents",
                "service_fee", reader),
            value = value ?: throw Util.missingProperty("value__", "value", reader),
            expiredTimeTsSeconds = expiredTimeTsSeconds ?: throw
            Util.missingProperty("expiredTimeTsSeconds", "expired_time", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ProjectOrderPreviewInfo.StagePayOption?) {
        if (value == null) {
            // Null input is rejected because this adapter always writes an object; callers wanting
            // null output must wrap it with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eight keys are written every time. Whether a null desc appears in the output depends
        // on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("name")
        titleAdapter.toJson(writer, value.title)
        writer.name("desc")
        descAdapter.toJson(writer, value.desc)
        writer.name("pay_price")
        longAdapter.toJson(writer, value.payPriceCents)
        writer.name("pay_rate")
        titleAdapter.toJson(writer, value.payRate)
        writer.name("result_price")
        longAdapter.toJson(writer, value.priceCents)
        writer.name("service_fee")
        longAdapter.toJson(writer, value.serviceFeeCents)
        writer.name("value")
        integerAdapter.toJson(writer, value.value)
        writer.name("expired_time")
        longAdapter.toJson(writer, value.expiredTimeTsSeconds)
        writer.endObject()
    }

    override fun toString(): String = buildString(60) {
        append("GeneratedJsonAdapter(").append("ProjectOrderPreviewInfo.StagePayOption").append(
            ')')
    }
}
