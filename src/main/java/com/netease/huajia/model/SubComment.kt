/*
 * Holds one sub-comment with its author, an optional reply target and marked-up content, mapped to
 * JSON by Moshi annotations and passed between components as a Parcelable. writeToParcel and
 * CREATOR must handle the fields in the same order.
 */
package com.netease.huajia.model

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.core.model.text.TextWithMarkup
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubComment(
    @Json(name = "id") val id: String,
    @Json(name = "user") val user: SubCommentUser,
    @Json(name = "reply_user") val reply: SubCommentReply? = null,
    @Json(name = "content") val textWithMarkup: TextWithMarkup,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        user.writeToParcel(out, flags)
        // The reply is written as a flag followed by its fields: 0 alone means no reply, and 1
        // means its fields follow.
        if (reply == null) out.writeInt(0) else {
            out.writeInt(1)
            reply.writeToParcel(out, flags)
        }
        // writeParcelable records the concrete class of the content, so the read side must use
        // readParcelable with a class loader that can find that class.
        out.writeParcelable(textWithMarkup, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubComment> = object : Parcelable.Creator<SubComment> {
            override fun createFromParcel(parcel: Parcel): SubComment {
                // Fields are read in write order. id and textWithMarkup fail with !! if null was
                // stored.
                return SubComment(
                    id = parcel.readString()!!,
                    user = SubCommentUser.CREATOR.createFromParcel(parcel),
                    reply = if (parcel.readInt() == 0) null else SubCommentReply.CREATOR.createFromParcel(
                        parcel
                    ),
                    textWithMarkup = parcel.readParcelable<TextWithMarkup>(SubComment::class.java.classLoader)!!
                )
            }

            override fun newArray(size: Int): Array<SubComment?> {
                return arrayOfNulls(size)
            }

        }
    }
}
