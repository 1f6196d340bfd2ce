/*
 * Models a user summary that Moshi reads from JSON and that Android passes between components as a
 * Parcelable, with uid as its paging identity. The parcel format is written by hand, so
 * writeToParcel and ParcelCreator.createFromParcel must walk the twelve properties in the same
 * order. Each nullable Int, Boolean or enum is preceded by an Int flag, 0 for null and 1 when a
 * value follows, and enums travel as their constant names. The companion supplies the CREATOR
 * Android looks up, a shared default instance and a factory with filled-in values.
 */
package com.netease.huajia.core.model.user

import android.os.Parcel
import android.os.Parcelable
import app.status2.PeriodStatus
import app.status2.VipLevel
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BasicUser(
    @Json(name = "uid") val uid : String = "",
    @Json(name = "name") val name : String = "",
    @Json(name = "avatar") val avatar: String = "",
    @Json(name = "avatar_pendant") val avatarFrame: String? = null,
    @Json(name = "has_roll_activity") val hasRoll: Boolean? = null,
    @Json(name = "rebuy_desc") val eternalLoveTagDesc: String? = null,
    @Json(name = "rebuy_level") val eternalLoveTagLevel: Int? = null,
    @Json(name = "vip_status") val vipStatus: PeriodStatus? = null,
    @Json(name = "vip_rank") val vipLevel: VipLevel? = null,
    @Json(name = "vip_icon") val vipIcon: String? = null,
    @Json(name = "name_color") val nameColorHex: String? = null,
    @Json(name = "name_color_dark") val nameColorDarkHex: String? = null
): Parcelable, Identifiable {
    /**
     * The paging identity is the uid alone, and the other fields play no part in it.
     */
    override val pagingItemId: String get() = uid

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeString(name)
        parcel.writeString(avatar)
        parcel.writeString(avatarFrame)
        // Example: true writes 1 then 1, false writes 1 then 0, and null writes only 0; the reader
        // relies on the first Int to know whether a second one follows.
        if (hasRoll == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (hasRoll) 1 else 0)
        }
        parcel.writeString(eternalLoveTagDesc)
        if (eternalLoveTagLevel == null) {
            parcel.writeInt(0)
        } else  {
            parcel.writeInt(1)
            parcel.writeInt(eternalLoveTagLevel)
        }
        if (vipStatus == null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Written by name, so the reader restores it with valueOf, which throws for a name the
            // enum does not declare.
            parcel.writeString(vipStatus.name)
        }
        if (vipLevel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(vipLevel.name)
        }
        parcel.writeString(vipIcon)
        parcel.writeString(nameColorHex)
        parcel.writeString(nameColorDarkHex)
    }

    override fun describeContents(): Int {
        return 0
    }

    class ParcelCreator : Parcelable.Creator<BasicUser> {
        /**
         * Arguments are positional and must follow the write order exactly; uid, name and avatar
         * use !! because their non-null types mean they are always written as strings.
         */
        override fun createFromParcel(parcel: Parcel): BasicUser {
            return BasicUser(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
                parcel.readString(),
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
                if (parcel.readInt() == 0) null else PeriodStatus.valueOf(parcel.readString()!!),
                parcel.readInt().takeIf { it != 0 }?.let { VipLevel.valueOf(parcel.readString()!!) },
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BasicUser?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BasicUser> = ParcelCreator()

        /**
         * lazy synchronizes its first initialisation by default, so the default instance is built
         * once and every caller gets the same object.
         */
        private val defaultLazy = lazy { createDefault() }

        private fun createDefault() = BasicUser(
            nameColorHex = null,
            nameColorDarkHex = null
        )

        fun getDefault(): BasicUser = defaultLazy.value

        /**
         * Builds a user from the given identity fields with hasRoll set to false, leaving every
         * other optional field at its constructor default.
         */
        fun create(
            uid: String = "uid",
            name: String = "name",
            avatar: String = "12345678901",
            avatarFrame: String = "",
            vipStatus: PeriodStatus? = PeriodStatus.ING
        ) = BasicUser(
            uid,
            name,
            avatar,
            avatarFrame,
            hasRoll = false,
            vipStatus= vipStatus,
            nameColorHex = null,
            nameColorDarkHex = null
        )
    }
}
