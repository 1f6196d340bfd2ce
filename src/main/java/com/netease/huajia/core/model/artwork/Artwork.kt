/*
 * Represents an artwork entry decoded from JSON through a Moshi-generated adapter and passed
 * between Android components through a hand-written Parcelable implementation. writeToParcel and
 * ArtworkCreator.createFromParcel form a matched pair: both walk the fields in the same order, and
 * a change to one needs the same change to the other. Each nullable non-string field is written as
 * a 1/0 presence flag, followed by its value only when the flag is 1. A few values are derived
 * rather than stored: the placeholder color, the paging identifier and the file type.
 */
package com.netease.huajia.core.model.artwork

import kotlinx.parcelize.parcelableCreator
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable
import app.media3.FileType
import color.ColorParser
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.user.BasicUser

@JsonClass(generateAdapter = true)
data class Artwork(
    @Json(name = "status")
    val status: Int = 0,
    @Json(name = "liked")
    var liked: Boolean = false,
    @Json(name = "work_desc")
    var desc: String? = "",
    @Json(name = "file_url")
    val fileUrl: String = "",
    @Json(name = "id")
    val id: String = "",
    @Json(name = "image_type")
    val fileExtension: String = "",
    @Json(name = "image_width")
    val imageWidth: Int = 0,
    @Json(name = "image_height")
    val imageHeight: Int = 0,
    @Json(name = "add_time")
    val time: Long = 0L,
    @Json(name = "like_count")
    var like: Int = 0,
    @Json(name = "like_count_str")
    var likeCountDescription: String? = "",
    @Json(name = "image_size")
    val size: Long = 0L,
    @Json(name = "type_tagid")
    var typeTagId: Int = 0,
    @Json(name = "style_tagids")
    var styleTagsId: List<Int>? = null,
    @Json(name = "show_tags")
    var showTags: List<String>? = null,
    @Json(name = "deleted")
    val isDelete: Boolean? = false,
    @Json(name = "share_url")
    val shareUrl: String? = null,
    @Json(name = "author")
    val author: BasicUser? = null,
    @Json(name = "audit_status")
    val auditResultStatus: Int? = null,
    @Json(name = "appeal_status")
    val appealStatus: Int? = null,
    @Json(name = "unique_id")
    val uniqueId: String? = null,
    @Json(name = "render_color")
    val placeHolderColorHex: String? = null,
    @Json(name = "marker")
    val marker: ArtworkMarker? = null,
    @Json(name = "brows_time")
    val lastBrowsedTsSecs: Long? = null,
) : Parcelable, Identifiable {
    // Parsed once, when the object is built, from placeHolderColorHex. It is never parcelled, but
    // it comes back after unparcelling because the hex string is written and the constructor runs
    // again.
    val placeHolderColor: Int? = ColorParser.parseColorOrNull(placeHolderColorHex)

    // Prefers uniqueId and falls back to id. For example, uniqueId null and id "42" give "42".
    override val pagingItemId: String
        get() = uniqueId ?: id

    // Recomputed on every access from the stored extension string.
    val imageType: FileType
        get() = FileType.fromExtension(fileExtension)

    // The read side takes values back strictly in this sequence, so inserting, removing or
    // reordering a write shifts every later read.
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeInt(status)
        writeInt(if (liked) 1 else 0)
        writeString(desc)
        writeString(fileUrl)
        writeString(id)
        writeString(fileExtension)
        writeInt(imageWidth)
        writeInt(imageHeight)
        writeLong(time)
        writeInt(like)
        writeString(likeCountDescription)
        writeLong(size)
        writeInt(typeTagId)
        // A non-null list is written as flag, count, then each element. For example, [3, 7] writes
        // 1, 2, 3, 7, while null writes only 0.
        styleTagsId?.let {
            writeInt(1)
            writeInt(it.size)
            it.forEach { id ->
                writeInt(id)
            }
        } ?: writeInt(0)
        // Android's writeStringList records a null list itself, so no presence flag is written
        // here; createStringArrayList on the read side restores it as null.
        writeStringList(showTags)
        // Three states survive the round trip: null writes 0, false writes 1, 0, and true writes
        // 1, 1.
        isDelete?.let {
            writeInt(1)
            writeInt(if (it) 1 else 0)
        } ?: writeInt(0)
        writeString(shareUrl)

        // The nested author and marker objects write their own fields inline, right after their
        // presence flag.
        author?.let {
            writeInt(1)
            it.writeToParcel(this, flags)
        } ?: writeInt(0)
        auditResultStatus?.let {
            writeInt(1)
            writeInt(it)
        } ?: writeInt(0)
        appealStatus?.let {
            writeInt(1)
            writeInt(it)
        } ?: writeInt(0)
        // writeString accepts null directly, so these string fields need no flag.
        writeString(uniqueId)
        writeString(placeHolderColorHex)
        marker?.let {
            writeInt(1)
            it.writeToParcel(this, flags)
        } ?: writeInt(0)
        lastBrowsedTsSecs?.let {
            writeInt(1)
            writeLong(it)
        } ?: writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    // @JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Artwork> = ArtworkCreator()
    }

    class ArtworkCreator : Parcelable.Creator<Artwork> {
        override fun createFromParcel(parcel: Parcel): Artwork = parcel.run {
            // Non-null strings are always written with a value, so the `!!` reads match what
            // writeToParcel produced.
            Artwork(
                status = readInt(),
                liked = readInt() != 0,
                desc = readString(),
                fileUrl = readString()!!,
                id = readString()!!,
                fileExtension = readString()!!,
                imageWidth = readInt(),
                imageHeight = readInt(),
                time = readLong(),
                like = readInt(),
                likeCountDescription = readString(),
                size = readLong(),
                typeTagId = readInt(),
                styleTagsId = if (readInt() == 0) null else {
                    // Reads the element count first, then exactly that many ints.
                    List(readInt()) {
                        readInt()
                    }
                },
                showTags = createStringArrayList(),
                isDelete = if (readInt() == 0) null else readInt() != 0,
                shareUrl = readString(),
                author = if (readInt() != 0) BasicUser.CREATOR.createFromParcel(this) else null,
                auditResultStatus = if (readInt() == 0) null else readInt(),
                appealStatus = if (readInt() == 0) null else readInt(),
                uniqueId = readString(),
                placeHolderColorHex = readString(),
                marker = if (readInt() == 0) null else parcelableCreator<ArtworkMarker>().createFromParcel(this),
                lastBrowsedTsSecs = if (readInt() == 0) null else readLong(),
            )
        }

        /**
         * Returns a null-filled array of the requested size, as the Parcelable.Creator contract
         * expects.
         */
        override fun newArray(size: Int): Array<Artwork?> {
            return arrayOfNulls(size)
        }
    }
}
