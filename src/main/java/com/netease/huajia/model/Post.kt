/*
 * Models a feed post. Moshi maps it from JSON keys such as "post_id", "content" and "images", and
 * it is passed between Android components as a hand-written Parcelable. generatedId and the
 * trailing fields localUserId, homeTag, topicId, topicTag and userId carry no @Json name.
 * writeToParcel and PostCreator.createFromParcel must handle the fields in exactly the same order,
 * with the same 0/1 flag ints and counts. Adding or reordering a field means changing both sides.
 */
package com.netease.huajia.model

import android.os.Parcel
import android.os.Parcelable
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.text.TextWithMarkup
import com.netease.huajia.post.model.PostImage
import com.netease.huajia.post.model.PostUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(
    generateAdapter = true
)
data class Post(
        var generatedId: Long?,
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
        @Json(name = "create_time")
        val createTime: Long,
        @Json(name = "create_time_desc")
        val createTimeDesc: String,
        @Json(name = "images")
        val images: List<PostImage>,
        @Json(name = "heat")
        var heat: Long,
        @Json(name = "share_url")
        val shareUrl: String,
        @Json(name = "status")
        val status: Int? = null,
        @Json(name = "is_auto_hide")
        val isAutoHide: Int = 0,
        var localUserId: String? = null,
        var homeTag: String? = null,
        var topicId: String? = null,
        var topicTag: String? = null,
        var userId: String? = null
) : Parcelable, Identifiable {
    /**
     * Identity for Identifiable comes only from postId, so two posts with equal postId count as
     * the same item even if their other fields differ.
     */
    override val pagingItemId: String get() = postId

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Parcel has no nullable long, so a flag int comes first: 0 means null and no long
        // follows. For example, generatedId 42 is written as 1 and then 42.
        if(this.generatedId == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeLong(this.generatedId!!)
        }
        dest.writeString(postId)
        // writeParcelable records the class name as well, so the reader must use readParcelable
        // with a class loader that can load it.
        dest.writeParcelable(textWithMarkup, flags)
        dest.writeParcelable(user, flags)
        // The boolean is stored as an int; the reader treats any nonzero value as true.
        dest.writeInt(if (liked) 1 else 0)
        dest.writeString(likeCount)
        dest.writeString(commentCount)
        dest.writeLong(createTime)
        dest.writeString(createTimeDesc)
        // The count goes first so the reader knows how many parcelables to read. Two images, for
        // example, are written as 2 followed by two entries.
        dest.writeInt(images.count())
        for (i in images){
            dest.writeParcelable(i, flags)
        }
        dest.writeLong(this.heat)
        dest.writeString(this.shareUrl)
        // Uses the same null-flag scheme as generatedId, followed by an int only when the flag is
        // 1.
        if(this.status == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(status)
        }
        dest.writeInt(isAutoHide)
        // writeString accepts null, so these nullable strings need no flag.
        dest.writeString(localUserId)
        dest.writeString(homeTag)
        dest.writeString(topicId)
        dest.writeString(topicTag)
        dest.writeString(userId)
    }

    class PostCreator: Parcelable.Creator<Post> {
        /**
         * Every read must mirror writeToParcel's order; one mismatch shifts all the reads that
         * follow and corrupts them.
         */
        override fun createFromParcel(source: Parcel): Post {
            val hasGeneratedId = source.readInt()
            var generatedId: Long?
            if (hasGeneratedId == 0){
                generatedId = null;
            }else{
                generatedId = source.readLong()
            }

            val postId = source.readString()
            // The !! throws a NullPointerException if the parcel held a null here, since the
            // constructor needs a non-null value.
            val  textWithMarkup: TextWithMarkup = source.readParcelable(Post::class.java.classLoader)!!
            val  user: PostUser = source.readParcelable(Post::class.java.classLoader)!!
            val liked = source.readInt() != 0
            val likeCount = source.readString()
            val commentCount = source.readString()
            val createTime = source.readLong()
            val createTimeDesc = source.readString()
            // Rebuilds the list from the count read next; a count of 0 gives an empty list.
            val images  = ArrayList<PostImage>()
            val imageCount = source.readInt()

            for (i in 0 until imageCount){
                val image: PostImage = source.readParcelable(Post::class.java.classLoader)!!
                images.add(image)
            }
            val heat = source.readLong()
            // shareUrl is non-null in the class, so a null in the parcel throws here.
            val shareUrl = source.readString()!!
            var status: Int?
            val hasStatus = source.readInt()
            if(hasStatus == 0){
                status = null
            }else{
                status = source.readInt()
            }

            val isAutoHide = source.readInt()
            val localUserId = source.readString()
            val homeTag = source.readString()
            val topicId = source.readString()
            val topicTag = source.readString()
            val userId = source.readString()

            // Arguments are positional and must follow the constructor order; the !! checks make
            // non-null string fields fail fast.
            return Post(generatedId,
                    postId!!,
                    textWithMarkup,
                    user,
                    liked,
                    likeCount!!,
                    commentCount!!,
                    createTime,
                    createTimeDesc!!,
                    images,
                    heat,
                    shareUrl,
                    status,
                    isAutoHide,
                    localUserId,
                    homeTag,
                    topicId,
                    topicTag,
                    userId
                    )
        }

        override fun newArray(size: Int): Array<Post?> {
            return arrayOfNulls(size)
        }

    }

    companion object{
        @JvmField
        val CREATOR = PostCreator()
    }
}
