/*
 * Reads and writes MultiDeliveryStageConfig as a JSON object with keys min_price and default.
 * fromJson collects both values, skipping unknown keys, then builds the object with its primary
 * constructor. Both properties are required, so a null value or a missing key throws. The stage
 * list goes through the adapter Moshi resolves for List<DeliveryStageForEdit>.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MultiDeliveryStageConfigJsonAdapter(moshi: Moshi) :
    JsonAdapter<MultiDeliveryStageConfig>() {

    /**
     * Index 0 maps to min_price and index 1 to default in the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("min_price", "default")

    private val minPriceCentsAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "minPriceCents")

    /**
     * Built from a parameterized type so that Moshi returns an adapter for a list of
     * DeliveryStageForEdit elements rather than for raw List.
     */
    private val selectableStagesAdapter: JsonAdapter<List<DeliveryStageForEdit>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, DeliveryStageForEdit::class.java),
            emptySet(),
            "selectableStages"
        )

    override fun fromJson(reader: JsonReader): MultiDeliveryStageConfig {
        reader.beginObject()

        // Null means the key has not been seen yet; a repeated key keeps its last value.
        var minPriceCents: Long? = null
        var selectableStages: List<DeliveryStageForEdit>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    val v = minPriceCentsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("minPriceCents", "min_price", reader)
                    minPriceCents = v
                }

                1 -> {
                    val v = selectableStagesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("selectableStages", "default", reader)
                    selectableStages = v
                }
            }
        }

        reader.endObject()

        // Checked after endObject, so an absent key is reported only once the whole object has
        // been read.
        val longValue = minPriceCents ?: throw Util.missingProperty("minPriceCents", "min_price", reader)
        val stages = selectableStages ?: throw Util.missingProperty("selectableStages", "default", reader)

        return MultiDeliveryStageConfig(
            minPriceCents = longValue,
            selectableStages = stages
        )
    }

    override fun toJson(writer: JsonWriter, config: MultiDeliveryStageConfig?) {
        // Null input throws; wrap the adapter with nullSafe() to write a JSON null.
        if (config == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("min_price")
        minPriceCentsAdapter.toJson(writer, config.minPriceCents)

        writer.name("default")
        selectableStagesAdapter.toJson(writer, config.selectableStages)

        writer.endObject()
    }

    override fun toString(): String {
        // 46 = 21 for the prefix + 24 for the class name + 1 for the parenthesis.
        val sb = StringBuilder(46)
        sb.append("GeneratedJsonAdapter(").append("MultiDeliveryStageConfig").append(')')
        return sb.toString()
    }
}
