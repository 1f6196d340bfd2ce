/*
 * Reads and writes the Extra object nested inside an order. Its only known key is target_type,
 * which is passed to a ProjectType adapter taken from Moshi. Any other key is skipped, and an
 * empty object yields an Extra whose type is null.
 */
package com.netease.huajia.order_history.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import app.order.status.ProjectType

class OrderHistoryPayload_Order_ExtraJsonAdapter(moshi: Moshi) :
    JsonAdapter<OrderHistoryPayload.Order.Extra>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "target_type"
    )

    private val nullableProjectTypeAdapter: JsonAdapter<ProjectType?> =
        moshi.adapter(ProjectType::class.java, emptySet(), "projectTargetType")

    override fun fromJson(reader: JsonReader): OrderHistoryPayload.Order.Extra {
        reader.beginObject()
        var projectTargetType: ProjectType? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names return -1 and are skipped along with their values; the when
                    // needs no other branch because options holds only one name.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> projectTargetType = nullableProjectTypeAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return OrderHistoryPayload.Order.Extra(
            projectTargetType
        )
    }

    override fun toJson(writer: JsonWriter, value_: OrderHistoryPayload.Order.Extra?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("target_type")
        nullableProjectTypeAdapter.toJson(writer, value_.projectTargetType)
        writer.endObject()
    }

    /**
     * 53 is the exact length of the result: 21 for the prefix, 31 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("OrderHistoryPayload.Order.Extra").append(')')
    }
}
