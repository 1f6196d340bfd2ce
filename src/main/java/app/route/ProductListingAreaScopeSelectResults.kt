/*
 * Returns the chosen listing area scope to the caller as a single oversea flag, parcelled as one
 * int.
 */
package app.route

import android.os.Parcel
import android.os.Parcelable
import app.nav.ActivityResult

/**
 * Results returned by the listing area scope selection activity to its caller.
 */
data class ProductListingAreaScopeSelectResults(
    val oversea: Boolean
): ActivityResult {
    companion object {
        @JvmField
        val CREATOR = ProductListingAreaScopeSelectResultsCreator()
    }

    override fun describeContents(): Int =0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes true as 1 and false as 0.
        dest.writeInt(if(oversea) 1 else 0)
    }

    class ProductListingAreaScopeSelectResultsCreator: Parcelable.Creator<ProductListingAreaScopeSelectResults> {
        override fun createFromParcel(parcel: Parcel): ProductListingAreaScopeSelectResults {
            // Any non-zero int reads back as true, so only 0 restores false.
            val oversea = parcel.readInt() != 0
            return ProductListingAreaScopeSelectResults(oversea)
        }

        override fun newArray(size: Int): Array<ProductListingAreaScopeSelectResults?> = arrayOfNulls(size)

    }
}
