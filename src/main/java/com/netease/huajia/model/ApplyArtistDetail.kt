/*
 * Holds an artist application record that Moshi decodes from JSON, mapping each @Json key to its
 * property, and that Android passes between components as a Parcelable. writeToParcel and
 * ApplyArtistDetailCreator.createFromParcel must handle the same fields in the same order. That
 * order is status, intro, the artwork count and then each artwork, name, avatar, reason, the
 * evidence count and then each evidence as a Serializable, the evidence description, and last a
 * 0/1 flag followed by the auth type's constant name when present. Changing one side alone
 * misaligns every later read.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable
import app.status2.CreatorType
import com.netease.huajia.core.model.artwork.Artwork

@JsonClass(generateAdapter = true)
data class ApplyArtistDetail(
    @Json(name = "status")
    val status: Int,

    @Json(name = "intro")
    val intro: String? = null,

    @Json(name = "apply_works")
    val applyArtworks: List<Artwork>,

    @Json(name = "name")
    val name: String,

    @Json(name = "avatar")
    val avatar: String,

    @Json(name = "reject_reason")
    val reason: String?,

    @Json(name = "apply_evidences")
    val applyEvidences: List<ApplyEvidence> = emptyList(),

    @Json(name = "apply_evidence_desc")
    val applyEvidenceDesc: String? = "",

    @Json(name = "auth_type")
    val creatorAuthType: CreatorType?
) : Parcelable {
    class ApplyArtistDetailCreator : Parcelable.Creator<ApplyArtistDetail> {
        override fun createFromParcel(parcel: Parcel): ApplyArtistDetail {
            return ApplyArtistDetail(
                status = parcel.readInt(),
                intro = parcel.readString(),
                applyArtworks = run {
                    // This count was written just before the artworks, so it sets how many
                    // parcelables to read and presizes the list.
                    val size = parcel.readInt()
                    // Items are kept as read, without null checks
                    val list = ArrayList<Artwork?>(size)
                    for (i in 0 until size) {
                        list.add(parcel.readParcelable<Artwork>(ApplyArtistDetail::class.java.classLoader))
                    }
                    @Suppress("UNCHECKED_CAST")
                    list as List<Artwork>
                },
                name = parcel.readString()!!,
                avatar = parcel.readString()!!,
                reason = parcel.readString(),
                applyEvidences = run {
                    val size = parcel.readInt()
                    // Items are kept as read, without null or type checks
                    val list = ArrayList<Any?>(size)
                    for (i in 0 until size) {
                        list.add(parcel.readSerializable())
                    }
                    @Suppress("UNCHECKED_CAST")
                    list as List<ApplyEvidence>
                },
                applyEvidenceDesc = parcel.readString(),
                creatorAuthType = run {
                    val flag = parcel.readInt()
                    // A flag of 0 means no string follows. Otherwise the next string is the
                    // constant name, which valueOf maps back and which throws
                    // IllegalArgumentException if no constant has that name.
                    if (flag == 0) null else CreatorType.valueOf(parcel.readString()!!)
                }
            )
        }

        override fun newArray(size: Int): Array<ApplyArtistDetail?> {
            return arrayOfNulls(size)
        }

    }

    /**
     * 0 says that no special objects, such as file descriptors, are inside the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        parcel.writeString(intro)
        // Lists are written as a size and then their items, because the reader needs the size to
        // know how many items to read.
        parcel.writeInt(applyArtworks.size)
        applyArtworks.forEach {
            parcel.writeParcelable(it, flags)
        }
        parcel.writeString(name)
        parcel.writeString(avatar)
        parcel.writeString(reason)
        parcel.writeInt(applyEvidences.size)
        for (i in applyEvidences) {
            parcel.writeSerializable(i)
        }
        parcel.writeString(applyEvidenceDesc)
        // The presence flag comes before the name so the reader knows whether a string follows.
        // The constant's name, not its ordinal, is stored, so renaming a constant breaks reading.
        if (creatorAuthType == null){
            parcel.writeInt(0)
        }else {
            parcel.writeInt(1)
            parcel.writeString(creatorAuthType.name)
        }

    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ApplyArtistDetail> = ApplyArtistDetailCreator()
    }


}
