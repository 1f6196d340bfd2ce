/*
 * Reads and writes RalvoTroForEditPayload as a JSON object through Moshi, handing the nested goods
 * and extras objects to adapters taken from the Moshi instance at construction. fromJson matches
 * keys against a prebuilt options table and skips unknown keys. It fails if shop_goods is absent
 * or null, while extras may be either. toJson writes shop_goods and then extras.
 */
package com.netease.huajia.physical_store.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class RalvoTroForEditPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<RalvoTroForEditPayload>() {
    /**
     * selectName returns each key's index in this list, so 0 is shop_goods and 1 is extras,
     * matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("shop_goods", "extras")

    private val goodsAdapter: JsonAdapter<RalvoTroForEditPayload.Goods> =
        moshi.adapter(RalvoTroForEditPayload.Goods::class.java, emptySet(), "goods")

    private val extrasAdapter: JsonAdapter<RalvoTroForEditPayload.Extras?> =
        moshi.adapter(RalvoTroForEditPayload.Extras::class.java, emptySet(), "extras")

    override fun fromJson(reader: JsonReader): RalvoTroForEditPayload {
        var goods: RalvoTroForEditPayload.Goods? = null
        var extras: RalvoTroForEditPayload.Extras? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for shop_goods throws here, naming both the property and
                // the key.
                0 -> goods = goodsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("goods", "shop_goods", reader)
                // Extras may be null; it stays null if the key never appears.
                1 -> extras = extrasAdapter.fromJson(reader)
                -1 -> {
                    // An unknown key, as in {"foo":1}, has both its name and its value consumed so
                    // the loop can continue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Reaching the end of the object without shop_goods throws a missing-property error.
        return RalvoTroForEditPayload(
            goods = goods ?: throw Util.missingProperty("goods", "shop_goods", reader),
            extras = extras
        )
    }

    override fun toJson(writer: JsonWriter, value_: RalvoTroForEditPayload?) {
        // Null input is rejected; callers needing null output must wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("shop_goods")
        goodsAdapter.toJson(writer, value_.goods)

        writer.name("extras")
        extrasAdapter.toJson(writer, value_.extras)

        writer.endObject()
    }

    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(")
        append("RalvoTroForEditPayload")
        append(')')
    }
}
