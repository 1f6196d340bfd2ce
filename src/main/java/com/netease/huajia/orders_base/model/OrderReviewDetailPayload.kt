/*
 * Wraps the list of OrderReview items read from the evaluation_list key. It parcels the list as a
 * count followed by each review's own parcel data. createFromParcel reads the count and then calls
 * OrderReview's creator that many times, so both sides must keep this layout.
 */
package com.netease.huajia.orders_base.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.orders_base.model.credibility.OrderReview
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.ArrayList

@JsonClass(generateAdapter =  true)
data class OrderReviewDetailPayload(
    @Json(name = "evaluation_list")
    val reviews: List<OrderReview>
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val reviews = this.reviews
        // Example: two reviews write the int 2, then the first review's fields, then the second's,
        // with no per-item null flag.
        dest.writeInt(reviews.size)
        for (review in reviews) {
            review.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderReviewDetailPayload> {
            override fun createFromParcel(parcel: Parcel): OrderReviewDetailPayload {
                val reviewSize = parcel.readInt()
                // A negative count read from a damaged parcel makes the ArrayList constructor
                // throw IllegalArgumentException.
                val reviews = ArrayList<OrderReview>(reviewSize)
                for (i in 0 until reviewSize) {
                    reviews.add(parcelableCreator<OrderReview>().createFromParcel(parcel))
                }
                return OrderReviewDetailPayload(
                    reviews = reviews
                )
            }

            override fun newArray(size: Int): Array<OrderReviewDetailPayload?> {
                return arrayOfNulls(size)
            }
        }

    }

}
