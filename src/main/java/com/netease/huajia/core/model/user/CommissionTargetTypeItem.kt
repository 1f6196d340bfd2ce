/*
 * Holds a commission target type read by Moshi from "type" and "using_tips", and carried between
 * Android components as a Parcelable.
 */
package com.netease.huajia.core.model.user

import android.os.Parcel
import android.os.Parcelable
import app.status2.ProjectSourceType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommissionTargetTypeItem(
    @Json(name = "type")
    val type: ProjectSourceType?,
    @Json(name = "using_tips")
    val usingTips: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The parcel holds an int flag (0 when type is null, 1 otherwise), then the enum
        // constant's name only if the flag is 1, then usingTips. createFromParcel reads in exactly
        // this order, so the two must change together.
        if (type == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(type.name)
        }
        dest.writeString(usingTips)
    }

    companion object {
        @JvmField
        val CREATOR:  Parcelable.Creator<CommissionTargetTypeItem> = object : Parcelable.Creator<CommissionTargetTypeItem> {
            override fun createFromParcel(parcel: Parcel): CommissionTargetTypeItem {
                return CommissionTargetTypeItem(
                    type = if (parcel.readInt() == 0) null else ProjectSourceType.valueOf(parcel.readString()!!),
                    usingTips = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<CommissionTargetTypeItem?> {
                return arrayOfNulls(size)
            }

        }
    }
}
