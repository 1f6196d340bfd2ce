/*
 * Converts between JSON objects and ScheduleListPayload.Schedule through Moshi. fromJson collects
 * date, is_busy and four optional count and income values into locals. It builds the Schedule
 * after endObject and fails if date or is_busy never appeared. toJson writes all six keys in the
 * order declared in options.
 */
package com.netease.huajia.schedule_base.ui.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ScheduleListPayload_ScheduleJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ScheduleListPayload.Schedule>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "date",
            "income",
            "overseas_income",
            "no_submit_order_count",
            "submit_order_count",
            "is_busy",
        )
    /**
     * Long::class.java and Boolean::class.java request the primitive adapters, which are used for
     * the two required fields; the boxed adapters below carry the nullable income and count
     * fields.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter<Long>(Long::class.java, emptySet(), "tsSecs")
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "incomeCents")
    private val integerAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "waitSubmitArtworkOrderCount")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "isBusy")

    override fun fromJson(reader: JsonReader): ScheduleListPayload.Schedule {
        var tsSecs: Long? = null
        var isBusy: Boolean? = null
        var waitSubmitArtworkOrderCount: Int? = null
        var submittedArtworkOrderCount: Int? = null
        var incomeCents: Long? = null
        var ovsIncomeCents: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped with their values; a repeated key replaces the earlier
            // value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A null result throws unexpectedNull with property tsSecs and key date; a key
                // that is missing entirely is caught only after the loop.
                0 -> {
                    tsSecs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "tsSecs",
                        "date",
                        reader,
                    )
                }

                1 -> incomeCents = nullableLongAdapter.fromJson(reader)

                2 -> ovsIncomeCents = nullableLongAdapter.fromJson(reader)

                3 -> waitSubmitArtworkOrderCount = integerAdapter.fromJson(reader)
                4 -> submittedArtworkOrderCount = integerAdapter.fromJson(reader)

                5 -> isBusy = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isBusy",
                    "is_busy",
                    reader,
                )
            }
        }
        reader.endObject()
        // missingProperty fires when date or is_busy never appeared. For {"date": 100, "is_busy":
        // true} the result has tsSecs 100, isBusy true and the other four fields null.
        return ScheduleListPayload.Schedule(
            tsSecs = tsSecs ?: throw Util.missingProperty("tsSecs", "date", reader),
            isBusy = isBusy ?: throw Util.missingProperty("isBusy", "is_busy", reader),
            waitSubmitArtworkOrderCount = waitSubmitArtworkOrderCount,
            submittedArtworkOrderCount = submittedArtworkOrderCount,
            incomeCents = incomeCents,
            ovsIncomeCents = ovsIncomeCents
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ScheduleListPayload.Schedule?,
    ) {
        // Only a non-null Schedule can be written, so nullable values need a nullSafe wrapper.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("date")
        longAdapter.toJson(writer, value.tsSecs)
        writer.name("income")
        nullableLongAdapter.toJson(writer, value.incomeCents)
        writer.name("overseas_income")
        nullableLongAdapter.toJson(writer, value.ovsIncomeCents)
        writer.name("no_submit_order_count")
        integerAdapter.toJson(writer, value.waitSubmitArtworkOrderCount)
        writer.name("submit_order_count")
        integerAdapter.toJson(writer, value.submittedArtworkOrderCount)
        writer.name("is_busy")
        booleanAdapter.toJson(writer, value.isBusy)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(50) {
            append("GeneratedJsonAdapter(").append("ScheduleListPayload.Schedule").append(')')
        }
}
