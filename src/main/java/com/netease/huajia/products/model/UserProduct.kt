/*
 * UserProduct is a product listing item that Moshi builds from JSON, that paged lists tell apart
 * by a stable key, and that Android can pass between components as a Parcelable. Derived
 * properties compare the seller with the signed-in session and resolve the auction tag color
 * inside Compose. writeToParcel and ParcelCreator encode fields by hand, so both must walk the
 * fields in exactly the same order. Nullable numbers, booleans and enums go out as an int presence
 * flag (0 absent, 1 present), followed by the value only when it is present.
 */
package com.netease.huajia.products.model

import app.repository2.LoginManager
import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import color.ColorParser
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.translation.model.Translations
import app.media2.AudioType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.product.model.ProductStatus
import products.ui.ProductTypeTagDefaults

/**
 * Moshi generates the adapter for this class; properties with a default may be missing from the
 * JSON, while a missing non-null property without a default, such as id or coverImage, makes
 * parsing fail.
 */
@JsonClass(generateAdapter = true)
data class UserProduct(
    @Json(name = "unique_id") val uniqueId: String?,
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "name_translations") val nameTranslationsDM: Translations?,
    @Json(name = "price") val priceCents: Long,
    @Json(name = "original_price") val originalPriceCents: Long?,
    @Json(name = "category_desc") val categoryDesc: String? = null,
    @Json(name = "user") val sellerInfo: BasicUser?,
    @Json(name = "cover_image") val coverImage: Media,
    @Json(name = "sold_count") val soldCount: Int?,
    @Json(name = "sales_desc") val salesDescription: String?,
    @Json(name = "media_tag_type") val mediaTagType: AudioType?,
    @Json(name = "publish_status") val publishStatus: ProductStatus?,
    @Json(name = "publish_status_desc") val publishStatusDescription: String?,
    @Json(name = "price_change_amount") val priceChangeAmountCents: Long?,
    @Json(name = "stock") val stock: Long?,
    @Json(name = "model_type") val modelType: Int?,
    @Json(name = "category") val productType: ProductType?,
    @Json(name = "delivery_delay_desc") val productAttributeTag: String? = null,
    @Json(name = "scheduled_sale_time_desc") val scheduledSaleDesc: String? = null,
    @Json(name = "auction_status_desc") val auctionTagDesc: String? = null,
    @Json(name = "auction_status_icon") val auctionTagIconUrl: String? = null,
    @Json(name = "auction_status_color") val auctionTagTextColorHex: String? = null,
    @Json(name = "is_auction_end") val isAuctionFinished: Boolean? = null,
    @Json(name = "auction_goods_version_id") val auctionProductSnapshotId: String? = null,
    @Json(name = "hot_support") val hotSupport: String? = null,
    @Json(name = "average_score") val averageScore: Float? = null,
    @Json(name = "follow_count_str") val followCountStr: String? = null
): Parcelable, Identifiable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<UserProduct> = ParcelCreator()
    }

    // The server unique_id is preferred and id is the fallback, so uniqueId null with id "42"
    // gives the paging key "42".
    override val pagingItemId: String
        get() = uniqueId ?: id

    // A missing seller uid never counts as owned, even when there is no signed-in user either.
    val isOwnedByCurrentUser: Boolean
        get() = sellerInfo?.uid.let { it != null && it == LoginManager.session?.user?.uid }

    // Falls back to the default tag text color when the hex value is missing or cannot be parsed
    val auctionTagTextColor: Color
        // Because the getter is @Composable, it can be read only during composition;
        // @ReadOnlyComposable tells the compiler it only reads, so no group is emitted for it.
        @Composable
        @ReadOnlyComposable
        get() {
            val color =
                auctionTagTextColorHex?.let { ColorParser.parse(it) }
            return if (color != null) color else ProductTypeTagDefaults.auctionTagTextColorDefault
        }

    // Returning 0 reports no special contents such as file descriptors for this object.
    override fun describeContents(): Int {
        return 0
    }

    // Every write here has a matching read at the same position in createFromParcel; adding,
    // removing or reordering one side without the other shifts every later field.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.uniqueId)
        dest.writeString(this.id)
        dest.writeString(this.name)
        dest.writeParcelable(this.nameTranslationsDM, flags)
        dest.writeLong(this.priceCents)
        // The flag lets the reader know whether a long follows: 1999 is written as int 1 then long
        // 1999, while null is written as int 0 alone.
        if (originalPriceCents == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(originalPriceCents)
        }
        dest.writeString(this.categoryDesc)
        dest.writeParcelable(this.sellerInfo, flags)
        dest.writeParcelable(this.coverImage, flags)
        if (soldCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(soldCount)
        }
        dest.writeString(this.salesDescription)
        // Enums are written by constant name and rebuilt with valueOf, which throws if the name
        // read back is not a constant of the enum.
        if (mediaTagType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(mediaTagType.name)
        }
        if (publishStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(publishStatus.name)
        }
        dest.writeString(this.publishStatusDescription)
        if (priceChangeAmountCents == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(priceChangeAmountCents)
        }
        if (stock == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(stock)
        }
        if (modelType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(modelType)
        }
        // productType is written as a nested Parcelable, so its own writeToParcel controls its
        // layout here.
        dest.writeParcelable(this.productType, flags)
        dest.writeString(this.productAttributeTag)
        dest.writeString(this.scheduledSaleDesc)
        dest.writeString(this.auctionTagDesc)
        dest.writeString(this.auctionTagIconUrl)
        dest.writeString(this.auctionTagTextColorHex)
        // A present Boolean takes two ints, the flag and then 1 or 0, so false is written as 1, 0
        // and null as 0 alone.
        if (isAuctionFinished == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isAuctionFinished) 1 else 0)
        }
        dest.writeString(this.auctionProductSnapshotId)
        dest.writeString(this.hotSupport)
        // Same presence-flag layout, with the value written as a float.
        if (averageScore == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(averageScore)
        }
        // This is the last field; anything added later must be appended on both sides at the same
        // point.
        dest.writeString(this.followCountStr)
    }

    class ParcelCreator : Parcelable.Creator<UserProduct> {
        override fun createFromParcel(parcel: Parcel): UserProduct {
            // Kotlin evaluates arguments in the order they are written at the call site, even when
            // they are named, so this list order is the read order and must match writeToParcel.
            return UserProduct(
                uniqueId = parcel.readString(),
                id = parcel.readString()!!,
                name = parcel.readString()!!,
                nameTranslationsDM = parcel.readParcelable(UserProduct::class.java.classLoader),
                priceCents = parcel.readLong(),
                originalPriceCents = if (parcel.readInt() == 0) {
                    null
                } else {
                    // Read only when the preceding flag was nonzero, which consumes exactly the
                    // long the writer emitted after its 1.
                    parcel.readLong()
                },
                categoryDesc = parcel.readString(),
                sellerInfo = parcel.readParcelable(UserProduct::class.java.classLoader),
                coverImage = parcel.readParcelable<Media>(UserProduct::class.java.classLoader)!!,
                soldCount = if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                salesDescription = parcel.readString(),
                mediaTagType = if (parcel.readInt() == 0) {
                    null
                } else {
                    // After a nonzero flag the writer always wrote a name, which is why !! is used
                    // before valueOf.
                    AudioType.valueOf(parcel.readString()!!)
                },
                publishStatus = if (parcel.readInt() == 0) {
                    null
                } else {
                    ProductStatus.valueOf(parcel.readString()!!)
                },
                publishStatusDescription = parcel.readString(),
                priceChangeAmountCents = if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readLong()
                },
                stock = if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readLong()
                },
                modelType = if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                productType = parcel.readParcelable(UserProduct::class.java.classLoader),
                productAttributeTag = parcel.readString(),
                scheduledSaleDesc = parcel.readString(),
                auctionTagDesc = parcel.readString(),
                auctionTagIconUrl = parcel.readString(),
                auctionTagTextColorHex = parcel.readString(),
                isAuctionFinished = if (parcel.readInt() == 0) {
                    null
                } else {
                    // Any nonzero int after the flag decodes as true, mirroring the 1/0 the writer
                    // emits.
                    parcel.readInt() != 0
                },
                auctionProductSnapshotId = parcel.readString(),
                hotSupport = parcel.readString(),
                averageScore = if (parcel.readInt() != 0) {
                    parcel.readFloat()
                } else {
                    null
                },
                followCountStr = parcel.readString()
            )
        }

        /**
         * Android uses this to size typed arrays; every slot starts null until the framework fills
         * it.
         */
        override fun newArray(size: Int): Array<UserProduct?> {
            return kotlin.arrayOfNulls(size)
        }
    }
}
