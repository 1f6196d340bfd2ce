/*
 * Carries the artwork picker's launch options through a Parcel: whether the watermark checkbox
 * shows, its starting state, the selection cap, app watermark use and any artworks already chosen.
 * writeToParcel and createFromParcel must read and write the same fields in the same order, so a
 * change to one needs the same change to the other.
 */
package app.nav

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.core.model.artwork.Artwork

data class ArtworksPickingArgs(
    val showWatermarkCheckBox: Boolean = false,
    val initialWatermarkSelected: Boolean = false,
    val maxSelectableCount: Int = 9,
    val useAppWatermark: Boolean = false,
    val selectedArtworks:List<Artwork> = emptyList()
) : ActivityArgs {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Booleans go out as ints, 1 or 0; the reader takes any nonzero int as true.
        dest.writeInt(if (showWatermarkCheckBox) 1 else 0)
        dest.writeInt(if (initialWatermarkSelected) 1 else 0)
        dest.writeInt(maxSelectableCount)
        dest.writeInt(if (useAppWatermark) 1 else 0)
        // The count goes first so the reader knows how many Artwork records follow; two artworks
        // write 2 and then two records.
        dest.writeInt(selectedArtworks.size)
        selectedArtworks.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    /**
     * Named CREATOR so Android can find the companion when it unparcels this type.
     */
    companion object CREATOR : Parcelable.Creator<ArtworksPickingArgs> {
        override fun createFromParcel(parcel: Parcel): ArtworksPickingArgs {
            val showWatermarkCheckBox = parcel.readInt() != 0
            val initialWatermarkSelected = parcel.readInt() != 0
            val maxSelectableCount = parcel.readInt()
            val useAppWatermark = parcel.readInt() != 0
            val selectedArtworks = mutableListOf<Artwork>()
            val length = parcel.readInt()

            // A count of 0 skips the loop and leaves the list empty.
            for (i in 0 until length) {
                selectedArtworks.add(Artwork.CREATOR.createFromParcel(parcel))
            }

            return ArtworksPickingArgs(
                showWatermarkCheckBox = showWatermarkCheckBox,
                initialWatermarkSelected = initialWatermarkSelected,
                maxSelectableCount = maxSelectableCount,
                useAppWatermark = useAppWatermark,
                selectedArtworks = selectedArtworks
            )
        }
        override fun newArray(size: Int): Array<ArtworksPickingArgs?> = arrayOfNulls(size)
    }
}
