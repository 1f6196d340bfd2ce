/*
 * Holds two optional lists of ProductArtistType, read from the JSON keys sub_types and auth_types,
 * and lets the pair be passed as a Parcelable. writeToParcel and CREATOR.createFromParcel must
 * agree on one layout: each list is written as a presence flag, then its size, then its elements,
 * with sub-types first.
 */
package com.netease.huajia.home_products.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.ArrayList

@JsonClass(generateAdapter = true)
data class ArtistTypeForSelect(
    @Json(name = "sub_types") val artistSubTypes: List<ProductArtistType>?,
    @Json(name = "auth_types") val artistCreateTypes: List<ProductArtistType>?
): Parcelable {
    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A 0 flag marks a null list. A 1 flag is followed by the count and then each element, so
        // two items are written as 1, 2, item, item.
        if (artistSubTypes == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(artistSubTypes.size)
            artistSubTypes.onEach {
                it.writeToParcel(dest, flags)
            }
        }
        if (artistCreateTypes == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(artistCreateTypes.size)
            artistCreateTypes.onEach {
                it.writeToParcel(dest, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<ArtistTypeForSelect> {
        override fun createFromParcel(parcel: Parcel): ArtistTypeForSelect {
            // Reads one list in the flagged layout. It is called twice, in the same order
            // writeToParcel wrote the lists, so swapping the calls would swap the fields.
            fun readArtistSubType(parcel: Parcel): List<ProductArtistType>? {
                return if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    ArrayList<ProductArtistType>(size).also { list ->
                        repeat(size) {
                            list.add(ProductArtistType.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            }
            val artistSubTypes = readArtistSubType(parcel)
            val artistCreateTypes = readArtistSubType(parcel)
            return ArtistTypeForSelect(
                artistSubTypes, artistCreateTypes
            )
        }

        override fun newArray(size: Int): Array<ArtistTypeForSelect?> {
            return arrayOfNulls(size)
        }
    }
}
