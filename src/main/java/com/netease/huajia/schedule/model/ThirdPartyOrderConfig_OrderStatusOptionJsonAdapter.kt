/*
 * Reads and writes ThirdPartyOrderConfig.OrderStatusOption as a JSON object with Moshi. fromJson
 * scans the keys and sends title and value through one shared String adapter and the other two
 * keys through nullable adapters, then builds the option. Title and value must be present and
 * non-null. action_type and default may be missing or null, and then stay null. toJson always
 * emits all four names in the order title, value, action_type, default.
 */
package com.netease.huajia.schedule.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.order.types.WaitActionType as ActionType

class ThirdPartyOrderConfig_OrderStatusOptionJsonAdapter(moshi: Moshi) :
    JsonAdapter<ThirdPartyOrderConfig.OrderStatusOption>() {
    /**
     * Order matters here: selectName returns 0 for title through 3 for default, matching the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "value",
            "action_type", "default")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    private val actionTypeAdapter: JsonAdapter<ActionType?> = moshi.adapter(ActionType::class.java,
            emptySet(), "actionType")

    /**
     * The boxed Boolean type is requested so that a JSON null reads as null and does not fail.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "default")

    override fun fromJson(reader: JsonReader): ThirdPartyOrderConfig.OrderStatusOption {
        var title: String? = null
        var value_: String? = null
        var actionType: ActionType? = null
        var default: Boolean? = null
        reader.beginObject()

        // A key seen twice keeps its last value. Keys not in options are dropped along with their
        // values.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
                        reader)
                1 -> value_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value",
                        reader)
                // There is no null check here, so {"action_type": null} and an absent key both
                // leave actionType null.
                2 -> actionType = actionTypeAdapter.fromJson(reader)
                3 -> default = booleanAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return ThirdPartyOrderConfig.OrderStatusOption(
			title = title ?: throw Util.missingProperty("title", "title", reader),
            value = value_ ?: throw Util.missingProperty("value__", "value", reader),
            actionType = actionType,
            default = default
        )
    }

    override fun toJson(writer: JsonWriter, value_: ThirdPartyOrderConfig.OrderStatusOption?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.name("action_type")
        actionTypeAdapter.toJson(writer, value_.actionType)
        writer.name("default")
        booleanAdapter.toJson(writer, value_.default)
        writer.endObject()
    }

    override fun toString(): String = buildString(61) {
        append("GeneratedJsonAdapter(").append("ThirdPartyOrderConfig.OrderStatusOption")
        append(')')
    }
}
