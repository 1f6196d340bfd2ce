/*
 * Media is a server media record: Moshi's generated adapter reads it from JSON with snake_case
 * keys, and Parcelable lets it travel through Android bundles. Computed properties turn the raw
 * fields into display facts: whether the image is animated, its conversion state, its file type
 * and its placeholder color. writeToParcel and CREATOR.createFromParcel must handle fields in
 * exactly the same order. Each nullable primitive is preceded by a 0/1 presence flag. ExtraInfo is
 * written inline inside the Media parcel.
 */
package com.netease.huajia.media_manager.model

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import color.ColorParser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.build.Identifiable2
import app.media3.FileType

/**
 * url is the only property without a default, so the generated adapter rejects JSON that lacks or
 * nulls file_url, while every other key may be absent.
 */
@JsonClass(generateAdapter = true)
data class Media(
    @Json(name = "file_url")
    val url: String,
    @Json(name = "file_url_dark")
    val darkUrl: String? = null,
    @Json(name = "created_at")
    val createdTimeSec: Long? = null,
    @Json(name = "file_name")
    val name: String? = null,
    @Json(name = "file_desc")
    val desc: String? = null,
    @Json(name = "file_size")
    val size: Long? = null,
    @Json(name = "file_type")
    val fileExtension: String? = null,
    @Json(name = "mime_type")
    val mimeType: String? = null,
    @Json(name = "file_width")
    val imageWidth: Int? = null,
    @Json(name = "file_height")
    val imageHeight: Int? = null,
    @Json(name = "webp_url")
    val webpUrl: String? = null,
    @Json(name = "is_animated")
    val isAnimated: Boolean? = null,
    @Json(name = "id") val id: String? = null,
    @Json(name = "max_age")
    val maxAgeSecs: Long? = null,
    @Json(name = "extra_info")
    val extraInfo: ExtraInfo? = null,
    @Json(name = "convert_status")
    val convertStatus: ConvertStatus? = null,
    @Json(name = "is_system_image")
    val isSystemImage: Boolean? = null,
    @Json(name = "dark_system_image_url")
    val darkSystemImageUrl: String? = null,
    @Json(name = "render_color")
    val placeholderColorHex: String? = null,
    @Json(name = "image_label")
    val label: String? = null,
) : Parcelable {

    /**
     * Any one signal is enough. For example, isAnimated null with a GIF mime type still yields
     * true.
     */
    val isAnimatedImage: Boolean
        get() = isAnimated == true ||
                mediaTypeLenient == FileType.GIF ||
                mimeType == FileType.GIF.mimeType

    /**
     * This is tri-state: null means no status was sent, so callers can tell "unknown" apart from
     * "not converting".
     */
    val converting: Boolean?
        get() {
            return when (convertStatus) {
                ConvertStatus.CONVERTING -> true
                ConvertStatus.CONVERT_SUCCESS, ConvertStatus.CONVERT_FAILED -> false
                null -> null
            }
        }

    /**
     * This mirrors converting: true only for CONVERT_FAILED and null when there is no status.
     */
    val convertFailed: Boolean?
        get() {
            return when (convertStatus) {
                ConvertStatus.CONVERT_FAILED -> true
                ConvertStatus.CONVERT_SUCCESS, ConvertStatus.CONVERTING -> false
                null -> null
            }
        }

    // Resolved by mime type first, falling back to the file extension
    val mediaType: FileType?
        get() {
            // An unrecognised mime type does not return null here. Control falls through so the
            // file extension gets a chance to resolve the type.
            if (mimeType != null) {
                val byMimeType = FileType.values().firstOrNull {
                    it.matchesMimeType(mimeType)
                }
                if (byMimeType != null) {
                    return byMimeType
                }
            }
            return when {
                fileExtension != null -> {
                    // When several constants match, the first in FileType's declaration order
                    // wins.
                    FileType.values().firstOrNull {
                        it.matchesExtension(fileExtension)
                    }
                }

                else -> null
            }
        }

    // Like mediaType, but the file extension may also match a mime type
    val mediaTypeLenient: FileType?
        get() {
            if (mimeType != null) {
                val byMimeType = FileType.values().firstOrNull {
                    it.matchesMimeType(mimeType)
                }
                if (byMimeType != null) {
                    return byMimeType
                }
            }
            return when {
                fileExtension != null -> {
                    FileType.values().firstOrNull {
                        // The extension field may itself hold a mime-type string, so each constant
                        // is tested both ways.
                        it.matchesExtension(fileExtension) || it.matchesMimeType(fileExtension)
                    }
                }

                else -> null
            }
        }


    val placeholderColor: Color
        @Composable
        get() {
            // A null or unparsable hex string falls back to the fixed default color below rather
            // than failing.
            return ColorParser.parseColorOrNull(placeholderColorHex)?.let { Color(it) }
                ?: Color(0xFFD2D2D2)
        }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Strings go out directly because writeString accepts null. A nullable Long, Int or Boolean
     * writes 1 and then its value, or just 0 when null. For example, size = 2048 writes 1, 2048L,
     * and size = null writes only 0. Booleans are stored as ints 1/0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(darkUrl)
        if (createdTimeSec == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(createdTimeSec)
        }
        dest.writeString(name)
        dest.writeString(desc)
        if (size == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(size)
        }
        dest.writeString(fileExtension)
        dest.writeString(mimeType)
        if (imageWidth == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(imageWidth)
        }
        if (imageHeight == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(imageHeight)
        }
        dest.writeString(webpUrl)
        if (isAnimated == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isAnimated) 1 else 0)
        }
        dest.writeString(id)
        if (maxAgeSecs == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(maxAgeSecs)
        }
        if (extraInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The nested object is written without any class marker, so the reader must call
            // ExtraInfo.CREATOR directly at this same position.
            extraInfo.writeToParcel(dest, flags)
        }
        if (convertStatus == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The status is stored by enum name and restored with valueOf, so the constant names
            // must match on both sides.
            dest.writeString(convertStatus.name)
        }
        if (isSystemImage == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isSystemImage) 1 else 0)
        }
        dest.writeString(darkSystemImageUrl)
        dest.writeString(placeholderColorHex)
        dest.writeString(label)
    }

    /**
     * ExtraInfo holds optional draft-drawing data. It is parcelled with the same presence-flag
     * scheme as Media.
     */
    @JsonClass(generateAdapter = true)
    data class ExtraInfo(
        @Json(name = "draw_draft_url") val drawDraftUrl: String? = null,
        @Json(name = "has_draft_watermark") val hasDraftWatermark: Boolean? = null
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(drawDraftUrl)
            // The flag comes first so the reader knows whether a second int carrying the boolean
            // follows.
            if (hasDraftWatermark == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(if (hasDraftWatermark) 1 else 0)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ExtraInfo> = object : Parcelable.Creator<ExtraInfo> {
                override fun createFromParcel(parcel: Parcel): ExtraInfo = ExtraInfo(
                    drawDraftUrl = parcel.readString(),
                    hasDraftWatermark = if (parcel.readInt() == 0) null else (parcel.readInt() != 0)
                )

                override fun newArray(size: Int): Array<ExtraInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Each status carries a numeric id through Identifiable2 (success 1, converting 2, failed 3).
     * Parcelling ignores the id and uses the name.
     */
    enum class ConvertStatus(override val id: Int) : Identifiable2<Int> {
        CONVERT_SUCCESS(1),
        CONVERTING(2),
        CONVERT_FAILED(3)
    }

    companion object {
        /** The version of a media record with no version of its own. */
        const val DEFAULT_VERSION = 0

        @JvmField
        val CREATOR: Parcelable.Creator<Media> = object : Parcelable.Creator<Media> {
            // Arguments are read top to bottom in the same sequence writeToParcel wrote them. Each
            // "readInt() == 0" consumes the presence flag before the value it guards.
            override fun createFromParcel(parcel: Parcel): Media =
                Media(
                    url = parcel.readString()!!,
                    darkUrl = parcel.readString(),
                    createdTimeSec = if (parcel.readInt() == 0) null else parcel.readLong(),
                    name = parcel.readString(),
                    desc = parcel.readString(),
                    size = if (parcel.readInt() == 0) null else parcel.readLong(),
                    fileExtension = parcel.readString(),
                    mimeType = parcel.readString(),
                    imageWidth = if (parcel.readInt() == 0) null else parcel.readInt(),
                    imageHeight = if (parcel.readInt() == 0) null else parcel.readInt(),
                    webpUrl = parcel.readString(),
                    isAnimated = if (parcel.readInt() == 0) null else (parcel.readInt() != 0),
                    id = parcel.readString(),
                    maxAgeSecs = if (parcel.readInt() == 0) null else parcel.readLong(),
                    extraInfo = if (parcel.readInt() == 0) null else ExtraInfo.CREATOR.createFromParcel(
                        parcel
                    ),
                    convertStatus = if (parcel.readInt() == 0) null else ConvertStatus.valueOf(
                        parcel.readString()!!
                    ),
                    isSystemImage = if (parcel.readInt() == 0) null else (parcel.readInt() != 0),
                    darkSystemImageUrl = parcel.readString(),
                    placeholderColorHex = parcel.readString(),
                    label = parcel.readString(),
                )

            override fun newArray(size: Int): Array<Media?> {
                return arrayOfNulls(size)
            }
        }
    }
}
