/*
 * Holds the arguments passed to the LandeFen screen and flattens them to and from a Parcel.
 * writeToParcel and the CREATOR read the same six fields in the same order, and the equality, hash
 * and string methods cover all six.
 */
package app.route

import android.os.Parcel
import android.os.Parcelable
import app.nav.ActivityArgs

class LandeFenArgs(
    val skuId: String,
    val cartItemId: String? = null,
    val imageUrl: String? = null,
    val customize: String? = null,
    val counts: Int,
    val needAddToCart: Boolean = true,
): ActivityArgs {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LandeFenArgs> {
            // Reads back in exactly the order writeToParcel writes, so adding or moving a field
            // means changing both together. skuId is written as a non-null String, so the !! only
            // fails on a parcel not produced by writeToParcel.
            override fun createFromParcel(parcel: Parcel): LandeFenArgs {
                return LandeFenArgs(
                    skuId = parcel.readString()!!,
                    cartItemId = parcel.readString(),
                    imageUrl = parcel.readString(),
                    customize = parcel.readString(),
                    counts =parcel.readInt(),
                    needAddToCart =  parcel.readInt() != 0
                )
            }

            // Required by Parcelable.Creator; returns an all-null array for the platform to fill.
            override fun newArray(size: Int): Array<LandeFenArgs?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LandeFenArgs) return false

        if (skuId != other.skuId) return false
        if (cartItemId != other.cartItemId) return false
        if (imageUrl != other.imageUrl) return false
        if (customize != other.customize) return false
        if (counts != other.counts) return false
        if (needAddToCart != other.needAddToCart) return false

        return true
    }

    /**
     * Folds each field with the usual 31 multiplier, using 0 for a null string, so two instances
     * that are equal under equals give the same hash.
     */
    override fun hashCode(): Int {
        var result = skuId.hashCode()
        result = 31 * result + (cartItemId?.hashCode() ?: 0)
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + (customize?.hashCode() ?: 0)
        result = 31 * result + counts
        result = 31 * result + needAddToCart.hashCode()
        return result
    }

    override fun toString(): String {
        return "LandeFenArgs(skuId=$skuId, cartItemId=$cartItemId, imageUrl=$imageUrl, customize=$customize, counts=$counts, needAddToCart=$needAddToCart)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(skuId)
        parcel.writeString(cartItemId)
        parcel.writeString(imageUrl)
        parcel.writeString(customize)
        parcel.writeInt(counts)
        // The Boolean travels as an Int, 1 for true and 0 for false; the reader treats any
        // non-zero value as true.
        parcel.writeInt(if (needAddToCart) 1 else 0)
    }
}
