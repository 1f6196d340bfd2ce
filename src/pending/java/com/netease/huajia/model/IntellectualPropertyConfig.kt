package com.netease.huajia.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.filter2.SelectMode

@JsonClass(generateAdapter = true)
data class IntellectualPropertyConfig(
    @Json(name = "key") val id: String,
    @Json(name = "type") val type: SelectMode?,
    @Json(name = "name") val name: String,
    @Json(name = "desc") val description: String,
    @Json(name = "more") val itemsSelectDescription: String? = null,
    @Json(name = "items") val items: List<IntellectualPropertyConfig>? = null
) : Parcelable {
    /**
     * Nullable fields get a 0/1 presence flag before their value. createFromParcel must read them
     * back in exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int): Unit = with(dest) {
        writeString(id)
        if (type == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeString(type.name)
        }
        writeString(name)
        writeString(description)
        // writeString accepts null, so this field needs no presence flag.
        writeString(itemsSelectDescription)
        if (items == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(items.size)
            // Children use the same format recursively, so each child is written inline after the
            // list size.
            items.forEach { it.writeToParcel(dest, flags) }
        }
    }

    override fun describeContents() = 0

    class ParcelCreator : Parcelable.Creator<IntellectualPropertyConfig> {
        /**
         * The reads mirror writeToParcel exactly. The !! marks fields that are written non-null.
         */
        override fun createFromParcel(source: Parcel): IntellectualPropertyConfig =
            IntellectualPropertyConfig(
                source.readString()!!,
                source.readInt().takeIf { it != 0 }?.let { SelectMode.valueOf(source.readString()!!) },
                source.readString()!!,
                source.readString()!!,
                source.readString(),
                source.readInt().takeIf { it != 0 }?.let { (0 until source.readInt()).map { _ -> CREATOR.createFromParcel(source) } }
            )

        override fun newArray(size: Int) = arrayOfNulls<IntellectualPropertyConfig>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IntellectualPropertyConfig> = ParcelCreator()
    }
}
