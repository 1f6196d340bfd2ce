/*
 * Describes one product-management tab, which Moshi decodes from JSON and which is passed between
 * Android components as a Parcelable. The parcel layout is written by hand, so the constructor
 * must read the fields in exactly the order writeToParcel writes them.
 */
package com.netease.huajia.product_management.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.order.tab.OrderDetailTab

@JsonClass(generateAdapter = true)
data class ProductManageTab(
    @Json(name = "title")
    val title: String,
    @Json(name = "icon")
    val icon: String?,
    @Json(name = "dark_icon")
    val iconDark: String?,
    @Json(name = "value")
    val type: OrderDetailTab?,
) : Parcelable {
    companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<ProductManageTab> = object :
            Parcelable.Creator<ProductManageTab> {
            override fun createFromParcel(parcel: Parcel): ProductManageTab =
                ProductManageTab(parcel)

            override fun newArray(size: Int): Array<ProductManageTab?> =
                arrayOfNulls(size)
        }
    }

    /**
     * Reads the title, icon and dark icon, then an int flag that says whether an enum name
     * follows. Title must not be null, and a name that is no longer in OrderDetailTab makes
     * valueOf throw.
     */
    private constructor(parcel: Parcel) : this(title = parcel.readString()!!,
        icon = parcel.readString(),
        iconDark = parcel.readString(),
        type = if (parcel.readInt() == 0) {
            null
        } else OrderDetailTab.valueOf(parcel.readString()!!))

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(icon)
        dest.writeString(iconDark)
        if (type == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(type.name)
        }
    }

    override fun describeContents(): Int = 0
}
