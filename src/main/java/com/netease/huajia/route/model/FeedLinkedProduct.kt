/*
 * Describes a product linked from a feed item, decoded from JSON by the generated adapter and
 * passed between Android components as a Parcelable. Id, name and price are required, and every
 * other field may be null. writeToParcel and createFromParcel must handle the fields in exactly
 * the same order, because a Parcel stores no field names.
 */
package com.netease.huajia.route.model

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.core.model.audit.AuditMarker
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedLinkedProduct(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "price") val priceCents: Long,
    @Json(name = "stock") val stockCount: Long?,
    @Json(name = "cover_image") val coverImage: Media?,
    @Json(name = "publish_status") val publishStatus: Int?,
    @Json(name = "sold_count") val soldCount: Long?,
    @Json(name = "marker") val marker: AuditMarker?,
) : Parcelable {

    /**
     * True whenever an audit marker is present, whatever its content.
     */
    val hasMarker: Boolean
        get() = this.marker != null

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeLong(priceCents)
        // Nullable values are prefixed with a flag: 0 for null, 1 for present
        if (stockCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(stockCount)
        }
        // Media and AuditMarker go in as nested Parcelables, so reading them back below passes
        // this class's class loader.
        dest.writeParcelable(coverImage, flags)
        if (publishStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(publishStatus)
        }
        if (soldCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(soldCount)
        }
        dest.writeParcelable(marker, flags)
    }

    class FeedLinkedProductCreator : Parcelable.Creator<FeedLinkedProduct> {
        override fun createFromParcel(source: Parcel): FeedLinkedProduct {
            // Reads in the same order as writeToParcel, and each nullable primitive reads its flag
            // int first. A skipped flag read would shift every later field. soldCount tests the
            // flag with != 0, which is the same rule as the == 0 checks. The !! on id and name
            // holds because both are always written as non-null strings.
            return FeedLinkedProduct(
                id = source.readString()!!,
                name = source.readString()!!,
                priceCents = source.readLong(),
                stockCount = if (source.readInt() == 0) null else source.readLong(),
                coverImage = source.readParcelable(FeedLinkedProduct::class.java.classLoader),
                publishStatus = if (source.readInt() == 0) null else source.readInt(),
                soldCount = if (source.readInt() != 0) source.readLong() else null,
                marker = source.readParcelable(FeedLinkedProduct::class.java.classLoader),
            )
        }

        override fun newArray(size: Int): Array<FeedLinkedProduct?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedLinkedProduct> = FeedLinkedProductCreator()
    }
}
