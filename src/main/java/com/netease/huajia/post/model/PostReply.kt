/*
 * A post reply and its users are read from JSON through generated Moshi adapters and passed
 * between Android components with hand-written Parcelable code. PostReply holds the author, an
 * optional replied-to user, the marked-up content, and the like, time and delete data. Its nested
 * User class holds profile display fields and can be turned into a BasicUser. In each class,
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, so any
 * change to one must be made in the other.
 */
package com.netease.huajia.post.model

import kotlinx.parcelize.parcelableCreator
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable
import app.status2.PeriodStatus
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.core.model.text.TextWithMarkup
import com.netease.huajia.core.model.user.BasicUser

@JsonClass(generateAdapter = true)
data class PostReply(
    @Json(name = "id")
    val id: String,
    @Json(name = "user")
    val user: User,
    @Json(name = "reply_user")
    val reply: User? = null,
    @Json(name = "content")
    val textWithMarkup: TextWithMarkup,
    @Json(name = "heat")
    val heat: Long,
    @Json(name = "liked")
    val liked: Boolean,
    @Json(name = "like_count")
    val likeCount: String,
    @Json(name = "time")
    val time: Long,
    @Json(name = "time_desc")
    val timeDesc: String,
    @Json(name = "can_delete")
    val deletable: Boolean
) : Parcelable, Identifiable {

    /**
     * Paging code tells replies apart by their id.
     */
    override val pagingItemId: String
        get() = id



    /**
     * Reads fields in the order writeToParcel writes them. A reply with no replied-to user has a
     * single int 0 between the author's fields and the content.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcelableCreator<User>().createFromParcel(parcel),
        if (parcel.readInt() == 0) {
            null
        } else {
            // The User is read through its creator, not readParcelable, because writeToParcel
            // writes its fields inline with no class-name header.
            parcelableCreator<User>().createFromParcel(parcel)
        },
        parcel.readParcelable<TextWithMarkup>(PostReply::class.java.classLoader)!!,
        parcel.readLong(),
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readInt() != 0,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // Writes the author's fields directly, with no class name, so the constructor must read
        // them with the User creator.
        user.writeToParcel(parcel, flags)
        // A nullable user cannot be written inline without a marker, so 0 is written for none, and
        // 1 is written before the user's fields.
        reply.run {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                writeToParcel(parcel, flags)
            }
        }
        parcel.writeParcelable(textWithMarkup, flags)
        parcel.writeLong(heat)
        // Booleans are stored as 1 or 0 ints, and the constructor treats any non-zero value as
        // true.
        parcel.writeInt(if (liked) 1 else 0)
        parcel.writeString(likeCount)
        parcel.writeLong(time)
        parcel.writeString(timeDesc)
        parcel.writeInt(if (deletable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }


    @JsonClass(generateAdapter = true)
    data class User(
        @Json(name = "uid")
        val uid: String,
        @Json(name = "avatar")
        val avatar: String,
        @Json(name = "avatar_pendant")
        val avatarFrame: String?,
        @Json(name = "name")
        val name: String,
        @Json(name = "vip_status")
        val vipStatus: PeriodStatus?,
        @Json(name = "vip_icon")
        val vipIcon: String?,
        @Json(name = "following")
        val isMyFan: Boolean?,
        @Json(name = "badge")
        val badge: AchievementBadgeDetail?,
        @Json(name = "name_color")
        val nameColorHex: String? = null,
        @Json(name = "name_color_dark")
        val nameColorDarkHex: String? = null
    ) : Parcelable {

        /**
         * Only display fields are copied; isMyFan and badge are not carried into the BasicUser.
         */
        fun toBasicUser(): BasicUser {
            return BasicUser(
                uid = uid,
                name = name,
                avatar = avatar,
                avatarFrame = avatarFrame,
                vipStatus = vipStatus,
                vipIcon = vipIcon,
                nameColorHex = nameColorHex,
                nameColorDarkHex = nameColorDarkHex
            )
        }

        /**
         * Nullable strings are read with plain readString, while vipStatus and isMyFan each start
         * with a 0/1 flag int, matching writeToParcel.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString()!!,
            parcel.readInt().let {
                if (it == 0) {
                    null
                } else {
                    // The enum is stored by its constant name; valueOf throws
                    // IllegalArgumentException if no constant has that name.
                    PeriodStatus.valueOf(parcel.readString()!!)
                }
            },
            parcel.readString(),
            parcel.readInt().let {
                if (it == 0) {
                    null
                } else {
                    // isMyFan has three states: flag 0 gives null, while flag 1 then 1 gives true
                    // and flag 1 then 0 gives false.
                    parcel.readInt() != 0
                }
            },
            parcel.readParcelable(User::class.java.classLoader),
            parcel.readString(),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(uid)
            parcel.writeString(avatar)
            parcel.writeString(avatarFrame)
            parcel.writeString(name)
            vipStatus.run {
                if (this == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeString(this.name)
                }
            }
            parcel.writeString(vipIcon)
            isMyFan.run {
                if (this == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(if (this) 1 else 0)
                }
            }
            // A null badge is written as a null Parcelable, which readParcelable in the
            // constructor reads back as null.
            parcel.writeParcelable(badge, flags)
            parcel.writeString(nameColorHex)
            parcel.writeString(nameColorDarkHex)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR exposes it as the static field Android looks up when it
         * unparcels a User.
         */
        companion object CREATOR : Parcelable.Creator<User> {
            override fun createFromParcel(parcel: Parcel): User {
                return User(parcel)
            }

            override fun newArray(size: Int): Array<User?> {
                return arrayOfNulls(size)
            }
        }
    }



    companion object CREATOR : Parcelable.Creator<PostReply> {
        override fun createFromParcel(parcel: Parcel): PostReply {
            return PostReply(parcel)
        }

        override fun newArray(size: Int): Array<PostReply?> {
            return arrayOfNulls(size)
        }
    }
}
