/*
 * Turns an OrderTimeLine JSON object into its Kotlin form and back. title, current and plans are
 * required and may not be null, while progress is optional. The plans array goes to a list adapter
 * that runs each element through DetailTimeLine's adapter, so one bad plan entry fails the whole
 * stage. Values wait in nullable locals until the object closes, and are then checked and passed
 * to the constructor.
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

import com.netease.huajia.project_detail.model.ProjectOrderTimeLinePayload.DetailTimeLine
import com.netease.huajia.project_detail.model.ProjectOrderTimeLinePayload.OrderTimeLine

public class ProjectOrderTimeLinePayload_OrderTimeLineJsonAdapter(
        moshi: Moshi
) : JsonAdapter<OrderTimeLine>() {
    /**
     * The key order sets the branch indices: title 0, progress 1, current 2, plans 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "progress", "current",
            "plans")

    private val titleAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * This adapter has the same String type as titleAdapter but is kept separate and typed
     * nullable, because progress accepts null and title does not.
     */
    private val percentageAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "percentage")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "isCurrent")

    private val detailTimeLinesAdapter: JsonAdapter<List<DetailTimeLine>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            DetailTimeLine::class.java), emptySet(), "detailTimeLines")

    override fun fromJson(reader: JsonReader): OrderTimeLine {
        var title: String? = null
        var percentage: String? = null
        // The value is boxed so that a key never seen can be told apart from false when the object
        // ends.
        var isCurrent: Boolean? = null
        var detailTimeLines: List<DetailTimeLine>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = titleAdapter.fromJson(reader) ?: throw unexpectedNull("title", "title",
                            reader)
                }

                1 -> {
                    percentage = percentageAdapter.fromJson(reader)
                }

                2 -> {
                    // A JSON null for current is refused, so once parsing succeeds isCurrent is
                    // strictly true or false.
                    isCurrent = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("isCurrent",
                            "current", reader)
                }

                3 -> {
                    // An empty plans array is accepted and gives an empty list; only null or a
                    // missing key fails.
                    detailTimeLines = detailTimeLinesAdapter.fromJson(reader)
                                ?: throw unexpectedNull("detailTimeLines", "plans", reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"title":"t","current":true,"plans":[]} builds a stage with a null
        // percentage and no plans. Without current, missingProperty throws for isCurrent.
        return OrderTimeLine(
            title = title ?: throw missingProperty("title", "title", reader),
            percentage = percentage,
            isCurrent = isCurrent ?: throw missingProperty("isCurrent", "current", reader),
            detailTimeLines = detailTimeLines ?: throw missingProperty("detailTimeLines", "plans",
                    reader),
            )
    }

    override fun toJson(writer: JsonWriter, value: OrderTimeLine?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value.title)
        writer.name("progress")
        percentageAdapter.toJson(writer, value.percentage)
        writer.name("current")
        booleanAdapter.toJson(writer, value.isCurrent)
        writer.name("plans")
        detailTimeLinesAdapter.toJson(writer, value.detailTimeLines)
        writer.endObject()
    }

    /**
     * 63 = 21 for the prefix + 41 for ProjectOrderTimeLinePayload.OrderTimeLine + 1 for the
     * closing parenthesis.
     */
    public override fun toString(): String = buildString(63) {
            append("GeneratedJsonAdapter(").append("ProjectOrderTimeLinePayload.OrderTimeLine")
                    .append(')')
        }
}
