/*
 * Maps one cart goods entry between a JSON object and a Goods value, using eight fixed keys. id,
 * product_name and sku are required: each must be present and non-null, or fromJson throws. The
 * other five keys are optional; when they are absent or null, their fields stay null. Unknown keys
 * are skipped. toJson writes all eight keys in the same order as the options list.
 */
package com.netease.huajia.physical_store.model

import com.netease.huajia.physical_base.model.GoodsSku
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.json.RawJson

class ShoppingCartForStorePayload_GoodsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ShoppingCartForStorePayload.Goods>() {
    /**
     * The index of each name here is the number that selectName returns, so this order must stay
     * in step with the when branches in fromJson; for example, "sku" is index 5.
     */
    private val options = JsonReader.Options.of(
        *arrayOf(
            "id",
            "product_name",
            "cover_image",
            "cover_image_width",
            "cover_image_height",
            "sku",
            "unavailable_desc",
            "customize",
        ),
    )

    /**
     * Shared by id and product_name; "id" is only the label moshi uses in error messages.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")

    /**
     * Shared by cover_image and unavailable_desc, both of which may be null.
     */
    private val nullableStringAdapter =
        moshi.adapter<String?>(
            String::class.java,
            emptySet(),
            "coverUrl",
        )

    /**
     * javaObjectType asks for the boxed Integer adapter so a null width or height can be
     * represented; width and height share this adapter.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(
        Int::class.javaObjectType,
        emptySet(),
        "coverImageWidthPx",
    )

    private val goodsSkuAdapter = moshi.adapter<GoodsSku>(GoodsSku::class.java, emptySet(), "sku")

    private val customizeAdapter =
        moshi.adapter<RawJson?>(RawJson::class.java, emptySet(), "customize")

    override fun fromJson(reader: JsonReader): ShoppingCartForStorePayload.Goods {
        // Every local starts as null, meaning "not seen yet"; a duplicate key overwrites the
        // earlier value.
        var id: String? = null
        var name: String? = null
        var coverUrl: String? = null
        var coverImageWidthPx: Int? = null
        var coverImageHeightPx: Int? = null
        var sku: GoodsSku? = null
        var unavailableDesc: String? = null
        var customize: RawJson? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For the required keys, an explicit JSON null throws unexpectedNull, naming both
                // the property and the JSON key; for example, "product_name": null reports the
                // property name and the key product_name.
                0 ->
                    id =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("id", "id", reader)
                1 ->
                    name =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("name", "product_name", reader)
                // For optional keys, an explicit null and a missing key give the same result, so
                // the two cases cannot be told apart after parsing.
                2 -> coverUrl = nullableStringAdapter.fromJson(reader)
                3 -> coverImageWidthPx = nullableIntAdapter.fromJson(reader)
                4 -> coverImageHeightPx = nullableIntAdapter.fromJson(reader)
                5 ->
                    sku = goodsSkuAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sku", "sku", reader)
                6 -> unavailableDesc = nullableStringAdapter.fromJson(reader)
                7 -> customize = customizeAdapter.fromJson(reader)
                // Unknown name: skip it together with its value.
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key that never appeared throws missingProperty; for example,
        // {"id":"1","product_name":"a"} with no sku fails on sku even though the other two are
        // set.
        return ShoppingCartForStorePayload.Goods(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "product_name", reader),
            coverUrl = coverUrl,
            coverImageWidthPx = coverImageWidthPx,
            coverImageHeightPx = coverImageHeightPx,
            sku = sku ?: throw Util.missingProperty("sku", "sku", reader),
            unavailableDesc = unavailableDesc,
            customize = customize,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: ShoppingCartForStorePayload.Goods?,
    ) {
        // Null values are rejected here; callers must wrap the adapter with nullSafe to write a
        // nullable Goods.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("product_name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("cover_image")
        nullableStringAdapter.toJson(writer, value_.coverUrl)
        writer.name("cover_image_width")
        nullableIntAdapter.toJson(writer, value_.coverImageWidthPx)
        writer.name("cover_image_height")
        nullableIntAdapter.toJson(writer, value_.coverImageHeightPx)
        writer.name("sku")
        goodsSkuAdapter.toJson(writer, value_.sku)
        writer.name("unavailable_desc")
        nullableStringAdapter.toJson(writer, value_.unavailableDesc)
        writer.name("customize")
        customizeAdapter.toJson(writer, value_.customize)
        writer.endObject()
    }

    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("ShoppingCartForStorePayload.Goods").append(')')
    }
}
