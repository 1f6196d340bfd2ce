/*
 * Reads and writes ProjectOrderTimeLinePayload as a JSON object whose only known key is
 * order_timeline. fromJson walks the keys and hands the array to a list adapter that Moshi builds
 * over OrderTimeLine's own adapter. It builds the payload only after the closing brace. toJson
 * writes that single key back, so any unknown keys read earlier are lost on a round trip.
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

import com.netease.huajia.project_detail.model.ProjectOrderTimeLinePayload.OrderTimeLine

public class ProjectOrderTimeLinePayloadJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ProjectOrderTimeLinePayload>() {
    /**
     * selectName returns 0 for order_timeline and -1 for every other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("order_timeline")

    private val timelinesAdapter: JsonAdapter<List<OrderTimeLine>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            OrderTimeLine::class.java), emptySet(), "timelines")

    override fun fromJson(reader: JsonReader): ProjectOrderTimeLinePayload {
        var timelines: List<OrderTimeLine>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for the array fails at once, and the error names both
                    // the property and the JSON key.
                    timelines = timelinesAdapter.fromJson(reader)
                                ?: throw unexpectedNull("timelines", "order_timeline", reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If order_timeline appears twice, the last value wins; if it never appears,
        // missingProperty throws here instead of building a payload.
        return ProjectOrderTimeLinePayload(
            timelines = timelines ?: throw missingProperty("timelines", "order_timeline", reader),
            )
    }

    override fun toJson(writer: JsonWriter, value: ProjectOrderTimeLinePayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("order_timeline")
        timelinesAdapter.toJson(writer, value.timelines)
        writer.endObject()
    }

    /**
     * The capacity of 49 is the exact length of the label: 21 for the prefix, 27 for the type name
     * and 1 for the parenthesis.
     */
    public override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("ProjectOrderTimeLinePayload").append(')')
        }
}
