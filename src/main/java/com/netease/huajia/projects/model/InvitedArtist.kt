/*
 * Holds an artist offered as a project invitee: profile fields, a roll-activity flag, VIP status,
 * name colours and the artist's invite switch and pricing preference. It can be converted to and
 * from BasicUser, read from JSON through InvitedArtistJsonAdapter, and passed between Android
 * components as a Parcelable. The Parcelable path is hand-written, so writeToParcel and
 * ParcelCreator must read and write the same fields in the same order.
 */
package com.netease.huajia.projects.model

import android.os.Parcel
import android.os.Parcelable
import app.status2.PeriodStatus
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.settings_base.model.ProjectInvitePreference
import com.netease.huajia.settings_base.model.ProjectInviteSetting
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * uid, name, avatar and the two invite fields have no default, so every constructor call must pass
 * them. The JSON adapter throws if any of the first three is missing or null, and leaves the
 * invite fields null when their keys are absent.
 */
@JsonClass(generateAdapter = true)
data class InvitedArtist(
    @Json(name = "uid")
    val uid: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "avatar")
    val avatar: String,
    /**
     * 头像框
     */
    @Json(name = "avatar_pendant")
    val avatarFrame: String? = null,
    /**
     * 是否有Roll活动
     */
    @Json(name = "has_roll_activity")
    val hasRoll: Boolean? = null,
    /**
     * 画师项目邀请开关
     */
    @Json(name = "commission_invited_switch")
    val projectInviteSetting: ProjectInviteSetting?,
    /**
     * 项目邀请偏好
     */
    @Json(name = "invite_preference")
    val projectInvitePreference: ProjectInvitePreference?,

    @Json(name = "vip_status")
    val vipStatus: PeriodStatus? = null,
    /**
     * 用户昵称颜色
     */
    @Json(name = "name_color")
    val nameColorHex: String? = null,
    /**
     * 用户昵称颜色暗黑模式
     */
    @Json(name = "name_color_dark")
    val nameColorDarkHex: String? = null,
) : Parcelable {

    /**
     * True only when the preference, its artistPricedInvitation and that entry's canInvite are all
     * present and canInvite is true; a null at any step gives false.
     */
    val isArtistPriced: Boolean
        get() = projectInvitePreference?.artistPricedInvitation?.canInvite == true

    /**
     * Same null-to-false chain as isArtistPriced, but follows demanderPriceInvitation.
     */
    val isDemanderPriced: Boolean
        get() = projectInvitePreference?.demanderPriceInvitation?.canInvite == true

    /**
     * 转换为BasicUser
     */
    fun toBasicUser(): BasicUser = BasicUser(
        uid = uid,
        name = name,
        avatar = avatar,
        avatarFrame = avatarFrame,
        vipStatus = vipStatus,
        nameColorHex = nameColorHex,
        nameColorDarkHex = nameColorDarkHex
    )

    companion object {
        // @JvmField exposes CREATOR as a plain static field, which is where Android looks for a
        // Parcelable's creator.
        @JvmField
        val CREATOR: Parcelable.Creator<InvitedArtist> = ParcelCreator()

        // Fills uid, name and avatar with fixed literals, avatarFrame with an empty string,
        // hasRoll with false and vipStatus with ING. The name colours keep their null defaults,
        // and both invite arguments may be null.
        fun create(
            inviteSetting: ProjectInviteSetting? = null,
            projectInvitePreference: ProjectInvitePreference? = null
        ): InvitedArtist {
            return InvitedArtist(
                uid = "uid",
                name = "name",
                avatar = "avatar",
                avatarFrame = "",
                hasRoll = false,
                projectInviteSetting = inviteSetting,
                projectInvitePreference = projectInvitePreference,
                vipStatus = PeriodStatus.ING,
            )
        }

        // vipStatus and the name colours are carried over from the BasicUser.
        fun createFromBasicUser(
            basicUser: BasicUser,
            projectInvitePreference: ProjectInvitePreference?,
            projectInviteSetting: ProjectInviteSetting?
        ): InvitedArtist {
            return InvitedArtist(
                uid = basicUser.uid,
                name = basicUser.name,
                avatar = basicUser.avatar,
                avatarFrame = basicUser.avatarFrame,
                hasRoll = basicUser.hasRoll,
                vipStatus = basicUser.vipStatus,
                nameColorHex = basicUser.nameColorHex,
                nameColorDarkHex = basicUser.nameColorDarkHex,
                projectInviteSetting = projectInviteSetting,
                projectInvitePreference = projectInvitePreference
            )
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Fields are written in constructor order; createFromParcel reads them back positionally, so
     * adding or reordering a field here needs the same change there.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uid)
        dest.writeString(name)
        dest.writeString(avatar)
        dest.writeString(avatarFrame)
        // A nullable Boolean takes one or two ints: 0 for null, otherwise 1 followed by the value.
        // For example, false is written as 1 then 0.
        if (hasRoll == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (hasRoll) 1 else 0)
        }
        // Both invite fields go through writeParcelable, which also handles null. They are read
        // back with this class's class loader.
        dest.writeParcelable(projectInviteSetting, flags)
        dest.writeParcelable(projectInvitePreference, flags)
        if (vipStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The enum is stored by its constant name. Renaming a PeriodStatus constant makes
            // valueOf throw when an older parcel is read.
            dest.writeString(vipStatus.name)
        }
        dest.writeString(nameColorHex)
        dest.writeString(nameColorDarkHex)
    }

    class ParcelCreator : Parcelable.Creator<InvitedArtist> {
        override fun createFromParcel(parcel: Parcel): InvitedArtist {
            // uid, name and avatar use !!, which holds because writeToParcel only stores non-null
            // strings for them. In each presence check, the second read happens only when the
            // first int is non-zero, mirroring the writer.
            return InvitedArtist(
                uid = parcel.readString()!!,
                name = parcel.readString()!!,
                avatar = parcel.readString()!!,
                avatarFrame = parcel.readString(),
                hasRoll = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                projectInviteSetting = parcel.readParcelable(InvitedArtist::class.java.classLoader),
                projectInvitePreference = parcel.readParcelable(InvitedArtist::class.java.classLoader),
                vipStatus = if (parcel.readInt() == 0) null else PeriodStatus.valueOf(parcel.readString()!!),
                nameColorHex = parcel.readString(),
                nameColorDarkHex = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<InvitedArtist?> = arrayOfNulls(size)
    }
}
