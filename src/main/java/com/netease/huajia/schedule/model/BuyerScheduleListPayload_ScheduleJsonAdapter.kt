/*
 * Converts one schedule entry of the buyer schedule list between JSON and its model: a required
 * "date" number and three optional order counts. fromJson reads the keys in any order through the
 * options list. It routes "date" to a long adapter and the three counts to one shared nullable
 * integer adapter, and it checks for the required value only after the object is closed. toJson
 * writes all four keys back under the same JSON names.
 */
package com.netease.huajia.schedule.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BuyerScheduleListPayload_ScheduleJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BuyerScheduleListPayload.Schedule>() {
    /**
     * Index order matters: 0 is "date" and 1 to 3 are the counts, matching the when branches
     * below.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "date",
            "no_submit_order_count",
            "no_accept_order_count",
            "accept_order_count",
        )

    /**
     * Long::class.java is the primitive long class, unlike the boxed Integer type used for the
     * counts.
     */
    private val tsSecsAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.java,
            emptySet(),
            "tsSecs",
        )

    /**
     * One adapter serves all three counts; its label names only the first of them.
     */
    private val countAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "waitSubmitArtworkOrderCount",
        )

    override fun fromJson(reader: JsonReader): BuyerScheduleListPayload.Schedule {
        var tsSecs: Long? = null
        var waitSubmitArtworkOrderCount: Int? = null
        var waitAcceptArtworkOrderCount: Int? = null
        var acceptedArtworkOrderCount: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for "date" fails here, and a missing "date" fails later when the
                // Schedule is built.
                0 ->
                    tsSecs =
                        tsSecsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("tsSecs", "date", reader)

                // Counts may be absent or null. For example, {"date":10,"accept_order_count":4}
                // gives a Schedule with tsSecs 10, acceptedArtworkOrderCount 4 and the other two
                // counts null.
                1 ->
                    waitSubmitArtworkOrderCount =
                        countAdapter.fromJson(reader)

                2 ->
                    waitAcceptArtworkOrderCount =
                        countAdapter.fromJson(reader)

                3 ->
                    acceptedArtworkOrderCount =
                        countAdapter.fromJson(reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing-property error names both the Kotlin property and its JSON key "date".
        return BuyerScheduleListPayload.Schedule(
            tsSecs = tsSecs ?: throw Util.missingProperty("tsSecs", "date", reader),
            waitSubmitArtworkOrderCount = waitSubmitArtworkOrderCount,
            waitAcceptArtworkOrderCount = waitAcceptArtworkOrderCount,
            acceptedArtworkOrderCount = acceptedArtworkOrderCount,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: BuyerScheduleListPayload.Schedule?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("date")
        tsSecsAdapter.toJson(writer, value_.tsSecs)
        writer.name("no_submit_order_count")
        countAdapter.toJson(writer, value_.waitSubmitArtworkOrderCount)
        writer.name("no_accept_order_count")
        countAdapter.toJson(writer, value_.waitAcceptArtworkOrderCount)
        writer.name("accept_order_count")
        countAdapter.toJson(writer, value_.acceptedArtworkOrderCount)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"BuyerScheduleListPayload.Schedule"})"
}
