/*
 * Holds one participant record, decoded from JSON by a generated Moshi adapter, and lets it travel
 * through Android Parcels. writeToParcel and ParticipantCreator must keep the same field order:
 * three strings, then a presence flag with the status name, then the paid flag as an int.
 */
package com.netease.huajia.products.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.build.Identifiable2

@JsonClass(generateAdapter = true)
data class RollParticipant(
    @Json(name = "id") val id: String?,
    @Json(name = "uid") val uid: String?,
    @Json(name = "activity_id") val activityId: String?,
    @Json(name = "status") val status: Status?,
    @Json(name = "has_paid") val hasBought: Boolean,
) : Parcelable {
    /**
     * Each constant carries an integer id for Identifiable2. The Parcel path below stores the
     * constant's name instead, so renaming a constant changes what valueOf in createFromParcel
     * accepts.
     */
    enum class Status(override val id: Int) : Identifiable2<Int> {
        NOT_DRAWN(0),
        WINNER(1),
        NOT_WINNER(2),
        CANCELED(3),
        USER_CANCELED(4),
    }


    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(uid)
        dest.writeString(activityId)
        // A leading int marks presence: 0 means null and nothing else follows, while 1 means the
        // enum name string follows.
        if (status == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(status.name)
        }
        dest.writeInt(if (hasBought) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RollParticipant> = ParticipantCreator()
    }

    class ParticipantCreator : Parcelable.Creator<RollParticipant> {
        override fun createFromParcel(
            parcel: Parcel
        ): RollParticipant {
            return with(parcel) {
                RollParticipant(
                    id = readString(),
                    uid = readString(),
                    activityId = readString(),
                    status = run {
                        val isNull = readInt()
                        if (isNull == 0) {
                            null
                        } else {
                            // valueOf throws IllegalArgumentException if the name matches no
                            // constant.
                            Status.valueOf(readString()!!)
                        }
                    },
                    hasBought = readInt() != 0,
                )
            }
        }

        override fun newArray(
            size: Int
        ): Array<out RollParticipant?> {
            return arrayOfNulls(size)
        }

    }
}
