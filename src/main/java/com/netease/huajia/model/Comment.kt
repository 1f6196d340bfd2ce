/*
 * Holds one comment as Moshi decodes it from JSON, with JSON keys mapped by @Json, and turns it
 * into an Android Parcel and back. writeToParcel and CREATOR.createFromParcel must write and read
 * the same fields in the same order. The nested user and each sub-comment are written inline by
 * their own writeToParcel and read back through their CREATORs, with no tag marking their type.
 */
package com.netease.huajia.model

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.core.model.text.TextWithMarkup
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * localUserId and postId default to null, so they may be missing from the JSON; they are the last
 * two values in the parcel.
 */
@JsonClass(generateAdapter = true)
data class Comment(
    @Json(name = "id")
    val id: String,
    @Json(name = "user")
    val user: CommentUser,
    @Json(name = "content")
    val textWithMarkup: TextWithMarkup,
    @Json(name = "heat")
    var heat: Long,
    @Json(name = "liked")
    var liked: Boolean,
    @Json(name = "like_count")
    var likeCount: String,
    @Json(name = "time")
    val time: Long,
    @Json(name = "time_desc")
    val timeDesc: String,
    @Json(name = "sub_comments")
    val subComments: List<SubComment>,
    @Json(name = "sub_comment_count")
    val subCommentCount: String,
    @Json(name = "sub_comment_count_digit")
    val subCommentDigit: Long,
    var localUserId: String? = null,
    var postId: String? = null,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Comment> = object : Parcelable.Creator<Comment> {
            override fun createFromParcel(parcel: Parcel): Comment {
                // id, likeCount, timeDesc and subCommentCount are always written as non-null
                // strings, so these !! reads hold only for a parcel that writeToParcel below
                // produced.
                val id = parcel.readString()!!
                val user = CommentUser.CREATOR.createFromParcel(parcel)
                // textWithMarkup goes through writeParcelable, which stores its class name, so
                // reading it back needs a class loader.
                val content = parcel.readParcelable<TextWithMarkup>(Comment::class.java.classLoader)!!
                val heat = parcel.readLong()
                // liked is stored as an int, 1 for true and 0 for false; any nonzero value reads
                // as true.
                val liked = parcel.readInt() != 0
                val likeCount = parcel.readString()!!
                val time = parcel.readLong()
                val timeDesc = parcel.readString()!!
                // The count written before the sub-comments says how many SubComment records
                // follow; with 0 the list is empty and the next read is subCommentCount.
                val subCommentsSize = parcel.readInt()
                val subComments = ArrayList<SubComment>(subCommentsSize)
                repeat(subCommentsSize) {
                    subComments.add(SubComment.CREATOR.createFromParcel(parcel))
                }
                val subCommentCount = parcel.readString()!!
                val subCommentDigit = parcel.readLong()
                // These two may be null; readString gives back null where writeString wrote null.
                val localUserId = parcel.readString()
                val postId = parcel.readString()
                return Comment(
                    id = id,
                    user = user,
                    textWithMarkup = content,
                    heat = heat,
                    liked = liked,
                    likeCount = likeCount,
                    time = time,
                    timeDesc = timeDesc,
                    subComments = subComments,
                    subCommentCount = subCommentCount,
                    subCommentDigit = subCommentDigit,
                    localUserId = localUserId,
                    postId = postId
                )
            }

            override fun newArray(size: Int): Array<Comment?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        user.writeToParcel(out, flags)
        out.writeParcelable(textWithMarkup, flags)
        out.writeLong(heat)
        out.writeInt(if (liked) 1 else 0)
        out.writeString(likeCount)
        out.writeLong(time)
        out.writeString(timeDesc)
        // Sub-comments are written inline with no end marker, so this length prefix is the only
        // way the reader knows where they stop; it must match the repeat loop in createFromParcel.
        out.writeInt(subComments.size)
        subComments.forEach {
            it.writeToParcel(out, flags)
        }
        out.writeString(subCommentCount)
        out.writeLong(subCommentDigit)
        out.writeString(localUserId)
        out.writeString(postId)
    }
}
