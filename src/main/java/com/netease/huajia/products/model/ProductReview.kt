/*
 * Models one review of an order. It is decoded from JSON, handed between Android components as a
 * Parcelable, and used as a paging item keyed by its id. The type field decides whose user object
 * is the reviewer: buyer reviews point at buyer, and seller reviews point at seller, which the
 * JSON calls artist. Parcel writing and reading follow one fixed field order, and the enum is
 * stored by its constant name.
 */
package com.netease.huajia.products.model

import android.os.Parcel
import android.os.Parcelable

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.user.BasicUser

import app.orders.review.ReviewUserType as ReviewType

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(
    generateAdapter = true
)
data class ProductReview(
    @Json(
        name = "id"
    )
    val id: String,
    @Json(
        name = "type"
    )
    val type: ReviewType,
    @Json(
        name = "score"
    )
    val score: Int,
    @Json(
        name = "content"
    )
    val content: String?,
    @Json(
        name = "add_time"
    )
    val createTsSecs: Long,
    @Json(
        name = "buyer"
    )
    val buyer: BasicUser?,
    @Json(
        name = "artist"
    )
    val seller: BasicUser?
) : Parcelable, Identifiable {

    /**
     * The when has no else, so it covers exactly the two ReviewType constants, and adding a
     * constant stops this from compiling until a branch is added. It returns null when the chosen
     * party is absent.
     */
    fun getReviewerUser(): BasicUser? {
        return when (type) {
            ReviewType.BUYER_REVIEW -> buyer
            ReviewType.SELLER_REVIEW -> seller
        }
    }

    override fun describeContents(): Int = 0

    /**
     * The paging id is the review id itself.
     */
    override val pagingItemId: String get() = id

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        // The enum is stored as its name and restored with valueOf, so the text read back must
        // match an existing constant or valueOf throws.
        out.writeString(type.name)
        out.writeInt(score)
        out.writeString(content)
        out.writeLong(createTsSecs)
        // Both users are written as nested Parcelables, which allows either to be null.
        out.writeParcelable(buyer, flags)
        out.writeParcelable(seller, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductReview> = Creator()

        /**
         * Builds a complete review from defaults for every field; each can be overridden by name.
         */
        fun create(
            id: String = "1",
            type: ReviewType = ReviewType.BUYER_REVIEW,
            score: Int = 5,
            content: String = "content",
            createTsSecs: Long = System.currentTimeMillis(),
            buyer: BasicUser? = BasicUser.create(),
            seller: BasicUser? = BasicUser.create(),
        ): ProductReview {
            return ProductReview(
                id = id,
                type = type,
                score = score,
                content = content,
                createTsSecs = createTsSecs,
                buyer = buyer,
                seller = seller
            )
        }
    }

    class Creator : Parcelable.Creator<ProductReview> {
        /**
         * Reads the fields in exactly the order writeToParcel wrote them. Both users are loaded
         * with this class's class loader so the BasicUser class can be found.
         */
        override fun createFromParcel(parcel: Parcel): ProductReview {
            return ProductReview(
                id = parcel.readString()!!,
                type = ReviewType.valueOf(parcel.readString()!!),
                score = parcel.readInt(),
                content = parcel.readString(),
                createTsSecs = parcel.readLong(),
                buyer = parcel.readParcelable(ProductReview::class.java.classLoader),
                seller = parcel.readParcelable(ProductReview::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<ProductReview?> = arrayOfNulls(size)
    }
}
