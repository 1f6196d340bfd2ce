/*
 * Converts the physical-goods detail response between JSON and `RalvoTroDetailPayload`. That
 * payload holds a required goods object under `physical_goods` and an optional `extras` object.
 * Both nested objects are handled by whatever adapters the supplied `Moshi` returns for their
 * classes.
 */
package com.netease.huajia.physical_goods.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RalvoTroDetailPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RalvoTroDetailPayload>() {
    /**
     * The indexes 0 and 1 used in `fromJson` follow this order.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("physical_goods", "extras")

    private val goodsAdapter: JsonAdapter<RalvoTroDetailPayload.Goods> =
            moshi.adapter(RalvoTroDetailPayload.Goods::class.java, emptySet(), "ralvoTro")

    private val extrasAdapter: JsonAdapter<RalvoTroDetailPayload.Extras> =
            moshi.adapter(RalvoTroDetailPayload.Extras::class.java, emptySet(), "extras")

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("RalvoTroDetailPayload").append(')')
    }

    override fun fromJson(reader: JsonReader): RalvoTroDetailPayload {
        var ralvoTro: RalvoTroDetailPayload.Goods? = null
        var extras: RalvoTroDetailPayload.Extras? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null under `physical_goods` fails immediately. An absent key is
                // caught only after the loop.
                0 -> ralvoTro = goodsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("ralvoTro", "physical_goods", reader)
                // A null or absent `extras` leaves the property null.
                1 -> extras = extrasAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The object is built only after `endObject`, so a missing `physical_goods` is reported
        // through `missingProperty` once the whole object has been read.
        return RalvoTroDetailPayload(
                ralvoTro = ralvoTro ?: throw Util.missingProperty("ralvoTro",
                        "physical_goods", reader),
                extras = extras
        )
    }

    override fun toJson(writer: JsonWriter, value: RalvoTroDetailPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Always writes both keys. A null `extras` is passed to `extrasAdapter` as is, so the
        // result depends on that adapter and on the writer's null handling.
        writer.beginObject()
        writer.name("physical_goods")
        goodsAdapter.toJson(writer, value.ralvoTro)
        writer.name("extras")
        extrasAdapter.toJson(writer, value.extras)
        writer.endObject()
    }
}
