/*
 * Holds a project, its plans and a list of artist tag entries, decoded from JSON and made
 * Parcelable. writeToParcel delegates the project and each tag to their own parcel writers, stores
 * plans as Java serializables, and prefixes each list with its size; EmployerStationDetailCreator
 * reads the same layout back in the same order.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class EmployerStationDetailResp(
    @Json(name = "project") val project: EmployerStationProject,
    @Json(name = "plans") val plans: List<Plan>,
    @Json(name = "artist_type_list") val artistTypeList: List<ArtistTagInfo>,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        project.writeToParcel(parcel, flags)
        // The size prefix tells the creator how many serialized plans to read before the tag list
        // starts; an empty list writes just 0.
        parcel.writeInt(plans.size)
        plans.forEach {
            parcel.writeSerializable(it)
        }
        parcel.writeInt(artistTypeList.size)
        artistTypeList.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EmployerStationDetailResp> = EmployerStationDetailCreator()
    }

    class EmployerStationDetailCreator : Parcelable.Creator<EmployerStationDetailResp> {
        override fun createFromParcel(parcel: Parcel): EmployerStationDetailResp {
            val project = EmployerStationProject.CREATOR.createFromParcel(parcel)
            // Reads back in write order: project first, then the counted plans, then the counted
            // tags; any change to writeToParcel must be mirrored here.
            val plansSize = parcel.readInt()
            val plans = ArrayList<Serializable?>(plansSize)
            repeat(plansSize) {
                plans.add(parcel.readSerializable())
            }
            val typeListSize = parcel.readInt()
            val typeList = mutableListOf<ArtistTagInfo>()
            repeat(typeListSize) {
                typeList.add(ArtistTagInfo.CREATOR.createFromParcel(parcel))
            }
            // Plans are read back as plain serializables and handed over without a checked cast
            @Suppress("UNCHECKED_CAST")
            return EmployerStationDetailResp(
                project = project,
                plans = plans as List<Plan>,
                artistTypeList = typeList,
            )
        }

        override fun newArray(size: Int): Array<EmployerStationDetailResp?> {
            return arrayOfNulls(size)
        }
    }
}
