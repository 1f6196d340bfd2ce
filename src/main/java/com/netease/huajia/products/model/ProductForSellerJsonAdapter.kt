/*
 * Converts between the JSON object for a seller's product and ProductForSeller using Moshi.
 * fromJson matches each key against a fixed options table and hands each value to a per-type
 * adapter created once in the constructor. While reading, it records in two bit masks which
 * default-bearing properties were present. If all of them were present, it calls the primary
 * constructor. Otherwise it calls the Kotlin default-arguments constructor through reflection and
 * caches that constructor in a volatile field. toJson writes all 36 keys, in the same order as the
 * options table, from the matching properties.
 */
package com.netease.huajia.products.model

import audit2.AuditStatus
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import app.product.model.ProductStatus
import app.status3.HeatingState
import app.status3.SaleState

/**
 * Every delegate adapter is fetched from the given Moshi once, at construction, so one adapter
 * instance serves any number of later reads and writes.
 */
class ProductForSellerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductForSeller>() {
    /**
     * The position of each name here is the index that selectName returns. The when branches in
     * fromJson and the mask bit numbers depend on that index: "id" is 0 and "unpublish_tip" is 35.
     * Inserting or reordering a name shifts every later index, so the branches and masks must
     * change with it. Several keys differ from their property names; for example, "category" maps
     * to productType and "delivery_delay_desc" maps to productAttributeTag.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "price",
            "cover_image", "category_desc", "sold_count", "view_count", "share_count",
            "follow_count", "detailed_publish_status_desc",
            "replenishment_subscribe_count", "to_be_paid_count", "last_publish_time",
            "desire_count", "auto_delivery", "delivery_delay", "artwork_authority_scope_desc",
            "stock", "publish_status", "publish_status_desc", "user", "has_related_orders",
            "scheduled_sale_time", "sale_status", "audit_status", "audit_reason",
            "audit_title", "category", "delivery_delay_desc", "goods_stat_url", "auction",
            "goods_auction_info", "subscription_count", "expose_heat_status",
            "expose_heat_detail_url", "unpublish_tip")

    /**
     * Shared by id, name and category_desc, which are all required, so a null result makes
     * fromJson throw. The third argument to adapter is a property name that Moshi uses only in its
     * error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "id")

    /**
     * In Kotlin, Long::class.java is the primitive long class; this adapter serves only the
     * required price.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java,
            emptySet(), "priceCents")

    private val mediaAdapter: JsonAdapter<Media> = moshi.adapter<Media>(Media::class.java,
            emptySet(), "coverUrl")

    /**
     * javaObjectType gives the boxed java.lang.Long, so the adapter can produce null. It is shared
     * by every optional count and time field.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
            emptySet(), "soldCount")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "detailedPublishStatusDesc")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "replenishNoticeNum")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
            emptySet(), "isAutoDelivery")

    private val publishStatusAdapter: JsonAdapter<ProductStatus?> = moshi.adapter<ProductStatus?>(ProductStatus::class.java,
            emptySet(), "publishStatus")

    private val userAdapter: JsonAdapter<BasicUser?> = moshi.adapter<BasicUser?>(BasicUser::class.java,
            emptySet(), "sellerUser")

    private val scheduledSaleStatusAdapter: JsonAdapter<SaleState?> = moshi.adapter<SaleState?>(SaleState::class.java,
            emptySet(), "scheduledSaleStatus")

    private val auditStatusAdapter: JsonAdapter<AuditStatus?> = moshi.adapter<AuditStatus?>(AuditStatus::class.java,
            emptySet(), "auditStatus")

    private val productTypeAdapter: JsonAdapter<ProductType?> = moshi.adapter<ProductType?>(ProductType::class.java,
            emptySet(), "productType")

    private val auctioningStateInfoAdapter: JsonAdapter<ProductAuctioningStateInfo?> = moshi.adapter<ProductAuctioningStateInfo?>(ProductAuctioningStateInfo::class.java,
            emptySet(), "auctioningStateInfo")

    private val goodsAuctionInfoAdapter: JsonAdapter<ProductGoodsAuctionInfo?> = moshi.adapter<ProductGoodsAuctionInfo?>(ProductGoodsAuctionInfo::class.java,
            emptySet(), "goodsAuctionInfo")

    private val heatingStatusAdapter: JsonAdapter<HeatingState?> = moshi.adapter<HeatingState?>(HeatingState::class.java,
            emptySet(), "heatingStatus")

    @Volatile
    private var cachedConstructor: Constructor<ProductForSeller>? = null

    /**
     * Reads one JSON object into a ProductForSeller. Unknown keys are skipped, and a repeated key
     * keeps its last value. id, name, price, cover_image and category_desc must be present and
     * non-null; otherwise Moshi's Util builds a JsonDataException, which is thrown.
     */
    override fun fromJson(reader: JsonReader): ProductForSeller {
        // One bit per property that has a default value; the bit is cleared once the property is read
        var mask0 = -1
        // Covers option indexes 32 to 35 as bits 0 to 3, so "expose_heat_status" (index 33) clears
        // bit 1.
        var mask1 = -1

        reader.beginObject()

        // Every local starts as null. After the loop, null means either the key was absent or it
        // came with a JSON null. Only the masks tell these two cases apart, and only for
        // default-bearing properties.
        var id: String? = null
        var name: String? = null
        var price: Long? = null
        var coverImage: Media? = null
        var categoryDesc: String? = null
        var soldCount: Long? = null
        var viewCount: Long? = null
        var shareCount: Long? = null
        var followCount: Long? = null
        var detailedPublishStatusDesc: String? = null
        var replenishNoticeNum: Int? = null
        var unpaidOrdersCount: Int? = null
        var lastPublishTimeSecs: Long? = null
        var wishListCount: Long? = null
        var isAutoDelivery: Boolean? = null
        var deliveryDelay: Long? = null
        var artworkAuthorityScopeDesc: String? = null
        var stock: Long? = null
        var publishStatus: ProductStatus? = null
        var publishStatusDesc: String? = null
        var sellerUser: BasicUser? = null
        var hasRelatedOrders: Boolean? = null
        var scheduledSaleTimeSecs: Long? = null
        var scheduledSaleStatus: SaleState? = null
        var auditStatus: AuditStatus? = null
        var auditReason: String? = null
        var auditTitle: String? = null
        var productType: ProductType? = null
        var productAttributeTag: String? = null
        var productDataUrl: String? = null
        var auctioningStateInfo: ProductAuctioningStateInfo? = null
        var goodsAuctionInfo: ProductGoodsAuctionInfo? = null
        var subscriptionCount: Long? = null
        var heatingStatus: HeatingState? = null
        var heatingDetailUrl: String? = null
        var tipForUnpublish: String? = null

        // selectName returns the matching index into options, or -1 when the next key is not in
        // the table.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is dropped together with its whole value, including any
                    // nested object or array, so the reader stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null for a required key fails here at once; an absent
                    // required key is caught only after the loop.
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull(
                            "id", "id",
                            reader
                        )
                    }
                }

                1 -> {
                    name =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "name",
                                "name", reader
                            )
                }

                2 -> {
                    price = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "priceCents", "price",
                            reader
                        )
                }

                3 -> {
                    coverImage = mediaAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "coverUrl", "cover_image",
                            reader
                        )
                }

                4 -> {
                    categoryDesc =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "categoryDesc",
                                "category_desc", reader
                            )
                }

                // These optional properties never touch the masks, so leaving them out never
                // forces the reflective constructor. An absent key and a JSON null both leave them
                // null.
                5 -> soldCount = nullableLongAdapter.fromJson(reader)
                6 -> viewCount = nullableLongAdapter.fromJson(reader)
                7 -> shareCount = nullableLongAdapter.fromJson(reader)
                8 -> followCount = nullableLongAdapter.fromJson(reader)
                9 -> {
                    detailedPublishStatusDesc = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared whenever the key is present, even when its value is JSON
                    // null. A null sent in the body is therefore passed on as null, and the
                    // property's default is not used.
                    mask0 = mask0 and (1 shl 9).inv()
                }
                10 -> {
                    replenishNoticeNum = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 10).inv()
                }
                11 -> {
                    unpaidOrdersCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 11).inv()
                }
                12 -> {
                    lastPublishTimeSecs = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 12).inv()
                }
                13 -> wishListCount = nullableLongAdapter.fromJson(reader)
                14 -> {
                    isAutoDelivery = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 14).inv()
                }
                15 -> {
                    deliveryDelay = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 15).inv()
                }
                16 -> {
                    artworkAuthorityScopeDesc = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 16).inv()
                }
                17 -> {
                    stock = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 17).inv()
                }
                18 -> {
                    publishStatus = publishStatusAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 18).inv()
                }
                19 -> {
                    publishStatusDesc = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 19).inv()
                }
                20 -> {
                    sellerUser = userAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 20).inv()
                }
                21 -> {
                    hasRelatedOrders = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 21).inv()
                }
                22 -> scheduledSaleTimeSecs = nullableLongAdapter.fromJson(reader)
                23 -> scheduledSaleStatus = scheduledSaleStatusAdapter.fromJson(reader)
                24 -> {
                    auditStatus = auditStatusAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 24).inv()
                }
                25 -> {
                    auditReason = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 25).inv()
                }
                26 -> {
                    auditTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 26).inv()
                }
                27 -> productType = productTypeAdapter.fromJson(reader)
                28 -> {
                    productAttributeTag = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 28).inv()
                }
                29 -> {
                    productDataUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 29).inv()
                }
                30 -> {
                    auctioningStateInfo = auctioningStateInfoAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 30).inv()
                }
                31 -> {
                    goodsAuctionInfo = goodsAuctionInfoAdapter.fromJson(reader)
                    // Index 31 is the sign bit of mask0: (1 shl 31).inv() is 0x7fffffff, so
                    // clearing this bit makes mask0 non-negative.
                    mask0 = mask0 and (1 shl 31).inv()
                }
                // This is bit 0 of mask1, which is never cleared, and the check after the loop
                // expects it to stay set.
                32 -> subscriptionCount = nullableLongAdapter.fromJson(reader)
                33 -> {
                    heatingStatus = heatingStatusAdapter.fromJson(reader)
                    // Option index 33 minus 32 gives bit 1 of mask1.
                    mask1 = mask1 and (1 shl 1).inv()
                }
                34 -> {
                    heatingDetailUrl = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and (1 shl 2).inv()
                }
                35 -> {
                    tipForUnpublish = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and (1 shl 3).inv()
                }
            }
        }
        reader.endObject()
        // Every property with a default value was present, so the primary constructor can be used
        return if (mask0 == 0x08c021ff && mask1 == -15) {
            // Absent required keys are rejected only here, after the whole object has been
            // consumed. These checks also let the compiler treat the locals as non-null in the
            // constructor call.
            if (id == null)
                throw Util.missingProperty("id", "id", reader)
            if (name == null)
                throw Util.missingProperty("name", "name", reader)
            if (price == null)
                throw Util.missingProperty("priceCents", "price", reader)
            if (coverImage == null)
                throw Util.missingProperty("coverUrl", "cover_image", reader)
            if (categoryDesc == null)
                throw Util.missingProperty("categoryDesc", "category_desc", reader)
            ProductForSeller(id, name, price, coverImage, categoryDesc, soldCount, viewCount,
                shareCount, followCount, detailedPublishStatusDesc, replenishNoticeNum,
                unpaidOrdersCount, lastPublishTimeSecs, wishListCount, isAutoDelivery,
                deliveryDelay, artworkAuthorityScopeDesc, stock, publishStatus, publishStatusDesc,
                sellerUser, hasRelatedOrders, scheduledSaleTimeSecs, scheduledSaleStatus,
                auditStatus, auditReason, auditTitle, productType, productAttributeTag,
                productDataUrl, auctioningStateInfo, goodsAuctionInfo, subscriptionCount,
                heatingStatus, heatingDetailUrl, tipForUnpublish)
        } else {
            // The type list must match the synthetic constructor exactly: the 36 property types
            // (price as primitive long), then two primitive ints for the masks, then the
            // default-constructor marker. Any mismatch makes getDeclaredConstructor throw
            // NoSuchMethodException.
            val constructor: Constructor<ProductForSeller> = cachedConstructor ?: run {
                val arrayOfClass = arrayOf<Class<*>?>(
                    String::class.java, String::class.java, Long::class.javaPrimitiveType, Media::class.java, String::class.java,
                    Long::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType,
                    String::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType,
                    Boolean::class.javaObjectType, Long::class.javaObjectType, String::class.java, Long::class.javaObjectType,
                    ProductStatus::class.java, String::class.java, BasicUser::class.java, Boolean::class.javaObjectType, Long::class.javaObjectType,
                    SaleState::class.java, AuditStatus::class.java, String::class.java, String::class.java,
                    ProductType::class.java, String::class.java, String::class.java, ProductAuctioningStateInfo::class.java,
                    ProductGoodsAuctionInfo::class.java, Long::class.javaObjectType, HeatingState::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                val cls1 = ProductForSeller::class.java
                cls1.getDeclaredConstructor(*arrayOfClass).also {
                    cachedConstructor = it
                }
            }

            // The same required checks as in the primary branch run here, so an absent required
            // key fails before any instance is created.
            if (id == null)
                throw Util.missingProperty("id", "id", reader)
            if (name == null)
                throw Util.missingProperty("name", "name", reader)
            if (price == null)
                throw Util.missingProperty("priceCents", "price", reader)
            if (coverImage == null)
                throw Util.missingProperty("coverUrl", "cover_image", reader)
            if (categoryDesc == null)
                throw Util.missingProperty("categoryDesc", "category_desc", reader)

            // Values must follow the order of the type list: the 36 property values, then mask0
            // and mask1, then null for the marker parameter. A bit still set in a mask makes the
            // synthetic constructor use that parameter's default; bits for parameters without
            // defaults are ignored.
            val arrayOfObject = arrayOf<Any?>(
                id, name, price,
                coverImage, categoryDesc, soldCount,
                viewCount, shareCount, followCount,
                detailedPublishStatusDesc, replenishNoticeNum, unpaidOrdersCount,
                lastPublishTimeSecs, wishListCount, isAutoDelivery,
                deliveryDelay, artworkAuthorityScopeDesc, stock,
                publishStatus, publishStatusDesc, sellerUser,
                hasRelatedOrders, scheduledSaleTimeSecs, scheduledSaleStatus,
                auditStatus, auditReason, auditTitle,
                productType, productAttributeTag, productDataUrl,
                auctioningStateInfo, goodsAuctionInfo, subscriptionCount,
                heatingStatus, heatingDetailUrl, tipForUnpublish,
                mask0, mask1,
                null
            )

            // Any exception thrown inside the constructor arrives wrapped in
            // InvocationTargetException.
            constructor.newInstance(*arrayOfObject)
        }
    }

    /**
     * Writes each property under its JSON key, in options order. A null product is rejected; wrap
     * the adapter with nullSafe() to write null. Whether null properties appear as JSON null or
     * are left out depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: ProductForSeller?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("price")
        longAdapter.toJson(writer, value_.priceCents)
        writer.name("cover_image")
        mediaAdapter.toJson(writer, value_.coverUrl)
        writer.name("category_desc")
        stringAdapter.toJson(writer, value_.categoryDesc)
        writer.name("sold_count")
        nullableLongAdapter.toJson(writer, value_.soldCount)
        writer.name("view_count")
        nullableLongAdapter.toJson(writer, value_.viewCount)
        writer.name("share_count")
        nullableLongAdapter.toJson(writer, value_.shareCount)
        writer.name("follow_count")
        nullableLongAdapter.toJson(writer, value_.followCount)
        writer.name("detailed_publish_status_desc")
        nullableStringAdapter.toJson(writer, value_.detailedPublishStatusDesc)
        writer.name("replenishment_subscribe_count")
        nullableIntAdapter.toJson(writer, value_.replenishNoticeNum)
        writer.name("to_be_paid_count")
        nullableIntAdapter.toJson(writer, value_.unpaidOrdersCount)
        writer.name("last_publish_time")
        nullableLongAdapter.toJson(writer, value_.lastPublishTimeSecs)
        writer.name("desire_count")
        nullableLongAdapter.toJson(writer, value_.wishListCount)
        writer.name("auto_delivery")
        nullableBooleanAdapter.toJson(writer, value_.isAutoDelivery)
        writer.name("delivery_delay")
        // Here the key and property names differ, as they also do for category,
        // delivery_delay_desc and goods_stat_url. When renaming, keep each key in step with its
        // entry in options.
        nullableLongAdapter.toJson(writer, value_.deliveryTimeTillDeadlineHours)
        writer.name("artwork_authority_scope_desc")
        nullableStringAdapter.toJson(writer, value_.artworkAuthorityScopeDesc)
        writer.name("stock")
        nullableLongAdapter.toJson(writer, value_.stock)
        writer.name("publish_status")
        publishStatusAdapter.toJson(writer, value_.publishStatus)
        writer.name("publish_status_desc")
        nullableStringAdapter.toJson(writer, value_.publishStatusDesc)
        writer.name("user")
        userAdapter.toJson(writer, value_.sellerUser)
        writer.name("has_related_orders")
        nullableBooleanAdapter.toJson(writer, value_.hasRelatedOrders)
        writer.name("scheduled_sale_time")
        nullableLongAdapter.toJson(writer, value_.scheduledSaleTimeSecs)
        writer.name("sale_status")
        scheduledSaleStatusAdapter.toJson(writer, value_.scheduledSaleStatus)
        writer.name("audit_status")
        auditStatusAdapter.toJson(writer, value_.auditStatus)
        writer.name("audit_reason")
        nullableStringAdapter.toJson(writer, value_.auditReason)
        writer.name("audit_title")
        nullableStringAdapter.toJson(writer, value_.auditTitle)
        writer.name("category")
        productTypeAdapter.toJson(writer, value_.productType)
        writer.name("delivery_delay_desc")
        nullableStringAdapter.toJson(writer, value_.productAttributeTag)
        writer.name("goods_stat_url")
        nullableStringAdapter.toJson(writer, value_.productDataUrl)
        writer.name("auction")
        auctioningStateInfoAdapter.toJson(writer, value_.auctioningStateInfo)
        writer.name("goods_auction_info")
        goodsAuctionInfoAdapter.toJson(writer, value_.goodsAuctionInfo)
        writer.name("subscription_count")
        nullableLongAdapter.toJson(writer, value_.subscriptionCount)
        writer.name("expose_heat_status")
        heatingStatusAdapter.toJson(writer, value_.heatingStatus)
        writer.name("expose_heat_detail_url")
        nullableStringAdapter.toJson(writer, value_.heatingDetailUrl)
        writer.name("unpublish_tip")
        nullableStringAdapter.toJson(writer, value_.tipForUnpublish)
        writer.endObject()
    }

    /**
     * This text names the target type and appears wherever the adapter is printed.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(ProductForSeller)"
    }
}
