/*
 * Reads and writes one cart goods entry as a JSON object, mapping JSON names such as product_name,
 * cover_image and is_available onto ShoppingCartGoods properties. fromJson walks the object's
 * names once, matching each against options by index and handing its value to one of the field
 * adapters. It builds the object only after endObject, so required fields are checked once the
 * whole object has been read. toJson writes all eight names in the same order as options. Fields
 * of matching type share one adapter instance: idAdapter serves both id and product_name, and
 * coverUrlAdapter serves both cover_image and unavailable_desc.
 */
package com.netease.huajia.physical_base.model

import app.json.RawJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ShoppingCartGoodsJsonAdapter(moshi: Moshi) : JsonAdapter<ShoppingCartGoods>() {
    /**
     * The position of each name here is the number selectName returns for it, so the branches in
     * fromJson must follow this order; for example "cover_image" is 3 and "customize" is 7.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "product_name", "count",
        "cover_image", "sku", "is_available", "unavailable_desc", "customize")

    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val countAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "count")

    /**
     * Declared nullable: cover_image and unavailable_desc may be null or absent without error.
     */
    private val coverUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "coverUrl")

    private val skuAdapter: JsonAdapter<GoodsSku> = moshi.adapter(GoodsSku::class.java, emptySet(),
        "sku")

    private val availableAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "available")

    private val customizeAdapter: JsonAdapter<RawJson> = moshi.adapter(RawJson::class.java,
        emptySet(), "customize")

    /**
     * Each local starts null and is overwritten on every match, so if a name appears twice the
     * last value wins. An explicit JSON null for id, product_name, count, sku or is_available
     * throws at once via unexpectedNull. Leaving one of them out throws missingProperty when the
     * object is built.
     */
    override fun fromJson(reader: JsonReader): ShoppingCartGoods {
        reader.beginObject()
        var id: String? = null
        var name: String? = null
        var count: Int? = null
        var coverUrl: String? = null
        var sku: GoodsSku? = null
        var available: Boolean? = null
        var unavailableDesc: String? = null
        var customize: RawJson? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 ->
                    name = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "product_name", reader)
                2 ->
                    count = countAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
                3 ->
                    coverUrl = coverUrlAdapter.fromJson(reader)
                4 ->
                    sku = skuAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sku", "sku", reader)
                5 ->
                    available = availableAdapter.fromJson(reader) ?: throw Util.unexpectedNull("available", "is_available", reader)
                6 ->
                    unavailableDesc = coverUrlAdapter.fromJson(reader)
                7 ->
                    customize = customizeAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be skipped too, or the next selectName would try to read it
                    // as a name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing cover_image, unavailable_desc and customize stay null rather than failing.
        return ShoppingCartGoods(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "product_name", reader),
            count = count ?: throw Util.missingProperty("count", "count", reader),
            coverUrl = coverUrl,
            sku = sku ?: throw Util.missingProperty("sku", "sku", reader),
            available = available ?: throw Util.missingProperty("available", "is_available",
                reader),
            unavailableDesc = unavailableDesc,
            customize = customize
        )
    }

    override fun toJson(writer: JsonWriter, value_: ShoppingCartGoods?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.idAdapter.toJson(writer, value_.id)
        writer.name("product_name")
        this.idAdapter.toJson(writer, value_.name)
        writer.name("count")
        this.countAdapter.toJson(writer, value_.count)
        writer.name("cover_image")
        this.coverUrlAdapter.toJson(writer, value_.coverUrl)
        writer.name("sku")
        this.skuAdapter.toJson(writer, value_.sku)
        writer.name("is_available")
        this.availableAdapter.toJson(writer, value_.available)
        writer.name("unavailable_desc")
        this.coverUrlAdapter.toJson(writer, value_.unavailableDesc)
        writer.name("customize")
        this.customizeAdapter.toJson(writer, value_.customize)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "ShoppingCartGoods" + ")"
    }
}
