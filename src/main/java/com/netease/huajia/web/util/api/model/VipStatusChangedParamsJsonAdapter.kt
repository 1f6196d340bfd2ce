/*
 * Converts VipStatusChangedParams to and from a JSON object with the single key vip_status,
 * handing the value itself to a PeriodStatus adapter taken from the given Moshi. Reading matches
 * keys against a prebuilt options table and skips any other key. Writing always names the one key.
 */
package com.netease.huajia.web.util.api.model

import app.status2.PeriodStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class VipStatusChangedParamsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VipStatusChangedParams>() {
    private val options: JsonReader.Options = JsonReader.Options.of("vip_status")

    private val nullableTimeStatusAdapter: JsonAdapter<PeriodStatus?> =
        moshi.adapter(
            PeriodStatus::class.java,
            emptySet(),
            "vipStatus",
        )

    /**
     * Capacity 44 is exactly the length of GeneratedJsonAdapter(VipStatusChangedParams): 21 + 22 +
     * 1 characters.
     */
    override fun toString(): String =
        buildString(44) {
            append("GeneratedJsonAdapter(").append("VipStatusChangedParams").append(')')
        }

    override fun fromJson(reader: JsonReader): VipStatusChangedParams {
        reader.beginObject()
        var vipStatus: PeriodStatus? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If the key is absent, vipStatus stays null; if the key repeats, the last value
                // wins.
                0 -> vipStatus = nullableTimeStatusAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return VipStatusChangedParams(
            vipStatus = vipStatus,
        )
    }

    override fun toJson(writer: JsonWriter, value: VipStatusChangedParams?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vip_status")
        nullableTimeStatusAdapter.toJson(writer, value.vipStatus)
        writer.endObject()
    }
}
