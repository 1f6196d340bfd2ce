/*
 * Holds eleven nullable fields that Moshi fills from the JSON keys named in the @Json annotations,
 * and that Android can pass in a Parcel. writeToParcel and CREATOR.createFromParcel are a pair.
 * The first writes the fields in constructor order, and the second reads them back in that same
 * order, so the two must change together. Strings go in directly. Each nullable Boolean or Long is
 * preceded by an int flag that says whether a value follows.
 */
package com.netease.huajia.orders_base.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With generateAdapter = true, Moshi looks up OrderInterferedInfoJsonAdapter by name and uses it
 * instead of reflection.
 */
@JsonClass(generateAdapter = true)
data class OrderInterferedInfo(
    @Json(name = "guide_title")
    val serviceJoinTips: String?,
    @Json(name = "service_title")
    val serviceJoinButtonText: String?,
    @Json(name = "service_text")
    val serviceJoinWaitDescription: String?,
    @Json(name = "service_enabled")
    val serviceJoinEnabled: Boolean?,
    @Json(name = "abort_feedback_id")
    val interferedFeedbackId: String?,
    @Json(name = "can_apply_abort_time")
    val canApplyServiceJoinTsSecs: Long?,
    @Json(name = "can_apply_abort_sec")
    val canApplyServiceJoinRemainSecs: Long?,
    @Json(name = "abort_feedback_category")
    val applyServiceJoinFeedbackCategory: String?,
    @Json(name = "abort_feedback_category_name")
    val applyServiceJoinFeedbackCategoryName: String?,
    @Json(name = "abort_feedback_default_text")
    val applyServiceJoinFeedbackText: String?,
    @Json(name = "show_guide_tab")
    val showInterferedMenuEntrance: Boolean?,


    ): Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderInterferedInfo> {
            override fun createFromParcel(parcel: Parcel): OrderInterferedInfo {
                return OrderInterferedInfo(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    when (parcel.readInt()) {
                        // A flag of 0 means null and no value int follows; any other flag is
                        // followed by the value int, where nonzero reads as true.
                        0 -> null
                        else -> parcel.readInt() != 0
                    },
                    parcel.readString(),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readLong()
                    },
                    if (parcel.readInt() == 0) {
                        // The Longs use the same flag scheme: flag 0 gives null, and otherwise a
                        // long follows.
                        null
                    } else {
                        parcel.readLong()
                    },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    when (parcel.readInt()) {
                        0 -> null
                        else -> parcel.readInt() != 0
                    },
                )
            }

            override fun newArray(size: Int): Array<OrderInterferedInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Only null counts as absent, so an empty string still returns true.
     */
    fun hasInterferedFeedbackId() = interferedFeedbackId != null

    fun hasServiceJoinTips() = serviceJoinTips != null

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(serviceJoinTips)
        dest.writeString(serviceJoinButtonText)
        dest.writeString(serviceJoinWaitDescription)
        // Example: false writes 1 then 0, true writes 1 then 1, and null writes only 0, which
        // matches the reader's two-int or one-int shape.
        when (serviceJoinEnabled) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                dest.writeInt(if (serviceJoinEnabled) 1 else 0)
            }
        }
        dest.writeString(interferedFeedbackId)
        when (canApplyServiceJoinTsSecs) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                dest.writeLong(canApplyServiceJoinTsSecs)
            }
        }
        when (canApplyServiceJoinRemainSecs) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                dest.writeLong(canApplyServiceJoinRemainSecs)
            }
        }
        dest.writeString(applyServiceJoinFeedbackCategory)
        dest.writeString(applyServiceJoinFeedbackCategoryName)
        dest.writeString(applyServiceJoinFeedbackText)
        when (showInterferedMenuEntrance) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                dest.writeInt(if (showInterferedMenuEntrance) 1 else 0)
            }
        }
    }
}
