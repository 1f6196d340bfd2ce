/*
 * Returns the artwork picker's outcome through a Parcel: the chosen artworks and two optional
 * flags, one for the original option and one for the watermark option. Each flag can be null. Null
 * is written as a marker int that tells the reader whether a value follows, and the reader must
 * match the writer's order exactly.
 */
package app.nav

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.core.model.artwork.Artwork

data class ArtworksPickingResult(
    val selectedArtworksList: List<Artwork>,
    val isOriginSelected: Boolean?,
    val isWatermarkSelected: Boolean?
) : ActivityResult {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The list size goes first, so the reader knows how many Artwork records to read before
        // the flags.
        dest.writeInt(selectedArtworksList.size)
        selectedArtworksList.forEach {
            it.writeToParcel(dest, flags)
        }

        // Null writes a single 0. A value writes 1 and then the flag, so true takes two ints, 1
        // and 1.
        if (isOriginSelected == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isOriginSelected == true) 1 else 0)
        }
        if (isWatermarkSelected == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isWatermarkSelected == true) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<ArtworksPickingResult> {
        override fun createFromParcel(parcel: Parcel): ArtworksPickingResult {
            var selectedArtworksList = mutableListOf<Artwork>()
            val length = parcel.readInt()
            for (i in 0 until length) {
                Artwork.CREATOR.createFromParcel(parcel).let {
                    selectedArtworksList.add(it)
                }
            }
            // Reads the fields in the same order they were written: list, original flag, watermark
            // flag.
            val isOriginSelected = if (parcel.readInt() == 0) {
                null
            }else {
                parcel.readInt() != 0
            }
            // This test is the inverse of the one above but decodes the same presence marker.
            val isWatermarkSelected = if(parcel.readInt() != 0) {
                parcel.readInt() != 0
            }else{
                null
            }
            // Named arguments make this call independent of the constructor's parameter order.
            return ArtworksPickingResult(isOriginSelected = isOriginSelected , isWatermarkSelected =isWatermarkSelected , selectedArtworksList =selectedArtworksList )
        }

        override fun newArray(size: Int): Array<ArtworksPickingResult?> = arrayOfNulls(size)
    }
}
