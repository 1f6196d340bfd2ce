/*
 * Reads and writes the top-level buyer schedule payload as a JSON object with a required
 * "buyer_schedule_list" array and an optional "extras" object. Moshi supplies the two child
 * adapters when the adapter is built. fromJson walks the object's keys, hands each known value to
 * its child adapter and skips the rest, then builds the payload once the object is closed. toJson
 * emits both keys in a fixed order through the same child adapters.
 */
package com.netease.huajia.schedule.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BuyerScheduleListPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BuyerScheduleListPayload>() {
    /**
     * selectName returns the position of a matched key in this list, so the branch numbers in
     * fromJson must follow this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "buyer_schedule_list",
            "extras",
        )

    /**
     * Types builds the List<Schedule> type because a plain class literal cannot carry the element
     * type; the trailing string is the property name Moshi reports if no adapter can be found.
     */
    private val scheduleListAdapter: JsonAdapter<List<BuyerScheduleListPayload.Schedule>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                BuyerScheduleListPayload.Schedule::class.java,
            ),
            emptySet(),
            "scheduleList",
        )

    private val extrasAdapter: JsonAdapter<BuyerScheduleListPayload.Extras> =
        moshi.adapter(
            BuyerScheduleListPayload.Extras::class.java,
            emptySet(),
            "extras",
        )

    override fun fromJson(reader: JsonReader): BuyerScheduleListPayload {
        // Both start as null, so after the loop a null scheduleList means the key never appeared;
        // a repeated key simply overwrites the earlier value.
        var scheduleList: List<BuyerScheduleListPayload.Schedule>? = null
        var extras: BuyerScheduleListPayload.Extras? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null here fails at once, while an absent key is caught after
                // endObject as a missing property.
                0 ->
                    scheduleList =
                        scheduleListAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "scheduleList",
                                "buyer_schedule_list",
                                reader,
                            )

                // extras may be null or absent, and either way the payload gets null.
                1 ->
                    extras = extrasAdapter.fromJson(reader)

                -1 -> {
                    // Both calls are needed: skipName consumes the unknown key and skipValue
                    // consumes its whole value, nested objects included, so the reader stays on
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BuyerScheduleListPayload(
            scheduleList =
                scheduleList ?: throw Util.missingProperty(
                    "scheduleList",
                    "buyer_schedule_list",
                    reader,
                ),
            extras = extras,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: BuyerScheduleListPayload?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The key order is fixed here, unlike fromJson, which accepts the keys in any order.
        writer.beginObject()
        writer.name("buyer_schedule_list")
        scheduleListAdapter.toJson(writer, value_.scheduleList)
        writer.name("extras")
        extrasAdapter.toJson(writer, value_.extras)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"BuyerScheduleListPayload"})"
}
