/*
 * Holds the user's project invitation settings, read from JSON through Moshi's @Json keys, and
 * makes them Parcelable so they can be passed through an Android Parcel. The outer class holds
 * three required flag objects, two nullable flag objects, two nullable booleans and a nullable tip
 * string. When writing, writeToParcel on the outer object calls each nested object's writeToParcel
 * inline. ProjectInvitePreferenceCreator then reads the values back through each nested CREATOR in
 * the same sequence. The parcel layout depends only on position, so the write order in
 * writeToParcel and the argument order in createFromParcel must stay matched.
 */
package com.netease.huajia.settings_base.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectInvitePreference(
    @Json(name = "public") val normalProject: NormalProject,
    @Json(name = "price_invite") val priceListInvitationProject: PriceListInvitationProject,
    @Json(name = "direction_invite") val targetedInvitationProject: TargetedInvitationProject,
    @Json(name = "is_eligible_for_invitation") val isEligibleForInvitation: Boolean?,
    @Json(name = "tips") val tip: String?,
    @Json(name = "priced_invite") val demanderPriceInvitation: DemanderPricedInvitation?,
    @Json(name = "normal_invite") val artistPricedInvitation: ArtistPricedInvitation?,
    @Json(name = "is_commission_invited_white_list") val whitelistHasMe: Boolean?
) : Parcelable {


    /**
     * Wraps a single can_invite flag; its whole parcel form is one int.
     */
    @JsonClass(generateAdapter = true)
    data class ArtistPricedInvitation(
        @Json(name = "can_invite") val canInvite: Boolean
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The field is non-null, so no presence marker is written: true becomes 1 and false
         * becomes 0.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt((if (canInvite) 1 else 0))
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ArtistPricedInvitation> =
                object : Parcelable.Creator<ArtistPricedInvitation> {
                    override fun createFromParcel(source: Parcel): ArtistPricedInvitation {
                        // Reads exactly one int, and any nonzero value counts as true.
                        return ArtistPricedInvitation(source.readInt() != 0)
                    }

                    override fun newArray(size: Int): Array<ArtistPricedInvitation?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    /**
     * Uses the same one-int layout as ArtistPricedInvitation; in the outer parcel, a presence
     * marker comes first.
     */
    @JsonClass(generateAdapter = true)
    data class DemanderPricedInvitation(
        @Json(name = "can_invite") val canInvite: Boolean
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt((if (canInvite) 1 else 0))
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DemanderPricedInvitation> =
                object : Parcelable.Creator<DemanderPricedInvitation> {
                    override fun createFromParcel(source: Parcel): DemanderPricedInvitation {
                        return DemanderPricedInvitation(source.readInt() != 0)
                    }

                    override fun newArray(size: Int): Array<DemanderPricedInvitation?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    /**
     * Uses the same one-int layout; this object is always written first in the outer parcel, with
     * no presence marker.
     */
    @JsonClass(generateAdapter = true)
    data class NormalProject(
        @Json(name = "can_invite") val canInvite: Boolean
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt((if (canInvite) 1 else 0))
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<NormalProject> =
                object : Parcelable.Creator<NormalProject> {
                    override fun createFromParcel(source: Parcel): NormalProject {
                        return NormalProject((source.readInt() != 0))
                    }

                    override fun newArray(size: Int): Array<NormalProject?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    /**
     * Uses the same one-int layout, written second in the outer parcel.
     */
    @JsonClass(generateAdapter = true)
    data class PriceListInvitationProject(
        @Json(name = "can_invite") val canInvite: Boolean
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt((if (canInvite) 1 else 0))
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PriceListInvitationProject> =
                object : Parcelable.Creator<PriceListInvitationProject> {
                    override fun createFromParcel(source: Parcel): PriceListInvitationProject {
                        return PriceListInvitationProject((source.readInt() != 0))
                    }

                    override fun newArray(size: Int): Array<PriceListInvitationProject?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    /**
     * Uses the same one-int layout, written third in the outer parcel.
     */
    @JsonClass(generateAdapter = true)
    data class TargetedInvitationProject(
        @Json(name = "can_invite") val canInvite: Boolean
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt((if (canInvite) 1 else 0))
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TargetedInvitationProject> =
                object : Parcelable.Creator<TargetedInvitationProject> {
                    override fun createFromParcel(source: Parcel): TargetedInvitationProject {
                        return TargetedInvitationProject((source.readInt() != 0))
                    }

                    override fun newArray(size: Int): Array<TargetedInvitationProject?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The layout is three ints for the required flags, then a marker plus value for
     * isEligibleForInvitation, then the tip string, then a marker plus payload for each of the two
     * nullable invitations, and finally a marker plus value for whitelistHasMe.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        normalProject.writeToParcel(dest, flags)
        priceListInvitationProject.writeToParcel(dest, flags)
        targetedInvitationProject.writeToParcel(dest, flags)
        // The presence marker lets the reader tell null apart from false. For example, null writes
        // just 0, false writes 1 then 0, and true writes 1 then 1.
        if (isEligibleForInvitation == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt((if (isEligibleForInvitation) 1 else 0))
        }
        // Parcel.writeString accepts null and readString returns it, so the tip needs no separate
        // marker.
        dest.writeString(tip)
        // When the value is absent, only the 0 marker is written; when present, the marker 1 is
        // followed by the nested object's single int.
        if (demanderPriceInvitation == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            demanderPriceInvitation.writeToParcel(dest, flags)
        }
        if (artistPricedInvitation == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            artistPricedInvitation.writeToParcel(dest, flags)
        }
        // Uses the same marker scheme as isEligibleForInvitation, so its two-int or one-int form
        // must match the final argument read in createFromParcel.
        if (whitelistHasMe == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt((if (whitelistHasMe) 1 else 0))
        }
    }

    /**
     * Kotlin evaluates constructor arguments left to right, so each read below consumes the parcel
     * in the exact order writeToParcel wrote it.
     */
    class ProjectInvitePreferenceCreator : Parcelable.Creator<ProjectInvitePreference> {
        override fun createFromParcel(parcel: Parcel): ProjectInvitePreference {
            // For each nullable field, the marker int is read first, and the value is read only
            // when the marker is nonzero. A 0 marker leaves the next int unread, ready for the
            // following field.
            return ProjectInvitePreference(
                NormalProject.CREATOR.createFromParcel(parcel),
                PriceListInvitationProject.CREATOR.createFromParcel(parcel),
                TargetedInvitationProject.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else DemanderPricedInvitation.CREATOR.createFromParcel(
                    parcel
                ),
                if (parcel.readInt() == 0) null else ArtistPricedInvitation.CREATOR.createFromParcel(
                    parcel
                ),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        /**
         * Returns an array of nulls sized by the caller, as the Parcelable.Creator contract
         * expects.
         */
        override fun newArray(size: Int): Array<ProjectInvitePreference?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * This is the static entry point Android uses for unparceling, and it hands all the work
         * to a single ProjectInvitePreferenceCreator instance.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ProjectInvitePreference> = ProjectInvitePreferenceCreator()
    }
}
