/*
 * Describes one stage of a project, which Moshi parses from the @Json keys and which can be
 * written to an Android Parcel. writeToParcel and StageCreator.createFromParcel must keep the same
 * order. step, payPercentValue and name come first. Each nullable field then follows as an int
 * flag (0 for null, 1 for present), with its value written only when present.
 */
package com.netease.huajia.core.model.project

import android.os.Parcel
import android.os.Parcelable
import app.build.Identifiable2
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectStage(
    @Json(name = "step")
    val step: Int,
    @Json(name = "pay_percent")
    val payPercentValue: String?,
    @Json(name = "name")
    val name: String,
    @Json(name = "accept_time")
    val confirmTimeTsSeconds: Long?,
    @Json(name = "pay_status")
    val payStatus: PayStatus?,
    @Json(name = "result_price")
    val priceCents: Long?
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(step)
        dest.writeString(payPercentValue)
        dest.writeString(name)
        // writeLong has no null form, so the flag tells the reader which case it has. For example,
        // 120 is written as 1 followed by the long, while null is written as 0 alone.
        if(confirmTimeTsSeconds == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(confirmTimeTsSeconds)
        }
        if(payStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Stored by constant name, not by statusId, and rebuilt with valueOf. A name the enum
            // does not have makes valueOf throw.
            dest.writeString(payStatus.name)
        }
        if(priceCents == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(priceCents)
        }
    }

    /**
     * Each constant's statusId is exposed as id through Identifiable2; for example, UNPAID_CLOSED
     * has id -1.
     */
    enum class PayStatus(private val statusId: Int) : Identifiable2<Int> {
        WAIT_PAY(0),
        PAY_SUCCESS(1),
        USER_CLOSED(2),
        UNPAID_CLOSED(-1);
        override val id: Int get() = statusId
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProjectStage> = StageCreator()
    }

    class StageCreator: Parcelable.Creator<ProjectStage> {
        override fun createFromParcel(source: Parcel): ProjectStage = with(source) {
            ProjectStage(
                step = readInt(),
                payPercentValue = readString(),
                name = readString()!!,
                confirmTimeTsSeconds = if(readInt() == 0) null else readLong(),
                payStatus = if(readInt() == 0) null else PayStatus.valueOf(readString()!!),
                priceCents = if(readInt() == 0) null else readLong()
            )
        }

        override fun newArray(size: Int): Array<out ProjectStage?> = arrayOfNulls(size)
    }
}
