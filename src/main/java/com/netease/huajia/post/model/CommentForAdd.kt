/*
 * Models a post comment as read from or written to JSON, with its author, optional reply target,
 * text, like state, counters and sub-comments, plus a nested User that can also travel in a
 * Parcel. User writes its fields to the Parcel in a fixed order, and UserCreator reads them back
 * in that same order, using an int flag before each nullable field.
 */
package com.netease.huajia.post.model

import android.os.Parcel
import android.os.Parcelable
import app.status2.PeriodStatus
import com.netease.huajia.core.model.text.TextWithMarkup
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommentForAdd(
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
    var liked: Boolean,
    @Json(name = "like_count")
    var likeCount: String,
    @Json(name = "time_desc")
    val timeDesc: String,
    @Json(name = "sub_comments")
    val subComments: List<PostSubComment>,
    @Json(name = "sub_comment_count")
    val subCommentCountDescription: String,
    @Json(name = "sub_comment_count_digit")
    val subCommentCount: Long,
    @Json(name = "can_delete")
    val deletable: Boolean,
    @Json(name = "floor")
    val floor: Int?,
    @Json(name = "time")
    val createTsMillis: Long,
) {
    @JsonClass(generateAdapter = true)
    data class User(
        @Json(name = "uid")
        val uid: String,
        @Json(name = "avatar")
        val avatar: String,
        @Json(name = "name")
        val name: String,
        @Json(name = "following")
        val isMyFan: Boolean?,
        @Json(name = "vip_status")
        val vipStatus: PeriodStatus?,
        @Json(name = "vip_icon")
        val vipIcon: String?,
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Fields must be written in exactly the order createFromParcel reads them; any reordering
         * shifts every later read.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(uid)
            dest.writeString(avatar)
            dest.writeString(name)
            // A nullable Boolean takes two ints: isMyFan = false writes 1 then 0, true writes 1
            // then 1, and null writes only 0.
            if (isMyFan == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(if (isMyFan) 1 else 0)
            }
            // The enum travels by name and is restored with valueOf, which throws if no constant
            // has that name.
            if (vipStatus != null) {
                dest.writeInt(1)
                dest.writeString(vipStatus.name)
            } else {
                dest.writeInt(0)
            }
            dest.writeString(vipIcon)
        }

        class UserCreator : Parcelable.Creator<User> {
            override fun createFromParcel(parcel: Parcel): User {
                // Each flag int is read first, so for a null vipStatus (flag 0) no string is read
                // and the next readString returns vipIcon.
                return User(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,  //这样isMyFans和vipStatus可以为null
                    if (parcel.readInt() != 0) PeriodStatus.valueOf(parcel.readString()!!) else null,
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<User?> {
                return arrayOfNulls(size)
            }

        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<User> = UserCreator()
        }
    }
}
