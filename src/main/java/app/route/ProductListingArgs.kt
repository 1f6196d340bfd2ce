/*
 * Holds the product listing screen's arguments and parcels them in a fixed order. The order is the
 * oversea flag, the listing mode name, the product type, the copy and edit product ids, and the
 * stock update mode name. Enums travel as their name strings and are restored with valueOf, so
 * renaming or removing a constant breaks any parcel carrying the old name.
 */
package app.route

import android.os.Parcel
import android.os.Parcelable
import com.netease.huajia.products.model.ProductType
import app.nav.ActivityArgs

/**
 * Args for the product listing activity
 */
data class ProductListingArgs(
    val oversea: Boolean,
    val productListingType: ListingMode,
    val productType: ProductType? = null,
    val productIdForCopying: String? = null,
    val productIdForEdit: String? = null,
    val launchAimForEdit: StockUpdateMode = StockUpdateMode.NORMAL,
): ActivityArgs {

    companion object {
        @JvmField
        val CREATOR = ProductListingArgsCreator()
    }

    class ProductListingArgsCreator: Parcelable.Creator<ProductListingArgs> {
        override fun createFromParcel(parcel: Parcel): ProductListingArgs {
            val oversea = parcel.readInt() != 0
            // valueOf throws IllegalArgumentException for an unknown name. The !! relies on
            // writeToParcel always writing a name, which it does.
            val productListingType = ListingMode.valueOf(parcel.readString()!!)
            // productType may be null, and writeParcelable records a null that this read turns
            // back into null.
            val productType = parcel.readParcelable<ProductType>(ProductListingArgs::class.java.classLoader)
            return ProductListingArgs(
                oversea = oversea,
                productListingType = productListingType,
                productType = productType,
                productIdForCopying = parcel.readString(),
                productIdForEdit = parcel.readString(),
                launchAimForEdit = StockUpdateMode.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<ProductListingArgs?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int =0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if(oversea) 1 else 0)
        dest.writeString(productListingType.name)
        dest.writeParcelable(productType, flags)
        dest.writeString(productIdForCopying)
        dest.writeString(productIdForEdit)
        dest.writeString(launchAimForEdit.name)
    }
}
