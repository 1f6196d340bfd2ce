/*
 * Holds one achievement badge's details, which Moshi fills from JSON through a generated adapter
 * using the snake_case keys in the @Json annotations. The same object is flattened into an Android
 * Parcel so it can pass between components. writeToParcel and ParcelCreator.createFromParcel are
 * positional mirrors: every field is written and read back in the same order. CREATOR hands
 * ParcelCreator to Android, and create builds a sample instance with most optional fields left
 * null.
 */
package com.netease.huajia.achievement_badge_base.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.artwork.visibility.ArtworkVisibility
import app.artwork.visibility.ArtworkVisibilityFilter

@JsonClass(generateAdapter = true)
data class AchievementBadgeDetail(
    @Json(name = "badge_id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "intro") val intro: String?,
    @Json(name = "icon_url") val iconUrl: String,
    @Json(name = "bg_img_url") val bgImgUrl: String?,
    @Json(name = "bg_img_url_dark") val bgImgUrlDark: String?,
    @Json(name = "border_color") val borderColor: String?,
    @Json(name = "level") val level: Int? = null,
    @Json(name = "award_time") val awardTimeSeconds: Long? = null,
    @Json(name = "ani_bg_img_url") val aniBgImgUrl: String?,
    @Json(name = "ani_bg_img_url_dark") val aniBgImgUrlDark: String?,
    @Json(name = "ani_title_img_url") val aniTitleImgUrl: String?,
    @Json(name = "ani_title_img_url_dark") val aniTitleImgUrlDark: String?,
    @Json(name = "color_style") val subjectColor: String?,
    @Json(name = "wear_status") val wearStatus: Int?,
    @Json(name = "global_visible_status") val type: ArtworkVisibilityFilter?,
    @Json(name = "visible_status") val visible: ArtworkVisibility?,
    @Json(name = "detail_url") val detailUrl: String?,
) : Parcelable {

    /**
     * A null visible counts as not published, just like any other non-PUBLISH value.
     */
    fun isPublished() = visible == ArtworkVisibility.PUBLISH

    /**
     * Any positive status counts as worn. For example, 2 gives true, while null, 0 and negative
     * values give false.
     */
    fun isWorn() = wearStatus != null && wearStatus > 0

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Strings go through writeString, which encodes null by itself, so only the Int, Long and enum
     * fields need the explicit flags written below. Adding, removing or reordering a write here
     * without changing createFromParcel to match would make every later read pick up the wrong
     * bytes.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(intro)
        dest.writeString(iconUrl)
        dest.writeString(bgImgUrl)
        dest.writeString(bgImgUrlDark)
        dest.writeString(borderColor)

        // Each nullable value is preceded by a 0/1 presence flag
        if (level == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(level)
        }

        if (awardTimeSeconds == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(awardTimeSeconds)
        }

        dest.writeString(aniBgImgUrl)
        dest.writeString(aniBgImgUrlDark)
        dest.writeString(aniTitleImgUrl)
        dest.writeString(aniTitleImgUrlDark)
        dest.writeString(subjectColor)

        if (wearStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(wearStatus)
        }

        if (type == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Enums are stored by constant name and restored with valueOf, so the name must still
            // match a constant when the parcel is read.
            dest.writeString(type.name)
        }

        if (visible == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(visible.name)
        }

        dest.writeString(detailUrl)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AchievementBadgeDetail> = ParcelCreator()

        /**
         * Gives placeholder values for the required fields. The default wearStatus of 1 makes
         * isWorn true, and level and awardTimeSeconds fall back to the constructor's null
         * defaults.
         */
        fun create(
            id: String = "id",
            name: String = "name",
            intro: String? = "intro",
            iconUrl: String = "",
            wearStatus: Int = 1,
        ): AchievementBadgeDetail {
            return AchievementBadgeDetail(
                id = id,
                name = name,
                intro = intro,
                iconUrl = iconUrl,
                bgImgUrl = null,
                bgImgUrlDark = null,
                borderColor = null,
                aniBgImgUrl = null,
                aniBgImgUrlDark = null,
                aniTitleImgUrl = null,
                aniTitleImgUrlDark = null,
                subjectColor = null,
                wearStatus = wearStatus,
                type = null,
                visible = null,
                detailUrl = null,
            )
        }
    }

    class ParcelCreator : Parcelable.Creator<AchievementBadgeDetail> {
        /**
         * Arguments are read positionally in writeToParcel's order. Each flagged field reads its
         * 0/1 int first and only reads the value when that flag is non-zero. The !! on id, name
         * and iconUrl throws if a null string was read for those non-null fields.
         */
        override fun createFromParcel(parcel: Parcel): AchievementBadgeDetail {
            return AchievementBadgeDetail(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) ArtworkVisibilityFilter.valueOf(parcel.readString()!!) else null,
                if (parcel.readInt() != 0) ArtworkVisibility.valueOf(parcel.readString()!!) else null,
                parcel.readString(),
            )
        }

        /**
         * Returns an array of the requested size filled with nulls, which the Parcel machinery
         * then populates.
         */
        override fun newArray(size: Int): Array<AchievementBadgeDetail?> {
            return arrayOfNulls(size)
        }
    }
}
