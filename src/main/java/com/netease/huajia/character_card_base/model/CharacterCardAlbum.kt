/*
 * Represents a character-card album that Moshi decodes from JSON and Android passes between
 * components as a Parcelable. Derived properties filter the raw reference images and resolve the
 * album colour against the app theme. writeToParcel and AlbumParcelCreator must stay in lockstep:
 * fields are written and read in one order, with an int flag before each nullable list or marker.
 */
package com.netease.huajia.character_card_base.model

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import character.CharacterCardType
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.theme.AppTheme
import color.ColorParser

@JsonClass(generateAdapter = true)
data class CharacterCardAlbum(
    @Json(name = "id") val id: String,
    @Json(name = "title") val name: String,
    @Json(name = "description") val description: String?,
    @Json(name = "refer_images") val referenceImagesRaw: List<Media>?,
    @Json(name = "color") val colorHex: String,
    @Json(name = "color_id") val colorId: AlbumColorId?,
    @Json(name = "marker") val marker: CharacterCardMarker?,
    @Json(name = "album_type") val albumType: AlbumType?,
) : Parcelable {

    /**
     * Null when there is no image list, true when any kept image has converting == true, and false
     * otherwise, including for an empty list.
     */
    fun allMediaChecked() = validReferenceImages?.any { it.converting == true }

    // Character albums only keep images whose label is a known card type
    val validReferenceImages: List<Media>?
        get() = if (this.isCharacterAlbum()) {
            // An image is kept only when its label equals some CharacterCardType id; a null raw
            // list stays null.
            referenceImagesRaw?.filter { image ->
                CharacterCardType.values().firstOrNull { it.id == image.label } != null
            }
        } else {
            referenceImagesRaw
        }

    /**
     * Readable only during composition, because the fallback reads AppTheme.colors; an unparsable
     * colorHex falls back to the theme's primary colour.
     */
    @get:Composable
    val themeColor: Color
        get() = ColorParser.parse(colorHex) ?: AppTheme.colors.primary

    override fun describeContents(): Int = 0

    /**
     * Writes must follow the order that createFromParcel reads in, or every later read shifts.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(description)
        val references = referenceImagesRaw
        if (references == null) {
            // 0 marks a null list; 1 is followed by the count and then each image, so an empty
            // list writes 1, 0 and reads back empty, not null.
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            val count = references.size
            dest.writeInt(count)
            references.forEach {
                dest.writeParcelable(it, flags)
            }
        }
        dest.writeString(colorHex)
        dest.writeParcelable(colorId, flags)
        // The marker is written inline through its own writeToParcel, so the reader calls
        // CharacterCardMarker.CREATOR after the same 0/1 flag.
        if (marker == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            marker.writeToParcel(dest, flags)
        }
        dest.writeParcelable(albumType, flags)
    }

    companion object {
        @JvmField
        val CREATOR = AlbumParcelCreator()

        /**
         * Sample values only; colorId, marker and albumType are always null here.
         */
        fun create(
            id: String = "id",
            name: String = "name",
            description: String? = "description",
            referenceImages: List<Media>? = listOf(Media("1"), Media("2")),
            colorHex: String = "#0ec0d3"
        ): CharacterCardAlbum {
            return CharacterCardAlbum(
                id = id,
                name = name,
                description = description,
                referenceImagesRaw = referenceImages,
                colorHex = colorHex,
                colorId = null,
                marker = null,
                albumType = null,
            )
        }
    }

    class AlbumParcelCreator : Parcelable.Creator<CharacterCardAlbum> {

        override fun createFromParcel(parcel: Parcel): CharacterCardAlbum {
            val id = parcel.readString()
            val name = parcel.readString()
            val description = parcel.readString()
            // Replays the writer's flag, count and items sequence; a null element fails the !!
            // assertion.
            val references = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                ArrayList<Media>(size).apply {
                    repeat(size) {
                        add(parcel.readParcelable(CharacterCardAlbum::class.java.classLoader)!!)
                    }
                }
            }
            // Arguments are evaluated in order, so the reads for colorHex, colorId, marker and
            // albumType follow the writer's order; a null id, name or colorHex throws.
            return CharacterCardAlbum(
                id = id!!,
                name = name!!,
                description = description,
                referenceImagesRaw = references,
                colorHex = parcel.readString()!!,
                colorId = parcel.readParcelable(CharacterCardAlbum::class.java.classLoader),
                marker = if (parcel.readInt() == 0) null else CharacterCardMarker.CREATOR.createFromParcel(parcel),
                albumType = parcel.readParcelable(CharacterCardAlbum::class.java.classLoader),
            )
        }

        override fun newArray(size: Int): Array<CharacterCardAlbum?> {
            return arrayOfNulls(size)
        }


    }
}
