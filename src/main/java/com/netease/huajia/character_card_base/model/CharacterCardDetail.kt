/*
 * Holds the details of one character card. Moshi reads it from JSON under the snake_case names in
 * the annotations, and it is passed through an Android Parcel by a hand-written writeToParcel and
 * a matching Creator. The writer and the reader must handle fields in exactly the same order. Each
 * nullable non-string field is preceded by an int presence flag. The create factory builds
 * instances with defaults, and it always leaves marker and visibility null.
 */
package com.netease.huajia.character_card_base.model

import android.os.Parcel
import android.os.Parcelable
import character.CardVisibility
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With generateAdapter = true, Moshi uses CharacterCardDetailJsonAdapter, which enforces the
 * non-null properties here as required JSON keys.
 */
@JsonClass(generateAdapter = true)
data class CharacterCardDetail(
    @Json(name = "id") val id: String,
    @Json(name = "title") val name: String,
    @Json(name = "main_image") val cover: Media,
    @Json(name = "description") val description: String?,
    @Json(name = "user") val user: BasicUser,
    @Json(name = "created_at") val createTsSecs: Long,
    @Json(name = "marker") val marker: CharacterCardMarker?,
    @Json(name = "public_type") val visibility: CardVisibility?,
    @Json(name = "birthday") val birthday: String?,
    @Json(name = "height") val bodyHeight: Int?,
    @Json(name = "tags") val tags: List<CharacterTag>?,
    @Json(name = "is_birthday_today") val isBirthdayToday: Boolean?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = Creator()

        /**
         * Builds a card from defaults. The createTsSecs default divides the current milliseconds
         * by 1000 with integer division, so 5_999 ms becomes 5. The marker and visibility
         * arguments are always passed as null.
         */
        fun create(
            id: String = "id",
            name: String = "name",
            cover: Media = Media(""),
            description: String? = "description",
            user: BasicUser = BasicUser.getDefault(),
            createTsSecs: Long =  System.currentTimeMillis() / 1000,
            birthday: String? = null,
            bodyHeight: Int? = null,
            tags: List<CharacterTag>? = null,
            isBirthdayToday: Boolean? = null
        ): CharacterCardDetail {
            return CharacterCardDetail(
                id,
                name,
                cover,
                description,
                user,
                createTsSecs,
                null,
                null,
                birthday,
                bodyHeight,
                tags,
                isBirthdayToday
            )
        }
    }

    override fun describeContents(): Int = 0

    /**
     * The write order here is the read order in Creator.createFromParcel. Adding or moving a field
     * in one place without the other makes every later read pick up the wrong bytes.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeParcelable(cover, flags)
        dest.writeString(description)
        dest.writeParcelable(user, flags)
        dest.writeLong(createTsSecs)
        // A flag of 0 means null. A flag of 1 is followed by the marker's own fields written
        // inline, with no class name, so the reader must call CharacterCardMarker.CREATOR
        // directly.
        marker.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            }
        }
        // The enum is stored by its constant name. The reader passes that name to valueOf, which
        // throws IllegalArgumentException if the name matches no CardVisibility constant.
        visibility.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeString(it.name)
            }
        }
        // Strings need no flag because writeString accepts null and readString returns it.
        dest.writeString(birthday)
        // A height of 170 is written as the ints 1, 170. A null height is written as the single
        // int 0.
        bodyHeight?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
        // This writes the flag, then the count, then each tag. An empty list writes 1, 0 and reads
        // back as an empty list rather than null.
        tags?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            for (tag in it) {
                tag.writeToParcel(dest, flags)
            }
        } ?: dest.writeInt(0)
        // Writes false as 1, 0 and true as 1, 1. A null value writes only 0.
        isBirthdayToday?.let {
            dest.writeInt(1)
            dest.writeInt(if (it) 1 else 0)
        } ?: dest.writeInt(0)
    }

    class Creator : Parcelable.Creator<CharacterCardDetail> {
        override fun createFromParcel(source: Parcel): CharacterCardDetail {
            // The !! matches the writer, which always writes non-null id, name, cover and user.
            val id = source.readString()!!
            val name = source.readString()!!
            // The class's class loader lets the parcel resolve the app's own Parcelable classes.
            val cover = source.readParcelable<Media>(CharacterCardDetail::class.java.classLoader)!!
            val description = source.readString()
            val user = source.readParcelable<BasicUser>(CharacterCardDetail::class.java.classLoader)!!
            val createTsSecs = source.readLong()
            // Any non-zero flag counts as present, not just 1.
            val marker = when (source.readInt()) {
                0 -> {
                    null
                }

                else -> {
                    CharacterCardMarker.CREATOR.createFromParcel(source)
                }
            }
            val visibility = when (source.readInt()) {
                0 -> {
                    null
                }

                else -> {
                    CardVisibility.valueOf(source.readString()!!)
                }
            }
            val birthday = source.readString()
            val bodyHeight = when (source.readInt()) {
                0 -> {
                    null
                }

                else -> {
                    source.readInt()
                }
            }
            val tags = when (source.readInt()) {
                0 -> {
                    null
                }

                else -> {
                    val size = source.readInt()
                    val list = ArrayList<CharacterTag>(size)
                    // The range 0..<size is empty when size is 0, so no tag is read.
                    for (i in 0..<size) {
                        list.add(CharacterTag.CREATOR.createFromParcel(source))
                    }
                    list
                }
            }
            val isBirthdayToday = when (source.readInt()) {
                0 -> {
                    null
                }

                else -> {
                    source.readInt() != 0
                }
            }
            return CharacterCardDetail(
                id,
                name,
                cover,
                description,
                user,
                createTsSecs,
                marker,
                visibility,
                birthday,
                bodyHeight,
                tags,
                isBirthdayToday
            )
        }

        override fun newArray(size: Int): Array<CharacterCardDetail?> {
            return arrayOfNulls(size)
        }
    }
}
