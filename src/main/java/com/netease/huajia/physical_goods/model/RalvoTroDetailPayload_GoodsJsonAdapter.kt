/*
 * Decodes a JSON object into a RalvoTroDetailPayload.Goods and encodes one back, handing each
 * field to a child adapter taken from the Moshi instance given to the constructor. fromJson walks
 * the object once and matches each key against the options table by index. It keeps each decoded
 * value in a local variable, and only after endObject does it check the required fields and build
 * Goods with named arguments. toJson writes all thirteen keys back in the options order. The
 * instance holds only the options table and the child adapters, all set in the constructor.
 */
package com.netease.huajia.physical_goods.model

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.physical_base.model.DorvoVio
import com.netease.huajia.physical_base.model.GoodsSaleDesc
import com.netease.huajia.physical_base.model.GoodsSaleIcon
import com.netease.huajia.physical_goods.model.RalvoTroDetailPayload.Goods
import com.netease.huajia.physical_goods.model.RalvoTroDetailPayload.Sku
import com.netease.huajia.physical_goods.model.RalvoTroDetailPayload.Specs
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Maps the JSON object for RalvoTroDetailPayload.Goods to Goods and back. Unknown keys are
 * skipped, and the eight non-null fields must be present and non-null.
 */
public class RalvoTroDetailPayload_GoodsJsonAdapter(moshi: Moshi) :
    JsonAdapter<Goods>() {
    /**
     * selectName returns the position of a key in this list, so this order must match the when
     * branches in fromJson. For example, "sku_list" is index 8 and lands in skuList. Inserting or
     * reordering a name without renumbering the branches would send values to the wrong field.
     * Several keys differ from their properties, such as "evaluations" for reviews,
     * "evaluation_count" for reviewTotalCount and "intro_images" for introductionImages.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "default_sku_id", "cover_image", "goods_images",
                "intro_images", "specification_images", "after_sale_images", "specs_list",
                "sku_list", "evaluations", "evaluation_count", "sales_desc", "sales_icon")

    /**
     * One String adapter serves both id and default_sku_id. The third argument to moshi.adapter is
     * a field name Moshi uses when describing a lookup failure, not a JSON key.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val mediaAdapter: JsonAdapter<Media> = moshi.adapter(Media::class.java,
            emptySet(), "cover")

    /**
     * goodsImagesAdapter and mediaListAdapter ask for the same List<Media> type and differ only in
     * the declared Kotlin nullability. That is why goods_images may stay null while the other
     * three image lists are checked.
     */
    private val goodsImagesAdapter: JsonAdapter<List<Media>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Media::class.java),
            emptySet(), "goodsImages")

    private val mediaListAdapter: JsonAdapter<List<Media>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Media::class.java),
            emptySet(), "introductionImages")

    private val specsListAdapter: JsonAdapter<List<Specs>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Specs::class.java),
            emptySet(), "specsList")

    private val skuListAdapter: JsonAdapter<List<Sku>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Sku::class.java),
            emptySet(), "skuList")

    private val reviewsAdapter: JsonAdapter<List<DorvoVio>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, DorvoVio::class.java),
            emptySet(), "reviews")

    /**
     * Int::class.javaObjectType requests the boxed Integer adapter, so evaluation_count may be
     * absent or JSON null and reviewTotalCount then stays null.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "reviewTotalCount")

    private val salesDescAdapter: JsonAdapter<GoodsSaleDesc?> =
            moshi.adapter(GoodsSaleDesc::class.java, emptySet(), "salesDesc")

    private val salesIconAdapter: JsonAdapter<GoodsSaleIcon?> =
            moshi.adapter(GoodsSaleIcon::class.java, emptySet(), "salesIcon")

    /**
     * The 54 is only an initial capacity for the builder. The result reads
     * GeneratedJsonAdapter(RalvoTroDetailPayload.Goods).
     */
    public override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("RalvoTroDetailPayload.Goods").append(')')
    }

    public override fun fromJson(reader: JsonReader): Goods {
        reader.beginObject()

        // Every local starts as null, meaning the key has not been seen. The missingProperty
        // checks after the loop rely on that marker for required fields, so a required local must
        // not be given a default here.
        var id: String? = null
        var defaultSkuId: String? = null
        var cover: Media? = null
        var goodsImages: List<Media>? = null
        var introductionImages: List<Media>? = null
        var specificationImages: List<Media>? = null
        var afterSaleImages: List<Media>? = null
        var specsList: List<Specs>? = null
        var skuList: List<Sku>? = null
        var reviews: List<DorvoVio>? = null
        var reviewTotalCount: Int? = null
        var salesDesc: GoodsSaleDesc? = null
        var salesIcon: GoodsSaleIcon? = null
        // A key that appears twice is decoded twice and the later value wins. For example,
        // {"id":"a","id":"b"} yields id "b".
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume an unmatched name, so skipName must run before
                    // skipValue discards the value, nested objects and arrays included.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // A present key holding JSON null fails here with unexpectedNull, which names
                    // both the property and the JSON key. An absent key is caught after the loop
                    // by missingProperty instead.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    defaultSkuId = stringAdapter.fromJson(reader)
                    if (defaultSkuId == null) {
                        throw Util.unexpectedNull("defaultSkuId", "default_sku_id",
                                reader)
                    }
                }
                2 -> {
                    cover = mediaAdapter.fromJson(reader)
                    if (cover == null) {
                        throw Util.unexpectedNull("cover", "cover_image", reader)
                    }
                }
                // No null check here: an absent or null goods_images both leave goodsImages null.
                3 -> goodsImages = goodsImagesAdapter.fromJson(reader)
                4 -> {
                    introductionImages = mediaListAdapter.fromJson(reader)
                    if (introductionImages == null) {
                        throw Util.unexpectedNull("introductionImages", "intro_images", reader)
                    }
                }
                5 -> {
                    specificationImages = mediaListAdapter.fromJson(reader)
                    if (specificationImages == null) {
                        throw Util.unexpectedNull("specificationImages", "specification_images", reader)
                    }
                }
                6 -> {
                    afterSaleImages = mediaListAdapter.fromJson(reader)
                    if (afterSaleImages == null) {
                        throw Util.unexpectedNull("afterSaleImages", "after_sale_images", reader)
                    }
                }
                7 -> {
                    specsList = specsListAdapter.fromJson(reader)
                    if (specsList == null) {
                        throw Util.unexpectedNull("specsList", "specs_list", reader)
                    }
                }
                8 -> {
                    skuList = skuListAdapter.fromJson(reader)
                    if (skuList == null) {
                        throw Util.unexpectedNull("skuList", "sku_list", reader)
                    }
                }
                9 -> {
                    // evaluations, evaluation_count, sales_desc and sales_icon are optional in the
                    // same way, and a null passes through unchanged.
                    reviews = reviewsAdapter.fromJson(reader)
                }
                10 -> {
                    reviewTotalCount = integerAdapter.fromJson(reader)
                }
                11 -> {
                    salesDesc = salesDescAdapter.fromJson(reader)
                }
                12 -> {
                    salesIcon = salesIconAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // These checks run in a fixed order, so when several required keys are missing only the
        // first one reached is reported; a body lacking both id and cover_image fails on id.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (defaultSkuId == null) {
            throw Util.missingProperty("defaultSkuId", "default_sku_id",
                        reader)
        }
        if (cover == null) {
            throw Util.missingProperty("cover", "cover_image", reader)
        }
        if (introductionImages == null) {
            throw Util.missingProperty("introductionImages", "intro_images", reader)
        }
        if (specificationImages == null) {
            throw Util.missingProperty("specificationImages", "specification_images", reader)
        }
        if (afterSaleImages == null) {
            throw Util.missingProperty("afterSaleImages", "after_sale_images", reader)
        }
        if (specsList == null) {
            throw Util.missingProperty("specsList", "specs_list", reader)
        }
        if (skuList == null) {
            throw Util.missingProperty("skuList", "sku_list", reader)
        }
        // Named arguments bind each local to its property whatever the constructor's parameter
        // order. After the checks above, the required locals are smart-cast to non-null.
        return Goods(
            id = id,
            defaultSkuId = defaultSkuId,
            cover = cover,
            goodsImages = goodsImages,
            introductionImages = introductionImages,
            specificationImages = specificationImages,
            afterSaleImages = afterSaleImages,
            specsList = specsList,
            skuList = skuList,
            reviews = reviews,
            reviewTotalCount = reviewTotalCount,
            salesDesc = salesDesc,
            salesIcon = salesIcon
        )
    }

    /**
     * value_ must not be null. Wrapping this adapter with nullSafe() turns a null into JSON null
     * instead of this exception.
     */
    public override fun toJson(writer: JsonWriter, value_: Goods?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each property is written under its JSON key, not its property name, and optional fields
        // are handed to their adapters as they are, null included.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("default_sku_id")
        stringAdapter.toJson(writer, value_.defaultSkuId)
        writer.name("cover_image")
        mediaAdapter.toJson(writer, value_.cover)
        writer.name("goods_images")
        goodsImagesAdapter.toJson(writer, value_.goodsImages)
        writer.name("intro_images")
        mediaListAdapter.toJson(writer, value_.introductionImages)
        writer.name("specification_images")
        mediaListAdapter.toJson(writer, value_.specificationImages)
        writer.name("after_sale_images")
        mediaListAdapter.toJson(writer, value_.afterSaleImages)
        writer.name("specs_list")
        specsListAdapter.toJson(writer, value_.specsList)
        writer.name("sku_list")
        skuListAdapter.toJson(writer, value_.skuList)
        writer.name("evaluations")
        reviewsAdapter.toJson(writer, value_.reviews)
        writer.name("evaluation_count")
        integerAdapter.toJson(writer, value_.reviewTotalCount)
        writer.name("sales_desc")
        salesDescAdapter.toJson(writer, value_.salesDesc)
        writer.name("sales_icon")
        salesIconAdapter.toJson(writer, value_.salesIcon)
        writer.endObject()
    }
}
