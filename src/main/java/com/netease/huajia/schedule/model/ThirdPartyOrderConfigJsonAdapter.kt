/*
 * Converts ThirdPartyOrderConfig to and from JSON with Moshi. fromJson walks the object's keys
 * once and matches each one to an index in options. It passes the value to an Int or list adapter
 * and keeps the result in a local. After endObject it builds the config, and it fails if either
 * key was absent. toJson writes both keys in a fixed order. The list adapter comes from the shared
 * Moshi instance, so each element is parsed by whatever adapter that instance holds for
 * OrderStatusOption.
 */
package com.netease.huajia.schedule.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ThirdPartyOrderConfigJsonAdapter(moshi: Moshi) :
    JsonAdapter<ThirdPartyOrderConfig>() {
    /**
     * The positions here are the indices that selectName returns, so the when branches below
     * depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("desc_limit",
            "order_status")

    private val noteLengthMaxAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "noteLengthMax")

    private val orderStatusOptionsAdapter: JsonAdapter<List<ThirdPartyOrderConfig.OrderStatusOption>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ThirdPartyOrderConfig.OrderStatusOption::class.java),
            emptySet(), "orderStatusOptions")

    override fun fromJson(reader: JsonReader): ThirdPartyOrderConfig {
        var noteLengthMax: Int? = null
        var orderStatusOptions: List<ThirdPartyOrderConfig.OrderStatusOption>? = null
        reader.beginObject()

        while (reader.hasNext()) {
            // An unknown key gives -1 and is skipped along with its value. A repeated key
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null fails here. A key that never appears fails separately,
                // when the object is built.
                0 -> noteLengthMax = noteLengthMaxAdapter.fromJson(reader) ?: throw Util.unexpectedNull("noteLengthMax", "desc_limit", reader)
                1 -> orderStatusOptions = orderStatusOptionsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderStatusOptions", "order_status", reader)
            }
        }
        reader.endObject()
        return ThirdPartyOrderConfig(
            noteLengthMax = noteLengthMax ?: throw Util.missingProperty("noteLengthMax", "desc_limit", reader),
            orderStatusOptions = orderStatusOptions ?: throw Util.missingProperty("orderStatusOptions", "order_status", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ThirdPartyOrderConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("desc_limit")
        noteLengthMaxAdapter.toJson(writer, value_.noteLengthMax)
        writer.name("order_status")
        orderStatusOptionsAdapter.toJson(writer, value_.orderStatusOptions)
        writer.endObject()
    }

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ThirdPartyOrderConfig").append(')')
    }
}
