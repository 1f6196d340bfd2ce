/*
 * Converts the optional extras object of the buyer schedule payload, which holds two order counts,
 * to and from JSON. One Moshi adapter for boxed integers serves both counts. fromJson matches keys
 * through the options list, and any count that is absent or null stays null in the result.
 */
package com.netease.huajia.schedule.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BuyerScheduleListPayload_ExtrasJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BuyerScheduleListPayload.Extras>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "total_order_count",
            "finish_order_count",
        )

    /**
     * javaObjectType requests the boxed Integer type so a count can be null; both fields share
     * this adapter because they have the same type.
     */
    private val totalOrderCountAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "totalOrderCount",
        )

    override fun fromJson(reader: JsonReader): BuyerScheduleListPayload.Extras {
        var totalOrderCount: Int? = null
        var totalFinishedOrderCount: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    totalOrderCount =
                        totalOrderCountAdapter.fromJson(reader)

                // The JSON key "finish_order_count" fills totalFinishedOrderCount. For example,
                // {"total_order_count":5,"finish_order_count":3,"tag":1} takes branches 0, 1 and
                // -1 and yields Extras(5, 3).
                1 ->
                    totalFinishedOrderCount =
                        totalOrderCountAdapter.fromJson(reader)

                -1 -> {
                    // The unknown name and its value are both consumed, so unrecognised keys are
                    // ignored rather than failing the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BuyerScheduleListPayload.Extras(
            totalOrderCount = totalOrderCount,
            totalFinishedOrderCount = totalFinishedOrderCount,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: BuyerScheduleListPayload.Extras?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("total_order_count")
        totalOrderCountAdapter.toJson(writer, value_.totalOrderCount)
        writer.name("finish_order_count")
        totalOrderCountAdapter.toJson(writer, value_.totalFinishedOrderCount)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"BuyerScheduleListPayload.Extras"})"
}
