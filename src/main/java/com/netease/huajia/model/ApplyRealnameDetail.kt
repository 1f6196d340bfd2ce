/*
 * Models a real-name verification application: status, name, ID card number, optional rejection
 * reason, region type and review description. Moshi decodes it from JSON, and it is parcelable for
 * passing between Android components. writeToParcel and the creator handle the fields in the same
 * order. authType is stored as a 0/1 presence flag, followed by its constant name when the flag is
 * 1.
 */
package com.netease.huajia.model

import app.build.Identifiable2
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable

@JsonClass(generateAdapter = true)
data class ApplyRealnameDetail(
    @Json(name = "status")
    val status: Int,

    @Json(name = "realname")
    val realname: String,

    @Json(name = "idcard_no")
    val idCard: String,

    @Json(name = "reject_reason")
    val reason: String?,

    @Json(name = "type")
    val authType: AuthType?,

//    审核描述
    @Json(name = "review_desc")
    val authingDescriptionForHmt: String?,
) : Parcelable {
    /**
     * Each constant carries an id string for Identifiable2. Parcels store the constant name rather
     * than this id, so renaming a constant makes valueOf fail on data written under the old name.
     */
    enum class AuthType(override val id: String): Identifiable2<String> {
        MAINLAND("1"),
        HMT("32");
    }

    class ApplyRealnameDetailCreator : Parcelable.Creator<ApplyRealnameDetail> {
        override fun createFromParcel(parcel: Parcel): ApplyRealnameDetail {
            return ApplyRealnameDetail(
                status = parcel.readInt(),
                realname = parcel.readString()!!,
                idCard = parcel.readString()!!,
                reason = parcel.readString(),
                authType = run {
                    val flag = parcel.readInt()
                    // valueOf throws IllegalArgumentException when the string matches no constant
                    // name.
                    if (flag == 0) null else AuthType.valueOf(parcel.readString()!!)
                },
                authingDescriptionForHmt = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ApplyRealnameDetail?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        parcel.writeString(realname)
        parcel.writeString(idCard)
        parcel.writeString(reason)
        if (authType == null) {
            parcel.writeInt(0)
        }else {
            parcel.writeInt(1)
            parcel.writeString(authType.name)
        }
        // Written last to match the final read in createFromParcel.
        parcel.writeString(authingDescriptionForHmt)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ApplyRealnameDetail> = ApplyRealnameDetailCreator()
    }
}
