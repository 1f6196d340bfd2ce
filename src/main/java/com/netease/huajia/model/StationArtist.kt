/*
 * Holds one station artist record as parsed from JSON (the Moshi field names are in the
 * annotations) and lets it travel between Android components as a Parcelable. writeToParcel writes
 * the fields in a fixed order, and CREATOR reads them back in that same order, so a change to one
 * must be mirrored in the other. The nested detail is written inline by its own writeToParcel and
 * read back by its own CREATOR.
 */
package com.netease.huajia.model

import android.os.Parcel
import android.os.Parcelable
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StationArtist(
    @Json(name = "id") val id: Long,
    val artistTypeId: Int? = 0,
    val artistTagType: Int? = 0,
    @Json(name = "project_id") val projectId: String,
    @Json(name = "artist_price") val priceCny: Int = 0,
    @Json(name = "artist_desc") val applyDesc: String?,
    @Json(name = "artist_expect_day") val expectDays: Int = 0,
    @Json(name = "has_invite") val isInvited: Boolean = false,
    @Json(name = "has_choice") val isChoice: Boolean = false,
    @Json(name = "detail") val detail: StationArtistDetail
) : Parcelable, Identifiable {

    /**
     * The paging key is the decimal string of id, so id 42 gives "42".
     */
    override val pagingItemId: String get() {
        return id.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        // A nullable Int is written as a presence flag and then the value. For example,
        // artistTypeId 3 writes 1 and then 3, while null writes only 0.
        if (artistTypeId == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(artistTypeId)
        }
        if (artistTagType == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(artistTagType)
        }
        out.writeString(projectId)
        out.writeInt(priceCny)
        out.writeString(applyDesc)
        out.writeInt(expectDays)
        out.writeInt(if (isInvited) 1 else 0)
        out.writeInt(if (isChoice) 1 else 0)
        // Detail is written without a null flag, so StationArtistDetail.CREATOR must read exactly
        // what this call writes, or every later read in the parcel shifts.
        this.detail.writeToParcel(out, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StationArtist> = object : Parcelable.Creator<StationArtist> {
            override fun createFromParcel(parcel: Parcel): StationArtist {
                // Arguments are read in the order writeToParcel wrote them. projectId fails with
                // !! if a null string was stored, and any nonzero int counts as true for the two
                // flags.
                return StationArtist(
                    id = parcel.readLong(),
                    artistTypeId = if (parcel.readInt() == 0) null else parcel.readInt(),
                    artistTagType = if (parcel.readInt() == 0) null else parcel.readInt(),
                    projectId = parcel.readString()!!,
                    priceCny = parcel.readInt(),
                    applyDesc = parcel.readString(),
                    expectDays = parcel.readInt(),
                    isInvited = parcel.readInt() != 0,
                    isChoice = parcel.readInt() != 0,
                    detail = StationArtistDetail.CREATOR.createFromParcel(parcel),
                )
            }

            // The array starts filled with nulls, and the framework fills it in afterwards.
            override fun newArray(size: Int): Array<StationArtist?> {
                return arrayOfNulls(size)
            }

        }
    }
}
