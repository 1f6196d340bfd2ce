/*
 * Converts the Goods edit payload between JSON objects and Goods instances, using Moshi's
 * streaming reader and writer and a per-type adapter for each field. In fromJson, the index that
 * selectName returns for each key picks where the value is stored. Six values are required: skuId,
 * sku, id, name, description and price. An explicit null for one of them throws unexpectedNull,
 * and a missing one throws missingProperty. A bit mask records whether the stock key was seen, and
 * that decides between a direct constructor call and a cached reflective default-argument
 * constructor. toJson writes all fourteen keys in a fixed order.
 */
package com.netease.huajia.physical_store.model

import app.json.RawJson
import app.nordanex.PublishStatus
import audit2.AuditStatus
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.physical_base.model.GoodsSku
import com.netease.huajia.physical_store.model.RalvoTroForEditPayload.Goods
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON parser for [RalvoTroForEditPayload.Goods].
 */
class RalvoTroForEditPayload_GoodsJsonAdapter(moshi: Moshi) :
    JsonAdapter<Goods>() {

    /**
     * The position of each name here is the branch number in fromJson's when, so inserting or
     * reordering a name shifts every branch; "stock" sits at index 8, matching the 0x100 mask bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "sku_id", "sku", "id", "name", "description", "price",
        "render_image", "shop_goods_images", "stock", "customize",
        "publish_status", "audit_status", "audit_title", "audit_reason",
    )

    /**
     * Shared by sku_id, id, name and description; the third argument only names the property in
     * Moshi's error message if no adapter can be found.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "skuId")
    private val goodsSkuAdapter: JsonAdapter<GoodsSku> = moshi.adapter(GoodsSku::class.java, emptySet(), "sku")
    /**
     * Uses the primitive long type, so a JSON null price comes back as null and is rejected by the
     * ?: throw in fromJson.
     */
    private val priceCentsAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "priceCents")
    private val mediaAdapter: JsonAdapter<Media> = moshi.adapter(Media::class.java, emptySet(), "designPreviewImage")
    private val goodsImagesAdapter: JsonAdapter<List<Media>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Media::class.java),
        emptySet(),
        "goodsImages",
    )
    /**
     * Uses the boxed Integer type so that a JSON null stock is accepted as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "stock")
    private val codegenAdapter: JsonAdapter<RawJson> = moshi.adapter(RawJson::class.java, emptySet(), "customize")
    private val publishStatusAdapter: JsonAdapter<PublishStatus> = moshi.adapter(PublishStatus::class.java, emptySet(), "publishStatus")
    private val auditStatusAdapter: JsonAdapter<AuditStatus> = moshi.adapter(AuditStatus::class.java, emptySet(), "auditStatus")
    /**
     * Shared by audit_title and audit_reason.
     */
    private val auditStatusTitleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "auditStatusTitle")

    @Volatile
    private var constructorRef: Constructor<Goods>? = null

    override fun fromJson(reader: JsonReader): Goods {
        reader.beginObject()
        var skuId: String? = null
        var sku: GoodsSku? = null
        var id: String? = null
        var name: String? = null
        var description: String? = null
        var price: Long? = null
        var renderImage: Media? = null
        var shopGoodsImages: List<Media>? = null
        var stock: Int? = null
        var customize: RawJson? = null
        var publishStatus: PublishStatus? = null
        var auditStatus: AuditStatus? = null
        var auditTitle: String? = null
        var auditReason: String? = null
        // Holds one bit per constructor parameter, where a set bit asks the synthetic constructor
        // to use that parameter's default; it starts as all ones, and only the stock branch clears
        // a bit.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // If a key repeats, the later value overwrites the earlier one.
                0 -> skuId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("skuId", "sku_id", reader)
                1 -> sku = goodsSkuAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sku", "sku", reader)
                2 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                3 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)
                4 -> description = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("description", "description", reader)
                5 -> price = priceCentsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("priceCents", "price", reader)
                // Nullable fields take null or a missing key without any check.
                6 -> renderImage = mediaAdapter.fromJson(reader)
                7 -> shopGoodsImages = goodsImagesAdapter.fromJson(reader)
                // Clearing bit 8 turns -1 into 0xFFFFFEFF, which marks stock as explicitly
                // supplied, even when its value is null.
                8 -> { stock = nullableIntAdapter.fromJson(reader); mask = mask and 0x100.inv() }
                9 -> customize = codegenAdapter.fromJson(reader)
                10 -> publishStatus = publishStatusAdapter.fromJson(reader)
                11 -> auditStatus = auditStatusAdapter.fromJson(reader)
                12 -> auditTitle = auditStatusTitleAdapter.fromJson(reader)
                13 -> auditReason = auditStatusTitleAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Example: if stock was present, mask equals ~0x100 and the constructor is called
        // directly; if stock was absent, mask stays -1 and the reflective path lets stock take its
        // declared default.
        return if (mask == 0x100.inv()) {
            @Suppress("UNCHECKED_CAST")
            Goods(
                skuId = skuId ?: throw Util.missingProperty("skuId", "sku_id", reader),
                sku = sku ?: throw Util.missingProperty("sku", "sku", reader),
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                description = description ?: throw Util.missingProperty("description", "description", reader),
                priceCents = price ?: throw Util.missingProperty("priceCents", "price", reader),
                designPreviewImage = renderImage,
                goodsImages = shopGoodsImages,
                stock = stock,
                customize = customize,
                publishStatus = publishStatus,
                auditStatus = auditStatus,
                auditStatusTitle = auditTitle,
                auditStatusReason = auditReason,
            )
        } else {
            // Looks up the synthetic constructor, which takes the fourteen properties followed by
            // the Int mask and the default-constructor marker type.
            var constructor = constructorRef
            if (constructor == null) {
                constructor = Goods::class.java.getDeclaredConstructor(
                    String::class.java, GoodsSku::class.java, String::class.java,
                    String::class.java, String::class.java, Long::class.javaPrimitiveType,
                    Media::class.java, List::class.java, Int::class.javaObjectType,
                    RawJson::class.java, PublishStatus::class.java, AuditStatus::class.java,
                    String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
                )
                constructorRef = constructor
            }
            // A missing required field throws missingProperty while the arguments are being
            // evaluated, so no instance is created.
            constructor.newInstance(
                skuId ?: throw Util.missingProperty("skuId", "sku_id", reader),
                sku ?: throw Util.missingProperty("sku", "sku", reader),
                id ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                description ?: throw Util.missingProperty("description", "description", reader),
                price ?: throw Util.missingProperty("priceCents", "price", reader),
                renderImage,
                shopGoodsImages,
                stock,
                customize,
                publishStatus,
                auditStatus,
                auditTitle,
                auditReason,
                mask,
                null,
            )
        }
    }

    /**
     * Rejects a null value; callers that need nulls wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: Goods?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including nullable ones; whether null values actually appear in
        // the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("sku_id"); stringAdapter.toJson(writer, value.skuId)
        writer.name("sku"); goodsSkuAdapter.toJson(writer, value.sku)
        writer.name("id"); stringAdapter.toJson(writer, value.id)
        writer.name("name"); stringAdapter.toJson(writer, value.name)
        writer.name("description"); stringAdapter.toJson(writer, value.description)
        writer.name("price"); priceCentsAdapter.toJson(writer, value.priceCents)
        writer.name("render_image"); mediaAdapter.toJson(writer, value.designPreviewImage)
        writer.name("shop_goods_images"); goodsImagesAdapter.toJson(writer, value.goodsImages)
        writer.name("stock"); nullableIntAdapter.toJson(writer, value.stock)
        writer.name("customize"); codegenAdapter.toJson(writer, value.customize)
        writer.name("publish_status"); publishStatusAdapter.toJson(writer, value.publishStatus)
        writer.name("audit_status"); auditStatusAdapter.toJson(writer, value.auditStatus)
        writer.name("audit_title"); auditStatusTitleAdapter.toJson(writer, value.auditStatusTitle)
        writer.name("audit_reason"); auditStatusTitleAdapter.toJson(writer, value.auditStatusReason)
        writer.endObject()
    }

    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("RalvoTroForEditPayload.Goods").append(')')
    }
}
