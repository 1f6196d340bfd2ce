/*
 * Holds one product as its seller sees it, decoded from JSON by a Moshi-generated adapter and
 * passed between Android components as a Parcelable. writeToParcel and
 * ProductForSellerCreator.createFromParcel form a matched pair that must handle the same fields in
 * the same order. Nullable numbers, booleans, enums and the two nested auction objects are
 * preceded by an int presence marker. Strings and the Parcelable fields rely on Parcel's own null
 * handling. The companion's create builds a sample instance from fixed placeholder values, and
 * pagingItemId exposes the id as the key the paging list uses.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import audit2.AuditStatus
import android.os.Parcel
import android.os.Parcelable
import app.product.model.ProductStatus
import app.status3.HeatingState
import app.status3.SaleState
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media

@JsonClass(generateAdapter = true)
data class ProductForSeller(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "price") val priceCents: Long,
    @Json(name = "cover_image") val coverUrl: Media,
    @Json(name = "category_desc") val categoryDesc: String,
    @Json(name = "sold_count") val soldCount: Long?,
    @Json(name = "view_count") val viewCount: Long?,
    @Json(name = "share_count") val shareCount: Long?,
    @Json(name = "follow_count") val followCount: Long?,
    @Json(name = "detailed_publish_status_desc") val detailedPublishStatusDesc: String? = null,
    @Json(name = "replenishment_subscribe_count") val replenishNoticeNum: Int? = null,
    @Json(name = "to_be_paid_count") val unpaidOrdersCount: Int? = null,
    @Json(name = "last_publish_time") val lastPublishTimeSecs: Long? = null,
    @Json(name = "desire_count") val wishListCount: Long?,
    @Json(name = "auto_delivery") val isAutoDelivery: Boolean? = null,
    @Json(name = "delivery_delay") val deliveryTimeTillDeadlineHours: Long? = null,
    @Json(name = "artwork_authority_scope_desc") val artworkAuthorityScopeDesc: String? = null,
    @Json(name = "stock") val stock: Long? = null,
    @Json(name = "publish_status") val publishStatus: ProductStatus? = null,
    @Json(name = "publish_status_desc") val publishStatusDesc: String? = null,
    @Json(name = "user") val sellerUser: BasicUser? = null,
    @Json(name = "has_related_orders") val hasRelatedOrders: Boolean? = null,
    @Json(name = "scheduled_sale_time") val scheduledSaleTimeSecs: Long?,
    @Json(name = "sale_status") val scheduledSaleStatus: SaleState?,
    @Json(name = "audit_status") val auditStatus: AuditStatus? = null,
    @Json(name = "audit_reason") val auditReason: String? = null,
    @Json(name = "audit_title") val auditTitle: String? = null,
    @Json(name = "category") val productType: ProductType?,
    @Json(name = "delivery_delay_desc") val productAttributeTag: String? = null,
    @Json(name = "goods_stat_url") val productDataUrl: String? = null,
    @Json(name = "auction") val auctioningStateInfo: ProductAuctioningStateInfo? = null,
    @Json(name = "goods_auction_info") val goodsAuctionInfo: ProductGoodsAuctionInfo? = null,
    @Json(name = "subscription_count") val subscriptionCount: Long?,
    @Json(name = "expose_heat_status") val heatingStatus: HeatingState? = null,
    @Json(name = "expose_heat_detail_url") val heatingDetailUrl: String? = null,
    @Json(name = "unpublish_tip") val tipForUnpublish: String? = null
) : Parcelable, Identifiable {

    // A null publishStatus compares unequal to PUBLISH, so an item with no status reads as not
    // published.
    val isPublish: Boolean
        get() = publishStatus == ProductStatus.PUBLISH

    // Satisfies Identifiable with the server id, so two items with the same id count as the same
    // entry.
    override val pagingItemId: String
        get() = id

    // Returns 0 because nothing written to the parcel is a file descriptor.
    override fun describeContents(): Int {
        return 0
    }

    // The write order here is the read order in createFromParcel. Inserting, removing or
    // reordering one write shifts every later read onto the wrong bytes. Any new field must be
    // added at the same position in both methods.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(name)
            writeLong(priceCents)
            writeParcelable(coverUrl, flags)
            writeString(categoryDesc)
            // Nullable primitives use a marker: 0 means null and nothing follows, while 1 is
            // followed by the value. For example, soldCount = 12 writes int 1 then long 12, and
            // null writes only int 0.
            if (soldCount == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(soldCount)
            }
            if (viewCount == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(viewCount)
            }
            if (shareCount == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(shareCount)
            }
            if (followCount == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(followCount)
            }
            // writeString accepts null and readString returns it, so nullable strings need no
            // marker.
            writeString(detailedPublishStatusDesc)
            if (replenishNoticeNum == null) {
                writeInt(0)
            } else {
                // Int-typed counts are written with writeInt after the marker, and the reader must
                // use readInt for them rather than readLong.
                writeInt(1)
                writeInt(replenishNoticeNum)
            }
            if (unpaidOrdersCount == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(unpaidOrdersCount)
            }
            if (lastPublishTimeSecs == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(lastPublishTimeSecs)
            }
            if (wishListCount == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(wishListCount)
            }
            if (isAutoDelivery == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // A Boolean takes two ints. isAutoDelivery = false writes 1 (present) and then 0,
                // and true writes 1 then 1.
                writeInt(if (isAutoDelivery) 1 else 0)
            }
            if (deliveryTimeTillDeadlineHours == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(deliveryTimeTillDeadlineHours)
            }
            writeString(artworkAuthorityScopeDesc)
            if (stock == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(stock)
            }
            if (publishStatus == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // Enums travel by constant name. At read time valueOf needs that exact name to
                // exist, or it throws IllegalArgumentException.
                writeString(publishStatus.name)
            }
            writeString(publishStatusDesc)
            // writeParcelable stores null on its own, so sellerUser needs no separate marker. This
            // also means BasicUser must implement Parcelable.
            writeParcelable(sellerUser, flags)
            if (hasRelatedOrders == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (hasRelatedOrders) 1 else 0)
            }
            if (scheduledSaleTimeSecs == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(scheduledSaleTimeSecs)
            }
            if (scheduledSaleStatus == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeString(scheduledSaleStatus.name)
            }

            // Same name-based marker pattern as publishStatus, read back with AuditStatus.valueOf.
            if (auditStatus == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeString(auditStatus.name)
            }

            writeString(auditReason)
            writeString(auditTitle)
            // productType goes through writeParcelable like sellerUser, so ProductType is itself
            // Parcelable.
            writeParcelable(productType, flags)
            writeString(productAttributeTag)
            writeString(productDataUrl)
            if (auctioningStateInfo == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The nested object writes its fields inline with its own writeToParcel, and no
                // class name is recorded. The reader therefore calls
                // ProductAuctioningStateInfo.CREATOR directly instead of readParcelable.
                auctioningStateInfo.writeToParcel(this, flags)
            }
            if (goodsAuctionInfo == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // Same inline pattern, matched by ProductGoodsAuctionInfo.CREATOR on the read
                // side.
                goodsAuctionInfo.writeToParcel(this, flags)
            }
            if (subscriptionCount == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(subscriptionCount)
            }
            if (heatingStatus == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // heatingStatus is written by name after the marker, mirrored by
                // HeatingState.valueOf in the reader.
                writeString(heatingStatus.name)
            }
            writeString(heatingDetailUrl)
            // tipForUnpublish is the last value written, so it must also remain the last value
            // read.
            writeString(tipForUnpublish)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ProductForSeller> = ProductForSellerCreator()

        // Builds a roll product filled with placeholder values
        fun create(
            id: String = "id",
            name: String = "productNameLongLongLongLongLongLongLongLongLongLongLongLong",
            priceCents: Long = 999L,
            categoryDesc: String = "categoryDesc",
            coverUrl: Media = Media(""),
            soldCount: Long? = 12L,
            viewCount: Long? = 100L,
            shareCount: Long? = 999L,
            followCount: Long? = 999L,
            wishListCount: Long? = 9999L,
            detailedPublishStatusDesc: String? = "detailedPublishStatusDesc",
            isAutoDelivery: Boolean? = true,
            deliveryTimeTillDeadlineHours: Long? = 24L,
            artworkAuthorityScopeDesc: String? = "artworkAuthorityScopeDesc",
            stock: Long? = 999L,
            publishStatus: ProductStatus? = ProductStatus.PUBLISH,
            publishStatusDesc: String? = "publishStatusDesc",
            auditStatus: AuditStatus? = AuditStatus.UNAUDITED,
            sellerUser: BasicUser? = BasicUser.getDefault(),
            hasRelatedOrders: Boolean? = false,
            replenishNoticeNum: Int? = 33,
        ): ProductForSeller {
            // The first nine arguments are positional and match the constructor order. Fields not
            // passed, such as unpaidOrdersCount, lastPublishTimeSecs and both auction objects,
            // take their null defaults. The three with no default are passed as null explicitly.
            // productType is always Roll here, whatever the other arguments are.
            return ProductForSeller(
                id,
                name,
                priceCents,
                coverUrl,
                categoryDesc,
                soldCount,
                viewCount,
                shareCount,
                followCount,
                detailedPublishStatusDesc = detailedPublishStatusDesc,
                replenishNoticeNum = replenishNoticeNum,
                wishListCount = wishListCount,
                isAutoDelivery = isAutoDelivery,
                deliveryTimeTillDeadlineHours = deliveryTimeTillDeadlineHours,
                artworkAuthorityScopeDesc = artworkAuthorityScopeDesc,
                stock = stock,
                publishStatus = publishStatus,
                publishStatusDesc = publishStatusDesc,
                sellerUser = sellerUser,
                hasRelatedOrders = hasRelatedOrders,
                auditStatus = auditStatus,
                productType = ProductType.Roll,
                scheduledSaleTimeSecs = null,
                scheduledSaleStatus = null,
                subscriptionCount = null,
            )
        }
    }

    // Rebuilds instances from bytes written by writeToParcel. Its reads must track those writes
    // one for one.
    class ProductForSellerCreator : Parcelable.Creator<ProductForSeller> {
        /**
         * The reads run in write order into locals, and the constructor is called only at the end.
         * readParcelable uses this class's loader so that Media, BasicUser and ProductType can be
         * found.
         */
        override fun createFromParcel(parcel: Parcel): ProductForSeller {
            val id = parcel.readString()
            val name = parcel.readString()
            val priceCents = parcel.readLong()
            val coverUrl = parcel.readParcelable<Media>(ProductForSeller::class.java.classLoader)
            val categoryDesc = parcel.readString()
            // The marker int is consumed first, and the long is read only when the marker is
            // nonzero, mirroring the 0/1 scheme in writeToParcel.
            val soldCount = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readLong()
            }
            val viewCount = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readLong()
            }
            val shareCount = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readLong()
            }
            val followCount = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readLong()
            }
            val detailedPublishStatusDesc = parcel.readString()
            // This field was written with writeInt, so it is read with readInt to keep the byte
            // position aligned.
            val replenishNoticeNum = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }
            val unpaidOrdersCount = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }
            // This is restored into the lastPublishTimeSecs property, despite the slightly
            // different local name.
            val lastPublishedTimeSecs = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readLong()
            }
            val wishListCount = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readLong()
            }
            val isAutoDelivery = if (parcel.readInt() == 0) {
                null
            } else {
                // Any nonzero int is read as true, so the 1 written for true maps back to true and
                // 0 maps to false.
                parcel.readInt() != 0
            }
            val deliveryTimeTillDeadlineHours = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readLong()
            }
            val artworkAuthorityScopeDesc = parcel.readString()
            val stock = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readLong()
            }
            val publishStatus = if (parcel.readInt() == 0) {
                null
            } else {
                val stat = parcel.readString()
                // The !! holds because the writer emits a string only after marker 1, and that
                // string is always a constant name. An unknown name makes valueOf throw.
                ProductStatus.valueOf(stat!!)
            }
            val publishStatusDesc = parcel.readString()

            // This can be null, because writeParcelable recorded a null sellerUser as such.
            val sellerUser = parcel.readParcelable<BasicUser>(ProductForSeller::class.java.classLoader)

            val hasRelatedOrders = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt() != 0
            }

            val scheduledSaleTimeSecs = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readLong()
            }

            val scheduledSaleStatus = if (parcel.readInt() == 0) {
                null
            } else {
                val s = parcel.readString()
                // This uses the same name lookup as publishStatus. SaleState.valueOf throws if the
                // written name is not a current constant.
                SaleState.valueOf(s!!)
            }

            val auditStatus = if (parcel.readInt() == 0) {
                null
            } else {
                val audit = parcel.readString()
                AuditStatus.valueOf(audit!!)
            }

            val auditReason = parcel.readString()
            val auditTitle = parcel.readString()

            // productType may come back null, matching a null written by writeParcelable.
            val productType = parcel.readParcelable<ProductType>(ProductForSeller::class.java.classLoader)
            val productAttributeTag = parcel.readString()
            val productDataUrl = parcel.readString()

            val state = if (parcel.readInt() == 0) {
                null
            } else {
                // The nested object's CREATOR reads exactly the bytes its writeToParcel produced,
                // leaving the parcel positioned at the next field.
                ProductAuctioningStateInfo.CREATOR.createFromParcel(parcel)
            }
            val info = if (parcel.readInt() == 0) {
                null
            } else {
                ProductGoodsAuctionInfo.CREATOR.createFromParcel(parcel)
            }
            val subscriptionCount = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readLong()
            }
            val heatingState = if (parcel.readInt() == 0) {
                null
            } else {
                val h = parcel.readString()
                // This is the last marker-guarded field. The two strings after it are read without
                // markers.
                HeatingState.valueOf(h!!)
            }
            val heatingDetailUrl = parcel.readString()
            val tipForUnpublish = parcel.readString()
            // The four non-null fields are asserted with !!, so a parcel whose id, name, coverUrl
            // or categoryDesc came back null throws NullPointerException here. Every other field
            // is passed through as read, including nulls.
            return ProductForSeller(
                id!!,
                name!!,
                priceCents,
                coverUrl!!,
                categoryDesc!!,
                soldCount,
                viewCount,
                shareCount,
                followCount,
                detailedPublishStatusDesc = detailedPublishStatusDesc,
                replenishNoticeNum = replenishNoticeNum,
                unpaidOrdersCount = unpaidOrdersCount,
                lastPublishTimeSecs = lastPublishedTimeSecs,
                wishListCount = wishListCount,
                isAutoDelivery = isAutoDelivery,
                deliveryTimeTillDeadlineHours = deliveryTimeTillDeadlineHours,
                artworkAuthorityScopeDesc = artworkAuthorityScopeDesc,
                stock = stock,
                publishStatus = publishStatus,
                publishStatusDesc = publishStatusDesc,
                sellerUser = sellerUser,
                hasRelatedOrders = hasRelatedOrders,
                scheduledSaleTimeSecs = scheduledSaleTimeSecs,
                scheduledSaleStatus = scheduledSaleStatus,
                auditStatus = auditStatus,
                auditReason = auditReason,
                auditTitle = auditTitle,
                productType = productType,
                productAttributeTag = productAttributeTag,
                productDataUrl = productDataUrl,
                auctioningStateInfo = state,
                goodsAuctionInfo = info,
                subscriptionCount = subscriptionCount,
                heatingStatus = heatingState,
                heatingDetailUrl = heatingDetailUrl,
                tipForUnpublish = tipForUnpublish
            )
        }

        /**
         * Parcel calls this to size arrays of this type. Every slot starts as null until it is
         * filled.
         */
        override fun newArray(size: Int): Array<ProductForSeller?> {
            return arrayOfNulls(size)
        }
    }
}
