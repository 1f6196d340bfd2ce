/*
 * Maps DetailTimeLine to and from JSON. name is the only required key; work, create_time and
 * action are all optional. fromJson collects each value into a nullable local and builds the
 * object after the closing brace, and only a missing or null name stops it. Nested OrderFile and
 * Action values go through adapters that Moshi looks up, so a present action is parsed with its
 * own required fields.
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

import com.netease.huajia.orders_base.model.OrderFile
import com.netease.huajia.project_detail.model.ProjectOrderTimeLinePayload.Action
import com.netease.huajia.project_detail.model.ProjectOrderTimeLinePayload.DetailTimeLine

public class ProjectOrderTimeLinePayload_DetailTimeLineJsonAdapter(
        moshi: Moshi
) : JsonAdapter<DetailTimeLine>() {
    /**
     * The order of these keys fixes the selectName indices used below: name 0, work 1, create_time
     * 2, action 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "work", "create_time",
            "action")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "name")

    private val orderFileAdapter: JsonAdapter<OrderFile?> =
            moshi.adapter(OrderFile::class.java, emptySet(), "orderFile")

    /**
     * The boxed Long type lets this adapter return null for a JSON null, where a primitive long
     * would fail.
     */
    private val longAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, emptySet(), "createdTimeTsSeconds")

    private val actionAdapter: JsonAdapter<Action?> =
            moshi.adapter(Action::class.java, emptySet(), "action")

    override fun fromJson(reader: JsonReader): DetailTimeLine {
        var name: String? = null
        var orderFile: OrderFile? = null
        var createdTimeTsSeconds: Long? = null
        var action: Action? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = stringAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name",
                            reader)
                }

                1 -> {
                    // There is no null check here, so an explicit null and an absent work both
                    // leave orderFile null.
                    orderFile = orderFileAdapter.fromJson(reader)
                }

                2 -> {
                    createdTimeTsSeconds = longAdapter.fromJson(reader)
                }

                3 -> {
                    // A present action object must still hold both name and url, or this call
                    // throws.
                    action = actionAdapter.fromJson(reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only name is checked. For example, {"name":"a","create_time":null} yields null
        // orderFile, createdTimeTsSeconds and action.
        return DetailTimeLine(
            name = name ?: throw missingProperty("name", "name", reader),
            orderFile = orderFile,
            createdTimeTsSeconds = createdTimeTsSeconds,
            action = action,
            )
    }

    override fun toJson(writer: JsonWriter, value: DetailTimeLine?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        // For a null optional value, the writer's serializeNulls setting decides whether the key
        // is written with null or left out.
        writer.name("work")
        orderFileAdapter.toJson(writer, value.orderFile)
        writer.name("create_time")
        longAdapter.toJson(writer, value.createdTimeTsSeconds)
        writer.name("action")
        actionAdapter.toJson(writer, value.action)
        writer.endObject()
    }

    /**
     * 64 = 21 for the prefix + 42 for ProjectOrderTimeLinePayload.DetailTimeLine + 1 for the
     * closing parenthesis.
     */
    public override fun toString(): String = buildString(64) {
            append("GeneratedJsonAdapter(").append("ProjectOrderTimeLinePayload.DetailTimeLine")
                    .append(')')
        }
}
