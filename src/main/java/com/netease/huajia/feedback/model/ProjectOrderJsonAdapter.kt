/*
 * Converts between a JSON object with the keys order_id and project and a ProjectOrder. fromJson
 * walks the object's names once and stores each value in a local variable. It builds the
 * ProjectOrder only after the closing brace, and throws there if project never appeared. toJson
 * writes both names back in the same order.
 */
package com.netease.huajia.feedback.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** Moshi adapter for ProjectOrder; order_id may be absent. */
class ProjectOrderJsonAdapter(moshi: Moshi) : JsonAdapter<ProjectOrder>() {
    private val options: JsonReader.Options = JsonReader.Options.of("order_id", "project")
    /**
     * Moshi's String adapter accepts JSON null, so an order_id of null and an absent order_id both
     * give orderId = null.
     */
    private val orderIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "orderId")
    private val projectAdapter: JsonAdapter<OrderedWork> = moshi.adapter(OrderedWork::class.java, emptySet(), "project")

    override fun fromJson(reader: JsonReader): ProjectOrder {
        var orderId: String? = null
        var project: OrderedWork? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> orderId = orderIdAdapter.fromJson(reader)
                // An explicit null project fails here, naming the JSON key. A missing project
                // fails only after endObject. If project appears twice, the last value read wins.
                1 -> project = projectAdapter.fromJson(reader) ?: throw Util.unexpectedNull("project", "project", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProjectOrder(
            orderId = orderId,
            project = project ?: throw Util.missingProperty("project", "project", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: ProjectOrder?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // orderId may be null; with Moshi's default writer settings, a null value is left out
        // together with its name.
        writer.name("order_id")
        orderIdAdapter.toJson(writer, value.orderId)
        writer.name("project")
        projectAdapter.toJson(writer, value.project)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ProjectOrder)"
}
