/*
 * A product parameter that Moshi maps from snake-case JSON keys and that also moves through
 * Android Parcels. writeToParcel and ParamCreator must handle title, value, isDefault, note and
 * notes in exactly the same order.
 */
package com.netease.huajia.products.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductParam(
    @Json(name = "title") val title: String,
    @Json(name = "value") val value: Int,
    @Json(name = "default") val isDefault: Boolean?,
    @Json(name = "note") val note: String?,
    @Json(name = "note_list") val notes: List<String>? = null,
) : Parcelable {
    /**
     * Derived in the constructor and not parceled, so it is recomputed when createFromParcel
     * builds the object. For example, value 12 gives "12".
     */
    val valueText: String = value.toString()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeInt(value)
        // A null writes a single 0. A non-null value writes 1 inside the block, then the block's
        // result, so true becomes 1,1 and false becomes 1,0. createFromParcel reads a second int
        // only when the first is non-zero.
        dest.writeInt(if (isDefault == null) 0 else { dest.writeInt(1); if (isDefault) 1 else 0 })
        dest.writeString(note)
        dest.writeStringList(notes)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductParam> = ParamCreator()
    }

    class ParamCreator : Parcelable.Creator<ProductParam> {
        override fun createFromParcel(parcel: Parcel): ProductParam {
            // Reads fields in the order they were written. title is asserted non-null because
            // writeToParcel writes the non-null title.
            return ProductParam(
                parcel.readString()!!,
                parcel.readInt(),
                if (parcel.readInt() == 0) null else (parcel.readInt() != 0), parcel.readString(),
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<ProductParam?> {
            return arrayOfNulls(size)
        }
    }
}
