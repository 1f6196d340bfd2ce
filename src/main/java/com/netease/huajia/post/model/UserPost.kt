/*
 * Models one post in a user's post list. It is decoded from JSON by a Moshi-generated adapter
 * keyed by the @Json names, and passed between Android components as a Parcelable. writeToParcel
 * and CREATOR.createFromParcel must stay in lockstep: fields go out and come back in declaration
 * order, nullable values carry a 0/1 presence flag before the value, enums travel by name and the
 * image list is prefixed by its size. pagingItemId exposes postId for the Identifiable paging
 * contract.
 */
package com.netease.huajia.post.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import audit.AuditStatus
import audit.PostKind
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.text.TextWithMarkup
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.status2.PeriodStatus

@JsonClass(generateAdapter = true)
data class UserPost(
    @Json(name = "post_id")
    val postId: String,
    @Json(name = "content")
    val textWithMarkup: TextWithMarkup,
    @Json(name = "user")
    val user: PostUser,
    @Json(name = "liked")
    var liked: Boolean,
    @Json(name = "like_count")
    var likeCount: String,
    @Json(name = "comment_count")
    val commentCount: String,
    @Json(name = "create_time_desc")
    val createTimeDesc: String,
    @Json(name = "images")
    val images: List<PostImage>,
    @Json(name = "share_url")
    val shareUrl: String,
    @Json(name = "status") val status: Int? = null,
    @Json(name = "is_auto_hide") val isAutoHide: Int = 0,
    @Json(name = "is_top") val isTop: Int?,
    @Json(name = "audit_status") val auditStatus: AuditStatus? = null,
    @Json(name = "post_type") val postType: PostKind,
    @Json(name = "vip_status") val vipStatus: PeriodStatus?,
) : Parcelable, Identifiable {

    // The server marks a pinned post with is_top == 1
    val isTopPost: Boolean
        get() = isTop!=null&&isTop == 1

    override val pagingItemId: String
        get() = this.postId

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserPost> = object : Parcelable.Creator<UserPost> {
            override fun createFromParcel(parcel: Parcel): UserPost {
                // Constructor arguments are positional and consume the parcel in exactly the order
                // writeToParcel produced it, so reordering a read or a write shifts every later
                // value.
                return UserPost(
                    parcel.readString()!!,
                    parcel.readParcelable(UserPost::class.java.classLoader)!!,
                    parcelableCreator<PostUser>().createFromParcel(parcel),
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    MutableList<PostImage>(parcel.readInt()) {
                        // The count read just above fixes how many PostImage records follow, so a
                        // count of 2 consumes two consecutive records before shareUrl is read.
                        parcelableCreator<PostImage>().createFromParcel(parcel)
                    },
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else AuditStatus.valueOf(
                        parcel.readString()!!
                    ),
                    PostKind.valueOf(parcel.readString()!!),
                    if(parcel.readInt()!=0) PeriodStatus.valueOf(parcel.readString()!!) else null,
                )
            }

            // Slots start as null and are filled in by the caller.
            override fun newArray(size: Int): Array<UserPost?> {
                return Array(size) { null }
            }
        }
    }

    /**
     * 0 declares that no file descriptors are among the parcelled contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(postId)
        dest.writeParcelable(textWithMarkup, flags)
        user.writeToParcel(dest, flags)
        dest.writeInt(if (liked) 1 else 0)
        dest.writeString(likeCount)
        dest.writeString(commentCount)
        dest.writeString(createTimeDesc)
        // The size goes first so the reader knows how many images to rebuild; an empty list writes
        // only 0.
        dest.writeInt(images.size)
        for (item in images) {
            item.writeToParcel(dest, flags)
        }
        dest.writeString(shareUrl)
        // Writes 0 alone for null, or 1 and then the value; the reader checks the flag before
        // reading the value. isAutoHide is non-null and is written with no flag.
        if (status == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(status)
        }
        dest.writeInt(isAutoHide)
        if (isTop == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(isTop)
        }
        // The enum is written by name and rebuilt with valueOf, which throws
        // IllegalArgumentException if the name is not a constant of the enum.
        if (auditStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(auditStatus.name)
        }
        // postType is non-null, so its name is written with no presence flag.
        dest.writeString(postType.name)
        if(vipStatus==null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeString(vipStatus.name)
        }
    }
}
