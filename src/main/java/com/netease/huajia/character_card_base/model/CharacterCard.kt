/*
 * Holds one character card as decoded from server JSON by Moshi, and lets it be flattened into an
 * Android Parcel and rebuilt from one. writeToParcel and
 * CharacterCardParcelCreator.createFromParcel share one field order, which acts as the wire
 * format. Enums travel as their constant names and booleans as ints. The nested marker and tags
 * are written and read by their own parcel code. The companion object exposes the CREATOR that
 * Android looks up, plus a factory that fills every optional field with null except liked.
 */
package com.netease.huajia.character_card_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable
import audit2.AuditStatus
import character.CardVisibility
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.media_manager.model.Media

@JsonClass(generateAdapter = true)
data class CharacterCard(
    @Json(name = "id") val id: String,
    @Json(name = "title") val name: String,
    @Json(name = "main_image") val cover: Media,
    @Json(name = "description") val description: String?,
    @Json(name = "public_type") val publicType: CardVisibility?,
    @Json(name = "public_type_desc") val publicTypeDesc: String?,
    @Json(name = "marker") val marker: CharacterCardMarker?,
    @Json(name = "im_send_toast") val imSenderToast: String?,
    @Json(name = "im_send_tips") val imSenderTipsDialogText: String?,
    @Json(name = "public_commission_toast") val normalCommissionToastText: String?,
    @Json(name = "commission_invite_toast") val invitationCommissionToastText: String?,
    @Json(name = "is_liked") val liked: Boolean?,
    @Json(name = "like_count_str") val likedCountDescription: String?,
    @Json(name = "audit_status") val auditStatus: AuditStatus?,
    @Json(name = "birthday") val birthday: String?,
    @Json(name = "height") val bodyHeight: Int?,
    @Json(name = "tags") val tags: List<CharacterTag>?,
    @Json(name = "is_birthday_today") val isBirthdayToday: Boolean?
) : Identifiable, Parcelable {

    /**
     * Returns 0 because nothing here carries special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Each nullable value is preceded by a 0/1 presence flag.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order is the format, so createFromParcel must read the same fields in the same
        // sequence and any added field needs changes in both. Nullable strings get no flag because
        // Parcel.writeString records null itself.
        dest.apply {
            writeString(id)
            writeString(name)
            writeParcelable(cover, flags)
            writeString(description)

            if (publicType == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The enum is stored by constant name, and the reader rebuilds it with valueOf,
                // which throws if the name is not a constant of CardVisibility.
                writeString(publicType.name)
            }

            writeString(publicTypeDesc)

            if (marker == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The marker writes its fields inline with no length prefix, so the reader must
                // consume exactly those fields through CharacterCardMarker.CREATOR.
                marker.writeToParcel(dest, flags)
            }

            writeString(imSenderToast)
            writeString(imSenderTipsDialogText)
            writeString(normalCommissionToastText)
            writeString(invitationCommissionToastText)

            if (liked == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // A present Boolean takes two ints: true writes 1 then 1, false writes 1 then 0,
                // and null writes a single 0.
                writeInt(if (liked) 1 else 0)
            }

            writeString(likedCountDescription)

            if (auditStatus == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeString(auditStatus.name)
            }

            writeString(birthday)

            if (bodyHeight == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(bodyHeight)
            }

            if (tags == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The count goes before the elements. A list of two tags writes 1, 2 and then each
                // tag's fields, while an empty list writes 1, 0, which keeps it distinct from a
                // null list's single 0.
                writeInt(tags.size)
                tags.forEach { it.writeToParcel(dest, flags) }
            }

            if (isBirthdayToday == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (isBirthdayToday) 1 else 0)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CharacterCard> = CharacterCardParcelCreator()

        /**
         * Builds a card with placeholder text and an empty Media; only liked is set to false, and
         * every other optional field is null.
         */
        fun create(
            id: String = "id",
            name: String = "title",
            cover: Media = Media(""),
            description: String = "description",
        ): CharacterCard {
            return CharacterCard(
                id,
                name,
                cover,
                description,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                false,
                null,
                null,
                null,
                null,
                null,
                null
            )
        }
    }

    /**
     * The paging identity is the card's id.
     */
    override val pagingItemId: String get() {
        return id
    }

    class CharacterCardParcelCreator : Parcelable.Creator<CharacterCard> {

        override fun createFromParcel(parcel: Parcel): CharacterCard {
            // id, name and cover come back as nullable, and the constructor call applies `!!` to
            // them. If the parcel held null for any of them, reading throws a
            // NullPointerException.
            val id = parcel.readString()
            val name = parcel.readString()
            // The class loader of CharacterCard is passed so the parcel can resolve the Media
            // class while unparcelling.
            val cover = parcel.readParcelable<Media>(CharacterCard::class.java.classLoader)
            val description = parcel.readString()
            // Any nonzero flag counts as present; the writer always uses 1.
            val publicTypeHasValue = parcel.readInt() != 0
            val publicType = if (publicTypeHasValue) {
                CardVisibility.valueOf(parcel.readString()!!)
            } else {
                null
            }
            val publicTypeDesc = parcel.readString()
            val markerHasValue = parcel.readInt() != 0
            val marker = if (markerHasValue) {
                CharacterCardMarker.CREATOR.createFromParcel(parcel)
            } else {
                null
            }
            val imSenderToast = parcel.readString()
            val imSenderTipsDialogText = parcel.readString()
            val normalCommissionToastText = parcel.readString()
            val invitationCommissionToastText = parcel.readString()
            val isLikedHasValue = parcel.readInt() != 0
            val isLiked = if (isLikedHasValue) {
                parcel.readInt() != 0
            } else {
                null
            }
            val likedCountDescription = parcel.readString()
            val auditStatusHasValue = parcel.readInt() != 0
            val auditStatus = if (auditStatusHasValue) {
                AuditStatus.valueOf(parcel.readString()!!)
            } else {
                null
            }
            val birthday = parcel.readString()
            val bodyHeightHasValue = parcel.readInt() != 0
            val bodyHeight = if (bodyHeightHasValue) {
                parcel.readInt()
            } else {
                null
            }
            val tagsHaveValue = parcel.readInt() != 0
            val tags = if (tagsHaveValue) {
                // The size is read before the elements, and the list is presized to it before the
                // loop reads each tag.
                val size = parcel.readInt()
                val tags = ArrayList<CharacterTag>(size)
                repeat(size) {
                    tags.add(CharacterTag.CREATOR.createFromParcel(parcel))
                }
                tags
            } else {
                null
            }
            val isBirthdayTodayHasValue = parcel.readInt() != 0
            val isBirthdayToday = if (isBirthdayTodayHasValue) {
                parcel.readInt() != 0
            } else {
                null
            }

            return CharacterCard(
                id!!,
                name!!,
                cover!!,
                description,
                publicType,
                publicTypeDesc,
                marker,
                imSenderToast,
                imSenderTipsDialogText,
                normalCommissionToastText,
                invitationCommissionToastText,
                isLiked,
                likedCountDescription,
                auditStatus,
                birthday,
                bodyHeight,
                tags,
                isBirthdayToday
            )
        }

        /**
         * Returns an all-null array of the requested length, which Parcel fills when reading typed
         * arrays.
         */
        override fun newArray(size: Int): Array<CharacterCard?> {
            return arrayOfNulls(size)
        }
    }
}
