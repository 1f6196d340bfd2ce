/*
 * Carries a result back from an activity: two flags and an optional ProductDetail, sent through a
 * Parcel. writeToParcel and the CREATOR companion must agree on field order, because Parcel values
 * are read back by position. equals and hashCode both cover all three fields, so two results with
 * the same flags and equal details compare equal and hash alike.
 */
package app.route

import android.os.Parcel
import android.os.Parcelable
import app.json2.ProductDetail
import app.nav.ActivityResult

class LandeFenResult(
    val goodsSaved: Boolean = false,
    val closeGoodsDetailPage: Boolean = false,
    val customize: ProductDetail? = null
): ActivityResult, Parcelable {
    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LandeFenResult) return false
        if (goodsSaved != other.goodsSaved) return false
        if (closeGoodsDetailPage != other.closeGoodsDetailPage) return false
        if (customize != other.customize) return false
        return true
    }

    override fun hashCode(): Int {
        var r = goodsSaved.hashCode()
        r = 31 * r + closeGoodsDetailPage.hashCode()
        r = 31 * r + (customize?.hashCode() ?: 0)
        return r
    }

    override fun toString(): String =
        "LandeFenResult(goodsSaved=$goodsSaved, closeGoodsDetailPage=$closeGoodsDetailPage, customize=$customize)"

    /**
     * Each flag is written as an int, 1 for true and 0 for false; createFromParcel reads any
     * nonzero int as true. Both ints must stay ahead of the detail.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (goodsSaved) 1 else 0)
        dest.writeInt(if (closeGoodsDetailPage) 1 else 0)
        dest.writeParcelable(customize, flags)
    }

    companion object CREATOR : Parcelable.Creator<LandeFenResult> {
        override fun createFromParcel(parcel: Parcel): LandeFenResult {
            // Fields are read in the order they were written; a null detail written by
            // writeParcelable comes back as null here.
            return LandeFenResult(
                goodsSaved = parcel.readInt() != 0,
                closeGoodsDetailPage = parcel.readInt() != 0,
                customize = parcel.readParcelable(LandeFenResult::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<LandeFenResult?> {
            return arrayOfNulls(size)
        }
    }
}
