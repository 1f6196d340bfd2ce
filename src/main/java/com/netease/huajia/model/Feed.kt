/*
 * Holds one feed entry that Moshi reads from JSON through a generated adapter and that Android
 * passes in a Parcel. writeToParcel and FeedCreator.createFromParcel must walk the fields in one
 * fixed order: id, content, status, addTime, the action list, toUid, then type. A change on one
 * side must be mirrored on the other, or later fields are read from the wrong bytes.
 */
package com.netease.huajia.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Feed(
    @Json(name = "id")
    val id: Long,
    @Json(name = "content")
    val content: String,
    @Json(name = "status")
    val status: Int,
    @Json(name = "add_time")
    val addTime: Long,
    @Json(name = "action")
    val feedAction: List<FeedAction>? = null,
    @Json(name = "to_uid")
    val toUid: String,
    @Json(name = "type")
    val type:String?
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nested FeedAction is written inline by its own writeToParcel, so the reader must call
     * FeedAction.CREATOR the same number of times.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(content)
        dest.writeInt(status)
        dest.writeLong(addTime)
        // presence flag, then size and items
        if(feedAction == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            val size = feedAction.size
            dest.writeInt(size)
            for(sub in feedAction){
                sub.writeToParcel(dest, flags)
            }
        }
        dest.writeString(toUid)
        dest.writeString(type)
    }

    class FeedCreator: Parcelable.Creator<Feed>{
        override fun createFromParcel(parcel: Parcel): Feed {
            val id = parcel.readLong()
            val content = parcel.readString()
            val status = parcel.readInt()
            val addTime = parcel.readLong()
            var feedAction:ArrayList<FeedAction>? = null
            // A flag of 0 leaves feedAction null, so a null list and an empty list (flag 1, size
            // 0) stay distinct after the round trip.
            if(parcel.readInt() == 0){

            }else{
                val size = parcel.readInt()
                feedAction = ArrayList(size)
                for(index in 0 until size){
                    val sub = FeedAction.CREATOR.createFromParcel(parcel)
                    feedAction.add(sub)
                }
            }
            val toUid = parcel.readString()
            val type = parcel.readString()
            // The !! calls throw if the parcel held null for content or toUid; writeToParcel never
            // writes null for them, since both properties are non-null.
            return Feed(id = id,content = content!!,status = status,addTime = addTime,feedAction = feedAction,toUid = toUid!!, type = type)
        }

        override fun newArray(size: Int): Array<Feed?> {
            return arrayOfNulls(size)
        }

    }

    companion object{
        @JvmField
        val CREATOR = FeedCreator()
    }
}
