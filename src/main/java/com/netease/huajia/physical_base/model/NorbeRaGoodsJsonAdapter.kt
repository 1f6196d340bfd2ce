/*
 * Converts NorbeRaGoods to and from JSON by hand with Moshi's streaming reader and writer. The
 * constructor asks the Moshi instance for one delegate adapter per field type. fromJson and toJson
 * then route each key through the matching delegate. Reading collects fields into local nullables
 * and checks the required ones after the object closes. Writing emits all eight keys in a fixed
 * order.
 */
package com.netease.huajia.physical_base.model

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NorbeRaGoodsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NorbeRaGoods>() {
    /**
     * The key order here sets the indexes that the when in fromJson matches on, with id at 0 and
     * user at 7. Reordering these names without also reordering the branches would put values into
     * the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "name", "stock_limit_desc", "sales_icon", "price", "stock", "cover_image", "user",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val saleDescAdapter: JsonAdapter<GoodsSaleDesc?> =
        moshi.adapter(GoodsSaleDesc::class.java, emptySet(), "saleDesc")

    private val saleIconAdapter: JsonAdapter<GoodsSaleIcon?> =
        moshi.adapter(GoodsSaleIcon::class.java, emptySet(), "saleIcon")

    private val priceAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "priceCents")

    /**
     * Built from the boxed Long type so that a JSON null stock decodes to null. The price adapter,
     * by contrast, is built from Kotlin's primitive Long class.
     */
    private val nullableStockAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "stock")


    private val coverImageAdapter: JsonAdapter<Media> =
        moshi.adapter(Media::class.java, emptySet(), "coverImage")

    private val sellerAdapter: JsonAdapter<BasicUser?> =
        moshi.adapter(BasicUser::class.java, emptySet(), "seller")

    /**
     * The required keys are id, name, price and cover_image, and reading fails when one of them
     * holds null or never appears. Optional keys stay null in either case. If a key repeats, the
     * later value wins. Example:
     * {"id":"g1","name":"Pin","price":1999,"cover_image":{...},"extra":1} builds goods with
     * priceCents 1999 and null optional fields, while "extra" maps to -1 and is skipped.
     */
    override fun fromJson(reader: JsonReader): NorbeRaGoods {
        var id: String? = null
        var name: String? = null
        var saleDesc: GoodsSaleDesc? = null
        var saleIcon: GoodsSaleIcon? = null
        var priceCents: Long? = null
        var stock: Long? = null
        var coverImage: Media? = null
        var seller: BasicUser? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                2 -> {
                    saleDesc = saleDescAdapter.fromJson(reader)
                }
                3 -> {
                    saleIcon = saleIconAdapter.fromJson(reader)
                }
                4 -> {
                    priceCents =
                        priceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priceCents", "price", reader)
                }
                5 -> {
                    stock =
                        nullableStockAdapter.fromJson(reader)
                }
                6 -> {
                    coverImage =
                        coverImageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("coverImage", "cover_image", reader)
                }
                7 -> {
                    seller = sellerAdapter.fromJson(reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // These checks run after endObject, so an absent required key is reported only once the
        // whole object has been consumed.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        if (priceCents == null) {
            throw Util.missingProperty("priceCents", "price", reader)
        }
        if (coverImage == null) {
            throw Util.missingProperty("coverImage", "cover_image", reader)
        }

        return NorbeRaGoods(
            id = id,
            name = name,
            saleDesc = saleDesc,
            saleIcon = saleIcon,
            priceCents = priceCents,
            stock = stock,
            coverImage = coverImage,
            seller = seller,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: NorbeRaGoods?
    ) {
        // A null goods value is rejected here. Callers that want null output must use the nullSafe
        // wrapper named in the message.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in declaration order, and optional fields pass null straight to their
        // delegate adapters.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("stock_limit_desc")
        saleDescAdapter.toJson(writer, value_.saleDesc)
        writer.name("sales_icon")
        saleIconAdapter.toJson(writer, value_.saleIcon)
        writer.name("price")
        priceAdapter.toJson(writer, value_.priceCents)
        writer.name("stock")
        nullableStockAdapter.toJson(writer, value_.stock)
        writer.name("cover_image")
        coverImageAdapter.toJson(writer, value_.coverImage)
        writer.name("user")
        sellerAdapter.toJson(writer, value_.seller)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(40) { append("GeneratedJsonAdapter(").append("NorbeRaGoods").append(')') }

}
