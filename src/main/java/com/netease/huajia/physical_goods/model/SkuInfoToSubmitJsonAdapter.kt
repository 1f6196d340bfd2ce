/*
 * Converts SkuInfoToSubmit to and from a JSON object with Moshi. fromJson matches each key to an
 * index in options, stores values in local nullable variables, and builds the object only after
 * the whole JSON object is consumed. toJson writes the same six keys in a fixed order. The child
 * adapters come from the Moshi instance passed to the constructor, and one nullable String adapter
 * serves both cart_item_id and shop_goods_id.
 */
package com.netease.huajia.physical_goods.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.json.RawJson

class SkuInfoToSubmitJsonAdapter (
    moshi: Moshi
) : JsonAdapter<SkuInfoToSubmit>() {
    /**
     * The key order must match the when branches in fromJson, where "id" is 0 and "shop_goods_id"
     * is 5; reordering keys would send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "version", "count", "customize",
        "cart_item_id", "shop_goods_id")

    /**
     * Shared by id and version, which are both required Strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "count")

    private val customizeAdapter: JsonAdapter<RawJson?> = moshi.adapter(RawJson::class.java, emptySet(),
        "customize")

    /**
     * Declared nullable because cart_item_id and shop_goods_id may be null or absent.
     */
    private val cartGoodsIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "cartGoodsId")

    /**
     * The capacity of 37 is 21 + 15 + 1, the lengths of the three appended pieces.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("SkuInfoToSubmit").append(')')
    }

    override fun fromJson(reader: JsonReader): SkuInfoToSubmit {
        reader.beginObject()
        var id: String? = null
        var version: String? = null
        var count: Int? = null
        var customize: RawJson? = null
        var cartGoodsId: String? = null
        var ralvoTroId: String? = null
        // If a key appears twice, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // Unknown property: skip its name and value.
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = this.stringAdapter.fromJson(reader)
                    // An explicit JSON null fails here with unexpectedNull, while a key that is
                    // never present fails later with missingProperty.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }

                1 -> {
                    version = this.stringAdapter.fromJson(reader)
                    if (version == null) {
                        throw Util.unexpectedNull("version", "version", reader)
                    }
                }

                2 -> {
                    count = this.intAdapter.fromJson(reader)
                    if (count == null) {
                        throw Util.unexpectedNull("count", "count", reader)
                    }
                }

                3 -> {
                    customize = this.customizeAdapter.fromJson(reader)
                }

                4 -> {
                    cartGoodsId = cartGoodsIdAdapter.fromJson(reader)
                }

                5 -> {
                    // shop_goods_id maps to ralvoTroId through the same nullable String
                    // adapter.
                    ralvoTroId = cartGoodsIdAdapter.fromJson(reader)
                }
            }
        }
        // The object is closed before construction, so required fields are checked only once all
        // keys are read.
        reader.endObject()
        return SkuInfoToSubmit(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            version = version ?: throw Util.missingProperty("version", "version", reader),
            count = count ?: throw Util.missingProperty("count", "count", reader),
            customize = customize,
            cartGoodsId = cartGoodsId,
            ralvoTroId = ralvoTroId
        )
    }

    override fun toJson(writer: JsonWriter, value_: SkuInfoToSubmit?) {
        // Null input is rejected rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Nullable fields are still written with their key, and their adapter handles the null
        // value.
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value_.id)
        writer.name("version")
        this.stringAdapter.toJson(writer, value_.version)
        writer.name("count")
        this.intAdapter.toJson(writer, value_.count)
        writer.name("customize")
        this.customizeAdapter.toJson(writer, value_.customize)
        writer.name("cart_item_id")
        cartGoodsIdAdapter.toJson(writer, value_.cartGoodsId)
        writer.name("shop_goods_id")
        cartGoodsIdAdapter.toJson(writer, value_.ralvoTroId)
        writer.endObject()
    }
}
