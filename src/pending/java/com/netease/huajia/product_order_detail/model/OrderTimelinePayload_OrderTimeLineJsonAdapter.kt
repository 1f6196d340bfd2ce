/*
 * Converts one titled timeline between JSON and OrderTimelinePayload.OrderTimeLine. fromJson reads
 * title as a required string and plans as an optional list. The entries of that list are parsed by
 * the DetailTimeLine adapter that Moshi supplies, and other keys are ignored. toJson writes title
 * and then plans.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OrderTimelinePayload_OrderTimeLineJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OrderTimelinePayload.OrderTimeLine>() {
    /**
     * title maps to index 0 and plans to 1; selectName gives -1 for anything else, and both the
     * name and the value are skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "plans")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Built from the List<DetailTimeLine> type, so Moshi pairs its list adapter with the
     * DetailTimeLine adapter for each element.
     */
    private val nullableListOfDetailTimeLineAdapter: JsonAdapter<List<OrderTimelinePayload.DetailTimeLine>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, OrderTimelinePayload.DetailTimeLine::class.java), emptySet(),
            "detailTimeLines")

    override fun toString(): String = buildString(56) {
        append("GeneratedJsonAdapter(").append("OrderTimelinePayload.OrderTimeLine").append(')') }

    override fun fromJson(reader: JsonReader): OrderTimelinePayload.OrderTimeLine {
        reader.beginObject()
        var _title: String? = null
        var _detailTimeLines: List<OrderTimelinePayload.DetailTimeLine>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    _title = stringAdapter.fromJson(reader)
                    // Fails on an explicit "title": null instead of waiting for the end of the
                    // object.
                    if (_title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                1 -> _detailTimeLines = nullableListOfDetailTimeLineAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Fails when the object never had a title key; for example, {"plans": []} throws here.
        if (_title == null) {
            throw Util.missingProperty("title", "title", reader)
        }
        return OrderTimelinePayload.OrderTimeLine(title = _title, detailTimeLines = _detailTimeLines)
    }

    override fun toJson(writer: JsonWriter, value: OrderTimelinePayload.OrderTimeLine?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("plans")
        nullableListOfDetailTimeLineAdapter.toJson(writer, value.detailTimeLines)
        writer.endObject()
    }
}
